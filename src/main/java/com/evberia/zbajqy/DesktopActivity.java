/*
 * Home screen that shows three counts for the logged-in user and opens the app's other screens.
 * onCreate starts a version check, wires a four-item grid, fetches the counts, and caches
 * task-item content in the local database. The counts are requested again in onRestart, so
 * returning from a child screen refreshes them. The counts reply is DES-decrypted and parsed with
 * JsonParserUtil before filling the text views, while the task-item reply is stored raw. MyApp
 * supplies the user code, token, company id and current month sent with every request and Intent.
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
import android.widget.GridView;
import android.widget.TextView;

import com.evberia.entity.TaskItemContent;
import com.evberia.utils.desktop.MyGridAdapter;
import com.evberia.utils.desktop.MyGridView;
import com.evberia.utils.des.DESUtils;
import com.evberia.utils.parser.JsonParserUtil;
import com.evberia.utils.update.VersionUpdate;
import com.evberia.utils.util.FileUtil;
import com.evberia.utils.util.HttpUtil;
import com.evberia.utils.util.MyApp;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DesktopActivity extends BaseActivity{
	/**
	 * Refers to the same R.id.gridview view as the injected gridView: this field gets the adapter
	 * in initView, and gridView gets the click listener.
	 */
	private MyGridView gridview;
	@ViewInject(R.id.ysbNum)
	private TextView ysbNum;
	// 违规数
	@ViewInject(R.id.illegalNum)
	private TextView illegalNum;
	@ViewInject(R.id.wshNum)
	private TextView wshNum;
	@ViewInject(R.id.gridview)
	private GridView gridView;
	
	private ArrayList<HashMap<String, String>> listData;
	private String url;
	private NotificationManager mNotificationManager;
	// 定义全局变量
	private MyApp myApp;
	/**
	 * Every child screen is started with this same request code.
	 */
	int REQUEST_CODE=2;
	Context context = DesktopActivity.this;
	/**
	 * Holds the last decrypted counts reply; it stays empty until the first successful request.
	 */
	private String data = "";

	@Override
	protected void onRestart() {
		// Refreshes the counts each time the user comes back to this screen.
		getData();
		super.onRestart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aj_desktop);
		// 向Application添加该Activity
		MyApplicationExit.getInstance().addActivity(this);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		myApp = (MyApp)getApplicationContext();
		mNotificationManager=(android.app.NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// Injection has to run before initView, because initView sets the click listener on the
		// injected gridView.
		ViewUtils.inject(this);
		// The URL must be set before getData runs, both here and in onRestart.
		url = HttpUtil.SERVER_ADDRESS + "appStatic/desktop/getDeskTopCount";
		
		/*自动更新*/
		VersionUpdate versionUpdate = new VersionUpdate(this);
		// Asks the server for the current version code, in order to offer an update.
		versionUpdate.getServerVerCode(this);
		initView();
		getData();
		getTaskItemContentList();
		
	}
	
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		
		gridview = (MyGridView) findViewById(R.id.gridview);
		gridview.setAdapter(new MyGridAdapter(this, myApp));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Grid position chooses the screen; only position 1 passes an extra (the user
				// code, as "gatherer"), and positions above 3 do nothing.
				switch (arg2) {
				case 0:// 问题整改
					Intent intent0 = new Intent();
					intent0.setClass(DesktopActivity.this, QuestionManageUpActivity.class);
					Bundle bl0 = new Bundle();
					intent0.putExtras(bl0);
					startActivityForResult(intent0, REQUEST_CODE);
					break;
				case 1:// 隐患查询
					Intent intent1 = new Intent();
					intent1.setClass(DesktopActivity.this, QuestionSearchActivity.class);
					Bundle bl1 = new Bundle();
					bl1.putString("gatherer", myApp.getUserCode());
					intent1.putExtras(bl1);
					startActivityForResult(intent1, REQUEST_CODE);
					break;
				case 2:// 企业详情
					Intent intent2 = new Intent();
					intent2.setClass(DesktopActivity.this, EnterpriseDetailActivity.class);
					Bundle bl2 = new Bundle();
					intent2.putExtras(bl2);
					startActivityForResult(intent2, REQUEST_CODE);
					break;
					
				case 3:// 系统设置
					Intent intent3 = new Intent();
					intent3.setClass(DesktopActivity.this, SystemSetActivity.class);
					Bundle bl3 = new Bundle();
					intent3.putExtras(bl3);
					startActivityForResult(intent3, REQUEST_CODE);
					break;
				default:
					break;
				}

			}
		});
	}
	/**
	 * Posts the user code and token to the counts URL. On success the reply is decrypted into data
	 * and shown by FillData; a failure is only logged, so the old counts stay visible.
	 */
	public void getData(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("userCode", myApp.getUserCode());
		params.addBodyParameter("appToken", myApp.getAppToken());
		HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				data = DESUtils.decryptDES(responseInfo.result);
				FillData();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("msg===", msg);
			}
		});
	}
	/**
	 * Validates the decrypted reply. Non-JSON shows an error, and a result of "false" shows the
	 * server's message. Otherwise the first data row must hold the keys ysbNum, illegalNum and
	 * wshNum, so the reply needs at least one row.
	 */
	private void FillData() {
		if(!JsonParserUtil.isJson(data)){
			showDialog("json格式异常");
		}else{
			JsonParserUtil jpu = new JsonParserUtil(data);
			String resultFlag = jpu.getResult();
			String msg = jpu.getMsg();
			if("false".equals(resultFlag)){
				showDialog(msg);
			}else{
				listData = jpu.getData();
				LogUtils.i(listData.size()+"");
				Map<String,String> mapNum = listData.get(0);
				ysbNum.setText(mapNum.get("ysbNum"));
				illegalNum.setText(mapNum.get("illegalNum"));
				wshNum.setText(mapNum.get("wshNum"));
				
			}
		}
	}
	/**
	 * This button and the two below open a list screen for the current company (qyid) and the
	 * current month.
	 */
	@OnClick(R.id.yczbBtn)
	public void yczbBtn(View view){
		Intent intent = new Intent();
		intent.setClass(this, QuestionListActivity.class);
		Bundle bl = new Bundle();
		bl.putString("qyid", myApp.getQyid());
		bl.putString("searchMonth", myApp.getCurrentMonth());
		intent.putExtras(bl);
		startActivityForResult(intent,REQUEST_CODE);
	}
	@OnClick(R.id.dczbBtn)
	public void dczbBtn(View view){
		Intent intent = new Intent();
		intent.setClass(this, IllegalListActivity.class);
		Bundle bl = new Bundle();
		bl.putString("qyid", myApp.getQyid());
		bl.putString("searchMonth", myApp.getCurrentMonth());
		intent.putExtras(bl);
		startActivityForResult(intent,REQUEST_CODE);
	}
	@OnClick(R.id.ysbbBtn)
	public void ysbbBtn(View view){
		Intent intent = new Intent();
		intent.setClass(this, TaskMonthActivity.class);
		Bundle bl = new Bundle();
		bl.putString("qyid", myApp.getQyid());
		bl.putString("searchMonth", myApp.getCurrentMonth());
		intent.putExtras(bl);
		startActivityForResult(intent,REQUEST_CODE);
	}
	private void showDialog(String mess) {
		new AlertDialog.Builder(context).setTitle("提示信息").setMessage(mess)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				}).show();
	}
	

	

	/**
	 * Fetches task-item content of type "dh" and hands the undecrypted reply string to
	 * fillTaskItemContentTable for local caching.
	 */
	public void getTaskItemContentList(){
		String weburl = HttpUtil.SERVER_ADDRESS + "appStatic/task/getTaskItemContentList";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userCode",myApp.getUserCode());
		params.addBodyParameter("appToken",myApp.getAppToken());
		params.addBodyParameter("typeCode", "dh");
		HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
        http.send(HttpRequest.HttpMethod.POST, 
        		weburl, 
        		params,
		    new RequestCallBack<String>() {
		
		    @Override
		    public void onStart() {
		    	Log.d("TAG","数据加载中...");
		    }
		
		    @Override
		    public void onSuccess(ResponseInfo<String> responseInfo) {
		    	fillTaskItemContentTable(responseInfo.result);
		    	
		    }
		
		    @Override
		    public void onFailure(HttpException error, String msg) {
		    	Log.d("msg===",msg);
		    }
		});
	}
	private void fillTaskItemContentTable(String jsonData) {
		// Clears every TaskItemContent row, whatever its type, then saves a single "dh" row
		// holding the new JSON. The table therefore keeps only the latest download. A database
		// error is printed and the database is still closed in finally.
		DbUtils db = DbUtils.create(context, FileUtil.DB_Name);
		try {
			db.deleteAll(TaskItemContent.class);
			TaskItemContent taskItemContent = new TaskItemContent();
			taskItemContent.setType("dh");
			taskItemContent.setJsonData(jsonData);
			db.saveBindingId(taskItemContent);
		} catch (DbException e) {
			e.printStackTrace();
		}finally{
			db.close();
		}
		
	}
}
