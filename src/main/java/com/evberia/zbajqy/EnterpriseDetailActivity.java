/*
 * Read-only profile screen for the current company. onCreate injects the views, scrolls to the
 * top, sets the title and calls getData. getData posts the user code, token, dpCode and qyid. Its
 * reply is DES-decrypted, and FillData copies the first row's fields into nine text views. A
 * network failure or a "false" result shows a dialog. The remaining helpers build image URLs from
 * imageNames, close a progress dialog, and size a ListView at a fixed row height.
 */
package com.evberia.zbajqy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evberia.utils.cameraAdapter.HorizontalScrollViewAdapter;
import com.evberia.utils.des.DESUtils;
import com.evberia.utils.parser.JsonParserUtil;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnterpriseDetailActivity extends Activity{
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.orgName)
	private TextView orgName;
	@ViewInject(R.id.typeName)
	private TextView typeName;
	@ViewInject(R.id.code)
	private TextView code;
	@ViewInject(R.id.dangerLevelName)
	private TextView dangerLevelName;
	@ViewInject(R.id.charge)
	private TextView charge;
	@ViewInject(R.id.tel)
	private TextView tel;
	@ViewInject(R.id.endLongitude)
	private TextView endLongitude;
	@ViewInject(R.id.endLatitude)
	private TextView endLatitude;
	@ViewInject(parentId = R.id.topLayout, value = R.id.titleText)
	private TextView titleText;
	@ViewInject(R.id.scrollView)
	private ScrollView sv;

	
	private ArrayList<HashMap<String, String>> listData;
	
	private String url;
	private MyApp myApp;
	Context mContext = EnterpriseDetailActivity.this;
	private ProgressDialog progressDialog;

	/**
	 * Rebuilt on every getImages call from the semicolon-separated imageNames.
	 */
	private List<String> descListPhotoNames = null;
	private HorizontalScrollViewAdapter descImageAdapter;
	/**
	 * Empty by default, so getImages returns a single empty entry unless this is set.
	 */
	private String imageNames = "";
	/**
	 * Defaults to 1.
	 */
	int fileNum = 1;
	private String data = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qy_enterprise_detail);
		// 向Application添加该Activity
		MyApplicationExit.getInstance().addActivity(this);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		myApp = (MyApp)getApplicationContext();
		ViewUtils.inject(this);
		// Starts the screen scrolled to the top of its content.
		sv.smoothScrollTo(0, 0);
		Intent intent = getIntent();
		intent.getExtras();
		titleText.setText("企业信息");
		
		// The URL must be set before getData uses it.
		url = HttpUtil.SERVER_ADDRESS + "appStatic/enterprise/getEnterpriseInfo";
		
		getData();
	}
	
	public void getData(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("userCode",myApp.getUserCode());
		params.addBodyParameter("appToken",myApp.getAppToken());
		params.addBodyParameter("dpCode",myApp.getDpCode());
		params.addBodyParameter("qyid",myApp.getQyid());
		HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
        http.send(HttpRequest.HttpMethod.POST, 
        		url, 
        		params,
		    new RequestCallBack<String>() {
		
		    @Override
		    public void onStart() {
		    	Log.d("TAG","数据加载中...");
		    }
		
		    @Override
		    public void onSuccess(ResponseInfo<String> responseInfo) {
		    	data = DESUtils.decryptDES(responseInfo.result);
		    	FillData();
		    }
		
		    @Override
		    public void onFailure(HttpException error, String msg) {
		    	Log.d("msg===",msg);
		    	showDialog("网络异常，请稍候再试或联系管理员");
		    }
		});
	}
	private void FillData() {
		// Unlike DesktopActivity, a reply that is not JSON is ignored silently and the fields stay
		// blank.
		if(JsonParserUtil.isJson(data)){
			JsonParserUtil jpu = new JsonParserUtil(data);
			String resultFlag = jpu.getResult();
			String msg = jpu.getMsg();
			if("false".equals(resultFlag)){
				showDialog(msg);
			}else{
				listData = jpu.getData();
				LogUtils.i(listData.size()+"");
				// The reply needs at least one row. Its "longitude" and "latitude" keys fill the
				// endLongitude and endLatitude views.
				Map<String,String> enterpriseMap = listData.get(0);
				name.setText(enterpriseMap.get("name"));
				orgName.setText(enterpriseMap.get("orgName"));
				typeName.setText(enterpriseMap.get("typeName"));
				code.setText(enterpriseMap.get("code"));
				dangerLevelName.setText(enterpriseMap.get("dangerLevelName"));
				charge.setText(enterpriseMap.get("charge"));
				tel.setText(enterpriseMap.get("tel"));
				endLongitude.setText(enterpriseMap.get("longitude"));
				endLatitude.setText(enterpriseMap.get("latitude"));
			}
		}
	}

	
	// 描述图片名称
	private List<String> getImages() {
		descListPhotoNames = new ArrayList<String>();
		// Each name becomes a server URL, for example "a.jpg;b.jpg" gives SERVER_ADDRESS +
		// "upload/img/a.jpg" and the same for "b.jpg". Empty or null input yields a list with one
		// "" entry, so the list is never empty.
		if (imageNames != null && !"".equals(imageNames)) {
			String[] imageArr = imageNames.split(";");
			for (int i = 0; i < imageArr.length; i++) {
				descListPhotoNames.add(HttpUtil.SERVER_ADDRESS + "upload/img/" + imageArr[i]);
			}
		} else {
			descListPhotoNames.add("");
		}
		return descListPhotoNames;
	}
	public void progressDialogClose(){
		// progressDialog must have been assigned before this call; cancelling happens only while
		// it is showing.
		if(progressDialog.isShowing()){
			progressDialog.cancel();
		}
	}
	
	@OnClick(R.id.goBack)
	public void goBack(View view) {
		finish();
	}
	
	private void showDialog(String mess) {
		new AlertDialog.Builder(mContext).setTitle("消息提示").setMessage(mess)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				}).show();
	}
	
	/**
	 * 动态计算listview高度 <br>
	 * */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null)
			return;
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// listAdapter.getCount()返回数据项的数目
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Every row is assumed to be 45dp tall. For example, at density 2.0 with 3 items the
		// height is 90 * 3 = 270 px.
		params.height = dip2px(45) * listAdapter.getCount();
		listView.setLayoutParams(params);
	}
	public int dip2px(float dpValue) {
		final float scale = mContext.getResources()
				.getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel, for example 45dp at density
		// 1.5 gives 67.5 + 0.5, which becomes 68.
		return (int) (dpValue * scale + 0.5f);
	}
}
