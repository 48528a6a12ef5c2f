/*
 * Shows a query menu and routes taps to other screens. Only two entries start activities,
 * QuestionAddActivity and QuestionListActivity, each with an empty Bundle and request code 2. The
 * remaining handlers have empty bodies, so those taps do nothing.
 */
package com.evberia.zbajqy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class QueryMainActivity extends BaseActivity {
	Context mContext = this;

	int REQUEST_CODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gl_querymain);
		//加入统一退出管理
		MyApplicationExit.getInstance().addActivity(this);
		// Injection binds the @OnClick handlers below, including the private ones, and it must
		// follow setContentView so the views exist.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		//view注入
		ViewUtils.inject(this);
	}

	/**
	 * 访问管理查询
	 * @param view
	 */
	@OnClick(R.id.t_glwttjcx)
	private void glcxClick(View view) {
		Intent intent = new Intent();
		intent.setClass(this, QuestionAddActivity.class);
		Bundle bl = new Bundle();

		// The Bundle carries no values; attaching it still gives the target a non-null extras
		// object.
		intent.putExtras(bl);
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * 问题列表查询
	 * @param view
	 */
	@OnClick(R.id.t_wtlbcx)
	private void qlcxClick(View view) {
		Intent intent = new Intent();
		Bundle bl = new Bundle();
		intent.putExtras(bl);
		intent.setClass(this, QuestionListActivity.class);
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * 报账规则查询
	 * @param view
	 */
	@OnClick(R.id.t_bzgzcx)
	private void glbzcxClick(View view) {
	}

	/**
	 * 反馈规则查询
	 * @param view
	 */
	@OnClick(R.id.t_fkgzcx)
	private void fglbzClick(View view) {
	}

	/**
	 * 评价考核查询
	 * @param view
	 */
	@OnClick(R.id.t_pjkhcx)
	private void pingjdkClick(View view) {
	}

	/**
	 * 巡查记录查询
	 * @param view
	 */
	@OnClick(R.id.t_xcjlcx)
	private void xcjlcxClick(View view) {
	}
	
	/**
	 * 巡查问题查询
	 * @param view
	 */
	@OnClick(2131296398)
	private void xcjhcxClick(View view) {
	}

	/**
	 * 问题统计查询
	 * @param view
	 */
	@OnClick(R.id.t_xcwtcx)
	private void xcwtcxClick(View view) {

	}
	
	
}
