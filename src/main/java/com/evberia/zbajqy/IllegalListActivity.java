/*
 * Shows a paged list of violation records that match filters received as intent extras. onCreate
 * stores the filters and requests page 1 with eight rows. getData packs the filters and the
 * enterprise id into a map for GetDataUtils, whose callback stores the reply in data and calls
 * FillData. FillData parses the JSON, binds rows through QuestionAdapter, then calls setPageInfo,
 * which reads the page map to enable or disable the previous and next buttons. Tapping a row opens
 * IllegalDetailActivity with that row's fields, and a "msg" extra sent back from it is shown in a
 * dialog.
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

public class IllegalListActivity extends Activity {
	@ViewInject(R.id.titleText)
	private TextView titleText; // 标题

	@ViewInject(R.id.lvList)
	private ListView list;

	@ViewInject(R.id.ButtPre)
	private Button mButtPre;
	@ViewInject(R.id.ButtNxt)
	private Button mButtNxt;
	@ViewInject(R.id.ButtGo)
	private Button mButtGo;
	
	private Button btnGoback; // 返回

	private Context context = this;
	private ProgressDialog progressDialog;
	private ArrayList<HashMap<String, String>> listData; // 后台返回list
	private int currentPos = 3;
	int requestCode = 2;
	private AlertDialog alertDialog;

	private MyApp myApp;
	private String userId;
	private String personStaffId;
	/**
	 * Used both when starting the detail screen and when matching its result in onActivityResult,
	 * so the two must stay equal.
	 */
	private int REQUEST_CODE = 2;
	private int selectedRowNum = 0;
	/**
	 * These paging strings come from the server's page map in setPageInfo; the previous and next
	 * handlers parse pageNo, so it must be set by a successful load first.
	 */
	private String totalCount; // 分页用
	private String pageNo; // 当前页号
	private String totalPages; // 总页数
	private HashMap<String, String> page = new HashMap<String, String>();
	/**
	 * Shared between the GetDataUtils callback, which writes it, and FillData, which parses it.
	 */
	private String data = "";
	private String url;
	private String sys;
	private String sql;

	private String prePages = "";
	private String nextPages = "";
	private String textPages = "";

	private String companyType = "";
	private String selectTypeCodes = "";
	private String orgId = "";
	private String beginTime = "";
	private String endTime = "";
	private String resume = "";
	private String searchMonth ="";
	private String status ="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qy_illegal_list);
		MyApplicationExit.getInstance().addActivity(this);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		Bundle bl = intent.getExtras();
		myApp = (MyApp) getApplicationContext();
		// Each missing extra falls back to "", so the request map never holds null filters;
		// IllegalSearchActivity sends only beginTime, endTime and resume, so orgId,
		// selectTypeCodes, status and searchMonth arrive here as "".
		orgId = bl.getString("orgId") == null ?"" :bl.getString("orgId");
		selectTypeCodes = bl.getString("selectTypeCodes")==null?"" :bl.getString("selectTypeCodes");
		beginTime = bl.getString("beginTime")==null ?"" :bl.getString("beginTime");
		endTime = bl.getString("endTime")==null?"" :bl.getString("endTime");
		resume = bl.getString("resume")==null?"" :bl.getString("resume");
		status = bl.getString("status")==null?"" :bl.getString("status");
		searchMonth = bl.getString("searchMonth")==null?"" :bl.getString("searchMonth");

		titleText.setText("违章处理列表");
		progressDialog = new ProgressDialog(context);

		// Every page request, including first, previous, next and jump, goes to this one URL.
		url = HttpUtil.SERVER_ADDRESS+ "appStatic/illegal/getIllegalList?1=1";
		getData(1, 8);
	}

	/**
	 * 1.获取后台数据
	 */
	public void getData(int pageNo, int pageSize) {
		// The map is rebuilt from the stored filter fields on each call, so every page is fetched
		// with the same filters that were given at creation.
		Map<String, Object> map = new HashMap<String, Object>();
		
		
		 map.put("orgId",orgId);
		 map.put("selectTypeCodes",selectTypeCodes);
		 map.put("beginTime",beginTime);
		 map.put("endTime",endTime);
		 map.put("searchMonth",searchMonth);
		 map.put("resume",resume);
		 map.put("qyid",myApp.getQyid()); // qyid
		 map.put("status",status); 
		 
		GetDataUtils gdu = new GetDataUtils(context);
		// The listener is set before gdu.getData is called, so the reply has somewhere to go when
		// it arrives.
		gdu.setFinishListener(new DataFinishListener() {
			@Override
			public void dataFinishSuccessfully(Object result) {
				data = result.toString();
				LogUtils.i("--00--" + data);
				FillData();
			}
		});
		gdu.getData(map, pageNo, pageSize, url, sql);

		// Logs whatever data holds at this moment, which is the new reply only if the callback has
		// already run.
		LogUtils.i("data2=" + data);
	}

	/**
	 * 2.填充数据
	 */
	@SuppressWarnings("unchecked")
	private void FillData() {
		// On a non-JSON reply the old list and paging buttons stay as they were, and only an error
		// dialog appears.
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
				// The adapter gets a copy of the list while listData keeps the same maps in the
				// same order, so the position that itemClick receives indexes the row the user
				// saw.
				ArrayList<HashMap<String, String>> listTitle = new ArrayList<HashMap<String, String>>();
				page = jpu.getPage();
				listTitle.addAll(listData);
				QuestionAdapter mSchedule = new QuestionAdapter(this,
						listTitle, R.layout.qy_illegal_list_row, new String[] {
								"resume", "workerName", "findTime" },
						new int[] { R.id.text1, R.id.text2, R.id.text3 });
				list.setAdapter(mSchedule);
				mSchedule.notifyDataSetChanged();
				
				// Paging state is refreshed only after a successful parse, so a failed or false
				// reply leaves the buttons and label unchanged.
				setPageInfo();
			}
		}
	}

	/**
	 * 跳转事件
	 * 
	 * @param position
	 */
	@OnItemClick(R.id.lvList)
	public void itemClick(AdapterView<?> parent, View view, int position,
			long id) {// position代表当前选择item的位置
		// 展示详情
		HashMap<String, String> currMap = listData.get(position); // 得到选中对象
		// Fields are copied under the keys IllegalDetailActivity reads; the row id is sent twice,
		// as "id" and as "questionId".
		Intent intent = new Intent();
		intent.setClass(this, IllegalDetailActivity.class);
		Bundle bl = new Bundle();
		bl.putString("id", currMap.get("id"));
		bl.putString("questionId", currMap.get("id"));
		bl.putString("findTime", currMap.get("findTime"));
		bl.putString("address", currMap.get("address"));
		bl.putString("content", currMap.get("content"));
		bl.putString("addUser", currMap.get("addUser"));
		bl.putString("workerName", currMap.get("workerName"));
		bl.putString("addTime", currMap.get("addTime"));
		bl.putString("enterpriseName", currMap.get("enterpriseName")); // 单位
		bl.putString("resume", currMap.get("resume"));
		bl.putString("longitude", currMap.get("longitude")); // 经度
		bl.putString("latitude", currMap.get("latitude")); // 纬度
		bl.putString("fileNames", currMap.get("fileNames")); // 图片
		intent.putExtras(bl);
		// Started for a result so that onActivityResult can show any message the detail screen
		// returns.
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * 1.设置分页变量
	 */
	private void setPageInfo() {
		selectedRowNum = 0;
		pageNo = page.get("pageNo");
		totalPages = page.get("last");
		totalCount = page.get("count");

		mButtPre.setEnabled(true);
		mButtNxt.setEnabled(true);

		// Page "1" disables previous and page equal to "last" disables next, so a single page
		// disables both; page "3" of "5" keeps both enabled and shows "3 /5  跳转".
		if (pageNo.equals("1"))
			mButtPre.setEnabled(false);

		if (pageNo.equals(totalPages))
			mButtNxt.setEnabled(false);

		mButtGo.setText(pageNo + " /" + totalPages + "  跳转");
	}

	/**
	 * 2.返回
	 */
	@OnClick({ R.id.backBtn })
	private void goback(View view) {
		finish();
	}

	@OnClick(R.id.ButtPre)
	private void mButtPre(View view) {
		// Requests one page back; the button is disabled on page 1 by setPageInfo, so this handler
		// does not ask for page 0.
		int pageNow = Integer.valueOf(pageNo);
		getData(pageNow - 1, 8);
	}

	@OnClick(R.id.ButtNxt)
	private void mButtNxt(View view) {
		int pageNow = Integer.valueOf(pageNo);
		getData(pageNow + 1, 8);
	}

	@OnClick(R.id.ButtGo)
	private void mButtGo(View view) {
		etGo();
	}

	/**
	 * 5.输入框填写
	 */
	public void etGo() {
		final EditText inputPage = new EditText(this);
		// A numeric input type brings up a number keyboard, but the text is still checked by
		// isNumeric below.
		inputPage.setInputType(InputType.TYPE_CLASS_NUMBER);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入翻转页").setIcon(android.R.drawable.ic_dialog_info)
				.setView(inputPage).setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Empty input and the current page number do nothing; other input must pass
				// isNumeric, whose nine-digit limit keeps Integer.valueOf within int range. A
				// number above the last page is sent to the server unchanged.
				textPages = (inputPage.getText().toString());
				// 判断输入页码和显示页码一致，不进行反转
				if (textPages != null && !"".equals(textPages)
						&& !textPages.equals(pageNo)) {
					// 判断字符串是否为数字
					if (isNumeric(textPages)) {
						getData(Integer.valueOf(textPages), 8);
					} else {
						Toast.makeText(context, "请输入正确的数字！", Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		});
		builder.show();
	}

	/**
	 * 6.判断是否为数字
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str) {
		// Accepts positive integers without leading zeros, with an optional "+", of at most nine
		// digits so that they fit an int. For example, "12" and "+3" pass, while "0", "012", "-1"
		// and "9999999999" fail.
		Pattern pattern = Pattern.compile("^\\+?[1-9][0-9]{0,8}$");
		return pattern.matcher(str).matches();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The data intent is null when the detail screen closes without setting a result, and this
		// check skips the dialog in that case.
		if (requestCode == REQUEST_CODE && data != null) {
			showDialog(data.getExtras().getString("msg"));
		}
	}

	private void showDialog(String mess) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("消息提示").setMessage(mess)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Same dialog as the one-argument version, but it is built on the given context rather than on
	 * this activity.
	 */
	private void showDialog(Context ctx, String mess) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("消息提示").setMessage(mess)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * 列表适配器
	 */
	class QuestionAdapter extends SimpleAdapter {
		/**
		 * Keeps its own reference to the row list so that getCount, getItem and getView all read
		 * the same data that was passed to the superclass.
		 */
		private LayoutInflater inflater = null;
		private List<? extends Map<String, ?>> list = null;

		public QuestionAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			inflater = LayoutInflater.from(context);
			list = data;
			init();
		}

		public void init() {

		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		/**
		 * The row id is just the position, so it carries no record identity.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when the list offers no recycled view; the holder is
			// stored as the view's tag so that later reuse skips the findViewById lookups.
			if (view == null) {
				view = inflater.inflate(R.layout.qy_illegal_list_row, null);
				holder = new ViewHolder();
				holder.resume = (TextView) view.findViewById(R.id.text1);
				holder.workerName = (TextView) view.findViewById(R.id.text2);
				holder.findTime = (TextView) view.findViewById(R.id.text3);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Injection fills the holder's annotated fields from the same text1, text2 and text3
			// ids used above, so both paths bind the same views.
			ViewUtils.inject(holder, view);
			Map<String, ?> map = list.get(position);
			if (map != null) {
				// A missing or null value shows as empty text instead of the word "null".
				holder.resume.setText(map.get("resume") == null ? "" : map
						.get("resume").toString());
				holder.workerName
						.setText(map.get("workerName") == null ? "" : map.get(
								"workerName").toString());
				holder.findTime
						.setText(map.get("findTime") == null ? "" : map.get(
								"findTime").toString());
				view.setTag(holder);
			}

			return view;
		}

		public class ViewHolder {
			@ViewInject(R.id.text1)
			public TextView resume = null;
			@ViewInject(R.id.text2)
			public TextView workerName = null;
			@ViewInject(R.id.text3)
			public TextView findTime = null;
		}
	}
}
