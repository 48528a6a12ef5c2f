/*
 * Lists news items from the server eight per page and opens a detail screen for a tapped row.
 * onCreate reads three filter values from the extras, builds the list URL and requests page 1.
 * getData sends the filters through GetDataUtils, whose finish callback stores the raw reply in
 * data and calls FillData. FillData parses it with JsonParserUtil, binds rows through
 * SimpleAdapter, and keeps the page map that setPageInfo turns into pager state. The previous,
 * next and jump buttons all re-enter getData with a new page number, so listData, page and pageNo
 * are replaced after each successful reply.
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
import android.view.View;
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

/**
 * 新闻查询列表
 */
public class NewsListActivity extends Activity {
	private Context context = this;
	@ViewInject(R.id.lvList)
	private ListView list;
	@ViewInject(R.id.ButtPre)
	private Button mButtPre; // 上页
	@ViewInject(R.id.ButtNxt)
	private Button mButtNxt; // 下页
	@ViewInject(R.id.ButtGo)
	private Button mButtGo; // 页转换

	private String url;

	@ViewInject(R.id.titleText)
	private TextView titleText;
	private View view;
	private int currentPos = 3;
	private ProgressDialog progressDialog;

	private MyApp myApp;
	int requestCode = 2;
	private int REQUEST_CODE = 2;

	private String personStaffId;
	private String sys;
	private String userId;
	// 分页
	private ArrayList<HashMap<String, String>> listData;
	/**
	 * Replaced by each successful FillData; setPageInfo reads "pageNo", "last" and "count" from
	 * it.
	 */
	private HashMap<String, String> page = new HashMap<String, String>();
	/**
	 * Current page number kept as text; the previous and next handlers parse it, so they depend on
	 * a reply having been processed first.
	 */
	private String pageNo;
	private String totalPages;
	private String totalCount;

	private String data = "";
	private String prePages = "";
	private String nextPages = "";
	private String textPages = "";

	private String companyType = "";// 公司类型
	private AlertDialog alertDialog;
	private Button btnGoback;
	private String sql;
	private String isPass = ""; // 被选中作为社区推送
	private String gatherer = "";// 采集人
	private String auditOrNo = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cb_news_list);
		MyApplicationExit.getInstance().addActivity(this);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		Bundle bl = intent.getExtras();
		myApp = (MyApp) getApplicationContext();
		// Each missing filter is stored as "" so getData never puts null into its request map.
		gatherer = bl.getString("gatherer")==null?"":bl.getString("gatherer");
		isPass = bl.getString("isPass")==null?"":bl.getString("isPass");
		auditOrNo = bl.getString("auditOrNo")==null?"":bl.getString("auditOrNo");
		
		titleText.setText("新闻信息列表");
		progressDialog = new ProgressDialog(context);

		// companyType is still "" at this point, so the query ends with "companyType=".
		url = HttpUtil.SERVER_ADDRESS + "appStatic/newsinfo/getNewsList?1=1&companyType=" + companyType;
		// Requests the first page with a page size of 8, the same size every later page request
		// uses.
		getData(1, 8);
	}

	// 分页获取新闻列表数据
	public void getData(int pageNo, int pageSize) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("gatherer", gatherer);
		map.put("isPass", isPass);
		map.put("auditOrNo", auditOrNo);
		GetDataUtils gdu = new GetDataUtils(context);
		// This callback is the only place data is updated and FillData is called, so the list and
		// pager change only when a reply arrives.
		gdu.setFinishListener(new DataFinishListener() {
					public void dataFinishSuccessfully(Object result) {
						data = result.toString();
						LogUtils.i("--00--" + data);
						FillData();
					}
				});
		gdu.getData(map, pageNo, pageSize, url, sql);
		LogUtils.i("data2=" + data);

	}

	// 数据绑定
	private void FillData() {

		// Non-JSON replies and a "false" result only show a dialog, leaving the previous list,
		// page map and pager untouched.
		if (!JsonParserUtil.isJson(data)) {
			showDialog("返回数值数据格式错误！");
		} else {
			JsonParserUtil jpu = new JsonParserUtil(data);
			String resultFlag = jpu.getResult();
			String msg = jpu.getMsg();

			if ("false".equals(resultFlag)) {
				showDialog(msg);
			} else {
				listData = jpu.getData();
				ArrayList<HashMap<String, String>> listTitle = new ArrayList<HashMap<String, String>>();
				page = jpu.getPage();
				// The adapter gets a copy while listData keeps the parsed rows in the same order,
				// so a tapped position indexes listData correctly.
				listTitle.addAll(listData);

				// Each row shows "newTitle", "newMenuName" and "coverTime" in text1, text2 and
				// text3 of the row layout.
				SupervisionAdapter mSchedule = new SupervisionAdapter(this, listTitle, R.layout.cb_news_list_row, new String[] { "newTitle", "newMenuName", "coverTime" }, new int[] {R.id.text1, R.id.text2,R.id.text3 });
				list.setAdapter(mSchedule);
				mSchedule.notifyDataSetChanged();

				// 设置分页
				setPageInfo();
			}
		}
	}

	// item 点击事件明细
	@OnItemClick(R.id.lvList)
	public void itemClick(AdapterView<?> parent, View view, int position, long id) {
		// listData holds only the page on screen, so position is relative to that page.
		HashMap<String, String> currMap = listData.get(position);

		Intent intent = new Intent();
		intent.setClass(this, NewsDetailActivity.class);
		Bundle bl = new Bundle();
		// These keys are the ones NewsDetailActivity.onCreate reads; "id" and the two coordinate
		// keys are passed along as well.
		bl.putString("id", currMap.get("newId")); 
		bl.putString("newTitle", currMap.get("newTitle")); 
		bl.putString("gathererName", currMap.get("gathererName")); 
		bl.putString("coverTime", currMap.get("coverTime")); 
		bl.putString("address", currMap.get("address")); 
		bl.putString("newMenuName", currMap.get("newMenuName")); 
		bl.putString("isPassStr", currMap.get("isPassStr")); 
		bl.putString("newContent", currMap.get("newContent")); 
		bl.putString("fileNames", currMap.get("fileNames")); 
		bl.putString("videoNames", currMap.get("videoNames")); 
	    bl.putString("endLongitude", currMap.get("endLongitude"));
	    bl.putString("endLatitude", currMap.get("endLatitude"));

	    intent.putExtras(bl);
		// REQUEST_CODE (2) is what onActivityResult checks to recognise the return from the detail
		// screen.
		startActivityForResult(intent, REQUEST_CODE);

	}

	// 设置分页按钮信息
	private void setPageInfo() {
		selectedRowNum = 0;
		pageNo = page.get("pageNo");
		totalPages = page.get("last");
		totalCount = page.get("count");

		mButtPre.setEnabled(true);
		mButtNxt.setEnabled(true);
		// Both buttons are re-enabled first and then disabled by rule: pageNo "1" disables
		// previous, and pageNo equal to "last" disables next. Example: pageNo "3" and last "3"
		// leave previous on, turn next off and label the jump button "3 /3  跳转"; a single page
		// "1"/"1" disables both. The comparison is between strings.
		if (pageNo.equals("1")) {
			mButtPre.setEnabled(false);
		}
		if (pageNo.equals(totalPages)) {
			mButtNxt.setEnabled(false);
		}
		mButtGo.setText(pageNo + " /" + totalPages + "  跳转");
	}

	private int selectedRowNum = 0;

	@OnClick(R.id.goback)
	private void goback(View v) {
		this.finish();
	}

	// 上一页
	@OnClick(R.id.ButtPre)
	private void mButtPre(View v) {
		// The button is disabled on page 1, so from the UI this never asks for page 0.
		int pageNow = Integer.valueOf(pageNo);
		getData(pageNow - 1, 8);
	}

	// 下一页
	@OnClick(R.id.ButtNxt)
	private void mButtNxt(View v) {
		// Disabled when pageNo equals "last", so from the UI this never asks past the last page.
		int pageNow = Integer.valueOf(pageNo);
		getData(pageNow + 1, 8);
	}

	// 输入页跳转事件
	@OnClick(R.id.ButtGo)
	private void mButtGo(View v) {
		etGo();
	}

	// 翻转页信息
	public void etGo() {
		final EditText inputPage = new EditText(this);
		inputPage.setInputType(InputType.TYPE_CLASS_NUMBER);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入翻转页").setIcon(android.R.drawable.ic_dialog_info).setView(inputPage).setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				textPages = inputPage.getText().toString();
				// Empty input and the current page number are ignored without a request; other
				// input must pass isNumeric, otherwise a toast is shown.
				if (textPages != null && !"".equals(textPages) && !textPages.equals(pageNo)) {
					if (isNumeric(textPages))
						getData(Integer.valueOf(textPages), 8);
					else {
						Toast.makeText(context, "请输入正确的数字！", Toast.LENGTH_LONG).show();
					}

				}
			}
		});
		builder.show();
	}

	// 是否数字
	public static boolean isNumeric(String str) {
		// Accepts an optional leading "+" and then 1 to 9 digits with no leading zero, so 1 to
		// 999999999: "25" and "+25" pass, while "0", "012" and "1000000000" fail. The nine-digit
		// cap keeps Integer.valueOf within int range.
		Pattern pattern = Pattern.compile("^\\+?[1-9][0-9]{0,8}$"); // 判断是不是正整数（至多九位）
		return pattern.matcher(str).matches();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 提交后返回
		if (requestCode == REQUEST_CODE && data != null) {
			showDialog(data.getExtras().getString("msg"));
		}

	}

	// 消息对话框
	private void showDialog(String mess) {
		new AlertDialog.Builder(context).setTitle("消息提示").setMessage(mess).setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	private void showDialog(Context ctx, String mess) {
		new AlertDialog.Builder(ctx).setTitle("消息提示").setMessage(mess).setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	/**
	 * Adds nothing to SimpleAdapter; rows are bound through its key-to-view mapping.
	 */
	class SupervisionAdapter extends SimpleAdapter {
		public SupervisionAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}
	}
}
