/*
 * Shows notices eight at a time and appends each further page to the same list. An upward swipe
 * anywhere on the screen asks for the next page while fewer rows are shown than the reply's total
 * count. On every restart the list is emptied and page 1 is fetched again. Tapping a row opens
 * YcInformationActivity with that row's fields.
 */
package com.evberia.zbajqy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.utils.adapter.MyNoticeListAdapter;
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
 * 通知公告列表，上滑加载下一页
 */
public class YcInformationListActivity extends Activity {
	@ViewInject(R.id.titleText)
	private TextView titleText;
	@ViewInject(R.id.lvList)
	private ListView list;
	private Context mContext = this;
	private int REQUEST_CODE = 2;
	private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
	private MyNoticeListAdapter listNoticeAdapter;
	private String url;
	private String pageNo;
	/**
	 * The page block's count, kept as a string and parsed at each swipe.
	 */
	private String totalCount;
	/**
	 * Y positions of the last finger-down and finger-up, compared to detect a swipe.
	 */
	float y1 = 0;
	float y2 = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cg_db_list);
		MyApplicationExit.getInstance().addActivity(this);
		ViewUtils.inject(this);
		titleText.setText("通知公告");
		url = HttpUtil.SERVER_ADDRESS + "static/sys/informationqy/getInformationList";
		getData(1);
	}

	@Override
	protected void onRestart() {
		// Emptied first so that reloading page 1 after a return does not duplicate the rows
		// already shown.
		listData.clear();
		getData(1);
		super.onRestart();
	}

	public void getData(int page) {
		GetDataUtils gdu = new GetDataUtils(mContext);
		gdu.setFinishListener(new DataFinishListener() {
			@Override
			public void dataFinishSuccessfully(Object result) {
				FillData(result.toString());
			}
		});
		// No filters; the page size is eight.
		gdu.getData(new HashMap<String, Object>(), page, 8, url, "");
	}

	private void FillData(String data) {
		if (JsonParserUtil.isJson(data)) {
			JsonParserUtil jpu = new JsonParserUtil(data);
			// Only a literal false counts as a refusal. Any other result goes on to read the page
			// and rows, which per JsonParserUtilTest are empty unless result was boolean true.
			if ("false".equals(jpu.getResult())) {
				showDialog(jpu.getMsg());
			} else {
				HashMap<String, String> page = jpu.getPage();
				pageNo = page.get("pageNo");
				totalCount = page.get("count");
				listData.addAll(jpu.getData());
				// A new adapter wraps the whole accumulated list each time.
				listNoticeAdapter = new MyNoticeListAdapter(mContext, listData);
				list.setAdapter(listNoticeAdapter);
				listNoticeAdapter.notifyDataSetChanged();
			}
		} else {
			showDialog("返回数值数据格式错误！");
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Called first so the list and buttons still receive every touch; the method then returns
		// true whatever the outcome.
		super.dispatchTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			y1 = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			y2 = ev.getY();
			// A finger-down at y 800 and finger-up at y 300 is an upward swipe; with 8 rows shown
			// and count "20" it requests pageNo + 1. A tap, a downward swipe, or no adapter yet
			// requests nothing.
			if (y1 > y2 && listNoticeAdapter != null && listNoticeAdapter.getCount() < Integer.valueOf(totalCount)) {
				getData(Integer.valueOf(pageNo) + 1);
			}
		}
		return true;
	}

	@OnItemClick(R.id.lvList)
	public void itemClick(AdapterView<?> parent, View v, int position, long id) {
		// The position indexes listData directly because the adapter wraps the same list.
		Map<String, String> currMap = listData.get(position);
		Intent intent = new Intent();
		intent.setClass(YcInformationListActivity.this, YcInformationActivity.class);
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

	private void showDialog(String mess) {
		new AlertDialog.Builder(mContext).setTitle("消息提示").setMessage(mess)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	@OnClick(R.id.back)
	public void goBack(View v) {
		finish();
	}
}
