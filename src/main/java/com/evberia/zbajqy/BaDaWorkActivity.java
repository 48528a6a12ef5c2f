/*
 * Shows a grid of work entries and opens TaskAddActivity from the first two cells, passing the
 * logged-in user's code as gatherer along with a task type code. onCreate registers the activity
 * with MyApplicationExit and injects the annotated views through xUtils ViewUtils. It then calls
 * initView, which attaches the grid adapter and the click handling. The back button finishes the
 * activity.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evberia.utils.desktop.MyBaDaWorkGridAdapter;
import com.evberia.utils.desktop.MyGridView;
import com.evberia.utils.util.MyApp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class BaDaWorkActivity extends Activity {
	@ViewInject(parentId = R.id.topLayout, value = R.id.titleText)
	private TextView titleText;
	@ViewInject(R.id.gridview)
	private GridView gridView;
	private MyGridView gridview;
	private MyApp myApp;
	private ProgressDialog progressDialog;
	Context mContext = this;
	int REQUEST_CODE = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ba_da_work);
		MyApplicationExit.getInstance().addActivity(this);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		myApp = (MyApp) getApplicationContext();
		ViewUtils.inject(this);
		initView();
	}
	
	private void initView(){
		// This field and the injected gridView both come from R.id.gridview: the adapter is set
		// through this one and the listener through the other. initView must run after
		// ViewUtils.inject, or gridView is still null.
		gridview = (MyGridView) findViewById(R.id.gridview);
	    gridview.setAdapter(new MyBaDaWorkGridAdapter(this,myApp));
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Position 0 starts the task form with type code "dh" and position 1 with "sxkj";
				// any other position does nothing.
				switch (position) {
				case 0:
					Intent intent = new Intent();
					intent.setClass(BaDaWorkActivity.this,TaskAddActivity.class);
					Bundle bl = new Bundle();
					bl.putString("gatherer", myApp.getUserCode());
					bl.putString("typeCode", "dh");
					intent.putExtras(bl);
					// The form is started for a result with request code 2.
					startActivityForResult(intent, REQUEST_CODE);
					break;
				case 1:
					Intent intent1 = new Intent();
					intent1.setClass(BaDaWorkActivity.this,TaskAddActivity.class);
					Bundle bl1 = new Bundle();
					bl1.putString("gatherer", myApp.getUserCode());
					bl1.putString("typeCode", "sxkj");
					intent1.putExtras(bl1);
					startActivityForResult(intent1, REQUEST_CODE);
					break;
				}
			}
		});
	}

	/**
	 * 提示信息弹出框
	 * @param mess
	 * void
	 */
	private void showDialog(String mess) {
		// The confirm button's listener is empty; clicking the button just dismisses the dialog.
		new AlertDialog.Builder(mContext).setTitle("提示信息").setMessage(mess)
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
	 * Cancels the progress dialog only if one has been assigned; a null reference is skipped.
	 */
	public void progressDialogCancel() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}
}
