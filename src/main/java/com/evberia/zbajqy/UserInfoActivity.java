/*
 * Shows the signed-in user's login name, real name, organisation name and mobile number. Each
 * value is read once in onCreate from the application-wide MyApp object into one of four injected
 * text views. The activity registers itself with MyApplicationExit and its only action is a back
 * button that finishes it.
 */
package com.evberia.zbajqy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evberia.utils.util.MyApp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class UserInfoActivity extends Activity {

    private int REQUEST_CODE = 2;

    private Context mContext = this;
    
    private String url;

    private ProgressDialog progressDialog;

    private MyApp myApp;

    private String data = "";
    
    @ViewInject(R.id.userName)
    private TextView userName;
    @ViewInject(R.id.realName)
    private TextView realName;
    @ViewInject(R.id.orgName)
    private TextView orgName;
    @ViewInject(R.id.mobile)
    private TextView mobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.user_info);
        
        MyApplicationExit.getInstance().addActivity(this);

        // Fills the @ViewInject fields. They are null until this runs, so the setText calls below
        // must come after it.
        ViewUtils.inject(this);
        
        // The cast works only when the manifest's application class is MyApp.
        myApp = (MyApp) getApplicationContext();
        userName.setText(myApp.getLoginName());
        realName.setText(myApp.getRealName());
        orgName.setText(myApp.getOrgName());
        mobile.setText(myApp.getMobile());
    }
    
    @OnClick(R.id.mButtBak)//返回
	public void mButtBak(View v){
    	finish();
    }



    public void close() {
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


}
