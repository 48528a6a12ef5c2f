/*
 * Loads the second-level items under the parentId extra, lets the user check some of them, and
 * submits the checked items as one problem report. The item list arrives DES-encrypted and is
 * decrypted before parsing. The adapter receives selectedhm, and submit reads whatever entries it
 * holds. Both requests post userCode and appToken from MyApp, show a progress dialog when they
 * start, and cancel it on success or failure. After a successful submit and the user's
 * confirmation, every activity in MyApp's acMap is finished along with this one.
 */
package com.evberia.zbajqy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.utils.adapter.SecondTypeListAdapter;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级上报事项：勾选后提交企业问题，提交成功后关闭上报的各个界面
 */
public class SecondTypeListActivity extends Activity {
	/**
	 * Captured so the anonymous callbacks below can build dialogs on this activity.
	 */
	private Context mContext = this;
	@ViewInject(R.id.titleText)
	private TextView titleText;
	@ViewInject(R.id.lvList)
	private ListView list;
	private ProgressDialog progressDialog;
	private MyApp myApp;
	private String parentId;
	/**
	 * Nothing in this class adds to the map. It is filled through the adapter and read only at
	 * submit, where each value's id and name are used.
	 */
	private HashMap<String, JSONObject> selectedhm = new HashMap<String, JSONObject>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.secondtypelist);
		MyApplicationExit.getInstance().addActivity(this);
		// Requires MyApp to be the application class; otherwise the cast throws
		// ClassCastException.
		myApp = (MyApp) getApplicationContext();
		ViewUtils.inject(this);
		Bundle bl = getIntent().getExtras();
		parentId = bl.getString("parentId");
		titleText.setText(bl.getString("name"));
		getData();
	}

	@OnClick(R.id.iv_back)
	public void goBack(View v) {
		finish();
	}

	public void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userCode", myApp.getUserCode());
		params.addBodyParameter("appToken", myApp.getAppToken());
		params.addBodyParameter("parentId", parentId);
		HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
		http.send(HttpRequest.HttpMethod.POST, HttpUtil.SERVER_ADDRESS + "appStatic/questionManageMobile/getSecondTypeList", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						progressDialog = ProgressDialog.show(mContext, "请稍等...", "数据加载中...", true);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.cancel();
						try {
							// A reply that does not decrypt to a JSON array lands in the catch and
							// shows the format-error dialog.
							JSONArray types = new JSONArray(DESUtils.decryptDES(responseInfo.result));
							list.setAdapter(new SecondTypeListAdapter(mContext, types, selectedhm));
						} catch (JSONException e) {
							showDialog("返回数值数据格式错误！");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialog.cancel();
						showDialog("网络异常，请稍候再试或联系管理员");
					}
				});
	}

	@OnClick(R.id.btn_submit)
	public void submit(View v) {
		if (selectedhm.isEmpty()) {
			showDialog("请选择上报事项");
			return;
		}
		StringBuffer typeIds = new StringBuffer();
		StringBuffer problems = new StringBuffer();
		for (JSONObject json : selectedhm.values()) {
			// The separator goes into both buffers at once, so ids and names stay at matching
			// positions. Entries {id:a,name:X} and {id:b,name:Y} give typeId "a,b" and problem
			// "X,Y", in the map's iteration order.
			if (typeIds.length() > 0) {
				typeIds.append(",");
				problems.append(",");
			}
			typeIds.append(json.optString("id"));
			problems.append(json.optString("name"));
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("userCode", myApp.getUserCode());
		params.addBodyParameter("appToken", myApp.getAppToken());
		params.addBodyParameter("is_weifa", "0");
		// Coordinates are sent as decimal text, or "0.0" if MyApp never received a location.
		params.addBodyParameter("longitude", "" + myApp.getLongitude());
		params.addBodyParameter("latitude", "" + myApp.getLatitude());
		params.addBodyParameter("typeId", typeIds.toString());
		params.addBodyParameter("problem", problems.toString());
		params.addBodyParameter("parentId", parentId);
		params.addBodyParameter("enterpriseId", myApp.getEnterpriseId());
		params.addBodyParameter("fileName", "");
		HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
		http.send(HttpRequest.HttpMethod.POST, HttpUtil.SERVER_ADDRESS + "appStatic/questionManageMobile/saveQuestionManage", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						progressDialog = ProgressDialog.show(mContext, "请稍等...", "数据提交中...", true);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.cancel();
						// Only a body of exactly "1" counts as success; any other text shows the
						// failure dialog.
						if ("1".equals(responseInfo.result)) {
							new AlertDialog.Builder(mContext).setTitle("提示信息").setMessage("提交成功")
									.setNegativeButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// The screens close only after the user dismisses the
											// success dialog.
											closeReportScreens();
										}
									}).show();
						} else {
							showDialog("提交失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialog.cancel();
						showDialog("网络异常，请稍候再试或联系管理员");
					}
				});
	}

	/**
	 * 关闭企业问题上报和一级事项界面，回到首页
	 */
	private void closeReportScreens() {
		HashMap<String, Activity> acMap = myApp.getAcMap();
		for (Activity activity : acMap.values()) {
			activity.finish();
		}
		// The map is cleared after finishing so a later submit does not finish the same activities
		// again. This activity finishes itself last.
		acMap.clear();
		finish();
	}

	private void showDialog(String mess) {
		new AlertDialog.Builder(mContext).setTitle("提示信息").setMessage(mess)
				.setNegativeButton("确定", null).show();
	}
}
