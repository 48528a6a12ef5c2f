/*
 * Collects a violation report from the user, with photos, location, time and the chosen handlers,
 * and sends it to the server or saves it locally. onCreate pre-fills the address, coordinates,
 * find time and summary from MyApp. Camera shots and the handler picker both return through
 * onActivityResult, using pTAKE_PICTURE and request code 19. mButtonSubmit validates the summary,
 * address and time, then submit checks connectivity. When a network is available, networkAvailable
 * posts the fields and photo files; with no network, or on an HTTP failure, networkNotAvailable
 * stores an Illegal row and updates the DataTable count. After either path the user confirms a
 * dialog that shows the finished and goon buttons and disables submit, and mButtonGoon resets the
 * form for another report.
 */
package com.evberia.zbajqy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evberia.entity.DataTable;
import com.evberia.entity.Illegal;
import com.evberia.utils.cameraAdapter.HorizontalScrollViewAdapter;
import com.evberia.utils.cameraAdapter.MyHorizontalScrollView;
import com.evberia.utils.tree.EditTextWithAdd;
import com.evberia.utils.tree.EditTextWithAddInterFace;
import com.evberia.utils.tree.TreeTypeActivity;
import com.evberia.utils.util.DateTimePickDialogUtil;
import com.evberia.utils.util.DateUtils;
import com.evberia.utils.util.FileUtil;
import com.evberia.utils.util.HttpUtil;
import com.evberia.utils.util.MyApp;
import com.evberia.utils.util.StringUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class IllegalAddActivity extends Activity implements EditTextWithAddInterFace{
	/** 动态显示View */
	@ViewInject(parentId=R.id.topLayout,value=R.id.titleText)
	private TextView titleText;
	@ViewInject(R.id.address)
	public EditText address;
	@ViewInject(R.id.findTime)
	public EditText findTime;
	@ViewInject(R.id.content)
	public EditText content;
	private HorizontalScrollViewAdapter publishImageAdapter;
	@ViewInject(R.id.publishGalley)
	private MyHorizontalScrollView punishGalley;
	@ViewInject(R.id.hitDate)
	private Button hitDate;
	@ViewInject(R.id.resume)
	public EditText resume;
	@ViewInject(R.id.processor)
	private EditTextWithAdd processor;
	@ViewInject(R.id.finished)
	public Button finished;
	@ViewInject(R.id.goon)
	public Button goon;
	@ViewInject(R.id.submit)
	public Button submit;
	/**
	 * Request code for the camera intent; onActivityResult tells it apart from 19, which the
	 * person picker uses.
	 */
	final int pTAKE_PICTURE=10;
	Context context=this;
	int REQUEST_CODE=2;
	private String data="";
	/**
	 * Set to the server's reply after a successful upload and cleared again by mButtonGoon.
	 */
	private String illegalId="";
	/**
	 * Codes returned by TreeTypeActivity, sent with the report and also handed back to the picker
	 * as selectedUserCodes.
	 */
	private String selectUserCodes="";
	private String url;
	/**
	 * Fixed path the camera writes each shot to; onActivityResult copies it under a random name
	 * and then deletes it.
	 */
	private String defaultPhoto = FileUtil.PHOTO_FOLDER+File.separator+"default.jpg";
	private String photoFolder = FileUtil.PHOTO_FOLDER;
	private String addressStr;
	private String resumeStr;
	private String findTimeStr;
	private String contentStr;
	private MyApp myApp;
	/**
	 * Null until the first photo; holds bare file names, each resolved against photoFolder.
	 */
	private List<String> punishListPhotoNames=null;
	private double longitude;
	private double latitude;
	/**
	 * Photo names joined with semicolons, e.g. two photos a.jpg and b.jpg give "a.jpg;b.jpg";
	 * built in submit or networkAvailable before it is used.
	 */
	private String fileName="";
	int fileNum=1;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qy_illegal_add);
		MyApplicationExit.getInstance().addActivity(this); // 添加activity
		// ADJUST_PAN shifts the window rather than resizing it when the keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		myApp = (MyApp) getApplicationContext();
		ViewUtils.inject(this);
		titleText.setText("违章处理上报");
		// Registers this activity as the EditTextWithAddInterFace, so the field's add button calls
		// addButtonListener.
		processor.setActivity(this);//添加回调，专门点击增加button时的回调
		// Coordinates and address are read once here; mButtonGoon does not refresh them for later
		// reports.
		longitude = myApp.getLongitude();
		latitude = myApp.getLatitude();
		address.setText(myApp.getAddress());
		
		hitDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dateTimePickDialog = new DateTimePickDialogUtil(
						IllegalAddActivity.this, null);
				dateTimePickDialog.dateTimePickDialog(findTime);
			}
		});
		Calendar c = Calendar.getInstance();
		// sdf is declared further down, but field initialisers run at construction, so it is ready
		// before onCreate.
		findTime.setText(sdf.format(c.getTime()));
		
		String title=myApp.getRealName()+"于"+DateUtils.getCurrentDateString() +"上报违章处理";
		resume.setText(title);
	}
	/**
	 * 继续使用
	 * @param view
	 */
	@OnClick({ R.id.goon })
	public void mButtonGoon(View view) {
		String title=myApp.getRealName()+"于"+DateUtils.getCurrentDateString() +"上报违章处理";
		resume.setText(title);
		// 发现时间
		findTime.setText(sdf.format(new Date()));
		
		content.setText("");
		
		// The gallery gets a fresh adapter holding one empty-string source, not an empty adapter.
		if(punishListPhotoNames!=null){
			punishListPhotoNames.clear();
			publishImageAdapter = new HorizontalScrollViewAdapter(context,"LOCAL");
			publishImageAdapter.addSrc("");
			punishGalley.setAdapter(publishImageAdapter);
			punishGalley.notifyDataSetChanged();
		}
		
		// These steps return the screen to its pre-submit state, and clearing illegalId drops the
		// link to the previous report.
		finished.setVisibility(View.INVISIBLE);
		goon.setVisibility(View.INVISIBLE);
		submit.setEnabled(true);
		
		illegalId="";
	}
	/**
	 * 上传
	 * @param view
	 */
	@OnClick({ R.id.submit })
	public void mButtonSubmit(View view) {
		url=HttpUtil.SERVER_ADDRESS+"appStatic/illegal/saveIllegal";
		resumeStr=resume.getText().toString();
		addressStr=address.getText().toString();
		findTimeStr=findTime.getText().toString();
		// Only content goes through ParseNull; it may be empty, while the three fields checked
		// below may not.
		contentStr=StringUtil.ParseNull(content.getText().toString());
		boolean isValid=true;
		// Checks run in order and stop at the first failure, so only one dialog shows; e.g. an
		// empty summary and an empty address report only the summary.
		if(resumeStr==null || resumeStr.equals("")){
			isValid=false;
			showDialog("情况简述不能为空");
		}else if(addressStr==null || addressStr.equals("")){
			isValid=false;
			showDialog("地址不能为空");
		}else if(findTimeStr==null || findTimeStr.equals("")){
			isValid=false;
			showDialog("违章时间不能为空");
		}else{
			isValid=true;
		}
		if(isValid){
			submit();
		}
	}
	
	/**
	 * 点击完成按钮
	 * @param view
	 */
	@OnClick({ R.id.finished })
	public void mButtonFinished(View view) {
		finish();
	}
	/**
	 * 返回上一个
	 * @param view
	 */
	@OnClick({ R.id.iv_back })
	public void goBack(View view) {
		finish();
	}
	
	/**
	 * 显示消息
	 * @param String mess
	 */
	private void showDialog(String mess){
			new AlertDialog.Builder(context)
					.setTitle("提示信息")
					.setMessage(mess)
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
	}
	
	/**
	 * Minute-precision format used for both the default and the reset find time.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * 启动照相功能
	 * 
	 * @param view
	 */
	@OnClick({ R.id.takingPictures })
	public void punishTakingPictures(View view) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to defaultPhoto instead of returning a thumbnail in the
		// result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(defaultPhoto)));
		startActivityForResult(intent, pTAKE_PICTURE);
	}
	/**
	 * 摄像功能返回参数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.i("="+resultCode+"--"+requestCode);
		String pRandomFileName="";
		File folderAddr;
		
		folderAddr = new File(photoFolder);
		// The folder is created before either branch runs, so dealImage always has a target
		// directory.
		if(!folderAddr.exists()||!folderAddr.isDirectory()) folderAddr.mkdirs();
		
		switch(requestCode){
			case pTAKE_PICTURE:
				// A cancelled capture adds nothing to the list or the gallery.
				if(resultCode!=RESULT_OK) break;//取消拍照，没有照片
				pRandomFileName=FileUtil.randomFileName()+".jpg";
				FileUtil.dealImage(defaultPhoto, photoFolder+File.separator+pRandomFileName);
				new File(defaultPhoto).delete();
				
				if(punishListPhotoNames==null){
					punishListPhotoNames = new ArrayList<String>();
				}
				punishListPhotoNames.add(pRandomFileName);
				
				// The first photo creates and attaches the adapter; later photos are appended and
				// the gallery is refreshed.
				if(publishImageAdapter==null){
					publishImageAdapter = new HorizontalScrollViewAdapter(context,"LOCAL");
					publishImageAdapter.addSrc(photoFolder+File.separator+pRandomFileName);
					punishGalley.setAdapter(publishImageAdapter);
				}else{
					publishImageAdapter.addSrc(photoFolder+File.separator+pRandomFileName);
					punishGalley.notifyDataSetChanged();
				}
				break;
			case 19://选择人员返回登录人列表
				LogUtils.i("========");
				// A null intent means the picker closed without a result, so the field keeps its
				// previous names and codes.
				if(data!=null){
					Bundle bundle = data.getExtras();
					processor.setText(bundle.getString("selectUserNames"));
					LogUtils.i("========--"+bundle.getString("selectUserNames"));
					selectUserCodes=bundle.getString("selectUserCodes");
					progressDialogCancel();
					processor.requestFocus();
				}
				break;
		}
	}
	/**
	 * 检测网络
	 */
	public void submit(){
		boolean isAvailable=false;
		ConnectivityManager manager=(ConnectivityManager)this.getSystemService(CONNECTIVITY_SERVICE);
		// With no active network this returns null, which is treated as unavailable.
		if(manager.getActiveNetworkInfo()!=null){
			isAvailable=manager.getActiveNetworkInfo().isAvailable();
		}
		if(isAvailable){
			networkAvailable();
		}else{
			// The offline path builds fileName here because networkAvailable, which normally does
			// it, is skipped.
			if(punishListPhotoNames!=null&&!"".equals(punishListPhotoNames)){
				fileName="";
				for(int i=0;i<punishListPhotoNames.size();i++){
					fileName+=punishListPhotoNames.get(i);
					if(i<punishListPhotoNames.size()-1){
						fileName+=";";
					}
				}
			}
			networkNotAvailable();
		}
	}
	/**
	 * 针对网络
	 */
	private void networkAvailable(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("userCode", myApp.getUserCode());
		params.addBodyParameter("appToken", myApp.getAppToken());
		params.addBodyParameter("address", addressStr);
		params.addBodyParameter("resume", resumeStr);
		params.addBodyParameter("findTime", findTimeStr);
		params.addBodyParameter("selectUserCodes", selectUserCodes);
		params.addBodyParameter("content", contentStr);
		// The coordinates are sent as decimal strings through string concatenation.
		params.addBodyParameter("longitude",longitude+"");
		params.addBodyParameter("latitude", latitude+"");
		
		File file;
		if(punishListPhotoNames!=null&&!"".equals(punishListPhotoNames)){
			fileName="";
			for(int i=0;i<punishListPhotoNames.size();i++){
				LogUtils.i("==punishListPhotoNames="+photoFolder+File.separator+punishListPhotoNames.get(i));
				file=new File(photoFolder+File.separator+punishListPhotoNames.get(i));
				// Each photo is a separate part named file0, file1 and so on, in the same order as
				// fileName; e.g. two photos give parts file0 and file1 and a two-name fileName.
				params.addBodyParameter("file"+i,file);
				fileName+=punishListPhotoNames.get(i);
				if(i<punishListPhotoNames.size()-1){
					fileName+=";";
				}
			}
		}
		// Sent only when at least one name was joined.
		if(fileName!=null&&!"".equals(fileName))params.addBodyParameter("fileName",fileName);
		HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						progressDialog = ProgressDialog.show(context, "请稍等...", "数据上传中...", true);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						data = responseInfo.result;
						// A reply of "-1" means rejection; any other body is kept as the new
						// record's id.
						if(data.equals("-1")){
							showDialog("提交失败");
						}else{
							illegalId=data;
							
							new AlertDialog.Builder(context)
									.setTitle("提示信息")
									.setMessage("提交成功")
									.setNegativeButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {
													finished.setVisibility(View.VISIBLE);
													goon.setVisibility(View.VISIBLE);
													submit.setEnabled(false);
												}
											}).show();
						}
						progressDialogCancel();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialogCancel();
						// An HTTP failure falls back to saving offline, reusing the fileName
						// already built for the upload.
						networkNotAvailable();
					}
				});
	}
	/**
	 * 当无网络时存在本地
	 */
	private void networkNotAvailable(){
		// The database is closed in finally, whether or not the save succeeds.
		DbUtils db = DbUtils.create(context, FileUtil.DB_Name);
		Illegal illegal = new Illegal();
		
		illegal.setUserCode(myApp.getUserCode());
		illegal.setAppToken(myApp.getAppToken());
		illegal.setAddress(addressStr);
		illegal.setResume(resumeStr);
		illegal.setFindTime(findTimeStr);
		illegal.setSelectUserCodes(selectUserCodes);
		illegal.setContent(contentStr);
		illegal.setLongitude(longitude+"");
		illegal.setLatitude(latitude+"");
		illegal.setFileName(fileName);
		
		try {
			db.saveBindingId(illegal);
			// The count is taken after saving, so it includes this record.
			long count =db.count(Selector.from(Illegal.class));
			DataTable dataTable=db.findFirst(Selector.from(DataTable.class).where("tableName", "=", "illegal"));
			if(dataTable==null){
				dataTable = new DataTable();
				dataTable.setTableName("illegal");
				// The URL is written only when the tracking row is first created; later saves
				// update only tableCount.
				dataTable.setUrl(url);
				dataTable.setTableCount(count);
				db.saveBindingId(dataTable);
			}else{
				dataTable.setTableCount(count);
				db.update(dataTable,"tableCount");
			}
			new AlertDialog.Builder(context)
					.setTitle("提示信息")
					.setMessage("网络异常,离线模式提交成功")
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finished.setVisibility(View.VISIBLE);
									goon.setVisibility(View.VISIBLE);
									submit.setEnabled(false);
								}
							}).show();
		} catch (DbException e) {
			e.printStackTrace();
			showDialog("提交失败");
		}finally{
			db.close();
		}
	}
	/**
	 * 关闭进度框
	 */
	public void progressDialogCancel(){
		// The null check covers a picker result that arrives before any upload has created the
		// dialog.
		if(progressDialog!=null){
			progressDialog.cancel();
		}
	}
	
	@Override
	public void addButtonListener() {
		Intent intent = new Intent();
		intent.setClass(IllegalAddActivity.this,TreeTypeActivity.class);
		Bundle bl = new Bundle();
		bl.putString("selectedUserCodes", selectUserCodes);
		intent.putExtras(bl);
		startActivityForResult(intent,19);
	}
	/**
	 * 源文件复制到新文件
	 * @param File sourceFile
	 * @param File targetFile
	 */
	public static void copyFile(File sourceFile, File targetFile) throws IOException {
        BufferedInputStream inBuff = null;
        BufferedOutputStream outBuff = null;
        try {
            inBuff = new BufferedInputStream(new FileInputStream(sourceFile));
            outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));

            byte[] b = new byte[1024 * 5];
            int len;
            while ((len = inBuff.read(b)) != -1) {
                outBuff.write(b, 0, len);
            }
            outBuff.flush();
        } finally {
            if (inBuff != null)
                inBuff.close();
            if (outBuff != null)
                outBuff.close();
        }
    }
}
