package com.evberia.zbajqy;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.lidroid.xutils.ViewUtils;

/**
 * 专项检查：违章、八大作业、车间、事件、新闻和文件上传各界面的入口
 */
public class SpecialInspectActivity extends BaseActivity {

	int REQUEST_CODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.special_inspect);
		//加入统一退出管理
		MyApplicationExit.getInstance().addActivity(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		//view注入
		ViewUtils.inject(this);
	}
}
