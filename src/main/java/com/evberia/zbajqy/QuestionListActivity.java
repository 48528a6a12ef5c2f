/*
 * Lists reported issues eight rows per page. onCreate reads optional filter extras, and
 * GetDataUtils fetches a page; its listener stores the reply in data and calls FillData, which
 * builds the adapter and then lets setPageInfo update the paging buttons from the page map. The
 * previous, next and jump buttons each call getData with a new page number, and onRestart reloads
 * page 1. A tapped row's fields become extras for QuestionDetailActivity, which is started for a
 * result whose msg extra is shown in a dialog.
 */
package com.evberia.zbajqy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.utils.db.DataFinishListener;
import com.evberia.utils.db.GetDataUtils;
import com.evberia.utils.parser.JsonParserUtil;
import com.evberia.utils.util.HttpUtil;
import com.evberia.utils.util.MyApp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class QuestionListActivity extends Activity {
	private String url;
	private String sql;
	@ViewInject(R.id.lvList)
	private ListView list;
	@ViewInject(R.id.titleText)
	private TextView titleText;
	@SuppressWarnings("unused")
	private Button btnGoback;
	private AlertDialog alertDialog;
	private MyApp myApp;
	private ArrayList<HashMap<String, String>> listData;
	private ProgressDialog progressDialog;
	private Context context = this;
	private String userId,personStaffId,sys;
	/**
	 * Copied from the page map by setPageInfo; pageNo is null until the first successful reply, so
	 * the paging handlers need a loaded page.
	 */
	private String pageNo,totalPages,totalCount;
	@ViewInject(R.id.ButtPre)
	private Button mButtPre;
	@ViewInject(R.id.ButtNxt)
	private Button mButtNxt;
	@ViewInject(R.id.ButtGo)
	private Button mButtGo;

	private int currentPos = 3;
	int requestCode = 2;

	/**
	 * Links startActivityForResult in itemClick to the check in onActivityResult.
	 */
	private int REQUEST_CODE = 2;//请求码
	private int selectedRowNum = 0;
	/**
	 * Starts empty and is replaced by jpu.getPage() on each successful reply.
	 */
	private HashMap<String, String> page = new HashMap<String, String>();

	//翻页
	private String data = "";
	private String prePages = "";
	private String nextPages = "";
	private String textPages = "";
	private String companyType="";
	private String selectTypeCodes = "";
	private String orgId = "";
	private String beginTime="";
	private String endTime="";
	private String resume="";
	private String searchMonth="";
	private String status="";
	private String dictType="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qy_question_list);
		MyApplicationExit.getInstance().addActivity(QuestionListActivity.this);
		ViewUtils.inject(this);
		Intent intent = this.getIntent();
		Bundle bl = intent.getExtras();
		myApp = (MyApp) this.getApplicationContext();
		// Each filter falls back to an empty string when its extra is absent, so the request map
		// never holds null, though the Bundle itself must exist.
		beginTime = bl.getString("beginTime")==null?"":bl.getString("beginTime");
		endTime = bl.getString("endTime")==null?"":bl.getString("endTime");
		resume = bl.getString("resume")==null?"":bl.getString("resume");
		titleText.setText("企业上报信息");
		dictType = bl.getString("dictType")==null?"":bl.getString("dictType");
		progressDialog = new ProgressDialog(context);

		// Endpoint for every page request; sql is never assigned here and goes to GetDataUtils as
		// null.
		url = HttpUtil.SERVER_ADDRESS + "appStatic/questionManageMobile/getQuestionList?1=1";
		// Page 1 with eight rows, the same page size every paging call uses.
		getData(1,8);
	}
	/**
	 * listData is only assigned after the first successful reply, so coming back before that
	 * finds it still null and skips the clear.
	 */
	@Override
	protected void onRestart() {
		if (listData != null) {
			listData.clear();
		}
		getData(1,8);
		super.onRestart();
	}
	
	/**
	 * Sends the four filters with the page number and size. The reply arrives through the
	 * listener, so the log line after the call shows whatever data held at that moment, which is
	 * the previous reply unless the listener has already run.
	 */
	public void getData(int pageNo,int pageSize){
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("beginTime", beginTime);
		map.put("endTime", endTime);
		map.put("resume", resume);
		map.put("dictType", dictType);
		GetDataUtils gdu = new GetDataUtils(context);
		gdu.setFinishListener(new DataFinishListener() {
			
			@Override
			public void dataFinishSuccessfully(Object result) {
				data = result.toString();
				LogUtils.i("--00--"+data);
				FillData();
			}
		});
		gdu.getData(map, pageNo, pageSize, url, sql);

		LogUtils.i("data2="+data);
	}

	/**
	 * A non-JSON reply shows a format error and a "false" result shows the server's message;
	 * otherwise the rows and the page map are taken from the reply.
	 */
	private void FillData() {
		if (!JsonParserUtil.isJson(data)) {
			showDialog("返回数值数据格式错误！");
		} else {
			JsonParserUtil jpu = new JsonParserUtil(data);
			String resultFlag = jpu.getResult();
			String msg = jpu.getMsg();
			if ("false".equals(resultFlag)) {
				showDialog(msg);
			} else {
				listData = new ArrayList<HashMap<String, String>>();
				listData = jpu.getData();
				ArrayList<HashMap<String, String>> listTitle = new ArrayList<HashMap<String, String>>();
				page = jpu.getPage();
				// The adapter gets a copy of the rows while itemClick reads listData; both hold
				// the same maps in the same order, so a position indexes either one.
				listTitle.addAll(listData);

				QuestionAdapter mSchedule = new QuestionAdapter(this,
						listTitle, R.layout.qy_question_list_row, new String[] {
								 "typeNme","addreportName","addtime"}, 
								 new int[] {
								R.id.text1, R.id.text2,R.id.text3});
				list.setAdapter(mSchedule);
				mSchedule.notifyDataSetChanged();
				setPageInfo();
			}
		}
	}

	@OnItemClick(R.id.lvList)
	public void itemClick(AdapterView<?> parent, View view, int position, long id){
		// Each extra is null where the row lacks that key; the detail screen reads these same key
		// names.
		HashMap<String, String> currMap = listData.get(position);
		Intent intent = new Intent();
		intent.setClass(QuestionListActivity.this, QuestionDetailActivity.class);
		Bundle bl = new Bundle();
		bl.putString("id", currMap.get("id"));
		bl.putString("problem", currMap.get("problem"));
		bl.putString("longitude", currMap.get("longitude"));
		bl.putString("latitude", currMap.get("latitude"));
		bl.putString("deal", currMap.get("deal"));
		bl.putString("typeNme", currMap.get("typeNme"));
		bl.putString("addEnterpriseName", currMap.get("addEnterpriseName"));
		bl.putString("addtime", currMap.get("addtime"));
		bl.putString("statetag", currMap.get("statetag"));
		bl.putString("is_weifa", currMap.get("is_weifa"));
		bl.putString("addreportName", currMap.get("addreportName"));
		bl.putString("orgName", currMap.get("orgName"));
		bl.putString("fileNames", currMap.get("fileNames"));
		bl.putString("afterFileNames", currMap.get("afterFileNames"));
		bl.putString("questionManageDeal", currMap.get("questionManageDeal"));
		intent.putExtras(bl);
		startActivityForResult(intent,REQUEST_CODE);
	}

	/**
	 * Both buttons are enabled first, then disabled at the ends: on page 1 of 1 both end up
	 * disabled, and on page 3 of 5 both stay enabled. The checks use string equality, so the page
	 * map's text must match exactly.
	 */
	private void setPageInfo() {
		selectedRowNum = 0;
		pageNo = page.get("pageNo");
		totalPages = page.get("last");
		totalCount = page.get("count");
		mButtPre.setEnabled(true);
		mButtNxt.setEnabled(true);
		if (pageNo.equals("1")) {
			mButtPre.setEnabled(false);
		}
		if (pageNo.equals(totalPages)) {
			mButtNxt.setEnabled(false);
		}
		mButtGo.setText(pageNo+ " /" + totalPages + "  跳转");
	}
	
	@OnClick(R.id.goback)
	private void goback(View view){

		finish();
	}
	
	@OnClick(R.id.ButtPre)
	private void mButtPre(View view) {
		// The button is disabled on page 1, so pageNow - 1 is at least 1 whenever it can be
		// clicked.
		int pageNow = Integer.valueOf(pageNo);
		getData(pageNow-1, 8);
	}

	@OnClick(R.id.ButtNxt)
	private void mButtNxt(View view) {
		// The button is disabled on the last page, so the next page requested never passes
		// totalPages through this button.
		int pageNow = Integer.valueOf(pageNo);
		getData(pageNow+1, 8);
	}

	@OnClick(R.id.ButtGo)
	private void mButtGo(View view) {
		etGo();
	}

	/*
	 * 弹出跳页输入框
	 */
	public void etGo() {
		// Numeric keyboard. Empty input or the current page number closes the dialog without a
		// request, and isNumeric rejects zero and anything over nine digits. A number beyond the
		// last page is still sent.
		final EditText inputPage = new EditText(this);
		inputPage.setInputType(InputType.TYPE_CLASS_NUMBER);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("请输入翻转页").setIcon(
						android.R.drawable.ic_dialog_info).setView(inputPage)
						.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						textPages = inputPage.getText().toString();
						if(textPages==null||"".equals(textPages)||textPages.equals(pageNo)) return;
						if (isNumeric(textPages)) {
							getData(Integer.valueOf(textPages), 8);
						} else {
							Toast.makeText(context, "请输入正确的数字！", Toast.LENGTH_LONG)
									.show();
						}
					}
				});
		builder.show();
	}

	/**
	 * 判断输入是否为正整数
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str) {
		// Accepts an optional leading plus sign and no leading zero, for example "+12" and "7"
		// pass, while "0" and "012" fail. At most nine digits pass, so Integer.valueOf never
		// overflows.
		Pattern pattern = Pattern.compile("^\\+?[1-9][0-9]{0,8}$");
		return pattern.matcher(str).matches();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a returned intent triggers the dialog, and its extras must carry the msg string.
		if(requestCode == REQUEST_CODE && data != null){
			showDialog(data.getExtras().getString("msg"));
		}
	}

	/**
	 * 弹出提示
	 * @param mess
	 */
	private void showDialog(String mess){
		// Builds on the activity context held in context.
		new AlertDialog.Builder(context).setTitle("消息提示")
				.setMessage(mess)
				.setNegativeButton("确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {// 设置取消按钮
					}
				}).show();
	}
		/**
         * 弹出提示
         * @param mess
         */
	private void showDialog(Context ctx,String mess){
		// Same dialog as showDialog(String) but built on the context passed in.
		new AlertDialog.Builder(ctx).setTitle("消息提示")
			.setMessage(mess)
			.setNegativeButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {// 设置取消按钮
		}
		}).show();
	}



	/**
	 * View-type ids returned by getItemViewType; ListView needs them to stay within 0 to
	 * getViewTypeCount() - 1.
	 */
	public interface LayOutViewType {
		int LEFT_LAYOUT = 0;
		int RIGHT_LAYOUT = 1;
	}

	/**
	 * Replaces SimpleAdapter's binding with its own getView, which fills three text views from the
	 * typeNme, addreportName and addtime keys; the from and to arrays passed in reach only the
	 * superclass.
	 */
	class QuestionAdapter extends SimpleAdapter {
		private LayoutInflater inflater = null;

		private List<? extends Map<String, ?>> list = null;

		public QuestionAdapter(Context context,
							   List<? extends Map<String, ?>> data, int resource,
							   String[] from, int[] to) {
			super(context, data, resource, from, to);
			inflater = LayoutInflater.from(context);
			this.list = data;
			init();
		}

		public void init() {
		}

		public int getCount() {
			// Size of the list given to the constructor, which FillData builds fresh for each
			// page.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 偶数行与奇数行使用不同的视图类型
		@Override
		public int getItemViewType(int position) {
			// 判断 position为偶数时, isLeft为true;否则isLeft为false
			boolean isLeft = (position % 2 == 0) ? true : false;
			return isLeft ? LayOutViewType.LEFT_LAYOUT : LayOutViewType.RIGHT_LAYOUT;
		}

		// 有多少种布局type，getViewTypeCount( )方法就返回多少
		@Override
		public int getViewTypeCount() {
			// Must match the two values getItemViewType can return, LEFT_LAYOUT and RIGHT_LAYOUT.
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row brings its holder in the tag; both view types inflate the same
			// layout, so any holder fits either type.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.qy_question_list_row, null);
				holder = new ViewHolder();
				holder.typeName = (TextView) convertView.findViewById(R.id.text1);
				holder.workerName = (TextView) convertView
						.findViewById(R.id.text2);

				holder.findTime = (TextView) convertView.findViewById(R.id.text3);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Re-fills the holder's annotated fields from convertView; for new rows they were
			// already set by findViewById above.
			ViewUtils.inject(holder, convertView);
			Map<String, ?> map = list.get(position);
			if (map != null) {
				// A missing key shows as empty text rather than as the word null.
				holder.typeName.setText(map.get("typeNme") == null ? "":map.get("typeNme").toString());
				holder.workerName.setText(map.get("addreportName") == null ? "": map.get("addreportName").toString());
				holder.findTime.setText(map.get("addtime") == null ? "":map.get("addtime").toString());

				convertView.setTag(holder);
			}
			return convertView;
		} 

		/**
		 * Caches the three text views of one row so that recycled rows skip the lookups.
		 */
		public class ViewHolder{
			@ViewInject(R.id.text1)
			public TextView typeName= null;
			@ViewInject(R.id.text2)
			public TextView workerName = null;
			@ViewInject(R.id.text3)
			public TextView findTime = null;
		}
	}
}
