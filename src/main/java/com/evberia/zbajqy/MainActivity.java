/*
 * Hosts the main screen as four tabs, each an embedded activity, switched by a radio group instead
 * of the TabHost's own indicators. onCreate registers the activity with MyApplicationExit, injects
 * the radio group, then builds tabs tagged "1" to "4". onCheckedChanged maps each radio button id
 * to the tag with the same number. Those tags are the only link between the buttons and the tabs,
 * so both must change together.
 */
package com.evberia.zbajqy;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.evberia.utils.util.MyApp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MainActivity extends TabActivity implements OnCheckedChangeListener {
	/**
	 * Filled by ViewUtils.inject in onCreate; it is null until that call.
	 */
	@ViewInject(R.id.main_tab_group)
	private RadioGroup mainTab;
	private TabHost tabHost;
	private MyApp myApp;
	int REQUEST_CODE=2;
	Context context=this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.main_layout);
		// Hands this activity to the MyApplicationExit singleton's list.
		MyApplicationExit.getInstance().addActivity(this);
		// 软键盘弹出时平移窗口
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		//使用Application管理全局变量
		myApp=(MyApp)getApplicationContext();
        
		ViewUtils.inject(this);
		mainTab.setOnCheckedChangeListener(this);  
		// 获取TabHost
	    tabHost = getTabHost();	
	    // 创建Intent对象
		Intent intent = new Intent().setClass(this, DailyWorkActivity.class);
		// 将Intent对象装载入TabSpec中
		TabSpec spec = tabHost.newTabSpec("1")
				.setIndicator(getResources().getString(R.string.tab_item_1_name)) 
		 		.setContent(intent); 
		// Tabs get indices in the order they are added, so tag "1" (DailyWorkActivity) is index 0.
		tabHost.addTab(spec);	 
		intent = new Intent().setClass(this, SpecialInspectActivity.class);
		spec = tabHost.newTabSpec("2")
				.setIndicator(getResources().getString(R.string.tab_item_2_name))
				.setContent(intent); 
		 
		tabHost.addTab(spec);	
		intent = new Intent().setClass(this, QueryMainActivity.class);
		spec = tabHost.newTabSpec("3")
				.setIndicator(getResources().getString(R.string.tab_item_3_name))
		 		.setContent(intent); 
		tabHost.addTab(spec);		
		intent = new Intent().setClass(this, SystemSetActivity.class);
		spec = tabHost.newTabSpec("4")
				.setIndicator(getResources().getString(R.string.tab_item_4_name))
				.setContent(intent);
		tabHost.addTab(spec);
		// Index 0 is the "1" tab, matching tab_item_1, which the layout is expected to show as
		// checked.
		tabHost.setCurrentTab(0);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids not listed reach default and leave the current tab unchanged.
		switch(checkedId){
		case R.id.tab_item_1:
			tabHost.setCurrentTabByTag("1");
			break;
		case R.id.tab_item_2:
			tabHost.setCurrentTabByTag("2");
			break;
		case R.id.tab_item_3:
			tabHost.setCurrentTabByTag("3");
			break;
		case R.id.tab_item_4:
			tabHost.setCurrentTabByTag("4");
			break;
		default:
			break;
		}
	}

}
