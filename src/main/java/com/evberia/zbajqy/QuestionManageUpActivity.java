/*
 * Shows a form with two mutually exclusive checkboxes and sends a fixed enterprise report to the
 * server. Only the "no" box enables the submit button. Checking the "yes" box disables it and
 * opens the first-level type list for a result. Submitting posts the user's credentials, current
 * location and enterprise id, then shows a success dialog that closes the screen or an error
 * dialog. On create, restart and resume the screen records itself in the app-wide activity map,
 * finishing any other instance stored under the same key.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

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

public class QuestionManageUpActivity extends Activity implements CompoundButton.OnCheckedChangeListener
{
	@ViewInject(parentId=R.id.topLayout,value=R.id.titleText)
	private TextView titleText;
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;
	@ViewInject(R.id.btn_cancel)
	private Button btn_cancel;
	@ViewInject(R.id.noButton)
	private CheckBox noBox;
	@ViewInject(R.id.yesButton)
	private CheckBox yesBox;
	/**
	 * Stays null until the first request starts, which is why progressDialogCancel checks for
	 * null.
	 */
	private ProgressDialog progressDialog;
	private String saveUrl;
	private String data = "";
	private Context mContext = this;
	private int REQUEST_CODE = 2;
	private MyApp myApp;
	private String type="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.questionmanage_up);
		MyApplicationExit.getInstance().addActivity(this);
		myApp = (MyApp) getApplicationContext();
		ViewUtils.inject(this);
		Intent i = getIntent();
		type = i.getExtras().getString("type");
		// Initial states are set before the listeners are attached, so these calls do not run
		// onCheckedChanged and the submit button keeps its layout-defined state.
		noBox.setChecked(true);
		yesBox.setChecked(false);
		noBox.setOnCheckedChangeListener(this);
		yesBox.setOnCheckedChangeListener(this);
		titleText.setText("企业问题上报");
		ActivityManager();
	}
	@OnClick(R.id.btn_headbackground)
	public void mButtBak(View v)
	{
		finish();
	}
	@OnClick(R.id.btn_cancel)
	public void mButtCancel(View v)
	{
		finish();
	}
	@OnClick(R.id.btn_submit)
	public void mButtSubmit(View v)
	{
		submit();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The two branches keep at most one box checked; both can end up unchecked if the user
		// clears the "no" box, leaving submit disabled.
		if(buttonView.equals(noBox)){
			if(isChecked){
				// Unchecking the other box re-enters this listener for yesBox with isChecked
				// false, which that branch ignores.
				yesBox.setChecked(false);
				btn_submit.setEnabled(true);
			}else {
				btn_submit.setEnabled(false);
			}
		}
		if(buttonView.equals(yesBox)){
			if(isChecked){
				// This re-enters the listener for noBox with isChecked false, which also disables
				// submit, so the next line only repeats that state.
				noBox.setChecked(false);
				btn_submit.setEnabled(false);
				Intent intent = new Intent();
				intent = intent.setClass(this, FirstTypeListActivity.class);
				Bundle bl = new Bundle();
				intent.putExtras(bl);
				// Opens the type list with an empty bundle under request code 2.
				startActivityForResult(intent, REQUEST_CODE);
			}
		}
	}

	/**
	 * Every value except credentials, coordinates and enterprise id is a constant: typeId "0", a
	 * fixed problem text, and empty parentId and fileName.
	 */
	public void submit() {
		saveUrl = HttpUtil.SERVER_ADDRESS
				+ "appStatic/questionManageMobile/saveQuestionManage";

		RequestParams params = new RequestParams();
		params.addBodyParameter("userCode", myApp.getUserCode());
		params.addBodyParameter("appToken", myApp.getAppToken());
		params.addBodyParameter("is_weifa","1");
		// Coordinates are turned into strings by concatenation with an empty string, so a double
		// such as 116.4 is sent as "116.4".
		params.addBodyParameter("longitude",""+myApp.getLongitude());
		params.addBodyParameter("latitude",""+myApp.getLatitude());
		params.addBodyParameter("typeId","0");
		params.addBodyParameter("problem","企业安全上报");
		params.addBodyParameter("parentId","");
		params.addBodyParameter("enterpriseId", myApp.getEnterpriseId());
		params.addBodyParameter("fileName","");
		
		HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
		http.send(HttpRequest.HttpMethod.POST, saveUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						progressDialog = ProgressDialog.show(mContext,
								"请稍等...", "数据提交中...", true);
					}

					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						data = responseInfo.result;
						// Only a body that is exactly "1" counts as success; any other text,
						// including a JSON reply, takes the failure dialog.
						if (data.equals("1")) {
							new AlertDialog.Builder(mContext).setTitle("提示信息")
									.setMessage("提交成功")
									.setNegativeButton("确定",
											new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													QuestionManageUpActivity.this.finish();
												}
											}).show();
						} else {
							showDialog("提交失败");
						}
						// The progress dialog is cancelled after the result dialog has been built
						// and shown.
						progressDialogCancel();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialogCancel();
						showDialog("网络异常，请稍候再试或联系管理员");
					}
				});

	}
	/**
	 * The OK button's listener is empty, so the dialog only closes and the screen stays open.
	 */
	private void showDialog(String mess) {
		new AlertDialog.Builder(mContext).setTitle("提示信息").setMessage(mess)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
	public void progressDialogCancel(){
		if(progressDialog != null){
			progressDialog.cancel();
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-registering on restart and resume keeps the map entry pointing at this instance after
		// it returns to the foreground.
		ActivityManager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityManager();
	}
	/**
	 * Example: if the map holds an older instance A under the key, A is finished and replaced by
	 * this; if it already holds this instance, the entry is removed and put back, leaving the map
	 * unchanged.
	 */
	public void ActivityManager()
	{
		HashMap<String,Activity> acMap = myApp.getAcMap();
		if (acMap.containsKey("IllegalManageUpActivity")) {
			if(this == acMap.get("IllegalManageUpActivity"))
			{
				acMap.remove("IllegalManageUpActivity");
			}else {
				acMap.get("IllegalManageUpActivity").finish();
				acMap.remove("IllegalManageUpActivity");
			}
		}
		acMap.put("IllegalManageUpActivity", this);
		myApp.setAcMap(acMap);
	}
}
