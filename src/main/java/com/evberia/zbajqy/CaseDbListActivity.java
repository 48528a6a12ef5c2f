/*
 * Lists cases fetched from the server page by page and opens CaseDetailActivity for a tapped row.
 * onCreate reads optional filters and a list type from the intent extras, picks an endpoint and
 * calls getData. getData POSTs the user code, app token and filters, then decrypts the reply with
 * DESUtils and hands it to FillData, which appends the page to listData. dispatchTouchEvent
 * requests the next page on an upward swipe until the adapter holds totalCount rows. The url field
 * is changed briefly for paging and reset to baseUrl when a request ends.
 */
package com.evberia.zbajqy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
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

import com.evberia.utils.adapter.MyListAdapter;
import com.evberia.utils.des.DESUtils;
import com.evberia.utils.parser.JsonParserUtil;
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

public class CaseDbListActivity extends Activity {
	private ProgressDialog progressDialog;
	@ViewInject(R.id.titleText)
	private TextView titleText;
	@ViewInject(R.id.lvList)
	private ListView list;
	private NotificationManager mNotificationManager;
	private Context mContext = this;
	int requestCode = 2;
	private int REQUEST_CODE = 2;
	/**
	 * Accumulates rows across pages and is never cleared, so each page is appended after the
	 * earlier ones.
	 */
	private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();;
	private MyListAdapter listDbAdapter;
	private String url;

	/**
	 * Paging values from the latest reply, kept as strings and parsed with Integer.valueOf when
	 * paging.
	 */
	private HashMap<String, String> page = new HashMap<String, String>();
	private String pageNo;
	private String totalPages;
	private String totalCount;
	private String pageSize;
	private String data = "";
	private MyApp myApp;

	/**
	 * Y positions of the last down and up touches, compared to detect an upward swipe.
	 */
	float y1 = 0;
	float y2 = 0;
	private String parentActivity = "";
	/**
	 * The endpoint chosen in onCreate; url is restored to it after each request.
	 */
	private String baseUrl;

	private String caseCode;
	private String caseType;
	private String bigType;
	private String smallType;
	private String source;
	private String node;
	/**
	 * Holds the raw type extra first, then the query suffix built from it.
	 */
	private String type = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cg_db_list);
		MyApplicationExit.getInstance().addActivity(this);
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		ViewUtils.inject(this);

		Intent intent = this.getIntent();
		Bundle bl = intent.getExtras();
		// Each filter is stored only when its extra is present and non-empty, so getData sends
		// only those filters.
		if (bl != null && bl.getString("caseCode") != null && !("".equals(bl.getString("caseCode")))) {
			caseCode = bl.getString("caseCode");
		}
		if (bl != null && bl.getString("caseTypeId") != null && !("".equals(bl.getString("caseTypeId")))) {
			caseType = bl.getString("caseTypeId");
		}
		if (bl != null && bl.getString("bigTypeId") != null && !("".equals(bl.getString("bigTypeId")))) {
			bigType = bl.getString("bigTypeId");
		}
		if (bl != null && bl.getString("smallTypeId") != null && !("".equals(bl.getString("smallTypeId")))) {
			smallType = bl.getString("smallTypeId");
		}
		if (bl != null && bl.getString("sourceId") != null && !("".equals(bl.getString("sourceId")))) {
			source = bl.getString("sourceId");
		}
		if (bl != null && bl.getString("nodeId") != null && !("".equals(bl.getString("nodeId")))) {
			node = bl.getString("nodeId");
		}
		if (bl != null && bl.getString("parentActivity") != null && !("".equals(bl.getString("parentActivity")))) {
			parentActivity = bl.getString("parentActivity");
		}
		// The values db, yb and ysb become a &type= suffix, and a missing or empty extra defaults
		// to &type=db. Any other value is kept as it is and appended raw to the URL.
		if (bl != null && bl.getString("type") != null && !("".equals(bl.getString("type")))) {
			type = bl.getString("type");
			if ("db".equals(type)) {
				type = "&type=db";
			} else if ("yb".equals(type)) {
				type = "&type=yb";
			} else if ("ysb".equals(type)) {
				type = "&type=ysb";
			}
		}else{
			type = "&type=db";
		}
		// A non-empty parentActivity sets the list title and uses the query endpoint with no type
		// suffix; otherwise the to-do endpoint gets the type suffix. The 1=1 parameter lets every
		// later parameter start with &.
		if (bl != null && bl.getString("parentActivity") != null && !("".equals(bl.getString("parentActivity")))) {
			titleText.setText("事件列表");
			url = HttpUtil.SERVER_ADDRESS + "appStatic/dailywork/getQuery?1=1";
		} else{
			url = HttpUtil.SERVER_ADDRESS + "appStatic/dailywork/getDb?1=1"+type;
		}
		// myApp must be set before getData runs, because getData reads the user code and token
		// from it.
		myApp = (MyApp) getApplicationContext();
		baseUrl = url;
		getData();
	}

	private void FillData() {
		// Shows a format-error dialog when the decrypted reply isn't JSON; a result of "false"
		// shows the server message instead.
		if (JsonParserUtil.isJson(data)) {
			JsonParserUtil jpu = new JsonParserUtil(data);
			String resultFlag = jpu.getResult();
			String msg = jpu.getMsg();
			if ("false".equals(resultFlag)) {
				showDialog(msg);
			} else {
				// In the page map, pageNo is the current page, last is the total number of pages
				// and count is the total number of rows.
				page = jpu.getPage();
				pageNo = page.get("pageNo");
				totalPages = page.get("last");
				totalCount = page.get("count");
				pageSize = page.get("pageSize");

				listData.addAll(jpu.getData());
				// A new adapter is built over the same growing list for every page.
				listDbAdapter = new MyListAdapter(mContext, listData);
				list.setAdapter(listDbAdapter);
				listDbAdapter.notifyDataSetChanged();

				// Selects position listData.size() after each page is added.
				if (listData.size() > 0) {
					list.setSelection(listData.size());
				}
			}
		} else {
			showDialog("返回数值数据格式错误！");
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Passes every event on to the views first, then tracks the gesture; the method always
		// returns true.
		super.dispatchTouchEvent(ev);
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			y1 = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			y2 = ev.getY();
			// A down Y greater than the up Y means the finger moved up. Nothing loads until the
			// first page has created the adapter.
			if (y1 > y2 && listDbAdapter != null) {
				LogUtils.i("listDbAdapter.getCount()=" + listDbAdapter.getCount());
				// Loads more only while fewer rows are shown than totalCount. For example, with
				// count 45, 20 rows and pageNo 1, it requests &pageNo=2.
				if (listDbAdapter.getCount() < Integer.valueOf(totalCount)) {
					String urlBackup = url;
					url = url+"&pageNo=" +(Integer.valueOf(pageNo)+1);
					getData();
					// getData passes url to send as soon as it is called, so url can be restored
					// at once.
					url = urlBackup;
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	@OnItemClick(R.id.lvList)
	public void itemClick(AdapterView<?> parent, View v, int position, long id) {
		// Copies the tapped row's fields into extras for CaseDetailActivity; a key missing from
		// the row map is sent as null.
		HashMap<String, String> currMap = listData.get(position);
		Intent intent = new Intent();
		String nodeName = currMap.get("nodename");
		Bundle bl = new Bundle();
		intent.setClass(CaseDbListActivity.this, CaseDetailActivity.class);
		bl.putString("caseId", currMap.get("caseId"));
		bl.putString("nodename", currMap.get("nodename"));
		bl.putString("caseNumber", currMap.get("caseNumber"));
		bl.putString("caseBigType", currMap.get("caseBigType"));
		bl.putString("caseSmallType", currMap.get("caseSmallType"));
		bl.putString("address", currMap.get("address"));
		bl.putString("content", currMap.get("content"));
		bl.putString("processor", currMap.get("processor"));
		bl.putString("punishMeasure", currMap.get("punishMeasure"));
		bl.putString("illegalpic", currMap.get("illegalpic"));
		bl.putString("disposepic", currMap.get("disposepic"));
		bl.putString("checkpic", currMap.get("checkpic"));
		bl.putString("relativePerson", currMap.get("relativePerson"));
		bl.putString("casetype", currMap.get("casetype"));
		bl.putString("levelName", currMap.get("levelName"));
		bl.putString("requireTime", currMap.get("requireTime"));
		bl.putString("isBack", currMap.get("isBack"));
		bl.putString("isOvertime", currMap.get("isOvertime"));
		bl.putString("isSupervise", currMap.get("isSupervise"));
		intent.putExtras(bl);
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * Called only from the request callbacks, after onStart has assigned progressDialog.
	 */
	public void progressDialogClose() {
		if (progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	/**
	 * 提示信息弹出框
	 * 
	 * @param mess
	 *            void
	 */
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

	/**
	 * 数据请求处理
	 */
	public void getData() {
		// userCode and appToken go with every request; only the filters taken from the extras are
		// added.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userCode", myApp.getUserCode());
		params.addBodyParameter("appToken", myApp.getAppToken());
		if (caseCode != null && !("".equals(caseCode))) {
			params.addBodyParameter("caseCode", caseCode);
		}
		if (caseType != null && !("".equals(caseType))) {
			params.addBodyParameter("caseType", caseType);
		}
		if (bigType != null && !("".equals(bigType))) {
			params.addBodyParameter("bigType", bigType);
		}
		if (smallType != null && !("".equals(smallType))) {
			params.addBodyParameter("smallType", smallType);
		}
		if (source != null && !("".equals(source))) {
			params.addBodyParameter("source", source);
		}
		if (node != null && !("".equals(node))) {
			params.addBodyParameter("node", node);
		}
		// The timeout comes from HttpUtil.DEFAULT_CONN_TIMEOUT, which is 60000 milliseconds.
		HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("==========onStart");
				// Each request shows a new indeterminate progress dialog and replaces the
				// reference held in progressDialog.
				progressDialog = ProgressDialog.show(mContext, "请稍等...", "数据加载中...", true);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				data = responseInfo.result;
				LogUtils.i("===1=" + data);
				// The body arrives DES-encrypted and is decrypted before FillData parses it.
				data = DESUtils.decryptDES(data);
				LogUtils.i("===" + data);
				FillData();
				progressDialogClose();
				// url is reset to baseUrl on success and on failure alike, so a page parameter
				// never carries into the next request.
				url = baseUrl;
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progressDialogClose();
				url = baseUrl;
				showDialog("网络异常，请稍候再试或联系管理员");
			}
		});
	}
}
