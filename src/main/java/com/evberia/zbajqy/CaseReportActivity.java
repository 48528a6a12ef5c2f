/*
 * Collects an incident report (type choices, party name, address, description, measures taken, a
 * recipient and two sets of photos) and posts it to the server. onCreate fills the first spinner
 * from two fixed entries, asks for the major-category list and starts periodic location fixes, the
 * first of which fills the address field if it is empty. Choosing a major category fetches its
 * minor categories through the same getData and fillData path, and each spinner selection stores
 * its ID in a field that submit reads later. Camera and recipient-picker results come back through
 * onActivityResult, which appends photo names to one list per gallery or stores the picked user
 * codes; submit validates the text fields, then sends IDs, text and every listed photo in one
 * POST.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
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
import com.evberia.utils.util.FileUtil;
import com.evberia.utils.util.HttpUtil;
import com.evberia.utils.util.MyApp;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件上报
 */
public class CaseReportActivity extends Activity implements EditTextWithAddInterFace{
	/**
	 * Request code for scene photos; onActivityResult branches on it to choose the scene list and
	 * gallery.
	 */
	final int TAKE_PICTURE = 0;
	
	/**
	 * A distinct code keeps measure photos in their own list and gallery, even though both
	 * captures write to the same temporary file.
	 */
	final int pTAKE_PICTURE = 10;//采取措施拍照上传
	
	Context context = this;						//上下文
	/**
	 * Holds "1" for quick or "0" for general, copied from typeData by the spinner listener; submit
	 * requires a recipient only when it is "0".
	 */
	private String caseTypeId = "";				//事件类别ID
	
	/**
	 * Set by the major spinner; each change also triggers a fetch of the matching minor
	 * categories.
	 */
	private String bigTypeId = "";				//重大类别ID
	
	/**
	 * Set by the minor spinner and cleared whenever a new minor list arrives, until that spinner
	 * reports a selection again.
	 */
	private String smallTypeId = "";			//一般类别ID
	
	@ViewInject(R.id.relativePerson) 	public EditText relativePerson;		//当事人名称
		
	@ViewInject(R.id.address) 			public TextView address;			//地址
	
	@ViewInject(R.id.caseDesc) 			public EditText caseDesc;			//案件描述
	
	@ViewInject(R.id.processor) 		private EditTextWithAdd processor;	//送达人 
	
	@ViewInject (R.id.punishMeasure) 	public EditText punishMeasure;		//处罚措施
	
	private HorizontalScrollViewAdapter	imageAdapter;						//图片适配器
	
	@ViewInject(parentId = R.id.topLayout, value = R.id.titleText) 		private TextView titleText;			//标题
	
	/**
	 * Last response text: the decrypted category JSON from getData, or the raw reply from submit.
	 */
	private String data = "";											//服务器返回数据
	
	private MyApp myApp;												//userCode,appToken
	
	private String url;			
	
	public LocationClient mLocationClient;								//定位
	
	public MyLocationListener mMyLocationListener;
		
	/**
	 * Filled from the picker result (request code 19) and handed back to the picker on the next
	 * launch; submit sends it as dealPerson.
	 */
	private String selectUserCodes = "";								//选中的收件人列表
	
	private ProgressDialog progressDialog;
	
	/**
	 * Two fixed entries; the spinner position indexes this list directly.
	 */
	private List<Map<String, String>> typeData = new ArrayList<Map<String, String>>(); 				//事件类别
	
	/**
	 * Replaced wholesale in fillData; onItemSelected indexes it by position, so it must stay the
	 * list behind bigSpinner's current adapter.
	 */
	private List<HashMap<String,String>> bigTypeData = new ArrayList<HashMap<String,String>>();		//重大事件类别下拉框
	
	private List<HashMap<String,String>> smallTypeData = new ArrayList<HashMap<String,String>>();	//一般事件类别
	
	@ViewInject(R.id.typeSpinner) 		private Spinner typeSpinner;

	@ViewInject(R.id.bigSpinner) 		private Spinner bigSpinner;
	
	@ViewInject(R.id.smallSpinner) 		private Spinner smallSpinner;
	
	@ViewInject(R.id.galley) 			private MyHorizontalScrollView imageGallyView;
	
	/**
	 * Temporary file the camera writes to; each result is compressed to a randomly named copy and
	 * this file is deleted, so the next capture can reuse the path.
	 */
	private String defaultPhoto = FileUtil.PHOTO_FOLDER + File.separator + "default.jpg";
	
	private String photoFolder = FileUtil.PHOTO_FOLDER;
	
	/**
	 * Created on the first scene photo; while null, submit adds no file parts and no fileName
	 * parameter.
	 */
	private List<String> listPhotoNames = null;
	
	/**
	 * Same lazy rule as listPhotoNames, for the measure photos and the pfile parts.
	 */
	private List<String> punishListPhotoNames = null;
	
	private String fileName = "";
	
	private String pfileName = "";
	
	@ViewInject(R.id.publishGalley) 	private MyHorizontalScrollView punishGalley;
	
	private HorizontalScrollViewAdapter	publishImageAdapter;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		// Android only accepts window features requested before setContentView, so this order must
		// hold.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.case_report);

		MyApplicationExit.getInstance().addActivity(this);//应用程序退出

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//键盘弹出时平移窗口

		myApp = (MyApp) getApplicationContext();		
		// Fills the @ViewInject fields and binds the @OnClick methods; every view access below
		// depends on this running first.
		ViewUtils.inject(this); 						//注入View和事件
		//设置标题
		titleText.setText("事件上报");	
		//设置添加按钮的点击事件，用于选择处理人
		processor.setActivity(this);
		//初始化案件类别，并绑定到第一个Spinner
		Map<String,String> hashmap = new HashMap<String,String>();
		// Position 0 is the quick type, so the spinner's initial selection sets caseTypeId to "1".
		hashmap.put("typeId", "1");
		hashmap.put("typeName", "快捷事件");
		typeData.add(hashmap);
		hashmap = new HashMap<String,String>();
		hashmap.put("typeId", "0");
		hashmap.put("typeName", "一般事件");
		typeData.add(hashmap);
		SimpleAdapter typeAdapter = new SimpleAdapter(this, typeData, 
			R.layout.spinnerstyle,
			new String[]{"typeName"}, 
			new int[] {R.id.text1});

		typeSpinner.setAdapter(typeAdapter);
		// One listener class serves all three spinners and dispatches on the view ID.
		typeSpinner.setOnItemSelectedListener(new OnItemSelectedListenerImpl());
		//获取重大事件类别，并绑定到第二个Spinner
		this.getData("big", HttpUtil.SERVER_ADDRESS + "appStatic/caseReport/getBigType");
	
		bigSpinner.setOnItemSelectedListener(new OnItemSelectedListenerImpl());
		smallSpinner.setOnItemSelectedListener(new OnItemSelectedListenerImpl());
		//识别定位
		mLocationClient = new LocationClient(getApplicationContext());
		//注册监听函数
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		//配置定位参数
		setLocationOption();
		//开始定位
		mLocationClient.start();
	}
	
	/**
	 * Must run before mLocationClient.start(); asks for high-accuracy GPS fixes every 5000 ms that
	 * include an address.
	 */
	private void setLocationOption(){
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度,默认值gcj02gps
		option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true); // 返回的定位结果包含手机机头的方向
		//要将option设置到mlocationClient中
		mLocationClient.setLocOption(option);
	}
	
	/**
	 * 实现定位的监听器
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Called on each periodic fix; the address is written only while the field is empty,
			// so later fixes never overwrite an earlier fix or a typed address.
			LogUtils.i("==-----------------");
			String addr = location.getAddrStr();
			if(address.getText().length() == 0)
				address.setText(addr);
			LogUtils.i("=="+addr);
		}
	}
	
	/**
	 * 提交案件信息
	 * @param v
	 */
	@OnClick(R.id.mButtonSubmit)
	public void mButtonSubmit(View v) {
		submit();
	}
	
	/**
	 * 返回到上层页面
	 * 
	 * @param v
	 */
	@OnClick(R.id.topBack)
	public void goBack(View v) {
		this.finish();
	}
	
	/**
	 * 从服务器获取数据，
	 * @param type 请求数据的类别，如：big，small
	 * @param url  数据请求地址
	 */
	public void getData(final String type,String url) {
	
		// Sends the stored credentials to url; the body passes through DESUtils.decryptDES and
		// then goes to fillData, where the type tag picks which spinner is filled.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userCode",myApp.getUserCode());		//userCode
		params.addBodyParameter("appToken", myApp.getAppToken());		//appToken
		HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
		http.send(HttpRequest.HttpMethod.POST,  
				url, 
				params,
		    new RequestCallBack<String>() {

		        @Override
		        public void onStart() {
		        	Log.d("TAG", "数据加载中...");
		        }

		        @Override
		        public void onSuccess(ResponseInfo<String> responseInfo) {
		        	
		        	data = DESUtils.decryptDES(responseInfo.result);
		        	fillData(type,data);
		        }

		        @Override
		        public void onFailure(HttpException error, String msg) {
		        	Log.d("msg===", msg);
		        	// On failure only a dialog appears; the spinner keeps its previous adapter and
		        	// list.
		        	showDialog("网络异常，请稍候再试或联系管理员");
		        }
		});
	}
	
	/**
	 * 填充案件上报页面的spiner中的数据，包括重大和一般类别
	 * @param type  spnner的类别，如：big，small
	 * @param data  服务器返回的数据，Json字符串
	 */
	private void fillData(String type, String data) {
		LogUtils.i("=data=="+data);
		// A response that is not JSON is dropped without a message.
		if(JsonParserUtil.isJson(data)){
			JsonParserUtil jpu = new JsonParserUtil(data);
			//获取返回的result,msg键值
			String resultFlag = jpu.getResult();
			String msg = jpu.getMsg();
			
			// Only the literal result "false" is treated as an error; any other value goes on to
			// read the selection data.
			if("false".equals(resultFlag)){
				showDialog(msg);
			}else{
				HashMap<String, ArrayList<HashMap<String, String>>> maplistData = jpu.getSelectData();
				
				if("big".equals(type)){
					
					// The list and adapter are replaced; the spinner's selection of its first item
					// then runs onItemSelected, which requests the minor categories for that item.
					bigTypeData = maplistData.get("big");
					
					SimpleAdapter bigAdapter = new SimpleAdapter(this, bigTypeData, 
							R.layout.spinnerstyle,
							new String[]{"typeName"}, 
							new int[] {R.id.text1});

					bigSpinner.setAdapter(bigAdapter);
				}
				
				if("small".equals(type)){
					// Cleared so that a minor ID from the previous major category is not sent if
					// no new selection arrives.
					smallTypeId = "";
					smallTypeData = maplistData.get("small");
					
					SimpleAdapter smallAdapter = new SimpleAdapter(this, smallTypeData, 
							R.layout.spinnerstyle,
							new String[]{"typeName"}, 
							new int[] {R.id.text1});
					smallSpinner.setAdapter(smallAdapter);
				}
				
			}
		}
	}
	
	/**
	 * 显示dialog窗口，用于从服务器获取信息后的返回
	 * @param mess
	 */
	private void showDialog(String mess){
		// Uses the context field, which is this activity, so the dialog attaches to this screen.
		new AlertDialog.Builder(context).setTitle("提示信息")
		.setMessage(mess)
		.setNegativeButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
	
	/**
	 * 处理事件监听器，当选择事类别等时做处理
	 *
	 */
	private class OnItemSelectedListenerImpl implements AdapterView.OnItemSelectedListener{
		    

		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position,
		            long id) {
		       
		        // The position indexes the list behind the adapter of whichever spinner fired, so
		        // each list must match its spinner.
		        switch(parent.getId()){
			        case R.id.typeSpinner:
			        	  caseTypeId = typeData.get(position).get("typeId");
			        		
			        	  LogUtils.i("typeSpinner="+caseTypeId);
			        		
			        	  break;
			        		
		        	case R.id.bigSpinner:
		        		  // For example, picking a major entry whose typeId is "3" requests
		        		  // getSmallType?bigTypeId=3, and fillData then rebuilds the minor
		        		  // spinner.
		        		  bigTypeId = bigTypeData.get(position).get("typeId");
		        		
		        		  getData("small", HttpUtil.SERVER_ADDRESS + "appStatic/caseReport/getSmallType?bigTypeId="+bigTypeId);
		        		
		        		  LogUtils.i("bigSpinner="+bigTypeId);
		        		
		        		  break;
		        	case R.id.smallSpinner:
		        		  smallTypeId = smallTypeData.get(position).get("typeId");
		        		
		        		  LogUtils.i("smallSpinner="+smallTypeId);
		        		  break;
		        }
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {

		    }
	}
	
	/**
	 * 用于调用摄像头
	 * @param v
	 */
	@OnClick(R.id.mphotoBtn)
    public void mPhoto(View v)
    { 
		// Creates the photo folder if needed, then opens the system camera with defaultPhoto as
		// the output file.
		String fileLocalPath = FileUtil.PHOTO_FOLDER;
		File file = new File(fileLocalPath);
		if(!file.exists()) //如果文件不存在
		{  
		  file.mkdirs();//创建文件夹
		}
		if(!file.exists()){
			String photoPath = getFilesDir().getAbsolutePath();
		}
		//调用系统相机，defaultPhoto为拍照后照片的路径
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(defaultPhoto)));
        // The result returns to onActivityResult under TAKE_PICTURE.
        startActivityForResult(intent, TAKE_PICTURE);
    } 
	
	/**
	 * 采取措施拍照上传
	 * @param v
	 */
	@OnClick(R.id.punishTakingPictures)
	public void punishTakingPictures(View v){
		
		// Same steps as mPhoto, but returns under pTAKE_PICTURE so the photo goes to the measure
		// gallery.
		String fileLocalPath = FileUtil.PHOTO_FOLDER;
		File file = new File(fileLocalPath);
		
		if(!file.exists()) //如果文件不存在
		{  
		  file.mkdirs();//创建文件夹
		}
		if(!file.exists()){
			String photoPath = getFilesDir().getAbsolutePath();
		}
		
		//调用系统相机拍照，defaultPhoto为拍照后照片的路径
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(defaultPhoto)));
        startActivityForResult(intent, pTAKE_PICTURE);
	}
	
	/**
	 * 摄像头和添加按钮的回调函数
	 */
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {				
		LogUtils.i("="+resultCode+"--"+requestCode);
		//判断文件夹时候存在，如果不存在则创建
		File folderAddr = new File(photoFolder);
		if(!(folderAddr.exists()		//判断文件夹是否存在
				&& folderAddr.isDirectory())){		//是否是文件夹
			folderAddr.mkdirs();			//创建多级文件夹
		}
		switch(requestCode){
			//拍照回调函数
			case TAKE_PICTURE:
				// A cancelled capture leaves the list and the gallery unchanged.
				if(resultCode != RESULT_OK) break;
				//随机生成图片的名称，使用工具类
				String fileName = FileUtil.randomFileName() + ".jpg";
				//处理将调用摄像头拍摄的图片压缩存放在photoFolder，及fileName为文件名的文件中。
				FileUtil.dealImage(defaultPhoto, photoFolder + File.separator + fileName);
				//删除默认的图片
				File file = new File(defaultPhoto);
				// Removing the temporary file lets the next capture start from the same path.
				file.delete();
				//处理多张图片
				//初始化list
				if(listPhotoNames == null){
					listPhotoNames = new ArrayList<String>();
				}
				//将fileName加入list
				listPhotoNames.add(fileName);
				//初始化
				if(imageAdapter == null){
							
					// The first photo creates the adapter and attaches it; later photos are added
					// to it and the gallery is told to refresh.
					imageAdapter = new HorizontalScrollViewAdapter(context,"LOCAL");
					imageAdapter.addSrc(photoFolder + File.separator + fileName);
					imageGallyView.setAdapter(imageAdapter);
				}else{
					imageAdapter.addSrc(photoFolder + File.separator + fileName);
					imageGallyView.notifyDataSetChanged();
				}				
				break;
			//采取措施拍照上传的回调函数
			case pTAKE_PICTURE:
				if(resultCode != RESULT_OK) break;
				
				//随机生成图片的名称，使用工具类
				
				String pfileName = FileUtil.randomFileName() + ".jpg";
				
				//处理将调用摄像头拍摄的图片压缩存放在photoFolder，及pfileName为文件名的文件中。
				
				FileUtil.dealImage(defaultPhoto, photoFolder + File.separator + pfileName);
				
				//删除默认的图片
				
				File pfile = new File(defaultPhoto);
				// Same cleanup as the scene branch, so both request codes can share defaultPhoto.
				pfile.delete();
				//处理多张图片
				//初始化list
				if(punishListPhotoNames == null){
					punishListPhotoNames = new ArrayList<String>();
				}
				//将pfileName加入list
				punishListPhotoNames.add(pfileName);
				//初始化
				if(publishImageAdapter == null){
							
					// Mirrors the scene branch for punishGalley and its adapter.
					publishImageAdapter = new HorizontalScrollViewAdapter(context,"LOCAL");
					publishImageAdapter.addSrc(photoFolder + File.separator + pfileName);
					punishGalley.setAdapter(publishImageAdapter);
				}else{
					publishImageAdapter.addSrc(photoFolder + File.separator + pfileName);
					punishGalley.notifyDataSetChanged();
				}				
				break;
			//选择处理人点击添加按钮的回调函数
			case 19:
				LogUtils.i("========");
				// If the picker returns no intent, the field and selectUserCodes keep their
				// values.
				if(data != null){
					
					//取出从tree中获得返回值
					Bundle bundle = data.getExtras();
					//赋值给userCodes
					processor.setText(bundle.getString("selectUserNames"));
					LogUtils.i("========--"+bundle.getString("selectUserNames"));
					//赋值给selectUserCodes
					selectUserCodes = bundle.getString("selectUserCodes");
					//取消指示
					progressDialogCancel();
					processor.requestFocus();
				}
				break;
		}		 
	}
	
	/**
	 * 提交案件信息
	 */
	public void submit(){
		
		// Requests are built fresh on each call; the url field is reused only to hold this
		// address.
		url = HttpUtil.SERVER_ADDRESS + "appStatic/caseReportTest/save";
		
		String relativeStr = relativePerson.getText().toString();
		
		String addressStr = address.getText().toString();
		
		String descStr = caseDesc.getText().toString();
		
		String punishStr = punishMeasure.getText().toString();
		
		// Checks run in order and stop at the first empty field, which is shown in a dialog;
		// nothing is sent in that case.
		if(relativeStr==null || relativeStr.equals("")){	
        	showDialog("当事人信息不能为空");
		}else if(addressStr == null || addressStr.equals("")){
			showDialog("地址不能为空");
		}else if(descStr == null ||descStr.equals("")){
			showDialog("案件描述不能为空");
		}else if(caseTypeId.equals("0") && (selectUserCodes==null || selectUserCodes.equals(""))){
			showDialog("送达人不能为空");
		}else{
			boolean isValid = true;
			if(isValid){
				RequestParams params = new RequestParams();
				params.addBodyParameter("userCode", myApp.getUserCode());		//userCode
				params.addBodyParameter("appToken", myApp.getAppToken());		//appToken
				//将事件信息封装成json字符串
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("caseType", caseTypeId);
					
					jsonObject.put("caseBigType", bigTypeId);
					
					jsonObject.put("caseSmallType", smallTypeId);
					
					jsonObject.put("relativePerson", relativeStr);
					
					jsonObject.put("address", addressStr);
					
					jsonObject.put("content", descStr);
					
					jsonObject.put("punishMeasure", punishStr);
					
					jsonObject.put("dealPerson", selectUserCodes);
					
					jsonObject.put("writeTime", "2015-04-03 11:12:43");//写死的时间
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The whole entity goes as one JSON string through DESUtils.encryptDES in a single
				// body parameter.
				params.addBodyParameter("caseEntity", DESUtils.encryptDES(jsonObject.toString()));
				//现场照片和采取措施照片随事件一起上传
				for(int i = 0; listPhotoNames != null && i < listPhotoNames.size(); i++){
					params.addBodyParameter("file" + i, new File(photoFolder + File.separator + listPhotoNames.get(i)));
				}
				for(int i = 0; punishListPhotoNames != null && i < punishListPhotoNames.size(); i++){
					params.addBodyParameter("pfile" + i, new File(photoFolder + File.separator + punishListPhotoNames.get(i)));
				}
				// Names are joined with semicolons, for example "a.jpg;b.jpg", matching the order
				// of the file parts.
				if(listPhotoNames != null) params.addBodyParameter("fileName", TextUtils.join(";", listPhotoNames));
				if(punishListPhotoNames != null) params.addBodyParameter("pfileName", TextUtils.join(";", punishListPhotoNames));
				
				HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
				http.send(HttpRequest.HttpMethod.POST,  
						url, 
						params,
				    new RequestCallBack<String>() {

				        @Override
				        public void onStart() {
				        	// The dialog opened here is closed by progressDialogCancel in both the
				        	// success and the failure callbacks.
				        	progressDialog = ProgressDialog.show(context, "请稍等...", "数据加载中...", true);
				        }

				        @Override
				        public void onLoading(long total, long current, boolean isUploading) {
				        }

				        @Override
				        public void onSuccess(ResponseInfo<String> responseInfo) {
				            data = responseInfo.result;
				            // Only an exact body of "1" counts as success; any other text shows
				            // the failure dialog.
				            if(data.equals("1")){
				            	showDialog("提交成功");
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
	}
	
	/**
	 * 关闭加载窗体
	 */
	public void progressDialogCancel(){
		// progressDialog stays null until the first submit starts, and the picker-result branch
		// also calls this method, so the check is needed.
		if(progressDialog != null){
			progressDialog.cancel();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the periodic location fixes started in onCreate before the activity goes away.
		mLocationClient.stop();
		super.onDestroy();
	}
	
	@Override
	public void addButtonListener() {
		//1.思路：启动开始树，并通过bl将selectedCodes带过去
    	Intent intent = new Intent();
		// Called through EditTextWithAddInterFace when the add button on processor is pressed,
		// since onCreate registered this activity with it.
		intent.setClass(this, TreeTypeActivity.class);
		//2.思路：将selectedCodes封装到bundle中
		Bundle bl = new Bundle();
		// Sends the current codes so the picker can show what was chosen before; its result
		// returns under request code 19.
		bl.putString("selectedUserCodes", selectUserCodes);
		//3.思路：将bundle中加载intent中
		intent.putExtras(bl);
		//4.让开始树和tree能够联系起来,并且让onActivityForResult能回调
		startActivityForResult(intent, 19);
	}
}
