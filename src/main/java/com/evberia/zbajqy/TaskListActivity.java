/*
 * Shows one page at a time of eight tasks, filtered by workType, beginTime, endTime and taskNo
 * from the launching extras. Each request goes through GetDataUtils, whose success callback hands
 * the reply to FillData. FillData replaces the list, rebinds the adapter, and refreshes the
 * previous, next and jump buttons from the reply's page block. Tapping a row opens
 * TaskDetailActivity with that row's fields.
 */
package com.evberia.zbajqy;

import android.app.Activity;
import android.app.AlertDialog;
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

import com.evberia.utils.db.DataFinishListener;
import com.evberia.utils.db.GetDataUtils;
import com.evberia.utils.parser.JsonParserUtil;
import com.evberia.utils.util.HttpUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 八大作业列表：按作业类型、时间段和编号分页查询，点击一行查看作业详情
 */
public class TaskListActivity extends Activity {
	@ViewInject(R.id.titleText)
	private TextView titleText;
	@ViewInject(R.id.lvList)
	private ListView list;
	@ViewInject(R.id.ButtPre)
	private Button mButtPre;
	@ViewInject(R.id.ButtNxt)
	private Button mButtNxt;
	@ViewInject(R.id.ButtGo)
	private Button mButtGo;

	private Context context = this;
	private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
	/**
	 * Kept as the strings the reply carried. The pager buttons parse or compare them, so they are
	 * null until the first page loads.
	 */
	private String pageNo;
	private String totalPages;
	private String url;
	private String workType;
	private String beginTime;
	private String endTime;
	private String taskNo;
	private int REQUEST_CODE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qy_illegal_list);
		MyApplicationExit.getInstance().addActivity(this);
		ViewUtils.inject(this);
		Bundle bl = getIntent().getExtras();
		workType = bl.getString("workType");
		beginTime = bl.getString("beginTime");
		endTime = bl.getString("endTime");
		taskNo = bl.getString("taskNo");
		titleText.setText("八大作业列表");
		url = HttpUtil.SERVER_ADDRESS + "appStatic/task/getTaskList";
		// Loads page 1 with eight rows; every later request uses the same size.
		getData(1, 8);
	}

	/**
	 * The same four filters are sent with every page, so paging never loses the query.
	 */
	public void getData(int pageNo, int pageSize) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("workType", workType);
		map.put("beginTime", beginTime);
		map.put("endTime", endTime);
		map.put("taskNo", taskNo);
		GetDataUtils gdu = new GetDataUtils(context);
		gdu.setFinishListener(new DataFinishListener() {
			@Override
			public void dataFinishSuccessfully(Object result) {
				FillData(result.toString());
			}
		});
		gdu.getData(map, pageNo, pageSize, url, null);
	}

	private void FillData(String data) {
		if (!JsonParserUtil.isJson(data)) {
			showDialog("返回数值数据格式错误！");
			return;
		}
		JsonParserUtil jpu = new JsonParserUtil(data);
		// Requires result to be boolean true. Per JsonParserUtilTest, a result sent as the string
		// "true" comes back quoted and is shown as a refusal.
		if (!"true".equals(jpu.getResult())) {
			showDialog(jpu.getMsg());
			return;
		}
		// Replaced, not appended, so list positions match the rows itemClick reads.
		listData = jpu.getData();
		list.setAdapter(new SimpleAdapter(this, listData, R.layout.qy_illegal_list_row,
				new String[] { "taskNo", "teamName", "addTime" }, new int[] { R.id.text1, R.id.text2, R.id.text3 }));
		pageNo = jpu.getPage().get("pageNo");
		totalPages = jpu.getPage().get("last");
		// With pageNo "2" and last "3", both buttons are enabled and the jump button reads "2 /3
		// 跳转". On page "3", next is disabled.
		mButtPre.setEnabled(!"1".equals(pageNo));
		mButtNxt.setEnabled(!pageNo.equals(totalPages));
		mButtGo.setText(pageNo + " /" + totalPages + "  跳转");
	}

	@OnItemClick(R.id.lvList)
	public void itemClick(AdapterView<?> parent, View view, int position, long id) {
		// Valid because the adapter was built from this same list.
		HashMap<String, String> currMap = listData.get(position);
		Intent intent = new Intent();
		intent.setClass(this, TaskDetailActivity.class);
		Bundle bl = new Bundle();
		bl.putString("fileNames", currMap.get("fileNames"));
		bl.putString("taskNo", currMap.get("taskNo"));
		bl.putString("orgName", currMap.get("orgName"));
		bl.putString("teamName", currMap.get("teamName"));
		bl.putString("addTime", currMap.get("addTime"));
		bl.putString("typeCode", currMap.get("typeCode"));
		intent.putExtras(bl);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@OnClick(R.id.backBtn)
	private void goback(View view) {
		finish();
	}

	@OnClick(R.id.ButtPre)
	private void mButtPre(View view) {
		// Previous from page "2" requests page 1.
		getData(Integer.valueOf(pageNo) - 1, 8);
	}

	@OnClick(R.id.ButtNxt)
	private void mButtNxt(View view) {
		getData(Integer.valueOf(pageNo) + 1, 8);
	}

	@OnClick(R.id.ButtGo)
	private void mButtGo(View view) {
		final EditText inputPage = new EditText(this);
		inputPage.setInputType(InputType.TYPE_CLASS_NUMBER);
		new AlertDialog.Builder(this).setTitle("请输入翻转页").setView(inputPage).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String textPages = inputPage.getText().toString();
						// Input that is not numeric, or that equals the current page, closes the
						// dialog without a request.
						if (IllegalListActivity.isNumeric(textPages) && !textPages.equals(pageNo)) {
							getData(Integer.valueOf(textPages), 8);
						}
					}
				}).show();
	}

	private void showDialog(String mess) {
		new AlertDialog.Builder(context).setTitle("消息提示").setMessage(mess).setNegativeButton("确定", null).show();
	}
}
