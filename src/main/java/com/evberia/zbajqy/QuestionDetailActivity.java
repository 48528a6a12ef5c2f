/*
 * Shows one reported issue from the extras that the list screen packs into the launching intent.
 * Text fields are copied straight into the injected views, and statetag picks a status label; for
 * "1" or "2" it also reveals the handling section, filled from the questionManageDeal JSON.
 * getImages and getCorrectImages turn two JSON arrays of file records, fileNames and
 * afterFileNames, into address lists for two horizontal galleries. ViewUtils.inject must run
 * before any view field is touched, because every annotated field is null until then. getData
 * posts session values, decrypts the reply and hands it to FillData, which reads only the first
 * row.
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
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evberia.utils.cameraAdapter.HorizontalScrollViewAdapter;
import com.evberia.utils.cameraAdapter.MyHorizontalScrollView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionDetailActivity extends Activity {
	Context mContext = this;
	@ViewInject(parentId = R.id.topLayout, value = R.id.titleText)
	private TextView titleText;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.content)
	private TextView content;
	@ViewInject(R.id.addUser)
	private TextView addUser;
	@ViewInject(R.id.addTime)
	private TextView addTime;
	@ViewInject(R.id.reason)
	private TextView reason;
	@ViewInject(R.id.galley)
	private MyHorizontalScrollView descImageGally;
	@ViewInject(R.id.latitude)
	private TextView latitude;
	@ViewInject(R.id.longitude)
	private TextView longitude;
	@ViewInject(R.id.scrollView)
	private ScrollView sv;
	@ViewInject(R.id.cl1LinearLayout)
	public LinearLayout cl1LinearLayout;
	@ViewInject(R.id.cl2LinearLayout)
	public View cl2LinearLayout;
	@ViewInject(R.id.cl3LinearLayout)
	public LinearLayout cl3LinearLayout;
	@ViewInject(R.id.cl4LinearLayout)
	public LinearLayout cl4LinearLayout;
	@ViewInject(R.id.cl5LinearLayout)
	public View cl5LinearLayout;
	@ViewInject(R.id.cl6LinearLayout)
	public View cl6LinearLayout;
	@ViewInject(R.id.cl7LinearLayout)
	public LinearLayout cl7LinearLayout;
	@ViewInject(R.id.cl8LinearLayout)
	public RelativeLayout cl8LinearLayout;	
	@ViewInject(R.id.allName)
	private TextView allName;
	@ViewInject(R.id.deal)
	private TextView deal;
	@ViewInject(R.id.correctTime)
	private TextView correctTime;	
	@ViewInject(R.id.correctGalley)
	private MyHorizontalScrollView correctImageGally;	

	private ArrayList<HashMap<String, String>> listData;
	private ProgressDialog progressDialog;
	private MyApp myApp;
	private String url;
	private List<String> descListPhotoNames=null;//附加图片
	private String imageNames="";//附加图片
	private String statetag;
	private String correctFileNames="";//整改
	int fileNum = 1;
	private List<String> correctListPhotoNames=null;//整改图片
	private HorizontalScrollViewAdapter descImageAdapter;//隐患图片
	private HorizontalScrollViewAdapter correctImageAdapter;//整改图片
	/**
	 * Decrypted reply body written by getData's success callback and read by FillData.
	 */
	private String data="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qy_question_detail);
		MyApplicationExit.getInstance().addActivity(QuestionDetailActivity.this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		myApp = (MyApp) getApplicationContext();
		// Fills every @ViewInject field, including dictName, which is declared at the bottom of
		// the class; the scroll call and every setText below depend on this having run.
		ViewUtils.inject(this);
		sv.smoothScrollTo(0, 0);
		Intent intent = getIntent();
		// The launching intent must carry extras: getExtras returns null when there are none, and
		// the first getString below would then throw.
		Bundle bl = intent.getExtras();

		titleText.setText("企业上报内容详情");
		name.setText(bl.getString("addEnterpriseName"));
		content.setText(bl.getString("problem"));
		addUser.setText(bl.getString("addreportName"));
		addTime.setText(bl.getString("addtime"));
		// Raw JSON array text kept for getImages, which runs near the end of this method.
		imageNames = bl.getString("fileNames");
		dictName.setText(bl.getString("typeNme"));
		statetag = bl.getString("statetag");
		// The four status checks are independent; any other value, including null, leaves the
		// reason view unchanged.
		if("0".equals(statetag)){
			reason.setText("未处理");
		}
		if("1".equals(statetag)){
			reason.setText("已处理");
			// Handled and returned reports both reveal the eight handling rows and the correction
			// gallery; other states keep the visibility set by the layout.
			cl1LinearLayout.setVisibility(View.VISIBLE);
			cl2LinearLayout.setVisibility(View.VISIBLE);
			cl3LinearLayout.setVisibility(View.VISIBLE);
			cl4LinearLayout.setVisibility(View.VISIBLE);
			cl5LinearLayout.setVisibility(View.VISIBLE);
			cl6LinearLayout.setVisibility(View.VISIBLE);
			cl7LinearLayout.setVisibility(View.VISIBLE);
			cl8LinearLayout.setVisibility(View.VISIBLE);
			correctImageGally.setVisibility(View.VISIBLE);
			try {
				// A malformed string or a missing key throws JSONException, which is only logged,
				// so fields set before the failing key keep their new text and later ones are left
				// unset.
				JSONObject dealJson = new JSONObject(bl.getString("questionManageDeal"));
				allName.setText(dealJson.getString("allName"));
				deal.setText(dealJson.getString("deal"));
				correctTime.setText(dealJson.getString("addtime"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if("2".equals(statetag)){
			reason.setText("已退回");
			cl1LinearLayout.setVisibility(View.VISIBLE);
			cl2LinearLayout.setVisibility(View.VISIBLE);
			cl3LinearLayout.setVisibility(View.VISIBLE);
			cl4LinearLayout.setVisibility(View.VISIBLE);
			cl5LinearLayout.setVisibility(View.VISIBLE);
			cl6LinearLayout.setVisibility(View.VISIBLE);
			cl7LinearLayout.setVisibility(View.VISIBLE);
			cl8LinearLayout.setVisibility(View.VISIBLE);
			correctImageGally.setVisibility(View.VISIBLE);
			try {
				JSONObject dealJson = new JSONObject(bl.getString("questionManageDeal"));
				allName.setText(dealJson.getString("allName"));
				deal.setText(dealJson.getString("deal"));
				correctTime.setText(dealJson.getString("addtime"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if("3".equals(statetag)){
			reason.setText("无需处理");
		}
		// Read here so that getCorrectImages, called below, sees it.
		correctFileNames = bl.getString("afterFileNames");
		longitude.setText(bl.getString("longitude"));
		latitude.setText(bl.getString("latitude"));

		//加载附加图片
		if (descImageAdapter == null) {
			// Built only while the field is null, and the address list is added before the adapter
			// is attached to the gallery.
			descImageAdapter = new HorizontalScrollViewAdapter(mContext, "NET");
			descImageAdapter.addSrc(getImages());
			descImageGally.setAdapter(descImageAdapter);
			descImageAdapter.notifyDataSetChanged();
		}
		//加载整改图片
		if(correctImageAdapter == null){
			// Same setup as the description gallery, fed from afterFileNames through
			// getCorrectImages.
			correctImageAdapter = new HorizontalScrollViewAdapter(mContext, "NET");
			correctImageAdapter.addSrc(getCorrectImages());
			correctImageGally.setAdapter(correctImageAdapter);
			correctImageGally.notifyDataSetChanged();
		}
	}

	/**
	 * Posts the four session values from MyApp as form fields to url; on success the body is
	 * DES-decrypted into data and handed to FillData, while a failure is only logged.
	 */
	public void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userCode", myApp.getUserCode());
		params.addBodyParameter("appToken", myApp.getAppToken());
		params.addBodyParameter("dpCode", myApp.getDpCode());
		params.addBodyParameter("qyid", myApp.getQyid());
		HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				Log.d("TAG", "数据加载中...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				data = DESUtils.decryptDES(responseInfo.result);// 解密
				FillData();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("msg===", msg);
			}
		});
	}

	/**
	 * Input that isJson rejects is ignored, and a "false" result shows the server message;
	 * otherwise the rows are parsed and get(0) reads the first one, so this path expects at least
	 * one row.
	 */
	private void FillData() {
		if (JsonParserUtil.isJson(data)) {
			JsonParserUtil jpu = new JsonParserUtil(data);
			String resultFlag = jpu.getResult();
			String msg = jpu.getMsg();
			if ("false".equals(resultFlag)) {
				showDialog(msg);
			} else {
				listData = new ArrayList<HashMap<String, String>>();
				listData = jpu.getData();
				LogUtils.i(listData.size()+"");
				Map<String, String> map = new HashMap<String, String>();
				map = listData.get(0);
			}
		}
	}

	/**
	 * Turns fileNames such as [{"path":"a.jpg"}] into [SERVER_ADDRESS + "upload/img/a.jpg"]. Null,
	 * "[]" or an empty parsed array all yield one empty string, so the gallery always gets at
	 * least one entry. A parse error keeps only the entries added before it, possibly none.
	 */
	private List<String> getImages(){
		descListPhotoNames = new ArrayList<String>();
		if(imageNames!=null&&!"[]".equals(imageNames)){
			try {
				JSONArray imageArr = new JSONArray(imageNames);
				if(imageArr.length()==0){
					descListPhotoNames.add("");
				}
				for (int i = 0; i < imageArr.length(); i++) {
					descListPhotoNames.add(HttpUtil.SERVER_ADDRESS+"upload/img/"+ imageArr.getJSONObject(i).getString("path"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			descListPhotoNames.add("");
		}
		return descListPhotoNames;
	}
	/**
	 * Same conversion and fallbacks as getImages, applied to afterFileNames for the correction
	 * gallery.
	 */
	private List<String> getCorrectImages(){
		correctListPhotoNames = new ArrayList<String>();
		if(correctFileNames!=null&&!"[]".equals(correctFileNames)){
			try {
				JSONArray imageArr = new JSONArray(correctFileNames);
				if(imageArr.length()==0){
					correctListPhotoNames.add("");
				}
				for (int i = 0; i < imageArr.length(); i++) {
					correctListPhotoNames.add(HttpUtil.SERVER_ADDRESS+"upload/img/"+ imageArr.getJSONObject(i).getString("path"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			correctListPhotoNames.add("");
		}
		return correctListPhotoNames;
	}

	/**
	 * progressDialog must be assigned before this is called; cancel runs only while the dialog is
	 * showing.
	 */
	public void progressDialogClose() {
		if (progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	/**
	 * Bound by xUtils to the goback view's click; finishing returns to the list screen.
	 */
	@OnClick(R.id.goback)
	public void goBack(View view ){
		finish();
	}

	/**
	 * The button listener is empty, so tapping it only dismisses the dialog, as AlertDialog
	 * buttons do by default.
	 */
	private void showDialog(String mess){
		new AlertDialog.Builder(mContext).setTitle("消息提示")
				.setMessage(mess)
				.setNegativeButton("确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {// 设置取消按钮
					}
				}).show();
	}	
	
	/**
	 * Sizes the list to show every row without scrolling, treating each row as 45 dp. The loop
	 * body runs at most once and sets totalHeight to dip2px(45) times the item count: 4 items at
	 * density 2.0 give 90 * 4 = 360 px. Zero items leave the height at 0, and a list without an
	 * adapter is left unchanged.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		if (listView != null) {
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter == null) {
				return;
			}
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
				totalHeight = dip2px(45) * listAdapter.getCount();
				break;
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight;
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}
	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel: 45 dp at density 1.5 gives 67.5
	 * + 0.5 = 68.
	 */
	public int dip2px(float dpValue) {
		float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * onCreate writes to this only after inject has run, so declaring it below the methods has no
	 * effect.
	 */
	@ViewInject(R.id.dictType)
	private TextView dictName;

}
