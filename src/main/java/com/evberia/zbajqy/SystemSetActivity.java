package com.evberia.zbajqy;

import android.content.Intent;
import android.os.Bundle;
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
