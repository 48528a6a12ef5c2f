/*
 * Lists news items eight to a page and opens NewsAuditActivity for the tapped one. The filters
 * gatherer, isPass and auditOrNo come from the launching extras, with null turned into "", and go
 * with each request through GetDataUtils. Its finish callback stores the raw reply in data and
 * calls FillData, which checks the JSON, binds the rows and reads the paging map. setPageInfo then
 * enables the Previous and Next buttons and labels the Go button, and every page change is a fresh
 * getData call. A "msg" returned by the detail screen is shown in a dialog.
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

public class NewsAuditListActivity extends Activity {
	@ViewInject(R.id.lvList)
	private ListView list;
	/**
	 * Rows of the most recently loaded page, read by position in itemClick.
	 */
	private ArrayList<HashMap<String, String>> listData;
	@ViewInject(R.id.titleText)
	private TextView titleText;

	@ViewInject(R.id.ButtGo)
	private Button mButtGo;
	@ViewInject(R.id.ButtNxt)
	private Button mButtNxt;

	@ViewInject(R.id.ButtPre)
	private Button mButtPre;

	private View view;
	private Context context = this;

	private MyApp myApp;
	private String personStaffId;
	private String sys;
	private String url;
	private String sql;
	/**
	 * Not read anywhere in this class.
	 */
	private int currentPos = 3;
	private String userId;

	private ProgressDialog progressDialog;

	private String totalCount;
	private String totalPages;
	private String pageNo;
	int requestCode = 2;

	private Button btnGoback;
	private int REQUEST_CODE = 2;
	private int selectedRowNum = 0;
	/**
	 * Paging map from JsonParserUtil.getPage; setPageInfo reads its keys pageNo, last and count.
	 */
	private HashMap<String, String> page = new HashMap<String, String>();
	private String data = "";
	private String prePages = "";
	private String nextPages = "";
	private String textPages = "";
	private String companyType = "";
	private AlertDialog alertDialog;
	private String isPass="";
	private String gatherer="";
	private String auditOrNo="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qy_question_list);

		MyApplicationExit.getInstance().addActivity(this);
		ViewUtils.inject(this);

		Intent intent = getIntent();
		Bundle bl = intent.getExtras();
		
		myApp = (MyApp) getApplicationContext();
		gatherer=bl.getString("gatherer")==null?"":bl.getString("gatherer");
		
		isPass=bl.getString("isPass")==null?"":bl.getString("isPass");
		auditOrNo=bl.getString("auditOrNo")==null?"":bl.getString("auditOrNo");
		
		titleText.setText("新闻信息列表");

		progressDialog = new ProgressDialog(context);

		// "?1=1" opens the query string so later parameters can begin with "&". companyType is ""
		// here, so the URL ends in "&companyType=".
		url = HttpUtil.SERVER_ADDRESS + "appStatic/newsinfo/getNewsList?1=1"
				+ "&companyType=" + companyType;

		// Loads the first page with eight rows. The same page size is repeated in every later
		// getData call and must change with it.
		getData(1, 8);
	}

	public void getData(int pageNo, int pageSize) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The same three filters go with every page request, so paging keeps the filter given at
		// launch.
		map.put("gatherer", gatherer);
		map.put("isPass", isPass);
		map.put("auditOrNo", auditOrNo);

		GetDataUtils gdu = new GetDataUtils(context);
		gdu.setFinishListener(new DataFinishListener() {

			@Override
			public void dataFinishSuccessfully(Object result) {
				// Runs when GetDataUtils reports success; FillData reads the reply from this
				// field.
				data = result.toString();
				LogUtils.i("--00--" + data);
				FillData();
			}
		});

		gdu.getData(map, pageNo, pageSize, url, sql);
		LogUtils.i("data2=" + data);
	}


	private void FillData() {
		// A non-JSON reply shows an error and leaves the current list and paging state untouched.
		if (!JsonParserUtil.isJson(data)) {
			showDialog("返回数值数据格式错误！");
		} else {
			JsonParserUtil jpu = new JsonParserUtil(data);
			String resultFlag = jpu.getResult();
			String msg = jpu.getMsg();

			// Only a result of exactly "false" is treated as failure; any other value goes on to
			// bind the rows.
			if ("false".equals(resultFlag)) {
				showDialog(msg);
			} else {
				// itemClick reads listData by position, so it must match the adapter rows.
				listData = jpu.getData();
				ArrayList<HashMap<String, String>> listTitle = new ArrayList<HashMap<String, String>>();
				page = jpu.getPage();

				// The adapter gets its own list, but with the same rows in the same order as
				// listData.
				listTitle.addAll(listData);

				SupervisionAdapter1 mSchedule = new SupervisionAdapter1(this,
						listTitle, R.layout.qy_question_list_row, new String[] {
								"newTitle",
								"newMenuName", 
								"coverTime", 
								 }, new int[] {
								R.id.text1, R.id.text2,
								R.id.text3});
				list.setAdapter(mSchedule);
				mSchedule.notifyDataSetChanged();

				setPageInfo();

			}
		}
	}

	@OnItemClick(R.id.lvList)
	public void itemClick(AdapterView<?> parent, View view, int position,long id) {
		// Opens NewsAuditActivity with the extras keys that activity reads.
		HashMap<String, String> currMap = listData.get(position);
		Intent intent = new Intent();
		intent.setClass(this, NewsAuditActivity.class);
		
		Bundle bl = new Bundle();
		bl.putString("id", currMap.get("newId"));
		bl.putString("newTitle",currMap.get("newTitle"));
		bl.putString("gathererName",currMap.get("gathererName"));
		bl.putString("coverTime",currMap.get("coverTime"));
		bl.putString("address",currMap.get("address"));
		bl.putString("newMenuName", currMap.get("newMenuName"));
		bl.putString("isPassStr",currMap.get("isPassStr"));
		bl.putString("newContent",currMap.get("newContent"));
		bl.putString("fileNames",currMap.get("fileNames"));
		bl.putString("videoNames",currMap.get("videoNames"));

		bl.putString("endLongitude",currMap.get("endLongitude"));//结束经度
		bl.putString("endLatitude",currMap.get("endLatitude"));  //结束纬度
		
		intent.putExtras(bl);
		startActivityForResult(intent, REQUEST_CODE);
	}


	/**
	 * Works on the page values as strings. pageNo "1" disables Previous, and pageNo equal to last
	 * disables Next, so a single page "1" of "1" disables both. The Go label reads, for example,
	 * "3 /7  跳转".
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
		mButtGo.setText(pageNo + " /" + totalPages + "  跳转");
	}

	@OnClick(R.id.back_btn)
	private void goback(View view) {
		finish();
	}

	@OnClick(R.id.ButtPre)
	private void mButtPre(View view) {
		// Previous is disabled on page "1", so a click here asks for a page of at least 1, for
		// example "2" gives 1.
		int pageNow = Integer.valueOf(pageNo);
		getData(pageNow - 1, 8);
	}

	@OnClick(R.id.ButtNxt)
	private void mButtNxt(View view) {
		// Next is disabled when pageNo equals the last page, so this asks for at most that last
		// page.
		int pageNow = Integer.valueOf(pageNo);
		getData(pageNow + 1, 8);
	}

	@OnClick(R.id.ButtGo)
	private void mButtGo(View view) {
		etGo();
		return;
	}

	/**
	 * Asks for a page number with a numeric keyboard. An empty entry or the current page number
	 * does nothing. Input that passes isNumeric is fetched, so "5" loads page 5, while "0" or "05"
	 * shows a toast instead.
	 */
	public void etGo() {
		final EditText inputPage = new EditText(this);
		inputPage.setInputType(InputType.TYPE_CLASS_NUMBER);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入翻转页")
				.setIcon(android.R.drawable.ic_dialog_info).setView(inputPage)
				.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				textPages = inputPage.getText().toString();
				if (textPages != null && !"".equals(textPages)
						&& !textPages.equals(pageNo)) {
					if (isNumeric(textPages)) {
						getData(Integer.valueOf(textPages), 8);
					} else {
						Toast.makeText(context, "请输入正确的数字！",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		builder.show();
	}

	public static boolean isNumeric(String str) {
		// Accepts only positive integers with an optional leading '+', e.g. "+3" and "12" pass,
		// "0" and "03" fail; at most nine digits, so that they fit an int.
		Pattern pattern = Pattern.compile("^\\+?[1-9][0-9]{0,8}$");
		return pattern.matcher(str).matches();
	}

	/**
	 * Acts only on this activity's request code and only when the detail screen returned an
	 * Intent, then shows its "msg" extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			if (data != null) {
				showDialog(data.getExtras().getString("msg"));
			}
		}
	}

	private void showDialog(String mess) {
		new AlertDialog.Builder(context).setTitle("消息提示").setMessage(mess)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	private void showDialog(Context targetContext, String mess) {
		new AlertDialog.Builder(targetContext).setTitle("消息提示").setMessage(mess)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Adds nothing to SimpleAdapter: each "from" key is bound in order to the matching "to" view
	 * id.
	 */
	class SupervisionAdapter1 extends SimpleAdapter {
		public SupervisionAdapter1(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}
	}
}
