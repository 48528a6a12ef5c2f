/*
 * Shows one information item. Its header fields come from intent extras, and its body is loaded
 * into a WebView from the server using the item id. When the isView extra is "N", onCreate calls
 * read, which posts the user code and item id to the server with no callback, so its outcome is
 * never reported. uploadInfoReply posts the same pair to a reply endpoint while a progress dialog
 * is open. It closes the dialog on either outcome and shows a message on network failure.
 */
package com.evberia.zbajqy;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.evberia.utils.util.HttpUtil;
import com.evberia.utils.util.MyApp;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class YcInformationActivity extends Activity {
	private Context mContext = this;
	@ViewInject(R.id.limitedDate)
	private TextView limitedDate; // 时间

	
	
	@ViewInject(R.id.informationName)
	private TextView informationName; // 主题

	@ViewInject(R.id.creatDate)
	private TextView creatDate; // 时间

	@ViewInject(R.id.userName)
	private TextView userName; // 人员名字

	@ViewInject(R.id.wv)
	private WebView wv;
	
	

	private ProgressDialog progressDialog;

	private MyApp myApp;

	private String infoId;

	@ViewInject(R.id.ButtGoback)
	private Button btnGoback;

	private String isView; // 是已读

	private String isReply; // 是回复

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yc_information_detail);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		MyApplicationExit.getInstance().addActivity(this);// finish时可以把所有Activity finish掉
		ViewUtils.inject(this);
		myApp = (MyApp) getApplicationContext();
		// Requires the starting intent to carry extras; missing keys simply leave the matching
		// views empty.
		Bundle bl = getIntent().getExtras();

	

		limitedDate.setText(bl.getString("limitedDate"));
		informationName.setText(bl.getString("informationName"));
		
		
		   // Type "1" and type "2" each put a different icon at the right end of the title; any
		   // other value leaves it without one.
		   String type=bl.getString("informationType");
		   if("1".equals(type)){
			   Drawable typeIcon=getResources().getDrawable(R.drawable.yiban);  
		        // setCompoundDrawables draws with the bounds the drawable already has, so they are
		        // set to its minimum size first.
		        typeIcon.setBounds(0, 0, typeIcon.getMinimumWidth(), typeIcon.getMinimumHeight());  
		        informationName.setCompoundDrawables(null, null, typeIcon, null);  
		   }
		   if("2".equals(type)){
			   Drawable typeIcon=getResources().getDrawable(R.drawable.zhongda);  
		        typeIcon.setBounds(0, 0, typeIcon.getMinimumWidth(), typeIcon.getMinimumHeight());  
		        informationName.setCompoundDrawables(null, null, typeIcon, null);  
		   }
		
		creatDate.setText(bl.getString("creatDate"));
		userName.setText(bl.getString("userName"));
		infoId = bl.getString("id");

		isView = bl.getString("isView");
		isReply = bl.getString("isReply");

		// Only unread items are marked; any other value, null included, skips the request.
		if ("N".equals(isView)) {
			read();
		}


		
		// JavaScript and DOM storage are enabled for the loaded content, and zoom is switched off.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setSupportZoom(false);
		wv.getSettings().setBuiltInZoomControls(false);
		wv.setVerticalScrollBarEnabled(true);
		wv.getSettings().setDomStorageEnabled(true);// 启用DOM存储
		wv.requestFocus();
		// The id is appended to the query string as is.
		wv.loadUrl(HttpUtil.SERVER_ADDRESS+ "static/sys/informationqy/getInformationContent?id="+infoId);
	}

	@OnClick(R.id.ButtGoback)
	public void mButtBak(View v) {

		finish();

	}

	public void uploadInfoReply() {

		String url = HttpUtil.SERVER_ADDRESS
				+ "static/sys/informationqy/upDateInfoReply";

		RequestParams params = new RequestParams();
		params.addBodyParameter("name", "value");

		params.addBodyParameter("userCode", myApp.getUserCode());

		params.addBodyParameter("informationId", infoId);

		HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);

		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			public void onStart() {
				// closeProgressDialog relies on this assignment, so the dialog exists only once
				// this callback has run.
				progressDialog = ProgressDialog.show(mContext, "请稍等...",

				"数据上传中...", true);

			}

			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;

				closeProgressDialog();
				Log.d("result", result);

			}

			public void onFailure(HttpException error, String msg) {

				closeProgressDialog();
				showDialog("网络异常，请稍候再试或联系管理员");

			}
		});
	}

	public void read() {
		String url = HttpUtil.SERVER_ADDRESS
				+ "static/sys/informationqy/upDateInfoIsView";

		RequestParams params = new RequestParams();

		params.addBodyParameter("userCode", myApp.getUserCode());

		params.addBodyParameter("informationId", infoId);

		HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);

		// With a null callback, both the response and any failure are ignored.
		http.send(HttpMethod.POST, url, params, null);

	}

	/**
	 * Call only after an upload's onStart has created progressDialog.
	 */
	public void closeProgressDialog() {
		if (progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	/**
	 * The button only dismisses the dialog.
	 */
	private void showDialog(String mess) {
		new Builder(this).setTitle("Message").setMessage(mess)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

}
