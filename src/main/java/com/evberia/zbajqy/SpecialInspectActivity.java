/*
 * Menu screen whose buttons each open one inspection, news or upload screen. ViewUtils.inject
 * binds every @OnClick handler, so it must run after setContentView. Each handler goes through
 * open, which starts the target for a result with the shared REQUEST_CODE. Only the workshop/team
 * handler and the news-audit handler put extras in the Bundle.
 */
package com.evberia.zbajqy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 专项检查：违章、八大作业、车间、事件、新闻和文件上传各界面的入口
 */
public class SpecialInspectActivity extends BaseActivity {

	/**
	 * Shared by every screen opened here, so a returning result does not tell which screen was
	 * opened.
	 */
	int REQUEST_CODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.special_inspect);
		//加入统一退出管理
		MyApplicationExit.getInstance().addActivity(this);
		// Pans the window instead of resizing it when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		//view注入
		ViewUtils.inject(this);
	}

	private void open(Class<?> screen, Bundle bl) {
		Intent intent = new Intent();
		intent.setClass(this, screen);
		// An empty Bundle adds no extras, and that is what most handlers pass.
		intent.putExtras(bl);
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * 违章处理上报
	 */
	@OnClick(R.id.illegalAdd)
	private void illegalAddClick(View view) {
		open(IllegalAddActivity.class, new Bundle());
	}

	/**
	 * 违章处理查询
	 */
	@OnClick(R.id.illegalSearch)
	private void illegalSearchClick(View view) {
		open(IllegalSearchActivity.class, new Bundle());
	}

	/**
	 * 八大作业
	 */
	@OnClick(R.id.baDaWork)
	private void baDaWorkClick(View view) {
		open(BaDaWorkActivity.class, new Bundle());
	}

	/**
	 * 八大作业查询
	 */
	@OnClick(R.id.taskSearch)
	private void taskSearchClick(View view) {
		open(TaskSearchActivity.class, new Bundle());
	}

	/**
	 * 车间列表、班组列表
	 */
	@OnClick({ R.id.workshopList, R.id.teamList })
	private void workshopListClick(View view) {
		Bundle bl = new Bundle();
		// One handler serves both buttons. The workshopList id sends "workshop"; any other id,
		// here teamList, sends "team".
		bl.putString("type", view.getId() == R.id.workshopList ? "workshop" : "team");
		open(WorkshopListActivity.class, bl);
	}

	/**
	 * 事件上报
	 */
	@OnClick(R.id.caseReport)
	private void caseReportClick(View view) {
		open(CaseReportActivity.class, new Bundle());
	}

	/**
	 * 事件查询
	 */
	@OnClick(R.id.caseSearch)
	private void caseSearchClick(View view) {
		open(CaseSearchActivity.class, new Bundle());
	}

	/**
	 * 新闻采编
	 */
	@OnClick(R.id.newAdd)
	private void newAddClick(View view) {
		open(NewAddActivity.class, new Bundle());
	}

	/**
	 * 新闻信息列表
	 */
	@OnClick(R.id.newsList)
	private void newsListClick(View view) {
		open(NewsListActivity.class, new Bundle());
	}

	/**
	 * 新闻信息审核
	 */
	@OnClick(R.id.newsAuditList)
	private void newsAuditListClick(View view) {
		Bundle bl = new Bundle();
		bl.putString("auditOrNo", "no");
		open(NewsAuditListActivity.class, bl);
	}

	/**
	 * 文件上传下载
	 */
	@OnClick(R.id.demoUpload)
	private void demoUploadClick(View view) {
		open(DemoUpload.class, new Bundle());
	}
}
