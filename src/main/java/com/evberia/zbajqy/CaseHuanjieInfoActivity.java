/*
 * Shows one process step of a case: onCreate fills four text views (step name, handler, sign time,
 * description) from the launching Intent's extras, which CaseDetailActivity puts there. Tapping
 * the close image finishes the screen.
 */
package com.evberia.zbajqy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 环节详情显示
 */
public class CaseHuanjieInfoActivity extends Activity
{
	Context context=this;
	
	@ViewInject(R.id.caseNodeName)
	private TextView caseNodeName;//环节名称
	@ViewInject(R.id.processorName)
	private TextView processorName;//处理人
	@ViewInject(R.id.signTime)
	private TextView signTime;//签收时间
	@ViewInject(R.id.extraContent)
	private TextView extraContent;//描述
	
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.case_huanjie_info);
		// Must run before the setText calls below, since it fills in the text view fields.
		ViewUtils.inject(this);
		
		Intent intent = getIntent();
		// Each field is read by the same key CaseDetailActivity uses when it fills the Bundle.
		Bundle bl = intent.getExtras();
		caseNodeName.setText(bl.getString("caseNodeName"));
		processorName.setText(bl.getString("processorName"));
		signTime.setText(bl.getString("signTime"));
		extraContent.setText(bl.getString("extraContent"));
	}

	@OnClick(R.id.closeImage)
	private void close(View view)
	{
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The first back press falls into an empty branch; for every key the method returns false
		// without calling super, so this method marks no key as handled.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			
		}
		 return false;
	}
}
