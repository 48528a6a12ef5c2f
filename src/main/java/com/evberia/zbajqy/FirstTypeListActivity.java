/*
 * Shows the list of top-level report categories loaded from the server and opens
 * SecondTypeListActivity for the row the user taps. onCreate builds the URL and calls getData,
 * which posts the user code and app token. On success the response is DES-decrypted into data, and
 * FillData parses it into firstTypeList and binds an adapter to it. The progress dialog opens in
 * onStart and is closed after filling or on failure. itemClick reads id and name from that same
 * array at the tapped position, while ActivityManager keeps one instance registered under a fixed
 * key in the app-wide activity map.
 */
package com.evberia.zbajqy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.utils.adapter.FirstTyperListAdapter;
import com.evberia.utils.des.DESUtils;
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

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstTypeListActivity extends Activity {
	private Context mContext = this;
	@ViewInject(R.id.titleText)
	private TextView titleText;
	@ViewInject(R.id.lvList)
	private ListView list;
	private ProgressDialog progressDialog;
	private String url;
	private MyApp myApp;
	int requestCode = 2;
	private FirstTyperListAdapter firstTyperListAdapter;
	private String data = "";
	/**
	 * Starts as an empty array so the field is never null before the response arrives; FillData
	 * replaces it with the parsed server list.
	 */
	private JSONArray firstTypeList = new JSONArray();
	private int REQUEST_CODE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.firsttypelist);
		MyApplicationExit.getInstance().addActivity(this); // 添加activity
		myApp = (MyApp) getApplicationContext();
		// Injection must run before titleText is used, since the annotated view fields are null
		// until then.
		ViewUtils.inject(this);
		titleText.setText("上报事项选择");
		url = HttpUtil.SERVER_ADDRESS+"appStatic/questionManageMobile/getFirstTypeList?a=1";
		getData();
		ActivityManager();
	}

	@OnClick({ R.id.iv_back })
	public void goBack(View v) {
		finish();
	}

	@OnItemClick(R.id.lvList)
	public void itemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both stay null if parsing fails or a key is absent, and the second list is still started
		// with those null extras.
		String ObjectId = null;
		String name = null;
		try {
			// The position indexes firstTypeList directly, which matches the rows because FillData
			// builds the adapter from this same array.
			JSONObject json = (JSONObject) firstTypeList.get(position);
			ObjectId = json.getString("id");
			name = json.getString("name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		Bundle bl = new Bundle();
		intent.setClass(mContext, SecondTypeListActivity.class);
		bl.putString("parentId", ObjectId);
		bl.putString("name", name);
		intent.putExtras(bl);
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * 把数据填入列表
	 * 
	 */
	private void FillData() {
		try {
			// On a parse error firstTypeList keeps its previous value, which is empty on first
			// load, so the adapter below is still built and the list shows no rows beside the
			// error dialog.
			firstTypeList = new JSONArray(data);
		} catch (JSONException e) {
			e.printStackTrace();
			showDialog("返回数值数据格式错误！");
		}
		firstTyperListAdapter = new FirstTyperListAdapter(mContext, firstTypeList);
		list.setAdapter(firstTyperListAdapter);
		firstTyperListAdapter.notifyDataSetChanged();
	}

	public void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userCode", myApp.getUserCode());
		params.addBodyParameter("appToken", myApp.getAppToken());
		HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						System.out.println("==========onStart");
						progressDialog = ProgressDialog.show(mContext, "请稍等...", "数据加载中...", true);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The raw body is encrypted text and must be decrypted before FillData can
						// parse it as a JSON array.
						data = responseInfo.result;
						LogUtils.i("===1="+data);
						data = DESUtils.decryptDES(data);
						LogUtils.i("==="+data);
						FillData();
						progressDialogClose();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialogClose();
						showDialog("网络异常，请稍候再试或联系管理员");
					}
				});
	}

	public void progressDialogClose() {
		// Expects onStart to have run first so that progressDialog has been assigned.
		if (progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	private void showDialog(String mess) {
		new AlertDialog.Builder(mContext)
				.setTitle("消息提示")
				.setMessage(mess)
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							// Empty listener: the button only dismisses the dialog.
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ActivityManager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityManager();
	}

	/**
	 * Keeps at most one activity under the key: a different registered instance is finished and
	 * removed before this one is stored, and if this instance is already there it is simply stored
	 * again. Because it runs from onCreate, onRestart and onResume, each return to this screen
	 * reclaims the entry.
	 */
	public void ActivityManager() {
		HashMap<String, Activity> acMap = myApp.getAcMap();
		if (acMap.containsKey("FirstIllegalBehaviorListActivity")) {
			if (this == acMap.get("FirstIllegalBehaviorListActivity")) {
				acMap.remove("FirstIllegalBehaviorListActivity");
			} else {
				acMap.get("FirstIllegalBehaviorListActivity").finish();
				acMap.remove("FirstIllegalBehaviorListActivity");
			}
		}
		acMap.put("FirstIllegalBehaviorListActivity", this);
		myApp.setAcMap(acMap);
	}
}
