/*
 * Screen for composing a news item: it loads the list of news categories from the server into a
 * spinner, fills in the capture time and address, and gathers photos, recorded videos and selected
 * users before posting everything in one multipart request. The capture time comes from the clock
 * and the address from location updates. Photos come from the camera or an image picker, and users
 * from a tree picker. Results from the camera, video recorder and both pickers all arrive in
 * onActivityResult. It stores them in shared fields (punishListPhotoNames, listFilename,
 * selectUserCodes), which submit reads. The spinner listener sets newTypeId by indexing
 * newsTypeData, so the category response must arrive before a selection means anything.
 */
package com.evberia.zbajqy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.evberia.utils.cameraAdapter.HorizontalScrollViewAdapter;
import com.evberia.utils.cameraAdapter.MyHorizontalScrollView;
import com.evberia.utils.des.DESUtils;
import com.evberia.utils.parser.JsonParserUtil;
import com.evberia.utils.tree.EditTextWithAdd;
import com.evberia.utils.tree.EditTextWithAddInterFace;
import com.evberia.utils.tree.TreeTypeActivity;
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

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 新闻采编
 * @ClassName: NewAddActivity
 *
 */
public class NewAddActivity extends Activity  implements EditTextWithAddInterFace{
	
	/**
	 * One TableRow is appended here for each recorded video, holding its label and a playback
	 * button.
	 */
	@ViewInject(R.id.PatrolNewLayout)
	private TableLayout tableLayout;
	@ViewInject(parentId = R.id.topLayout, value=R.id.titleText)
	private TextView titleText;
   /**
    * Request codes: 10 for the camera photo and 2 for video; onActivityResult also handles 11
    * (image picker) and 19 (user tree) as literals.
    */
   final int pTAKE_PICTURE = 10;  
   private final int TAKE_VIDEOS = 2;
	
	/**
	 * Thumbnail strip for photos; its adapter is created when the first photo arrives.
	 */
	@ViewInject(R.id.publishGalley)
    private MyHorizontalScrollView punishGalley;
    private HorizontalScrollViewAdapter publishImageAdapter;
    
    @ViewInject(R.id.newTitle)
	public EditText newTitle;
    @ViewInject(R.id.coverTime)
   	public EditText coverTime;
    @ViewInject(R.id.newAddress)
   	public EditText newAddress;
    @ViewInject(R.id.newContent)
	public EditText newContent;
    @ViewInject(R.id.hitDate)
   	private Button hitDate;
    @ViewInject(R.id.fujian)
    private TextView textFuJian;
    /**
     * Alias of the activity, used to build dialogs inside anonymous callbacks.
     */
    Context context=this;
    /**
     * Stays empty until the spinner reports a selection; submit refuses to send while it is empty.
     */
    private String newTypeId="";
    
    @ViewInject(R.id.menuSpinner)
    private Spinner menuSpinner;
    
    @ViewInject(R.id.processor)
    private EditTextWithAdd processor;
    
   
	 
	private String url;

	/**
	 * Holds the last server response: decrypted text after the category query, raw text after
	 * submit.
	 */
	private String data ="";
	
	/**
	 * User codes returned by the tree picker; they are passed back to the picker to preselect and
	 * posted with the news item.
	 */
	private  String selectUserCodes="";
    /**
     * Rows with "typeId" and "typeName" keys; a spinner position is used directly as an index into
     * this list.
     */
    private List<HashMap<String, String>> newsTypeData = new ArrayList<HashMap<String, String>>();
	private ProgressDialog progressDialog;
	private MyApp myApp;
	
	/**
	 * The camera always writes to this one path; each capture is processed into a randomly named
	 * file and this file is then deleted, so the path can be reused.
	 */
	private String defaultPhoto = FileUtil.PHOTO_FOLDER + File.separator + "default.jpg" ;   
    private String photoFolder = FileUtil.PHOTO_FOLDER;
    /**
     * Photo file names relative to photoFolder, in the order added; null until the first photo.
     */
    private List<String> punishListPhotoNames =null;
    private String fileName ="";
    /**
     * Video file names relative to FileUtil.VIDEO_FOLDER; null until the first video result.
     */
    private List<String> listFilename=null;
    
    String select[]=null;
	
	 
	 /**
		 * 定位SDK核心类
		 */
		public LocationClient mLocationClient;
		/**
		 * 定位的监听器
		 */
		public MyLocationListener mMyLocationListener;
		
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window feature must be requested before setContentView, and ViewUtils.inject must run
		// after it, before any injected field such as titleText is touched.
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_add);
		MyApplicationExit.getInstance().addActivity(this);
		 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);  
		myApp = (MyApp) getApplicationContext();
		ViewUtils.inject(this); 
		titleText.setText("新闻采编");
		
		processor.setActivity(this);
		
		// Asynchronous; the spinner stays empty until the response is parsed in fillData.
		getData("menu",HttpUtil.SERVER_ADDRESS+"appStatic/newsinfo/getNewType");
		
		menuSpinner.setOnItemSelectedListener(new OnItemSelectedListenerImpl());
		//点击事件  
		hitDate.setOnClickListener(new View.OnClickListener() {  
		  public void onClick(View v) {  
		   // 通过传入的EditText实例，对DateTimePickerDialog进行初始化  
		   DateTimePickDialogUtil dateTimePickDialog = new DateTimePickDialogUtil(
		        NewAddActivity.this, null);  
		   dateTimePickDialog.dateTimePickDialog(coverTime);  
		    
		  }  
		});  
		
		// Prefills the capture time at minute precision in the form year-month-day hour:minute,
		// the same field the date-time picker above overwrites.
		Calendar c = Calendar.getInstance();    
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		 coverTime.setText(sdf.format(c.getTime()));
		 
		// 获取LocationClient实例
			mLocationClient = new LocationClient(getApplicationContext());
		
			// 获取MyLocationListener实例
			mMyLocationListener = new MyLocationListener();
			// 在LocationClient中注册监听
			mLocationClient.registerLocationListener(mMyLocationListener);
			// 设置请求的位置参数
			setLocationOption();
			// 开始定位
			mLocationClient.start();
	}
	/**
	 * 设置定位的基本参数
	 */
	private void setLocationOption() {
		// 创建LocationClientOption实例
		LocationClientOption option = new LocationClientOption();
		// With a 5000 ms scan span the client keeps delivering fixes every five seconds until
		// onDestroy stops it.
		option.setOpenGps(true);
		// 设置定位的模式
		option.setLocationMode(LocationMode.Hight_Accuracy);
		// 设置定位返回的坐标系类型
		option.setCoorType("bd09ll");
		// 设置发起定位请求的时间间隔(ms)
		option.setScanSpan(5000);
		// 设置返回的定位数据是否包含详细的地址信息（false是纯经纬度信息）
		option.setIsNeedAddress(true);
		// 设置返回是否需要手机的方向（true是带方向，没有作用）
		option.setNeedDeviceDirect(true);
		// 使用设置好的LocationClientOption
		mLocationClient.setLocOption(option);
	}
	
	
	/**
	 * Bound by ViewUtils.inject to the submit button.
	 */
	@OnClick(R.id.button_submit)
	public void mButtonSubmit(View view){
		submit();
	}
	
	
	@OnClick(R.id.ll_left)
	public void goBack(View view) {
		this.finish();
	}
	
	
		
		// 查询新闻类型
		public void getData(final String type,String url){
			// Sends user code and app token as POST body; the success body is DES-decrypted and
			// handed to fillData with the caller's type tag, while a failure is only logged.
			RequestParams params = new RequestParams();
			params.addBodyParameter("userCode", myApp.getUserCode());
			params.addBodyParameter("appToken", myApp.getAppToken());
			HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
			http.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {

				@Override
				public void onStart() {
					Log.d("TAG","数据加载中...");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					
				// Overwrites the shared data field with the decrypted JSON before parsing.
				data = DESUtils.decryptDES(responseInfo.result);
					 fillData(type,data);

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					 Log.d("msg===",msg);
				}
			});
		}
	
	
	/**
	 * Ignores anything that is not JSON; a result flag of "false" shows the server's msg,
	 * otherwise the "menu" tag binds the "newsType" list to the spinner, showing each row's
	 * typeName in text1.
	 */
	private void fillData(String type,final String data){
		 LogUtils.i("=data=="+data);
		 if(JsonParserUtil.isJson(data)){
			 JsonParserUtil jpu=new JsonParserUtil(data);
			 String  resultFlag = jpu.getResult();
			 String msg = jpu.getMsg();
			// 如果出错，则提示信息
			if ("false".equals(resultFlag)) {
				showDialog(msg);
			} else {
				  HashMap<String, ArrayList<HashMap<String,String>>>  maplistData=jpu.getSelectData();
				  
				  
				    if("menu".equals(type)){
				    	newsTypeData = maplistData.get("newsType");
				    	SimpleAdapter newAdapter = new SimpleAdapter(this, newsTypeData, R.layout.spinnerstyle, new String[]{"typeName"}, new int[] {R.id.text1});
			    		menuSpinner.setAdapter(newAdapter);
					}
				
			}
		 }
	}
	
	/**
	 * Simple alert whose OK button only closes it.
	 */
	private void showDialog(String mess) {
		new AlertDialog.Builder(context).setTitle("提示信息").setMessage(mess)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
	
	
	//调用相机获取图片
    @OnClick(R.id.fbtn_TakingPictures)
    public void punishTakingPictures(View view){  
		  // Index 0 launches the camera (request 10), index 1 opens ImageMainActivity (request
		  // 11).
		  select = new String[]{"拍照上传","本地浏览"}; 
		  new AlertDialog.Builder(this).setTitle("选择").setItems(select,  
		    new DialogInterface.OnClickListener() {  
		     @Override  
		     public void onClick(DialogInterface dialog, int which) {  
		      switch (which) {  
		      case 0:  
		    	  //拍照上传  
		    		//尝试在SD卡上创建图片文件夹
		    		String fileLocalPath = FileUtil.PHOTO_FOLDER;
		    		File file = new File(fileLocalPath);
		    		if (!file.exists()) {	//如果文件夹（目录）不存在时
		    			file.mkdirs();
		    		}
		    		// Checked again because mkdirs can fail, for example when external storage is
		    		// unavailable.
		    		if (!file.exists()) { 	//如果SD卡不存在或文件夹创建失败
		    			fileLocalPath = getFilesDir().getAbsolutePath();
		    		}
		    		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
			        // The camera is told to save into defaultPhoto, which onActivityResult reads
			        // back.
			        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(defaultPhoto)));  
			        startActivityForResult(intent, pTAKE_PICTURE);
		    			      
		        break;  
		       case 1:
		    	   //本地浏览   
		    	   Intent mIntent = new Intent();
					mIntent.setClass(NewAddActivity.this, ImageMainActivity.class);
					startActivityForResult(mIntent, 11);
					break;
		      default:  
		        break;  
		      }  
		     }  
		    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
		     @Override  
		     public void onClick(DialogInterface d, int which) {  
		      d.dismiss();  
		     }  
		    }).show();  
    }
    
    //调用相机录像
    @OnClick(R.id.fbtn_VideoRecording)
    public void fjzl(View view){
    	  //貌似系统的录像是直接存到外部SD卡上  
        //可以通过回调中的getData().getData()或getData().getScheme()得到Uri  
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);  
        // 录像质量  
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);   
        // Quality extra 1 requests high quality recording; the result comes back as request 2.
        startActivityForResult(intent, TAKE_VIDEOS);
    }
    
    /**
     * Paths of recorded videos and of picked photos, in arrival order; a video button's id is the
     * list size at creation, so button id N opens entry N-1.
     */
    private List<String> fileList = new ArrayList<String>();
    /**
     * Label counter for video rows: the first video is shown as "1.3gp", the next as "2.3gp", and
     * so on.
     */
    int fileNum = 1;// 附件编号
    /**
     * Video paths joined with ";"; fjText joins the matching names with ",", e.g. "a.3gp" then
     * "a.3gp,b.3gp".
     */
    private String filePath = "";// 附件路径
	private String fjText = "";// 附件名称
	private String videoFileName = "";
	private List picList=new ArrayList();
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
    		Intent data) {
    	LogUtils.i("="+resultCode+"--"+requestCode);
    	 //创建photo文件夹
		File folderAddr = new File(photoFolder);
		// Ensures the photo folder exists before any branch copies or writes into it.
		if(!folderAddr.exists() || !folderAddr.isDirectory()){
			folderAddr.mkdirs();
		}
    	switch(requestCode){  
          case pTAKE_PICTURE: 	  		
  	    	// A cancelled capture stops here, leaving defaultPhoto untouched.
  	    	if(resultCode != RESULT_OK) break;
  	    	// FileUtil.dealImage writes a size-reduced copy under the random name before the raw
  	    	// capture is removed.
  	    	String photoName = FileUtil.randomFileName() + ".jpg"  ;
  	    	//处理图片文件大小
  	    	FileUtil.dealImage(defaultPhoto, photoFolder + File.separator + photoName );
  	    	//删除默认图片文件
  	    	new File(defaultPhoto).delete();
  	    	
  	    	if(punishListPhotoNames == null)
  	    		punishListPhotoNames = new ArrayList<String>();
  	    	punishListPhotoNames.add(photoName);
  	
  	    	// The adapter is created and attached on the first photo; later photos are appended
  	    	// and the gallery is told to refresh.
  	    	if(publishImageAdapter == null){
  	    		publishImageAdapter = new HorizontalScrollViewAdapter(context, "LOCAL");
  	    		publishImageAdapter.addSrc(photoFolder + File.separator + photoName);
      			punishGalley.setAdapter(publishImageAdapter);
      		} else {
      			publishImageAdapter.addSrc(photoFolder + File.separator + photoName);
      			punishGalley.notifyDataSetChanged();   
      		}
  	              
            break;    
          
          case TAKE_VIDEOS:
        	  // The recorder returns a content Uri; its file path is read from the shared "_data"
        	  // column, which is why an Audio column constant works for video.
        	  Uri uri = null; 
        	  if(data == null){
        		  
        	  }else{
        	   uri = data.getData();  
        	  }
        	  if(uri != null){
        	   Cursor c = getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null);  
        	   if(c!= null && c.moveToFirst()){
        		   String mPath =c.getString(0);  
	        	   File sourceFile  = new File(mPath);	// 视频在手机内部的原文件
	               // Keeps the file name: a source "/x/clip.3gp" becomes VIDEO_FOLDER +
	               // "/clip.3gp" and videoFileName "clip.3gp".
	               String avPath = FileUtil.VIDEO_FOLDER + mPath.substring(mPath.lastIndexOf("/"), mPath.length());	// 视频存放到的路径
	               new File(FileUtil.VIDEO_FOLDER).mkdirs();
	               videoFileName = mPath.substring(mPath.lastIndexOf("/")+1, mPath.length());
	               File targetFile = new File(avPath);
	               try {
	            	   copyFile(sourceFile,targetFile) ;
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("跑出异常了");
				}
        	   }
        	   // Closed whether or not a row was found.
        	   if(c != null) c.close();
        	   if(listFilename == null)
     	    		listFilename = new ArrayList<String>();
        	   
        	        String xlFilePath = FileUtil.VIDEO_FOLDER + "/"+videoFileName;
        	        // The video is registered only if the copy now exists, so a failed copy adds
        	        // nothing to the upload list or the table.
        	        if(new File(xlFilePath).exists()) {
        	        	String fname = videoFileName;
        	        	String videoPath = FileUtil.VIDEO_FOLDER + "/"+videoFileName;
  	    	
        	        	listFilename.add(fname);
                      
          	    		// The first entry is stored without a separator; later ones are prefixed
          	    		// with ";" in paths and "," in names.
          	    		if ("".equals(filePath)) {
          					filePath += videoPath;
          					fjText += fname;
          				} else {
          					filePath += ";" + videoPath;
          					fjText += "," + fname;
          				}
          				
          				Bundle bl = new Bundle();
                          bl.putString("filePath", videoPath); // 路径
                          bl.putString("fileName", fname); // 文件名
                          picList.add(bl);

                          textFuJian.setText(fjText);
        	        	
        	        	fileList.add(videoPath); // 录像路径，便于打开查看功能
        	        	TableRow tableRow = new TableRow(this);
        	        	TextView textView = new TextView(this);
        	        	Button button = new Button(this);
        	        	// Id equals the new fileList size, which is one more than this video's
        	        	// index; the click handler subtracts one.
        	        	button.setId(fileList.size());
        	        	button.setText("收看录像");
        	        	button.setOnClickListener(new View.OnClickListener() {
        	        		
        	        		@Override
        	        		public void onClick(View view) {
        	        			// Resolves the button back to its path and asks any installed
        	        			// player to open it as video.
        	        			File f = new File(fileList.get(view.getId() - 1));
        	        			Intent intent = new Intent();
        	        			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	                    intent.setAction(android.content.Intent.ACTION_VIEW);
        	                    String type = "video/*"; //设置数据类型
        	                    intent.setDataAndType(Uri.fromFile(f), type); 
        	                    startActivity(intent);
        	        			
        	        		}
        	        		});
        	        	textView.setText(fileNum + ".3gp");
        	        	tableRow.addView(textView);
        	        	tableRow.addView(button);
        	        	tableLayout.addView(tableRow);
        	        	fileNum++;
        	        		}
        	 }
             break;
          // Tree picker result: display names go into the processor field and codes into
          // selectUserCodes; the progress dialog is cancelled if one is showing.
          case 19:
  	   	   LogUtils.i("========");
  	   	if(data != null){
  	   	   Bundle bundle = data.getExtras();
				processor.setText(bundle.getString("selectUserNames"));
				LogUtils.i("========--"+bundle.getString("selectUserNames"));
				selectUserCodes=bundle.getString("selectUserCodes");
  	    	// 点选完成返回后销毁对话框
          	progressDialogCancel();
          	processor.requestFocus();
  	   	   }
         break;
         // Image picker result: picPath is a comma-separated list of paths; each file is copied
         // into photoFolder under its own name.
         case 11:
        
        	 if(data != null){
             	
 				Bundle bl = data.getExtras();
 				String picPath = bl.getString("picPath");
 				System.out.println("----------------picPath-------------------"+picPath);
 				BitmapFactory.Options opt = new BitmapFactory.Options();
 				opt.inSampleSize = 5;
 				String[] allArray = picPath.split(",");
 				for (String s : allArray) {
 					BitmapFactory.decodeFile(s, opt);
 					String fname;
 					String photoPath = s;
 					// The last path segment is the name, e.g. "/sd/DCIM/a.jpg" gives "a.jpg".
 					String array[] = s.split("/");
 					fname = array[array.length-1];
 					File file = new File(photoPath);
 				System.out.println(file.getName());
 	    		File newFile = new File(photoFolder + File.separator + fname);
 	    	    try {
 					copyFile(file,newFile) ;
 				} catch (IOException e) {
 					e.printStackTrace();
 					System.out.println("赋值失败");	
 				}
 				if(newFile.exists()){
 					if(punishListPhotoNames == null)
 		    	    		punishListPhotoNames = new ArrayList<String>();
 		    	    	// Stores the bare name, so submit uploads the copy in photoFolder while
 		    	    	// the gallery shows the original path s.
 		    	    	punishListPhotoNames.add(file.getName());
 		    	    	if(publishImageAdapter == null){
 		    	    		publishImageAdapter = new HorizontalScrollViewAdapter(context, "LOCAL");
 		    	    		publishImageAdapter.addSrc(s);
 		    		 			punishGalley.setAdapter(publishImageAdapter);
 		    	    		} else {
 		    	    			publishImageAdapter.addSrc(s);
 		    	    			punishGalley.notifyDataSetChanged();   
 		    	    		}
 				}
 	    			         
 	    		fileList.add(photoPath); // 照片路径，便于打开查看功能
 				}
             }
        	 break;
        }  
    }
    
    /**
     * Validates title, address, category and capture time in that order; only the first empty
     * field's message is shown, since each later check runs only while isValid is still true.
     */
    public void submit(){
    	
    	 url = HttpUtil.SERVER_ADDRESS+"appStatic/newsinfo/saveNewsInfo";
    	
    	String titleStr = newTitle.getText().toString();
		String addressStr = newAddress.getText().toString();
		String coverTimeStr = coverTime.getText().toString();
		String newContentStr = StringUtil.ParseNull(newContent.getText().toString());
		boolean isValid = false;
		if (null != titleStr && !titleStr.equals("")) {
			isValid = true;
		} else{
			showDialog("新闻标题信息不能为空");
		}
		
		if (isValid) {
		  if (null != addressStr && !addressStr.equals("")) {
				isValid = true;
			} else{
				showDialog("地址不能为空");
				isValid = false;
			}
		}
		if (isValid) {
			if (null != newTypeId && !newTypeId.equals("")) {
				isValid = true;
			} else{
				showDialog("新闻栏目不能为空");
				isValid = false;
			}
		 }
		if (isValid) {
			if (null != coverTimeStr && !coverTimeStr.equals("")) {
				isValid = true;
				
			} else{
				showDialog("采集时间不能为空");
				isValid = false;
			}
		 }
		
		if (isValid) {
		
			RequestParams params = new RequestParams();
			 
			params.addBodyParameter("userCode", myApp.getUserCode());
			params.addBodyParameter("appToken", myApp.getAppToken());
			params.addBodyParameter("newMenu",newTypeId);
			params.addBodyParameter("address",addressStr);
			params.addBodyParameter("newTitle",titleStr);
			params.addBodyParameter("coverTime",coverTimeStr);
			params.addBodyParameter("newContent",newContentStr);
			params.addBodyParameter("selectUserCodes",selectUserCodes);
			
			
			//图片
			if(!(punishListPhotoNames == null ||"".equals(punishListPhotoNames))){
			// Photos are attached as file0, file1, … and their names joined with ";", e.g.
			// ["a.jpg","b.jpg"] gives "a.jpg;b.jpg".
			fileName ="";
			for(int i = 0; i < punishListPhotoNames.size(); i++){
				LogUtils.i("=="+"punishListPhotoNames="+photoFolder + File.separator + punishListPhotoNames.get(i));
				File file = new File(photoFolder + File.separator + punishListPhotoNames.get(i));
				params.addBodyParameter("file"+i, file);
				fileName=fileName+punishListPhotoNames.get(i);
				if(i<punishListPhotoNames.size()-1)
					fileName=fileName+";";
			}
			}
			// Sent even when no photo was added, as the current value of the fileName field.
			params.addBodyParameter("fileName",fileName);
			
			//视频
			if(!(listFilename == null ||"".equals(listFilename))&& listFilename.size() > 0){
				 String videoName ="";
			for(int i = 0; i < listFilename.size(); i++){
				File file = new File(FileUtil.VIDEO_FOLDER + File.separator + listFilename.get(i));
				params.addBodyParameter("vedio"+i, file);
				videoName=videoName+listFilename.get(i);
				
				if(i<listFilename.size()-1)
					videoName=videoName+";";
			}
			params.addBodyParameter("videoName",videoName);
			}
			
			HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							// Shown when the upload starts; both onSuccess and onFailure cancel
							// it.
							progressDialog = ProgressDialog.show(context, "请稍等...", "数据加载中...", true);
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							data = responseInfo.result;
							// A plain body of "1" means saved; its dialog's OK closes the screen,
							// any other body shows a failure notice.
							if(data.equals("1")){
								new AlertDialog.Builder(context).setTitle("提示信息").setMessage("提交成功")
								.setNegativeButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										NewAddActivity.this.finish();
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
     * Guards against cancel before any progress dialog has been created.
     */
    public void progressDialogCancel() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}
    /**
     * Interface callback that opens the user tree with the current codes so they appear
     * preselected; the answer comes back as request 19.
     */
    public void addButtonListener(){
  	   Intent intent=new Intent();
  	   intent.setClass(NewAddActivity.this, TreeTypeActivity.class);
  	   Bundle bl=new Bundle();
  	   bl.putString("selectedUserCodes", selectUserCodes);
  	   intent.putExtras(bl);
  	   startActivityForResult(intent, 19);
  	 }
    
    
    /**
     * Reads typeId from newsTypeData at the selected position, so the list and the spinner adapter
     * must hold the same rows.
     */
    private class OnItemSelectedListenerImpl implements OnItemSelectedListener {
		 
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			switch (parent.getId())
			{
			 
			case R.id.menuSpinner:
				newTypeId = newsTypeData.get(position).get("typeId");
				LogUtils.i("bigSpinner=" + newTypeId);
				break;
			default:
				break;
			}
		} 

		public void onNothingSelected(AdapterView<?> parent) {
			
		}

	}
	
	@Override
	protected void onDestroy() {
		// Stops the repeating location updates so the listener no longer writes into this screen's
		// views.
		mLocationClient.stop();
		super.onDestroy();
	}
	
	//视图复制
    public static void copyFile(File sourceFile,File targetFile)throws IOException{
	   BufferedInputStream inBuff = null;
	   BufferedOutputStream outBuff = null;
	   try {
		   //新建文件输入流并对它进行缓冲
		   inBuff = new BufferedInputStream(new FileInputStream(sourceFile));
		   //新建文件输出流并对它进行缓冲
		   outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));
		   //缓冲数组
		   byte[] b = new byte[1024*5];
		   int len ;
		   while((len =inBuff.read(b)) != -1){
		      outBuff.write(b, 0, len);
		   }
		   //刷新此缓冲的输出流
		   outBuff.flush();
	   } finally {
		   //关闭流
		   if(inBuff!=null)
		      inBuff.close();
		   if(outBuff!=null)
		   outBuff.close();
	   }
	}
	 
    
    /**
     * Receives each location fix and copies its address into the address field only while that
     * field is empty, so a typed or earlier address is never overwritten by later fixes.
     */
    public class MyLocationListener implements BDLocationListener {

		public void onReceiveLocation(BDLocation location) {
			LogUtils.i("==-----------------");
			String addr = location.getAddrStr();
			if(newAddress.getText().length() == 0)
				newAddress.setText(addr);
			LogUtils.i("==" + addr);
		}

	}
	
}
