/*
 * Base activity that asks for confirmation when Back is pressed. If the user confirms, it stops
 * each service intent listed by MyApp, clears all notifications and exits through
 * MyApplicationExit. onCreate must run before close, because it fetches the NotificationManager
 * and MyApp that close and stopServices use.
 */
package com.evberia.zbajqy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.evberia.utils.util.MyApp;

import java.util.List;

public class BaseActivity extends Activity {
	private NotificationManager mNotificationManager;
	private MyApp myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		myApp = (MyApp) getApplicationContext();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a Back press opens the dialog; repeats from a held key are
		// skipped. The method returns false for every key without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AlertDialog isExit = new AlertDialog.Builder(BaseActivity.this).create();
			isExit.setTitle("系统提示");
			isExit.setMessage("确定要退出吗");
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消退出
						isExit.cancel();
						break;
					case AlertDialog.BUTTON_POSITIVE:// "确定"第一个按钮则退出应用程序
						close();
						break;
					default:
						break;
					}
				}
			};
			isExit.setButton("确定", listener);// 设置显示的确定按钮
			isExit.setButton2("取消", listener);// 设置显示的取消按钮
			isExit.show();
		}
		return false;
	}

	public void close() {
		stopServices();
		mNotificationManager.cancelAll();
		finish();
		MyApplicationExit.getInstance().exit();
	}

	// 停止所有服务
	public void stopServices() {
		// Each stored intent is passed to stopService; an empty list stops nothing.
		List<Intent> serviceIntents = myApp.getServiceIntentList();
		for (Intent serviceIntent : serviceIntents) {
			stopService(serviceIntent);
		}
	}
}
