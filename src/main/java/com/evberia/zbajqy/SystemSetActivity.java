/*
 * Settings screen that opens the user info, password change and version screens for a result, and
 * calls BaseActivity's close on exit. It behaves differently when it has a parent activity. With a
 * parent, the back button is hidden and the back key falls through to default handling.
 * Standalone, the back key just finishes it.
 */
package com.evberia.zbajqy;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.evberia.utils.update.VersionUpdate;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 系统设置：用户信息、修改密码、版本、退出
 */
public class SystemSetActivity extends BaseActivity {

	private int REQUEST_CODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.system_set);
		MyApplicationExit.getInstance().addActivity(this);
		ViewUtils.inject(this);
		// 返回 only when opened from the enterprise home; as a tab of the government home it has none
		if (getParent() != null) findViewById(R.id.mButtBak).setVisibility(View.GONE);
	}

	@OnClick(R.id.mButtBak)
	public void mButtBak(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key only when there is no parent.
		if (getParent() == null && keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick(R.id.userInfo)
	public void userInfo(View v) {
		startActivityForResult(new Intent(this, UserInfoActivity.class), REQUEST_CODE);
	}

	@OnClick(R.id.password)
	public void password(View v) {
		startActivityForResult(new Intent(this, PasswordActivity.class), REQUEST_CODE);
	}

	@OnClick(R.id.version)
	public void version(View v) {
		VersionUpdate versionUpdate = new VersionUpdate(this);
		Intent intent = new Intent(this, VersionActivity.class);
		Bundle bl = new Bundle();
		// Both versions are read as doubles when the button is tapped, and handed to
		// VersionActivity as old and new.
		bl.putDouble("old", versionUpdate.getVerCodeDouble(this));
		bl.putDouble("new", versionUpdate.getServerVerCodeValue(this));
		intent.putExtras(bl);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@OnClick(R.id.exit)
	public void exit(View v) {
		close();
	}
}
