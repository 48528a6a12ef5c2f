/*
 * Checks the server for a newer APK, then downloads and launches its installer. getServerVerCode
 * POSTs the user code and app token and parses a "code/name" reply. It keeps the name only when it
 * resolves to a file directly inside UPDATE_FOLDER. If the code exceeds the installed versionCode,
 * a non-cancelable dialog leads to download, which saves the file and then calls update to open
 * the installer. newVerCode and newVerName are static and shared by every instance, and mContext
 * and myApp must be set by getServerVerCode before download or showDialog use them.
 */
package com.evberia.utils.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.evberia.utils.util.FileUtil;
import com.evberia.utils.util.HttpUtil;
import com.evberia.utils.util.MyApp;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.IOException;

/**
 * Each instance is tied to the activity that hosts its dialogs and receives the installer result.
 */
public class CopyOfVersionUpdate {

    private static final String TAG = "VersionUpdate";
    /**
     * Stays -1 until getVerCodeDouble reads the installed versionCode, and keeps its last value if
     * that read fails.
     */
    private static double verCode = -1;
    private static String verName = "";
    /**
     * Static, so download and update use the version name from the most recent successful check,
     * whichever instance made it.
     */
    private static double newVerCode = 0;
    private static String newVerName = "";
    /**
     * Request code passed with the installer intent in update.
     */
    public static final int CODE = 10;
	/*** 服务器通讯地址 */
	public static final String UPDATE_SERVER = HttpUtil.SERVER_ADDRESS+"update/";
	/** Apk新版本信息获取路径  **/
	public static final String UPDATE_VER_URL = HttpUtil.SERVER_ADDRESS+"appStatic/mobilelogin/updateQy";
    /**
     * Raw server reply from the latest check.
     */
    String versionStr = "";
    Context mContext = null;
    public ProgressDialog pBar;
    Activity myMainActivity;
    private MyApp myApp;
    private ProgressDialog progressDialog;
    public CopyOfVersionUpdate(Activity mainActivity) {
    	this.myMainActivity = mainActivity;
    }
    
    /*** 查询服务器apk版本信息 **/
    public void getServerVerCode(final Context context) {
        // Entry point of the update flow; it sets the context used later by the progress dialog,
        // showDialog and download.
        mContext = context;
        myApp = (MyApp)myMainActivity.getApplicationContext();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userCode",myApp.getUserCode());
        params.addBodyParameter("appToken",myApp.getAppToken());
        HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
        http.send(HttpRequest.HttpMethod.POST,UPDATE_VER_URL, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    	progressDialog = ProgressDialog.show(mContext, "请稍等...", "数据加载中...", true);
                    }
                    public void onLoading(long total, long current, boolean isUploading) {
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    	versionStr = responseInfo.result;
                    	try{
                    		// For example, "12.0/app.apk" gives newVerCode 12.0 and newVerName
                    		// "app.apk". A reply without "/" fails at version[1], and a
                    		// non-numeric code fails in parseDouble; the catch then resets both
                    		// values to -1 and "".
                    		String[] version = versionStr.split("/");
                    		if(version.length>0){
                    			newVerCode = Double.parseDouble(version[0]);
                    			newVerName = version[1];
                    			// Rejects names that would land outside the update folder, such as
                    			// "../x.apk" or "sub/x.apk".
                    			if(!isInUpdateFolder(newVerName)){
                    				newVerCode = -1;
                    				newVerName = "";
                    			}
                    		}else{
                    			newVerCode = -1;
                    			newVerName = "";
                    		}
                    		// The sentinel -1 is never greater than the installed code read here,
                    		// so a rejected or unparsable reply shows no update dialog.
                    		if(newVerCode > getVerCodeDouble(mContext)){
                    			progressDialogCancel();
                        		doNewVersionUpdate();
                    		}
                    	}catch (Exception e) {
                    		newVerCode = -1;
                    		newVerName = "";
						}
                    	// Closes the loading dialog whether or not the update dialog was opened.
                    	progressDialogCancel();
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    	progressDialogCancel();
                		showDialog("网络异常，请稍候再试或联系管理员");
                    }
                });
    }
    
    
    /*** 查询服务器最新apk版本信息 **/
    public double getServerVerCodeValue(final Context context) {
        // Sends the same request without opening a loading dialog, then updates the static version
        // fields in the callback.
        mContext = context;
        myApp = (MyApp)myMainActivity.getApplicationContext();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userCode",myApp.getUserCode());
        params.addBodyParameter("appToken",myApp.getAppToken());
        HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
        http.send(HttpRequest.HttpMethod.POST,UPDATE_VER_URL, params,
                new RequestCallBack<String>() {
                    public void onLoading(long total, long current, boolean isUploading) {
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    	versionStr = responseInfo.result;
                    	try{
                    		String[] version = versionStr.split("/");
                    		if(version.length>0){
                    			newVerCode = Double.parseDouble(version[0]);
                    			newVerName = version[1];
                    			if(!isInUpdateFolder(newVerName)){
                    				newVerCode = -1;
                    				newVerName = "";
                    			}
                    		}else{
                    			newVerCode = -1;
                    			newVerName = "";
                    		}
                    	}catch (Exception e) {
                    		newVerCode = -1;
                    		newVerName = "";
						}
                    	// Cancels whatever dialog an earlier getServerVerCode call left in the
                    	// field.
                    	progressDialogCancel();
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    	progressDialogCancel();
                		showDialog("网络异常，请稍候再试或联系管理员");
                    }
                });
        return newVerCode;
    }

    /**
     * Canonicalizes both paths and returns true only when the target's parent is the update folder
     * itself. A null or empty name, or an IOException, gives false.
     */
    private static boolean isInUpdateFolder(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        try {
            File base = new File(String.valueOf(FileUtil.UPDATE_FOLDER)).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return base.equals(target.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }
    
    
	/**
	 * Uses mContext, so getServerVerCode must have run first.
	 */
	private void showDialog(String message) {
		new AlertDialog.Builder(mContext).setTitle("Message").setMessage(message)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
	
	
	/**
	 * The field keeps its reference after cancel, so later calls cancel the same dialog again.
	 */
	public void progressDialogCancel(){
		if(progressDialog!=null){
			progressDialog.cancel();
		}
	}
    
    /*** 下载服务器新apk **/
	public void download(){
		// Removes any earlier file of the same name, then downloads UPDATE_SERVER plus newVerName
		// into the update folder under that name.
		FileUtil.deleteFile(new File(FileUtil.UPDATE_FOLDER+File.separator+ CopyOfVersionUpdate.newVerName));
		final ProgressDialog pro = new ProgressDialog(mContext);// 进度条
		HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
		
		http.download(UPDATE_SERVER +newVerName,
				FileUtil.UPDATE_FOLDER + File.separator + newVerName, true, true,
				new RequestCallBack<File>() {
			@Override
			public void onLoading(long total, long current,boolean isUploading) {
				super.onLoading(total, current, isUploading);
				LogUtils.i("下载中：" + total);
				LogUtils.i("下载中：" + current);
				// Converts bytes to a percentage; for example, 512 of 2048 bytes sets the bar to
				// 25.
				pro.setProgress((int) ((double) current / total * 100.0));
			}
			
			@Override
			public void onStart() {
				LogUtils.i("开始下载");
				pro.setTitle("正在下载...");// 设置标题
				pro.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置样式
				pro.setProgress(0);
				// The dialog cannot be dismissed by the user, so it stays until the download
				// succeeds or fails.
				pro.setCancelable(false);
				pro.setCanceledOnTouchOutside(false);
				pro.setMessage("正在下载新的安装包，请不要进行其他操作");
				pro.show();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// A failure only closes the dialog and logs; nothing is retried.
				pro.dismiss();
				LogUtils.i("下载失败：" + msg);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				LogUtils.i("下载成功：" + responseInfo);
				pro.dismiss();
				// The installer opens only after the file is fully written.
				update();
			}
		});
	}

	/**
	 * Reads the app's versionCode as a double, and sets myApp itself because this may run before
	 * getServerVerCode.
	 */
	public double getVerCodeDouble(Context context) {
        try {
        	if(myApp==null){
        		myApp = (MyApp)myMainActivity.getApplicationContext();
        	}
            verCode = context.getPackageManager().getPackageInfo(myApp.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return verCode;
    }
    
    /**
     * Needs myApp already set by getServerVerCode or getVerCodeDouble. On lookup failure it
     * returns the previous static value.
     */
    public String getVerName(Context context) {
        try {
            verName = context.getPackageManager().getPackageInfo(myApp.getPackageName(), 0).versionName;
            System.out.println("------+++-------"+verName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return verName;
    }
    
    
    /**
     * Shows the installed code just read by getVerCodeDouble next to the new one. The dialog
     * cannot be cancelled and has only the update button, so the user must start the download to
     * dismiss it.
     */
    private void doNewVersionUpdate(){
    	StringBuffer sb = new StringBuffer();
        sb.append("当前版本号: " + verCode + "\n");
        sb.append("新的版本号: "+ newVerCode + "\n");
        sb.append("请更新版本后重新登录！");
        Dialog dialog = new AlertDialog.Builder(myMainActivity)
                .setTitle("更新提示").setMessage(sb.toString())
                .setCancelable(false)
                .setPositiveButton("确定更新",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // Deletes the stale file before download; download repeats the
                                // same deletion itself.
                                File file = new File(FileUtil.UPDATE_FOLDER+File.separator+ CopyOfVersionUpdate.newVerName);
        						if (file.exists()) {
        							file.delete();
        						}
        						download();
                            }
                        }).create();        
        dialog.show();
    }
    
	/*** 安装新的apk **/
	void update() {
		String filepath = FileUtil.UPDATE_FOLDER + File.separator + newVerName;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + filepath), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		myMainActivity.startActivityForResult(intent, CODE);
	}
}
