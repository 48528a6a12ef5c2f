/*
 * Shows a daily-work dashboard: three counters, one notice and up to five to-do items from a
 * single POST, plus buttons that open other screens. onCreate sets the request url, calls
 * VersionUpdate.getServerVerCode and makes the first load. onRestart empties the notice and db
 * lists and loads again, so returning from any launched screen refreshes the view. FillData splits
 * the decrypted reply by row position into the counters and the two lists, and the item-click
 * handlers read those same lists to fill the launch extras.
 */
package com.evberia.zbajqy;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.utils.adapter.MyListAdapter;
import com.evberia.utils.adapter.MyNoticeListAdapter;
import com.evberia.utils.des.DESUtils;
import com.evberia.utils.parser.JsonParserUtil;
import com.evberia.utils.update.VersionUpdate;
import com.evberia.utils.util.HttpUtil;
import com.evberia.utils.util.MyApp;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @ClassName:DailyWorkActivity
 * @Description: TODO(日常办公页面)
 */
public class DailyWorkActivity extends BaseActivity {

	private MyApp myApp;
	/**
	 * Request code shared by every screen this dashboard launches.
	 */
	int REQUEST_CODE = 2;
	/**
	 * Set once in onCreate; onRestart reuses it through getData.
	 */
	private String url;
	Context context=this;
	@ViewInject(R.id.ysbNum)
	private TextView ysbNum;
	@ViewInject(R.id.ycyNum)
	private TextView ycyNum;
	@ViewInject(R.id.wshNum)
	private TextView wshNum;
	@ViewInject(R.id.listNotice)
	private ListView listNotice;
	@ViewInject(R.id.listDb)
	private ListView listDb;
	/**
	 * All rows of the latest reply, in server order; FillData reads them by position.
	 */
	private ArrayList<HashMap<String, String>> listData;
	private MyListAdapter listDbAdapter;
	private String data = "";
	// 声明通知管理器
	private NotificationManager mNotificationManager;


	@Override
	protected void onRestart() {
		// FillData appends to notice and db, so without clearing them each return to this screen
		// would repeat the rows.
		db.clear();
		notice.clear();
		getData();
		// getData only starts an asynchronous request, so the lists refill after onRestart has
		// returned.
		super.onRestart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dailywork);
		MyApplicationExit.getInstance().addActivity(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); 
		myApp = (MyApp) getApplicationContext();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);// 实例化通知管理器
		ViewUtils.inject(this);
		url=HttpUtil.SERVER_ADDRESS+"appStatic/dailywork/getData";

		VersionUpdate versionUpdate=new VersionUpdate(DailyWorkActivity.this);
		versionUpdate.getServerVerCode(DailyWorkActivity.this);
		getData();
	}

	/**
	 * Posts userCode, appToken and dpCode from MyApp. A reply is decrypted into data and passed on
	 * to FillData, while a failed request is logged and reported to the user in a dialog.
	 */
	public void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userCode", myApp.getUserCode());
		params.addBodyParameter("appToken", myApp.getAppToken());
		params.addBodyParameter("dpCode", myApp.getDpCode());
		HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						Log.d("TAG", "数据加载中...");
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						 // The decrypted text goes into the shared data field, which FillData
						 // reads instead of taking a parameter.
						 data=DESUtils.decryptDES(responseInfo.result);
						 FillData();
					}


					@Override
					public void onFailure(HttpException error,
								String msg) {
						Log.d("msg===", msg);
						showDialog("网络异常，请稍候再试或联系管理员");
					}
				});
	}
	
	/**
	 * The list layout is positional: row 0 holds the three counters, row 1 the notice, and rows 2
	 * onward the to-do items; a reply without the notice or the to-do rows leaves those lists empty.
	 */
	private void FillData(){
			// A reply that is not JSON is dropped without any message.
			if (JsonParserUtil.isJson(data)) {
				JsonParserUtil jpu = new JsonParserUtil(data);
				String resultFlag = jpu.getResult();
				String msg = jpu.getMsg();
				if ("false".equals(resultFlag)) {
					showDialog(msg);
				} else {
					listData=jpu.getData();
					LogUtils.i(listData.size()+"");
					Map<String, String> mapNum=new HashMap<String, String>();
					// A successful reply needs at least one row here, since get(0) on an empty
					// list throws.
					mapNum=listData.get(0);
					ysbNum.setText(mapNum.get("ysbNum"));
					ycyNum.setText(mapNum.get("ycyNum"));
					wshNum.setText(mapNum.get("wshNum"));
					
					//公告
					if (listData.size() > 1) {
						notice.add(listData.get(1));
					}
					MyNoticeListAdapter listNoticeAdapter = new MyNoticeListAdapter(context, notice);
					listNotice.setAdapter(listNoticeAdapter);
					listNoticeAdapter.notifyDataSetChanged();
					//待办
					db.addAll(listData.subList((2>listData.size()?listData.size():2), (7>listData.size()?listData.size():7)));
					// A new adapter is built on db after each load, so db stays the list the click
					// handler indexes.
					listDbAdapter=new MyListAdapter(context, db);
					listDb.setAdapter(listDbAdapter);
					listDbAdapter.notifyDataSetChanged();
				}
			}
	}
	// 弹出框
	private void showDialog(String mess) {
		new AlertDialog.Builder(context)
				.setTitle("提示信息")
				.setMessage(mess)
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}
	/**
	 * Backing lists for the notice and to-do adapters, created with the object so onRestart can
	 * clear them before any load.
	 */
	ArrayList<HashMap<String, String>> notice=new ArrayList<HashMap<String,String>>();
	ArrayList<HashMap<String, String>> db=new ArrayList<HashMap<String,String>>();
	/**
	 * Opens YcInformationActivity with the notice's fields under the same keys.
	 */
	@OnItemClick(R.id.listNotice)
	public void noticeItemClick(AdapterView<?> parent, View view,
			int position, long id) {
			// Always opens the entry at index 0, whatever the clicked position; notice holds at most
			// one row after each load.
			HashMap<String, String> currMap = notice.get(0);
			Intent intent = new Intent();
			intent.setClass(DailyWorkActivity.this, YcInformationActivity.class);
			Bundle bl = new Bundle();
			bl.putString("id", currMap.get("id"));
			bl.putString("informationName", currMap.get("informationName"));
			bl.putString("informationType", currMap.get("informationType"));
			bl.putString("limitedDate", currMap.get("limitedDate"));
			bl.putString("creatDate", currMap.get("creatDate"));
			bl.putString("userName", currMap.get("userName"));
			bl.putString("isView", currMap.get("isView"));
			intent.putExtras(bl);
			startActivityForResult(intent, REQUEST_CODE);
	}

	@OnItemClick(R.id.listDb)
	public void dbItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes db directly because the to-do adapter is built on that list.
		HashMap<String, String> currMap = db.get(position);//获取详细信息对象
		Intent intent = new Intent();
		
		// Users whose dpCode is sj_admin or whose role name matches either of the two listed roles
		// open QuestionCorrectActivity. Everyone else opens EnterpriseDetailActivity, and both get
		// the same extras.
		if ("sj_admin".equals(myApp.getDpCode())
				||"领导".equals(myApp.getRoleName()) 
				|| "系统管理员".equals(myApp.getRoleName())) {
			intent.setClass(DailyWorkActivity.this, QuestionCorrectActivity.class);
		} else {
			intent.setClass(DailyWorkActivity.this, EnterpriseDetailActivity.class);
		}
		
		Bundle bl = new Bundle();
		// The correction screen reads the item's "newId" as "questionId", and the question's own keys.
		bl.putString("questionId", currMap.get("newId"));
		// Copies these keys unchanged; a key absent from the row is stored as null.
		for (String key : new String[] { "enterpriseName", "workshopName", "teamName", "resume", "findTime", "content", "reason", "overtime", "configName" }) {
			bl.putString(key, currMap.get(key));
		}
		bl.putString("newTitle", currMap.get("newTitle"));
		bl.putString("gathererName", currMap.get("gathererName"));
		bl.putString("coverTime", currMap.get("coverTime"));
		bl.putString("address", currMap.get("address"));
		bl.putString("newMenuName", currMap.get("newMenuName"));
		bl.putString("isPassStr", currMap.get("isPassStr"));
		bl.putString("newContent", currMap.get("newContent"));
		bl.putString("fileNames", currMap.get("fileNames"));
		bl.putString("videoNames", currMap.get("videoNames"));

		intent.putExtras(bl);
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * The current user's code is passed as gatherer, the only extra for this screen.
	 */
	@OnClick(R.id.yczbBtn)
	public void yczbBtn(View view) {
		Intent intent = new Intent();
		intent.setClass(DailyWorkActivity.this, QuestionListActivity.class);
		Bundle bl = new Bundle();
		bl.putString("gatherer", myApp.getUserCode());
		intent.putExtras(bl);
		startActivityForResult(intent, REQUEST_CODE);
	}
	@OnClick(R.id.dczbBtn)
	public void dczbBtn(View view) {
		Intent intent = new Intent();
		intent.setClass(DailyWorkActivity.this, QuestionSearchActivity.class);
		Bundle bl = new Bundle();
		// Same gatherer as the list button, plus an isPass value of "0".
		bl.putString("isPass", "0");
		bl.putString("gatherer", myApp.getUserCode());
		intent.putExtras(bl);
		startActivityForResult(intent, REQUEST_CODE);
	}
	@OnClick(R.id.ysbbBtn)
	public void ysbbBtn(View view){
		Intent intent = new Intent();
		intent.setClass(DailyWorkActivity.this, TjCjsblActivity.class);
		Bundle bl = new Bundle();
		bl.putString("auditOrNo", "no");
		intent.putExtras(bl);
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	/**
	 * This and the next two buttons launch with an empty bundle.
	 */
	@OnClick(R.id.kjsbBtn)
	public void kjsbBtn(View view) {
		Intent intent = new Intent();
		intent.setClass(DailyWorkActivity.this, QuestionAddActivity.class);
		Bundle bl = new Bundle();
		intent.putExtras(bl);
		startActivityForResult(intent, REQUEST_CODE);
	}
	@OnClick(R.id.qyxxBtn)
	public void qyxxBtn(View view) {
		Intent intent = new Intent();
		intent.setClass(DailyWorkActivity.this, EnterpriseDetailActivity.class);
		Bundle bl = new Bundle();
		intent.putExtras(bl);
		startActivityForResult(intent, REQUEST_CODE);
	}
	@OnClick(R.id.noticeButton)
	public void noticeButton(View view){
		Intent intent = new Intent();
		intent.setClass(DailyWorkActivity.this, YcInformationListActivity.class);
		Bundle bl = new Bundle();
		intent.putExtras(bl);
		startActivityForResult(intent, REQUEST_CODE);
	}
	
}
