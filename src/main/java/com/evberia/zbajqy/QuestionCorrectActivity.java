/*
 * Android screen where a user records the rectification of a reported question: it fills read-only
 * fields from the launching intent's extras, shows the question's images from the server, and lets
 * the user take new rectification photos. Each camera result is copied under a random name into
 * the photo folder and recorded in punishListPhotoNames. submit later reads that list to attach
 * the files to a multipart POST. A separate path, submit2, posts only the reason text when the
 * question is overdue. Both requests share progressDialog, which is created in onStart and
 * cancelled through progressDialogCancel.
 */
package com.evberia.zbajqy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.utils.cameraAdapter.HorizontalScrollViewAdapter;
import com.evberia.utils.cameraAdapter.MyHorizontalScrollView;
import com.evberia.utils.util.DateTimePickDialogUtil;
import com.evberia.utils.util.FileUtil;
import com.evberia.utils.util.HttpUtil;
import com.evberia.utils.util.MyApp;
import com.evberia.utils.util.StringUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class QuestionCorrectActivity extends Activity {
	
	@ViewInject(R.id.submit2)
	private Button submit2;
	
	@ViewInject(R.id.scrollView)
	private ScrollView sv;
	
	private MyApp myApp;
	
	@ViewInject(R.id.enterpriseName)
	private TextView enterpriseName;
	
	@ViewInject(R.id.workshopName)
	private TextView workshopName;
	
	@ViewInject(R.id.teamName)
	private TextView teamName;
	
	@ViewInject(R.id.resume)
	private TextView resume;
	
	@ViewInject(R.id.findTime)
	private TextView findTime;
	
	@ViewInject(R.id.address)
	private TextView address;
	
	@ViewInject(R.id.content)
	private TextView content;
	
	@ViewInject(R.id.configName)
	private TextView configName;
	
	@ViewInject(R.id.correctDesc)
	public EditText correctDesc;
	
	@ViewInject(R.id.galley)
	private MyHorizontalScrollView descImageGally;
	/**
	 * Built in "NET" mode from full server URLs produced by getImages.
	 */
	private HorizontalScrollViewAdapter descImageAdapter;//描述图片适配器
	@ViewInject(R.id.photoGalley)
	private MyHorizontalScrollView photoGalley;
	/**
	 * Built in "LOCAL" mode from file paths, and only created when the first photo comes back from
	 * the camera.
	 */
	private HorizontalScrollViewAdapter publishImageAdapter;//整改图片适配器

	@ViewInject(R.id.correctTime)
	public EditText correctTime;
	
	@ViewInject(R.id.reason)
	public EditText reason;
	
	@ViewInject(R.id.hitDate)
	private Button hitDate;
	
	private String questionId;
	
	@ViewInject(R.id.vwLine11)
	private View vwLine11;
	
	private String overtime;
	
	@ViewInject(R.id.reasonLayout)
	public LinearLayout reasonLayout;
	
	@ViewInject(parentId = R.id.topLayout, value = R.id.titleText)
	private TextView titleText;
	
	/**
	 * Request code passed to the camera intent and matched in the switch of onActivityResult.
	 */
	final int pTAKE_PICTURE=10;
	Context mContext=this;
	private ProgressDialog progressDialog;
	
	private String data="";
	private List<String> descListPhotoNames = null;//描述图片名称list
	private String imageNames = "";//描述图片名称
	/**
	 * Fixed temporary path the camera writes each capture to; every capture overwrites it before
	 * it is copied under a random name.
	 */
	private String defaultPhoto=FileUtil.PHOTO_FOLDER+File.separator+"default.jpg";
	private String photoFolder=FileUtil.PHOTO_FOLDER;
	/**
	 * Holds bare file names without the folder; submit prepends photoFolder when attaching files.
	 * It stays null until the first successful capture.
	 */
	private List<String> punishListPhotoNames = null;//整改图片list
	/**
	 * Rebuilt by submit as the semicolon-joined photo names, e.g. "a.jpg;b.jpg".
	 */
	private String fileName="";
	int fileNum=1;
	
	 /**
	  * Pattern used to prefill correctTime with the current time as year-month-day hour:minute.
	  */
	 SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		setContentView(R.layout.qy_question_correct);
		MyApplicationExit.getInstance().addActivity(QuestionCorrectActivity.this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//软键盘弹出时平移窗口
		myApp=(MyApp) getApplicationContext();
		// Runs after setContentView so the @ViewInject fields and @OnClick handlers resolve
		// against the inflated layout; every view field used below depends on it.
		ViewUtils.inject(this);
		sv.smoothScrollTo(0, 0);
		
		Intent intent = getIntent();
		// The extras are read without a null check, so the launching screen must always supply
		// them.
		Bundle bl = intent.getExtras();
		
		enterpriseName.setText(bl.getString("enterpriseName"));
		workshopName.setText(bl.getString("workshopName"));
		teamName.setText(bl.getString("teamName"));
		questionId=bl.getString("questionId");
		resume.setText(bl.getString("resume"));
		findTime.setText(bl.getString("findTime"));
		address.setText(bl.getString("address"));
		content.setText(bl.getString("content"));
		// Semicolon-separated image names on the server, turned into URLs by getImages.
		imageNames=bl.getString("fileNames");
		
		String reasonStr=bl.getString("reason");
		reason.setText(reasonStr);
		
		overtime=bl.getString("overtime");
		
		configName.setText(bl.getString("configName"));
		
		// An overdue question ("1") reveals the reason field, its divider and the separate
		// reason-submit button.
		if("1".equals(overtime)){
			reasonLayout.setVisibility(View.VISIBLE);
			vwLine11.setVisibility(View.VISIBLE);
			submit2.setVisibility(View.VISIBLE);
		}
		
		// A non-blank reason from the extras means a reason was already saved, so this block hides
		// the button and locks the field. Because it runs after the overtime block, it overrides
		// it. This is the same state the submit2 success dialog sets.
		if(reasonStr!=null&&!reasonStr.trim().equals("")){
			submit2.setVisibility(View.GONE);
			reason.setEnabled(false);
			vwLine11.setVisibility(View.GONE);
		}
		
		titleText.setText("隐患排查整改");
		if (descImageAdapter == null) {
			descImageAdapter = new HorizontalScrollViewAdapter(mContext,"NET");
			descImageAdapter.addSrc(getImages());
			descImageGally.setAdapter(descImageAdapter);
			descImageAdapter.notifyDataSetChanged();
		}
		
		hitDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker writes the chosen date and time into correctTime.
				DateTimePickDialogUtil dateTimePickDialog = new DateTimePickDialogUtil(
						QuestionCorrectActivity.this, null);
				dateTimePickDialog.dateTimePickDialog(correctTime);
			}
		});
		
		// correctTime starts as the current time, so the time check in submit only fails if the
		// user clears it.
		Calendar c=Calendar.getInstance();
		
		correctTime.setText(sdf.format(c.getTime()));
		
		
	}
	/**
	 * Maps each name to SERVER_ADDRESS + "upload/img/" + name, e.g. "a.jpg;b.jpg" gives two URLs.
	 * Java's split drops trailing empties, so "a.jpg;" gives one. A null or empty input yields a
	 * single "" entry so the gallery still has one item.
	 */
	private List<String> getImages() {
		descListPhotoNames = new ArrayList<String>();
		if (imageNames != null && !"".equals(imageNames)) {
			String[] imageArr = imageNames.split(";");
			for (int i = 0; i < imageArr.length; i++) {
				descListPhotoNames.add(HttpUtil.SERVER_ADDRESS+"upload/img/"+imageArr[i]);
			}
		}else{//没有图片时添加一个空地址
			descListPhotoNames.add("");
		}
		return descListPhotoNames;
	}

	/**
	 * 关闭等待动画
	 */
	public void progressDialogClose() {
		if (progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}
	
	// 返回按钮
	@OnClick(value=R.id.back)
	public void goBack(View v) {
		this.finish();
	}
	
	// 提交
	@OnClick(value=R.id.submit)
	public void mButtonSubmit(View v) {
		submit();
	}
	
	// 提交
	@OnClick(value=R.id.submit2)
	public void mButtonSubmit2(View v) {
		submit2();
	}
	
	@OnClick(value=R.id.punishAdd)
	public void punishTakingPictures(View v){
		// EXTRA_OUTPUT makes the camera save the full image to defaultPhoto instead of returning a
		// thumbnail; the result arrives in onActivityResult with pTAKE_PICTURE.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定调用相机拍照后照片的储存路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(defaultPhoto)));
		startActivityForResult(intent, pTAKE_PICTURE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.i("="+resultCode+"--"+requestCode);
		
		// A cancelled or failed capture leaves the photo list and gallery unchanged.
		if (resultCode != RESULT_OK) {// 取消拍照时不添加图片
			return;
		}
		// The folder must exist before dealImage writes the processed copy into it.
		File folderAddr = new File(photoFolder);
		if (!folderAddr.exists() || !folderAddr.isDirectory()) {
			folderAddr.mkdirs();
		}
		String pRandomFileName = "";// 用于保存随机生成的文件名称
		switch (requestCode) {
		//从拍照界面回来
		case pTAKE_PICTURE:		
			// A random name keeps successive photos from overwriting each other, since
			// defaultPhoto itself is reused for every capture.
			pRandomFileName = FileUtil.randomFileName()+".jpg";
			FileUtil.dealImage(defaultPhoto, photoFolder+File.separator+pRandomFileName);//处理图片
			// Removing the temporary capture means the next capture starts from a fresh file.
			new File(defaultPhoto).delete();//删除原始图片
			if(punishListPhotoNames==null){
				punishListPhotoNames = new ArrayList<String>();
			}
			punishListPhotoNames.add(pRandomFileName);
			// The first photo creates and attaches the adapter with that one path; later photos
			// are appended and the gallery is refreshed.
			if (publishImageAdapter == null) {
				publishImageAdapter = new HorizontalScrollViewAdapter(mContext,"LOCAL");
				publishImageAdapter.addSrc(photoFolder+File.separator+pRandomFileName);
				photoGalley.setAdapter(publishImageAdapter);
			}else{
				publishImageAdapter.addSrc(photoFolder+File.separator+pRandomFileName);
				photoGalley.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks fields in order: the reason (only when overtime is "1"), then the time, the
	 * description, and at least one photo. The first failure shows a dialog and returns without
	 * sending anything.
	 */
	public void submit() {
		String url = HttpUtil.SERVER_ADDRESS+"appStatic/question/saveQuestionImprove";
		
		String correctDescStr=StringUtil.ParseNull(correctDesc.getText().toString());
		String correctTimeStr=StringUtil.ParseNull(correctTime.getText().toString());
		String reasonStr=StringUtil.ParseNull(reason.getText().toString());
		
		if("1".equals(overtime)&&(reasonStr==null||"".equals(reasonStr.trim()))){
			showDialog("未整改原因不能为空");
			return;
		}else if(correctTimeStr==null||correctTimeStr.equals("")){
			showDialog("整改时间不能为空");
			return;
		}else if(correctDescStr==null||correctDescStr.equals("")){
			showDialog("整改情况不能为空");
			return;
		}else if(punishListPhotoNames==null||punishListPhotoNames.size()==0) {
			showDialog("请上传整改图片");
			return;
		}
		boolean isValid = true;
		
		if (isValid) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("userCode", myApp.getUserCode());
			params.addBodyParameter("appToken", myApp.getAppToken());
			params.addBodyParameter("questionId", questionId);
			params.addBodyParameter("reason", reasonStr);
			params.addBodyParameter("correctDesc", correctDescStr);
			params.addBodyParameter("correctTime", correctTimeStr);
			// Each photo is attached as file0, file1, … in list order, so the server receives as
			// many file parts as photos taken.
			File file;
			
			if (punishListPhotoNames!=null&&!"".equals(punishListPhotoNames)) { //整改图片
				// Reset on every submit so a retry after a failure does not append names twice.
				fileName="";
				for (int i = 0; i < punishListPhotoNames.size(); i++) {		
					LogUtils.i("=="+"punishListPhotoNames="+photoFolder+ File.separator + punishListPhotoNames.get(i));
					file = new File(photoFolder+ File.separator + punishListPhotoNames.get(i));
					params.addBodyParameter("file"+i,file);
					fileName+=punishListPhotoNames.get(i);
					// The separator is added only between entries: ["a.jpg","b.jpg"] gives
					// "a.jpg;b.jpg" with no trailing ";".
					if(i<(punishListPhotoNames.size()-1)){
						fileName+=";";
					}
					
				}
			}
			
			Toast.makeText(mContext, fileName, Toast.LENGTH_LONG).show();
			if(fileName!=null&&!"".equals(fileName)){
				params.addBodyParameter("fileName", fileName);
			}
			
			
			HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							// The dialog is stored in the field so progressDialogCancel can close
							// it from onSuccess or onFailure.
							progressDialog = ProgressDialog.show(
									mContext, "请稍等...", "数据加载中...", true);
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							data = responseInfo.result;
							// Only the exact body "1" counts as success; any other response shows
							// the failure dialog.
							if(data.equals("1")){
								new AlertDialog.Builder(mContext)
								.setTitle("消息提示").setMessage("提交成功")
								.setNegativeButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Closes this screen and opens QuestionListActivity
												// with an empty bundle once the user confirms.
												QuestionCorrectActivity.this.finish();
												Intent intent = new Intent();
												intent.setClass(
														QuestionCorrectActivity.this,
														QuestionListActivity.class);
												Bundle b = new Bundle();
												intent.putExtras(b);
												startActivity(intent);
											}
										}).show();
							}else{
								showDialog("提交失败");
							}
							progressDialogCancel();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							progressDialogCancel();
							showDialog("网络异常，请稍候再试或联系管理员");


						}


					});
		}
	}
	
	/**
	 * Sends only the identity fields and the reason, with no photos or description, to a different
	 * endpoint than submit.
	 */
	public void submit2() {
		String url = HttpUtil.SERVER_ADDRESS+"appStatic/question/saveQuestionReason";
		
		String reasonStr=StringUtil.ParseNull(reason.getText().toString());
		
		if(reasonStr==null||"".equals(reasonStr.trim())){
			showDialog("未整改原因不能为空");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("userCode", myApp.getUserCode());
		params.addBodyParameter("appToken", myApp.getAppToken());
		params.addBodyParameter("questionId", questionId);
		params.addBodyParameter("reason", reasonStr);
		
		HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						progressDialog = ProgressDialog.show(
								mContext, "请稍等...", "数据加载中...", true);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						data = responseInfo.result;
						if(data.equals("1")){
							new AlertDialog.Builder(mContext)
							.setTitle("消息提示").setMessage("提交成功")
							.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Locks the reason UI the same way onCreate does when
											// a reason already exists, so it cannot be sent twice.
											submit2.setVisibility(View.GONE);
											reason.setEnabled(false);
											vwLine11.setVisibility(View.GONE);
										}
									}).show();
						}else{
							showDialog("提交失败");
						}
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
	 * The null check covers calls made before any request's onStart has created the dialog.
	 */
	public void progressDialogCancel() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}
	
	/**
	 * Every message uses this single-button alert, and pressing OK only dismisses it.
	 */
	private void showDialog(String mess) {
		new AlertDialog.Builder(mContext).setTitle("消息提示")
				.setMessage(mess).setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				}).show();
	}
	
	/**
	 * 设置ListView的高度
	 * 
	 * @param listView
	 */

	public void setListViewHeightBasedOnChildren(ListView listView) {
		// Sets the height from a fixed 45dp per row instead of measuring the children. For
		// example, 4 items at density 2.0 give dip2px(45) = 90 px each, so 360 px in total.
		if (listView == null)
			return;

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = dip2px(45)*listAdapter.getCount(); // 统计所有子项的总高度45为条目高度

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);

	}

	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel: 45dp at density 1.5 gives 67.5 +
	 * 0.5 = 68.
	 */
	public int dip2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
