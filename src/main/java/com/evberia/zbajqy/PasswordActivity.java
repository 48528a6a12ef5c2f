/*
 * Changes the logged-in user's password. save_button checks the input locally, comparing the old
 * password with the copy held in MyApp, and only then calls submit. submit POSTs user code, app
 * token, login name and the new password with xUtils HttpUtils. The reply is DES-decrypted and
 * parsed as JSON, and on success the new password replaces the one in MyApp. Server and network
 * outcomes use the showDialog overload whose OK button finishes the screen, while validation
 * messages use the one that keeps the form open.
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
import android.view.WindowManager;
import android.widget.EditText;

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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PasswordActivity extends Activity {
	private MyApp myapplication;
	@ViewInject(R.id.old_password)
	private EditText old_password;// 输入旧密码
	@ViewInject(R.id.new_password)
	private EditText new_password;// 输入新密码
	@ViewInject(R.id.confirm_password)
	private EditText confirm_password;// 确认新密码
	private ProgressDialog progressDialog;

	private String url;
	private Context mContext = this;
	private int REQUEST_CODE = 2;
	private String data = "";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.password);
		MyApplicationExit.getInstance().addActivity(this);
		//控件注入		
		ViewUtils.inject(this);
		myapplication = (MyApp) getApplicationContext();
		// Created here so onPause and progressDialogCancel have an instance even before any
		// request; onStart later replaces it.
		progressDialog = new ProgressDialog(this);

	}
	/**
	 * 返回
	 * @param v
	 */
	@OnClick(R.id.goBack)
	public void mButtBak(View v) {
		this.finish();
	}
	/**
	 * 修改密码按钮
	 * @param v
	 */
	@OnClick(R.id.save_button)
	public void save_button(View v) {
		// Checks run in order and stop at the first failure: old password, empty new, empty
		// confirm, then mismatch. The old password is compared with MyApp's in-memory value, so
		// after a successful change it is the new one.
		if (!old_password.getText().toString().equals(myapplication.getPassword())) {
			// 判断输入的旧密码是否与保存的旧密码一样，不一样给个友情提示
			showDialog(mContext,"旧密码输入错误！");
		} else if ("".equals(new_password.getText().toString())) {
			//判断新密码是否为空
			showDialog(mContext,"新密码不能为空！");
		} else if ("".equals(confirm_password.getText().toString())) {
			//判断确认密码是否为空
			showDialog(mContext,"确认密码不能为空！");
		} else if (!confirm_password.getText().toString().equals(new_password.getText().toString())) {
			//判断两次密码是否一样
			showDialog(mContext,"新密码和确认密码不同！");
		} else {
			// 提交修改记录
			submit();
		}
	}

	/**
	 * 修改密码提交
	 */
	public void submit() {


		url = HttpUtil.SERVER_ADDRESS + "appStatic/mobilelogin/modifyWorkPassword"; //修改工作密码
			RequestParams params = new RequestParams();
			//用户编号
			params.addBodyParameter("userCode", myapplication.getUserCode().toString());
			//token
			params.addBodyParameter("appToken", myapplication.getAppToken());
			// The new password is sent as typed; only the response goes through decryption.
			params.addBodyParameter("password",  new_password.getText().toString());
			//登陆名称
			params.addBodyParameter("loginName", myapplication.getLoginName().toString());

			// 发送请求
			HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				// Replaces the field with the shown dialog, so later cancel calls close the
				// visible one.
				public void onStart() {
					// 开始对话框
					progressDialog = ProgressDialog.show(mContext, "请稍等...", "数据提交中...", true);
				}

				public void onLoading(long total, long current, boolean isUploading) {
				}

				public void onSuccess(ResponseInfo<String> responseInfo) {
					//返回数据解密
					data = DESUtils.decryptDES(responseInfo.result);

					// 判断是否返回json格式
					if (JsonParserUtil.isJson(data)) {
						JsonParserUtil jpu = new JsonParserUtil(data);
						String resultFlag = jpu.getResult();
						String msg = jpu.getMsg();
						// On "true" the stored password is updated before the success dialog is
						// shown.
						if ("true".equals(resultFlag)) {
							myapplication.setPassword(new_password.getText().toString());
							showDialog("密码修改成功");
						}
						
						// 操作失败
						if ("false".equals(resultFlag)) {
							showDialog(msg);
						} else {
							
							progressDialogCancel();
						}
					} else {
						progressDialogCancel();
						showDialog("返回数值数据格式错误！");
					}
				}

				// 数据失败
				public void onFailure(HttpException error, String msg) {
					progressDialogCancel();
					showDialog("网络异常，请稍候再试或联系管理员");
				}
			});
	}

	public void progressDialogCancel() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	// 消息提示对话框
	private void showDialog(Context context, String mess) {
		// Used for validation errors; OK only closes the dialog and leaves the form open.
		new AlertDialog.Builder(context).setTitle("消息提示").setMessage(mess).setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	private void showDialog(String mess) {

		// OK finishes the activity, so every reply outcome shown through this overload ends the
		// screen.
		new AlertDialog.Builder(mContext).setTitle("提示信息").setMessage(mess).setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				PasswordActivity.this.finish();
			}
		}).show();
	}

	public void close() {
		this.finish();
	}

	protected void onPause() {
		super.onPause();
		// progressDialog is set in onCreate, so an instance exists whenever onPause runs.
		progressDialog.cancel();
	}
}
