/*
 * Compares the installed version number with a newer one passed in by the caller, and lets the
 * user start an update only when the new number is higher. Both numbers arrive as double extras,
 * are shown as text, and decide whether the save button is enabled. Tapping the button hands
 * control to VersionUpdate. The ProgressDialog is built in onCreate so that onPause and
 * progressDialogCancel can cancel it.
 */
package com.evberia.zbajqy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evberia.utils.update.VersionUpdate;
import com.evberia.utils.util.MyApp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class VersionActivity extends Activity {

    private int REQUEST_CODE = 2;

    private String url;
    private Context mContext = this;

    private MyApp myapplication;

    private String data = "";
    
    private ProgressDialog progressDialog;
    
    @ViewInject(R.id.new_version)
    private TextView new_version;
    
    @ViewInject(R.id.version_code)
    private TextView old_version;
    
    @ViewInject(R.id.save_button)
    private Button save_button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.version);
        
        MyApplicationExit.getInstance().addActivity(this);

        ViewUtils.inject(this);
        
        // Expects extras holding doubles under "old" and "new". With no extras at all, bl is null;
        // a missing key reads as 0.0.
        Bundle bl=this.getIntent().getExtras();
        double old=bl.getDouble("old");
        double newv=bl.getDouble("new");
        // Concatenating with "" prints the double form, so a value of 2 shows as "2.0".
        old_version.setText(old+"");
        new_version.setText(newv+"");
        // Example: old 1.5 and new 1.5 greys out the button, while new 1.6 leaves it active. This
        // has to run after ViewUtils.inject, because attaching the injected click listener makes
        // the view clickable again.
        if(newv<=old){
        	save_button.setClickable(false);
        	save_button.setTextColor(Color.GRAY);
        }

        myapplication = (MyApp) getApplicationContext();

        // Created but not shown here. Building it in onCreate keeps the field non-null when
        // onPause cancels it.
        progressDialog = new ProgressDialog(this);

    }
    @OnClick(R.id.mButtBak)//返回
	public void mButtBak(View v){
    	finish();
    }
    
    @OnClick(R.id.save_button)
  	public void save_button(View v){
      	VersionUpdate versionUpdate=new VersionUpdate(this);
        versionUpdate.getServerVerCode(this);
      }

  public void progressDialogCancel() {
      if (progressDialog != null) {
          progressDialog.cancel();
      }
  }

    private void showDialog(Context context, String mess) {
        new AlertDialog.Builder(context).setTitle("消息提示")
                .setMessage(mess)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }
    private void showDialog ( String mess) {
        new AlertDialog.Builder(mContext).setTitle("提示信息")
                .setMessage(mess)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    public void close() {
        finish();
    }

    /**
     * Unlike the two showDialog variants, confirming this dialog finishes the activity through
     * close().
     */
    private void showDialogClose(Context context, String mess) {
        new AlertDialog.Builder(context).setTitle("消息提示")
                .setMessage(mess)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        close();
                    }
                })
                .show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        progressDialog.cancel();
    }


}
