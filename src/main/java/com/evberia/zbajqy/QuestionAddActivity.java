/*
 * A form screen for reporting a problem about an enterprise. It loads upload types from the server
 * into one spinner, and choosing a type loads the matching configuration entries into a second
 * spinner. Each camera shot is written to a fixed temporary file, moved into the photo folder
 * under a random name and shown in a horizontal gallery. Submitting sends the form fields, the
 * location, the selected type and config ids and every photo as one multipart POST, then reports
 * the outcome in a dialog. The selection listeners fill fields that the submit method later reads.
 */
package com.evberia.zbajqy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evberia.utils.cameraAdapter.HorizontalScrollViewAdapter;
import com.evberia.utils.cameraAdapter.MyHorizontalScrollView;
import com.evberia.utils.db.DataFinishListener;
import com.evberia.utils.db.GetDataUtils;
import com.evberia.utils.parser.JsonParserUtil;
import com.evberia.utils.tree.EditTextWithAddInterFace;
import com.evberia.utils.tree.TreeTypeActivity;
import com.evberia.utils.util.DateTimePickDialogUtil;
import com.evberia.utils.util.DateUtils;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionAddActivity extends Activity implements EditTextWithAddInterFace{
	
	/**
	 * Request code for the camera intent; onActivityResult records a photo only when this code
	 * comes back.
	 */
	final int pTAKE_PICTURE = 10;
	Context context = this;
	int REQUEST_CODE = 2;
	private String data = "";
	private String questionId = "";
	private String fileName = "";
	@ViewInject(R.id.publishGalley)
	private MyHorizontalScrollView punishGalley;
	@ViewInject(R.id.discription)
	private EditText discription;
	@ViewInject(R.id.dictType)
	private Spinner dictType;
	private ArrayList<HashMap<String , String>> listData ;
	private MyApp myApp;
	private ProgressDialog progressDialog;
	/**
	 * Fixed capture target that every shot overwrites; onActivityResult moves its content out and
	 * deletes it after each shot.
	 */
	private String defaultPhoto = FileUtil.PHOTO_FOLDER+File.separator+"default.jpg";
	private HorizontalScrollViewAdapter publishImageAdapter;
	private String photoFolder = FileUtil.PHOTO_FOLDER ; 
	private String url;
	private ArrayList<HashMap<String , String>> dictData ;
	@ViewInject(parentId = R.id.topLayout, value = R.id.titleText)
	private TextView titleText;
	@ViewInject(R.id.findTime)
	public EditText findTime;
	/**
	 * Location copied from MyApp at creation time; the submit method reads MyApp again rather than
	 * these fields.
	 */
	private HashMap<String, String> page = new HashMap<String , String>();
	private  double longitude ;
	private  double latitude ;
	int fileNum = 1;
	@ViewInject(R.id.resume)
	public EditText resume;
	/**
	 * Formats the default find time, for example "2024-01-05 09:30" with minute precision.
	 */
	@SuppressLint("SimpleDateFormat") private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	@ViewInject(R.id.configType)
	private Spinner configType;
	private String configTypeValue;
	@ViewInject(R.id.submit)
	public Button submit;
	private String type;
	private String dictValue;
	private String resumeStr ;
	private String findTimeStr;
	private String contentStr;
	@ViewInject(R.id.hitDate)
	private Button hitDate;
	@ViewInject(R.id.zgQk)
	private EditText zgQk;
	/**
	 * Stays null until the first photo; it holds bare file names inside photoFolder, in the order
	 * they are uploaded.
	 */
	private List<String> punishListPhotoNames = null;
	//--------------------------------------------------------------------------------------------------
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qy_question_add);
		MyApplicationExit.getInstance().addActivity(this);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		myApp = (MyApp) getApplicationContext();
		
		// Injection fills every @ViewInject field and binds the @OnClick methods, so it has to run
		// before titleText or any other view is touched.
		ViewUtils.inject(this); 
		titleText.setText("企业问题上报");
		longitude = myApp.getLongitude();
		latitude = myApp.getLatitude();
		// The picker writes the chosen date and time straight into findTime, which the submit
		// method then reads.
		hitDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DateTimePickDialogUtil dateTimePickDialog = new DateTimePickDialogUtil(
						QuestionAddActivity.this, null);
				dateTimePickDialog.dateTimePickDialog(findTime);
			}
		});
		
		// Starts the chain that loads the type spinner; picking a type then loads the config
		// spinner through getConfig and FillData.
		getDict();
		Calendar c = Calendar.getInstance();
		findTime.setText(sdf.format(c.getTime()));
		// The default summary joins the enterprise name, the reporter's real name and today's
		// date, and the user can edit it.
		String title = myApp.getEnterpriseName()+"_"
		+myApp.getRealName()+"于"+DateUtils.getCurrentDateString()+"上报问题情况";
		resume.setText(title);
	}
	@OnClick(R.id.btn_ok)
	 public void mButtonSubmit(View v) {
		// url is a shared field that getDict and getConfig also overwrite, so it is set here right
		// before the POST uses it.
		url = HttpUtil.SERVER_ADDRESS+ "appStatic/question/saveQuestion";
		resumeStr = resume.getText().toString();
		findTimeStr = findTime.getText().toString();
	    Map<String, Object> map = new HashMap<String,Object>();
	    map.put("enterpriseId", myApp.getEnterpriseId());
	    map.put("userCode",myApp.getUserCode());
	    map.put("resume",resumeStr);
	    map.put("findTime",findTimeStr);
	    map.put("dictType",dictValue);
	    map.put("address",myApp.getAddress());
	    map.put("content",discription.getText().toString());
	    map.put("configTypeId", configTypeValue);
	    map.put("correctDesc", zgQk.getText().toString());
	    map.put("longitude", myApp.getLongitude());
	    map.put("latitude", myApp.getLatitude());
	    //开始点验
	    if (discription.getText().toString() == ""
				|| discription.getText().toString() == null
				|| discription.getText().toString().trim().length() == 0) {
			showDialog("请填写上报内容");
		} else { 		
			RequestParams params = new RequestParams();
			params.addBodyParameter("userCode", myApp.getUserCode());
			params.addBodyParameter("appToken", myApp.getAppToken());
			String fileName = "";
			// Each photo becomes its own part named file0, file1 and so on, and fileName lists the
			// same names joined by ";", for example "a.jpg;b.jpg" for two photos; with no photos,
			// fileName is never put in the map.
			if(punishListPhotoNames != null){
				for (int i = 0; i < punishListPhotoNames.size(); i++) {
					params.addBodyParameter("file"+i,
							new File(photoFolder + File.separator+punishListPhotoNames.get(i)));
					if(i>0){
					  fileName +=";"+ punishListPhotoNames.get(i);
					}else{
					  fileName +=punishListPhotoNames.get(i);
					}
	 			}
				map.put("fileName", fileName);
			}
				
			// Every value is turned into a string, and a null one is sent as "";
			// dictValue and configTypeValue stay null until their spinners report a selection.
			Iterator<Entry<String, Object>> it = map.entrySet().iterator(); 
			while (it.hasNext()) {
				Entry<String,Object> entry = it.next();
				params.addBodyParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
			}
			// The connection timeout comes from HttpUtil; the callbacks below run on the UI
			// thread, so they can show dialogs.
			HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					progressDialog = ProgressDialog.show(context, "请稍等...",
							"数据加载中...", true);
				}

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) { 
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String data = responseInfo.result;
					// A body of exactly "-1" means the server refused the report; any other body
					// counts as success.
					if (data.equals("-1")||data == "-1") {
						showDialog("操作失败",false);
					} else {
						// A successful report closes the screen once the user confirms the dialog.
						showDialog("操作成功",true);
					}
					progressDialogCancel();
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					// On a network failure the screen stays open with every field kept, so the
					// user can send again.
					showDialog("网络异常",false);
					progressDialogCancel();
				}
			});
		}
	}
	
	@OnClick(R.id.imageBack)
	public void goBack(View view) {
		finish();
	}
	
	/**
	 * A plain notice; confirming it only closes the dialog.
	 */
	private void showDialog(String mess) {
		new AlertDialog.Builder(context).setTitle("提示信息").setMessage(mess)
				.setNegativeButton("确定",

				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}
	/**
	 * When isBack is true, confirming also finishes the activity.
	 */
	private void showDialog(String mess, final boolean isBack) {
		new AlertDialog.Builder(context).setTitle("提示信息").setMessage(mess)
				.setNegativeButton("确定",

				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (isBack) {
							finish();
						}
					}
				}).show();
	}
	
	
	/**
	 * 拍照，照片先输出到默认地址，返回后在 onActivityResult 中处理
	 */
	@OnClick(R.id.punishTakingPictures)
	public void punishTakingPictures(View view) {
		 // The camera writes the full-size image to defaultPhoto instead of returning a thumbnail
		 // in the result intent.
		 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(defaultPhoto  ) ) );  
	        startActivityForResult(intent, pTAKE_PICTURE);  
	}
	public void progressDialogCancel() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}
	
	@Override
	public void addButtonListener() {
		Intent intent = new Intent();
		intent.setClass(this, TreeTypeActivity.class);
		Bundle bl = new Bundle();
		intent.putExtras(bl);
		// TreeTypeActivity is started with request code 19 and an empty bundle.
		startActivityForResult(intent, 19);
	}
	/**
	 * Copies the source to the target through a 5120-byte buffer until read returns -1, flushing
	 * before both streams are closed in finally.
	 */
	public static void copyFile(File sourceFile, File targetFile)  
	        throws IOException {  
	    BufferedInputStream inBuff = null;  
	    BufferedOutputStream outBuff = null;  
	    try {  
	        // 新建文件输入流并对它进行缓冲  
	        inBuff = new BufferedInputStream(new FileInputStream(sourceFile));  
	  
	        // 新建文件输出流并对它进行缓冲  
	        outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));  
	  
	        // 缓冲数组  
	        byte[] b = new byte[1024 * 5];  
	        int len;  
	        while ((len = inBuff.read(b)) != -1) {  
	            outBuff.write(b, 0, len);  
	        }  
	        // 刷新此缓冲的输出流  
	        outBuff.flush();  
	    } finally {  
	        // 关闭流  
	        if (inBuff != null)  
	            inBuff.close();  
	        if (outBuff != null)  
	            outBuff.close();  
	    }  
	}
	/**
	 * Fetches up to 1000 config entries for the given type id and passes the raw response to
	 * FillData.
	 */
	public void getConfig(String type) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("enterpriseId", myApp.getEnterpriseId());
		map.put("userCode", myApp.getUserCode());
		map.put("typeId", type);
		url = HttpUtil.SERVER_ADDRESS+"/mobileStatic/pxconfig/getData";
		GetDataUtils gdu = new GetDataUtils(context);
		gdu.setFinishListener(new DataFinishListener() {
			
			@Override
			public void dataFinishSuccessfully(Object result) {
				// The response is kept in the data field as well as being handed on.
				data = result.toString(); 
				LogUtils.i("--00--"+data);
				FillData(data);
			}
		});
		gdu.getData(map, 1, 1000, url, "");
	}
	
	/**
	 * Expects a JSON array of objects, each with "value" and "label"; labels fill the type
	 * spinner, and dictData keeps the same order so a spinner position indexes it directly.
	 */
	public void getDict() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("enterpriseId", myApp.getEnterpriseId());
		map.put("userCode", myApp.getUserCode());
		url = HttpUtil.SERVER_ADDRESS+"/mobileStatic/pxconfig/getEnterpriseUploadType";
		GetDataUtils gdu = new GetDataUtils(context);
		gdu.setFinishListener(new DataFinishListener() {
			
			@Override
			public void dataFinishSuccessfully(Object result) {
				String data = result.toString(); 
				try {
					JSONArray list = new JSONArray(data);
					// A new list replaces the old one on every load, so positions always match the
					// adapter built from spList.
					dictData = new ArrayList<HashMap<String,String>>(); 
					HashMap<String, String> dictMap ;
					JSONObject obj;
					List<String> spList = new ArrayList<String>();
					for (int i = 0; i < list.length(); i++) {
						obj = list.getJSONObject(i);
						dictMap = new HashMap<String, String>();
						dictMap.put("value", obj.getString("value"));
						dictMap.put("label", obj.getString("label"));
						spList.add(obj.getString("label"));
						dictData.add(dictMap);
					}
					
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
							android.R.layout.simple_spinner_dropdown_item, spList);
					dictType.setAdapter(adapter);
					dictType.setOnItemSelectedListener(new  OnItemSelectedListener (){  
						 
			             @Override  
			             public void onItemSelected(AdapterView<?> parent, View view, int position,  
			                     long id) {  
			                 // Each type selection, including the automatic one when the adapter
			                 // is first set, triggers a fresh getConfig for that type.
			                 dictValue = dictData.get(position).get("value");  
			                ((TextView)view).setTextColor(Color.BLACK);  
			                getConfig(dictValue);
			             }  
			  
			             @Override  
			             public void onNothingSelected(AdapterView<?> parent) {  
			             }  
			         }); 
					
					
				} catch (JSONException e) {
					e.printStackTrace();
					// If the body is JSON but not an array, the server's own message is shown;
					// anything else gets the generic format error.
					showDialog(JsonParserUtil.isJson(data) ? new JsonParserUtil(data).getMsg() : "返回数值数据格式错误！");
				}
			}
		});
		gdu.getData(map, 1, 1000, url, "");
	}
	/*
	 * 查询配置
	 */
	private void FillData(String data) {
		// A JSON body whose result is "false" shows the server message and keeps the current
		// config spinner; any other result rebuilds it from the data list.
		if (JsonParserUtil.isJson(data)) {
			JsonParserUtil jpu = new JsonParserUtil(data);
			String resultFlag = jpu.getResult();
			String msg = jpu.getMsg();
			if ("false".equals(resultFlag)) {
				showDialog(msg);
			} else {
				listData = new ArrayList<HashMap<String , String>>();
				listData = jpu.getData();
					
				final ArrayList<String> spannerTitle = new ArrayList<String>();
				// Spinner titles come from each entry's "content", and the index lines up with
				// listData, so a selection maps back to its "id".
				for (Map map : listData) {
					spannerTitle.add((String) map.get("content"));
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
						android.R.layout.simple_spinner_dropdown_item, spannerTitle);
				configType.setAdapter(adapter);
				configType.setOnItemSelectedListener(new  OnItemSelectedListener (){  
					 
		             @Override  
		             public void onItemSelected(AdapterView<?> parent, View view, int position,  
		                     long id) {  
		            	 // The chosen entry's "id" becomes the configTypeId sent on submit.
		            	 configTypeValue = listData.get(position).get("id");
		                ((TextView)view).setTextColor(Color.BLACK);  
		             }  
		  
		             @Override  
		             public void onNothingSelected(AdapterView<?> parent) {  
		             }  
		         }); 
			}
		} else {
			showDialog("返回数值数据格式错误！");
		}
	}
	
	public void getListViewHeight(){
		
	}
	public void getItemValue(){
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) { 
		// A cancelled capture returns here with nothing to record; otherwise whatever sits at
		// defaultPhoto moves into the folder under a fresh random name before the original is
		// deleted, and only request 10 then records that name.
		LogUtils.i("="+resultCode+"--"+requestCode);
		if (resultCode != RESULT_OK) {
			return;
		}
		// The photo folder is created on demand so the moved image has somewhere to go.
		File folderAddr = new File(photoFolder);
		if (!folderAddr.exists() || !folderAddr.isDirectory()) {
			folderAddr.mkdirs();
		}
		// A random name keeps each shot distinct, because every capture arrives under the same
		// defaultPhoto path.
		String pRandomFileName = FileUtil.randomFileName() + ".jpg";
		FileUtil.dealImage(defaultPhoto,photoFolder + File.separator + pRandomFileName); 
        new File(defaultPhoto).delete();
		switch (requestCode) { 		
		case pTAKE_PICTURE:
			if(punishListPhotoNames==null){
				 punishListPhotoNames = new ArrayList<String>();
			}			
			punishListPhotoNames.add(pRandomFileName);
			
			// The gallery adapter is built on the first photo; later photos append to it and the
			// gallery is told to refresh.
			if(publishImageAdapter == null){
				publishImageAdapter = new HorizontalScrollViewAdapter(context, "LOCAL");
				publishImageAdapter.addSrc(photoFolder + File.separator + pRandomFileName); 
				punishGalley.setAdapter(publishImageAdapter);
			}else{
				publishImageAdapter.addSrc(photoFolder + File.separator + pRandomFileName); 
				punishGalley.notifyDataSetChanged();
			}
			break;
		}
	}
	public void progressDialogClose() {
		if (progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}
}
