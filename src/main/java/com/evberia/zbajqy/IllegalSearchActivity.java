/*
 * Collects search filters for violation records: a free-text summary and a begin and end time.
 * Each date button opens a DateTimePickDialogUtil picker that is tied to one of the two time
 * fields. The search button sends only these three strings as extras to IllegalListActivity, which
 * fills every other filter with "". addButtonListener, required by EditTextWithAddInterFace, opens
 * TreeTypeActivity with an empty bundle.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evberia.utils.tree.EditTextWithAddInterFace;
import com.evberia.utils.tree.TreeTypeActivity;
import com.evberia.utils.util.DateTimePickDialogUtil;
import com.evberia.utils.util.MyApp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class IllegalSearchActivity extends Activity implements
		EditTextWithAddInterFace {

	@ViewInject(parentId = R.id.topLayout, value = R.id.titleText)
	private TextView titleText; // 标题
	@ViewInject(R.id.resume)
	public EditText resume;
	@ViewInject(R.id.beginTime)
	public EditText beginTime;
	@ViewInject(R.id.endTime)
	public EditText endTime;
	@ViewInject(R.id.hitDate)
	private Button hitDate;
	@ViewInject(R.id.hitDate1)
	private Button hitDate1;

	private ProgressDialog progressDialog;
	private MyApp myApp;
	Context mContext = this;
	/**
	 * Request code used when the search opens the list screen.
	 */
	int REQUEST_CODE = 2;
	private String data = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qy_illegal_search);
		MyApplicationExit.getInstance().addActivity(this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		myApp = (MyApp) getApplicationContext();
		ViewUtils.inject(this);

		titleText.setText("违章处理查询");
		// A new picker is made on each tap and is given the EditText that will receive the chosen
		// value, so the two buttons differ only in their target field.
		hitDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dateTimePickDialog = new DateTimePickDialogUtil(
						IllegalSearchActivity.this, null);
				dateTimePickDialog.dateTimePickDialog(beginTime);
			}
		});
		hitDate1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dateTimePickDialog = new DateTimePickDialogUtil(
						IllegalSearchActivity.this, null);
				dateTimePickDialog.dateTimePickDialog(endTime);
			}
		});

	}

	private void showDialog(String mess) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示信息").setMessage(mess)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * 5.查询
	 */
	@OnClick(R.id.doSearch)
	private void search(View view) {

		Intent intent = new Intent();
		intent.setClass(this, IllegalListActivity.class);
		Bundle bl = new Bundle();
		// The keys must match the ones IllegalListActivity reads; the list treats any absent key
		// as an empty filter.
		bl.putString("beginTime", beginTime.getText().toString());
		bl.putString("endTime", endTime.getText().toString());
		bl.putString("resume", resume.getText().toString());
		intent.putExtras(bl);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@OnClick({ R.id.backBtn })
	public void goBack(View view) {
		this.finish();
	}

	@Override
	public void addButtonListener() {
		Intent intent = new Intent();
		intent.setClass(this, TreeTypeActivity.class);
		Bundle bl = new Bundle();
		intent.putExtras(bl);
		// Uses request code 19, which keeps this launch apart from the list launch that uses 2.
		startActivityForResult(intent, 19);
	}

	/**
	 * 关闭加载条
	 */
	public void progressDialogCancel() {
		// The null check stops a cancel call on a dialog that was never created.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

}
