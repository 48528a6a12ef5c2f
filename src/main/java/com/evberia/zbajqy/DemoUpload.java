/*
 * Demo screen that uploads two local files in one multipart POST and downloads one archive with
 * resume support, both through xUtils HttpUtils. The upload sends the name list as "fileName" and
 * each colon-separated path from filePath as "file0", "file1" and so on. Each transfer drives its
 * own horizontal ProgressDialog from its callbacks. The server's plain-text reply chooses the
 * message shown by showDialog. The download's HttpHandler is kept in a field so the dialog button
 * or a separate cancel button can stop it.
 */
package com.evberia.zbajqy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evberia.utils.util.FileUtil;
import com.evberia.utils.util.HttpUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

public class DemoUpload extends Activity{
	@ViewInject(R.id.imageView)
	private ImageView imageView;
	/**
	 * Set only by download(); stays null until the first download starts, which is why qxdownload
	 * checks it.
	 */
	private HttpHandler handler;
	/**
	 * Sent unchanged as the "fileName" body parameter; its names list the same two files, in the
	 * same order, as filePath.
	 */
	private String fjText = "图片.jpg:111.apk";
	//拼装好的附件路径
	private String filePath = FileUtil.ROOT_FOLDER+"/图片.jpg"+":"+FileUtil.ROOT_FOLDER+"/111.apk";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
	}
	
	@OnClick(R.id.imgBtnUpload)
	public void upload(View view){
		String url = HttpUtil.SERVER_ADDRESS + "static/demo/saveFile";
		final ProgressDialog pro = new ProgressDialog(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("fileName",fjText);
		if(filePath != null && !"".equals(filePath)){
			// Splitting on ':' means a path that itself contains a colon would be broken into
			// extra parts. For example, "ROOT/图片.jpg:ROOT/111.apk" gives file0 and file1.
			String[] fileArray = filePath.split(":");
			for(int i = 0;i<fileArray.length;i++){
				LogUtils.i(fileArray[i]);
				params.addBodyParameter("file" + i, new File(fileArray[i]));
			}
		}
		// A fresh client per click, with the shared connection timeout from HttpUtil.
		HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
        http.send(HttpRequest.HttpMethod.POST,
				url,
				params,
		    new RequestCallBack<String>() {
		
		    @Override
		    public void onStart() {
		    	LogUtils.i("开始上传文件");
				pro.setTitle("正在提交数据...");
				pro.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// The bar starts full and the first onLoading call overwrites it with the real
				// percentage.
				pro.setProgress(100);
				pro.setCancelable(false);
				pro.setCanceledOnTouchOutside(false);
				pro.setMessage("正在提交数据");
				pro.show();
		    }
		
		    @Override
		    public void onLoading(long total, long current, boolean isUploading) {
		    	if (isUploading){
				    System.out.println("=========isUploading======="+total+":"+current);
				 }else{
		    		System.out.println("=========noUploading======="); 
		    	 }
		    	// Dividing as doubles avoids integer division, which would give 0 until the
		    	// transfer completes. For example, 512 of 2048 bytes gives 0.25 * 100 = 25.
		    	pro.setProgress((int)((double)current / (double)total * 100));
		    }
		
		    @Override
		    public void onSuccess(ResponseInfo<String> responseInfo) {
		    	// Only the exact replies "true" and "false" produce a message; any other body just
		    	// closes the progress dialog.
		    	String flag = responseInfo.result;
		    	pro.cancel();
		    	if("true".equals(flag)){
		    		showDialog("上传成功");
		    	}
		    	if("false".equals(flag)){
		    		showDialog("上传失败");
		    	}
		    }
		
		    @Override
		    public void onFailure(HttpException error, String msg) {
		    	pro.cancel();
		    	showDialog("网络异常，请稍候再试或联系管理员");
		    }
		});
	}
	
	@OnClick(R.id.imgBtnDownload)
	public void download(View v){
		final ProgressDialog pro = new ProgressDialog(this);
		HttpUtils http = new HttpUtils();
		String fileUrl = HttpUtil.SERVER_PATH + "/product5/update/tomcat6.24.rar";//文件地址
		// The handler is stored so that both the dialog's cancel button and qxdownload can abort
		// this same request.
		handler = http.download(fileUrl,
				FileUtil.ROOT_FOLDER+"/tomcat6.24.rar",//本地文件地址
				true, // 如果目标文件存在，接着未完成的部分继续下载
				true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名
				new RequestCallBack<File>() {
			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);
				LogUtils.i("下载中："+total);
				LogUtils.i("下载中："+current);
				// Same percentage formula as the upload, for example 300 of 1200 bytes gives 25.
				pro.setProgress((int)((double)current / (double)total * 100));
				
			}
			@Override
			public void onStart() {
				LogUtils.i("开始下载");
				pro.setTitle("正在下载...");
				pro.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pro.setProgress(100);
				pro.setCancelable(false);
				pro.setCanceledOnTouchOutside(false);
				pro.setMessage("开始下载");
				pro.setButton("取消下载", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int i) {
						LogUtils.i("取消下载");
						// Closes the dialog first, then stops the transfer through the stored
						// handler.
						dialog.cancel();
						handler.cancel();
					}
				});
				pro.show();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				pro.dismiss();
				LogUtils.i("下载失败："+msg);
				
			}
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				LogUtils.i("下载成功："+responseInfo);
				pro.dismiss();
			}
		});
	}
	@OnClick(R.id.imgBtnQxDownload)
	public void qxdownload(View v){
		LogUtils.i("取消下载");
		// 尚未开始下载时没有可取消的任务
		if(handler != null){
			handler.cancel();
		}
	}
	/**
	 * Simple information dialog; its only button just dismisses it.
	 */
	private void showDialog(String mess) {
		new AlertDialog.Builder(DemoUpload.this).setTitle("Message").setMessage(mess)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
}
