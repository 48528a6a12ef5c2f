/*
 * Checks a server for a newer build of the installed app and, if there is one, guides the user
 * through downloading and installing it. getServerVerCode reads the installed version through
 * getVersionInfo, posts the user's code and token, and compares the versionCode in the JSON reply
 * with the installed one. A higher server value opens doNewVersionUpdate, whose confirm button
 * calls download, and a finished download calls update to open the package installer. The server's
 * code, name and description sit in static fields, so every instance sees the last parsed reply,
 * and one of the request methods must set mContext before showDialog or download run.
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
import com.evberia.utils.util.StringUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * 更新系统文件
 */
public class VersionUpdate {
	private static final String TAG = "VersionUpdate";
	// app 地址
	public static final String UPDATE_SERVER = HttpUtil.SERVER_ADDRESS
			+ "update/";
	// 更新版本服务器地址
	public static final String UPDATE_VER_URL = HttpUtil.SERVER_ADDRESS
			+ "appStatic/mobilelogin/updateQy";
	/**
	 * Request code passed to startActivityForResult in update, so the host activity's
	 * onActivityResult can tell the return from the installer.
	 */
	public static final int CODE = 10;
	/**
	 * Last versionCode parsed from a server reply, shared by all instances because it is static; 0
	 * until a reply arrives and -1 after a reply that fails to parse in getServerVerCode.
	 */
	private static double newVerCode = 0;
	private static String newVerName = "";
	private static String discription;
	/**
	 * Single file name used both under UPDATE_SERVER and under FileUtil.UPDATE_FOLDER, so
	 * download, the pre-download delete and update all point at the same file.
	 */
	private static String appName = "zbajqy.apk";
	/**
	 * Cache of the installed versionCode filled by getVerCodeDouble; it stays -1 until a lookup
	 * succeeds.
	 */
	private static double verCode = -1;
	private static String verName = "";
	private MyApp myApp;

	public ProgressDialog pBar;
	/**
	 * Installed version captured at the start of getServerVerCode; onSuccess compares against it
	 * and doNewVersionUpdate prints its name.
	 */
	private VersionInfo versionInfo = null;
	/**
	 * Loading spinner created in onStart of getServerVerCode and closed through
	 * progressDialogCancel.
	 */
	private ProgressDialog progressDialog;
	String versionStr = "";
	Context mContext = null;
	Activity myMainActivity;

	/**
	 * 构造 更新类库
	 * 
	 * @param activity
	 */
	public VersionUpdate(Activity activity) {
		this.myMainActivity = activity;
	}

	/**
	 * 获取服务器端最新版本信息
	 * 
	 * @param context
	 */
	public void getServerVerCode(final Context context) {
		// Kept for the callbacks, since onStart, showDialog and download all build their dialogs
		// on this context.
		mContext = context;
		versionInfo = this.getVersionInfo(context);
		myApp = (MyApp) myMainActivity.getApplicationContext();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userCode", myApp.getUserCode());
		params.addBodyParameter("appToken", myApp.getAppToken());
		params.addBodyParameter("type", "repaire");
		HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
		// xUtils sends asynchronously, so this method returns at once and everything that depends
		// on the reply happens in the callbacks below.
		http.send(HttpRequest.HttpMethod.POST, UPDATE_VER_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						progressDialog = ProgressDialog.show(mContext,
								"请稍等...", "数据加载中...", true);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						versionStr = responseInfo.result;
						// 需要做json解析
						try {
							// An empty or non-JSON body makes this constructor throw, so such a
							// reply ends in the catch with newVerCode set to -1.
							JSONObject jsonVersion = new JSONObject(versionStr);
							if (StringUtil.isNotNull(versionStr)) {
								newVerCode = jsonVersion
										.getDouble("versionCode");
								newVerName = jsonVersion
										.getString("versionName");
								discription = jsonVersion
										.getString("versionContent");
							} else {
								newVerCode = -1;
								newVerName = "";
								discription = "";
							}
							// Example: server versionCode 12 against installed 11 opens the update
							// prompt, while 11 against 11 shows nothing.
							if (newVerCode > versionInfo.getVersionCode()) {
								// 获取版本,版本不一样走更新 。
								progressDialogCancel();
								// The spinner is cancelled first so it does not stay on top of the
								// update prompt.
								doNewVersionUpdate();
							}
						} catch (Exception e) {
							newVerCode = -1;
							newVerName = "";
						}
						// Reached after a parsed reply and after a parse failure, so the spinner
						// is closed whether or not an update is offered.
						progressDialogCancel();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialogCancel();
						showDialog("网络异常，请稍候再试或联系管理员");
					}
				});
	}

	/**
	 * Looks up the app's own package in PackageManager and copies its version code, version name,
	 * shared user id and package name; on NameNotFoundException it logs and returns the
	 * VersionInfo with none of these set.
	 */
	public VersionInfo getVersionInfo(Context context) {
		VersionInfo versionInfo = new VersionInfo();
		try {
			if (myApp == null) {
				myApp = (MyApp) myMainActivity.getApplicationContext();
			}
			// versionCode is an int widened to double so it compares directly with the double read
			// from the server.
			double versionCode = context.getPackageManager().getPackageInfo(myApp.getPackageName(), 0).versionCode;
			String versionName = context.getPackageManager().getPackageInfo(myApp.getPackageName(), 0).versionName;
			String sharedUserId = context.getPackageManager().getPackageInfo(myApp.getPackageName(), 0).sharedUserId;
			String packageName = context.getPackageManager().getPackageInfo(myApp.getPackageName(), 0).packageName;
			versionInfo.setPackageName(packageName);
			versionInfo.setSharedUserId(sharedUserId);
			versionInfo.setVersionCode(versionCode);
			versionInfo.setVersionName(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return versionInfo;
	}

	/**
	 * 请求服务器端最新版本代码，返回当前已记录的版本代码
	 * 
	 * @param context
	 * @return 版本ID
	 */
	public double getServerVerCodeValue(final Context context) {
		mContext = context;
		myApp = (MyApp) myMainActivity.getApplicationContext();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userCode", myApp.getUserCode());
		params.addBodyParameter("appToken", myApp.getAppToken());
		HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
		http.send(HttpRequest.HttpMethod.POST, UPDATE_VER_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						versionStr = responseInfo.result;
						// 需要做json解析
						try {
							JSONObject jsonVersion = new JSONObject(versionStr);
							if (StringUtil.isNotNull(versionStr)) {
								newVerCode = jsonVersion
										.getDouble("versionCode");
								newVerName = jsonVersion
										.getString("versionName");
								discription = jsonVersion
										.getString("versionContent");
							}
						} catch (Exception e) {
							newVerCode = -1;
							newVerName = "";
							discription = "";
						}
						// No spinner is opened in this method, so this closes one left by an
						// earlier getServerVerCode call, if any.
						progressDialogCancel();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialogCancel();
						showDialog("网络异常，请稍候再试或联系管理员");
					}
				});
		// The reply has not been handled when send returns, so the number returned is the one left
		// by an earlier reply (0 before any), and this reply only updates the static fields for
		// later readers.
		return newVerCode;
	}

	/**
	 * Shows an informational alert on mContext whose single button just closes it.
	 */
	private void showDialog(String message) {
		new AlertDialog.Builder(mContext)
				.setTitle("Message")
				.setMessage(message)
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	/**
	 * Does nothing until getServerVerCode has created a spinner.
	 */
	public void progressDialogCancel() {
		if (progressDialog != null)
			progressDialog.cancel();
	}

	/**
	 * 下载最新的APK文档
	 */
	public void download() {
		File apkFile = new File(FileUtil.UPDATE_FOLDER + File.separator
				+ appName);
		// The earlier copy is removed first so the download writes a fresh file at the path update
		// later opens.
		FileUtil.deleteFile(apkFile);
		final ProgressDialog pro = new ProgressDialog(mContext);
		HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
		http.download(UPDATE_SERVER + appName, FileUtil.UPDATE_FOLDER
				+ File.separator + appName, true, true,
				new RequestCallBack<File>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						LogUtils.i("下载中：" + total);
						LogUtils.i("下载中：" + current);
						// Double division keeps the fraction: 512 of 2048 bytes gives 0.25, scaled
						// to 25 percent.
						pro.setProgress((int) (((double) current / total) * 100));
					}

					@Override
					public void onStart() {
						LogUtils.i("开始下载");
						pro.setTitle("正在下载...");
						pro.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						pro.setProgress(0);
						// Not cancelable, so the user cannot dismiss the progress dialog while the
						// file is being written.
						pro.setCancelable(false);
						pro.setCanceledOnTouchOutside(false);
						pro.setMessage("正在下载新的安装包，请不要进行其他操作");
						pro.show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						pro.dismiss();
						LogUtils.i("下载失败：" + msg);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						LogUtils.i("下载成功：" + responseInfo);
						pro.dismiss();
						// Only a finished download leads to installation; on failure the dialog
						// closes and the message is just logged.
						update();
					}
				});
	}

	public double getVerCodeDouble(Context context) {
		try {
			if (myApp == null) {
				myApp = (MyApp) myMainActivity.getApplicationContext();
			}
			// On lookup failure the previous cached value is returned, which is -1 if no lookup
			// has succeeded.
			verCode = context.getPackageManager().getPackageInfo(myApp.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return verCode;
	}

	public String getVerName(Context context) {
		try {
			// myApp is used without a null check here, so another method must have assigned it
			// first.
			verName = context.getPackageManager().getPackageInfo(myApp.getPackageName(), 0).versionName;
			System.out.println("------+++-------" + verName);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return verName;
	}

	/**
	 * Builds the prompt from versionInfo and the static server fields, so it relies on
	 * getServerVerCode having filled both.
	 */
	private void doNewVersionUpdate() {
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本号: " + versionInfo.getVersionName() + "\n");
		sb.append("新的版本号: " + newVerName + "\n");
		sb.append("更 新 内 容: \n " + discription + "\n");
		sb.append("\n");
		sb.append("请更新版本后重新登录！");
		// Not cancelable and with only a confirm button, so the only way to close it is to start
		// download.
		Dialog dialog = new AlertDialog.Builder(myMainActivity)
				.setTitle("更新提示").setMessage(sb.toString())
				// 设置内容
				.setCancelable(false)
				.setPositiveButton("确定更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								download();
							}
						}).create();// 创建

		// 显示对话框
		dialog.show();
	}

	/**
	 * 下载完成后，自动安装
	 */
	void update() {
		String filepath = FileUtil.UPDATE_FOLDER + File.separator + appName;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + filepath),
				"application/vnd.android.package-archive");
		myMainActivity.startActivityForResult(intent, CODE);// 弹出安装窗口
	}

}
