/*
 * Shows one news item received through the launching Intent's extras and lets the reviewer post an
 * audit verdict for it. onCreate copies the extras into the views and builds a two-entry spinner
 * whose selection overwrites isPass. It then adds one table row with a play button per video name
 * and feeds image URLs to a horizontal gallery. submit requires a non-empty opinion, then POSTs
 * user code, token, news id, isPass and the opinion. A reply body of exactly "1" counts as success
 * and anything else as failure, each reported in an alert dialog.
 */
package com.evberia.zbajqy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evberia.utils.cameraAdapter.HorizontalScrollViewAdapter;
import com.evberia.utils.cameraAdapter.MyHorizontalScrollView;
import com.evberia.utils.util.HttpUtil;
import com.evberia.utils.util.MyApp;
import com.evberia.utils.util.StringUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsAuditActivity extends Activity {

	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.gathererName)
	private TextView gathererName;
	@ViewInject(R.id.coverTime)
	private TextView coverTime;
	@ViewInject(R.id.address)
	private TextView address;
	@ViewInject(R.id.menu)
	private TextView menu;
	@ViewInject(R.id.newContent)
	private TextView newContent;
	@ViewInject(R.id.galley)
	private MyHorizontalScrollView descImageGally;
	@ViewInject(R.id.auditOpinion)
	public EditText auditOpinion;
	@ViewInject(R.id.scrollView)
	private ScrollView sv;

	@ViewInject(R.id.typeSpinner)
	private Spinner typeSpinner;
	private MyApp myApp;
	@ViewInject(parentId = R.id.topLayout, value = R.id.titleText)
	private TextView titleText;
	
	Context mContext=this;
	private ProgressDialog progressDialog;
	/**
	 * Raw body of the last submit response.
	 */
	private String data="";
	private List<Map<String, String>> typeData=new ArrayList<Map<String,String>>();
	private HorizontalScrollViewAdapter descImageAdapter;
	/**
	 * Full image URLs built by getImages for the gallery adapter.
	 */
	private List<String> descListPhotoNames =null;
	private List<String> videoListNames =null;
	private String newId;
	private String imageNames="";
	private String videoNames="";

	@ViewInject(R.id.PatrolNewLayout)
	private TableLayout tableLayout;
	/**
	 * Assigned as the view id of the video buttons created in getVideos.
	 */
	int fileNum=1;
	/**
	 * Starts from the "isPassStr" extra, is replaced on each spinner selection, and is sent as the
	 * isPass parameter.
	 */
	private String isPass="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cb_news_audit);
		MyApplicationExit.getInstance().addActivity(this);
		// 软键盘弹出时平移窗口
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		myApp=(MyApp)getApplicationContext();
		ViewUtils.inject(this);

		// Keeps the page scrolled to the top when the screen opens.
		sv.smoothScrollTo(0, 0);

		Intent intent=getIntent();
		Bundle bl=intent.getExtras();
		// These keys must match the ones NewsAuditListActivity.itemClick puts into the Bundle.
		newId=bl.getString("id");
		title.setText(bl.getString("newTitle"));
		gathererName.setText(bl.getString("gathererName"));
		coverTime.setText(bl.getString("coverTime"));
		address.setText(bl.getString("address"));
		menu.setText(bl.getString("newMenuName"));
		isPass=bl.getString("isPassStr");
		newContent.setText(bl.getString("newContent"));
		// Both values are semicolon-separated file name lists, split by getImages and getVideos.
		imageNames=bl.getString("fileNames");
		videoNames=bl.getString("videoNames");
		
		//状态
		Map<String, String> hashmap1=new HashMap<String, String>();
		// The listener reads typeData by spinner position, so the add order fixes the ids:
		// position 0 sends "1" and position 1 sends "0".
		hashmap1.put("typeId","1");
		hashmap1.put("typeName","未采用");
		typeData.add(hashmap1);
		Map<String, String> hashmap2=new HashMap<String, String>();
		hashmap2.put("typeId","0");
		hashmap2.put("typeName","已采用");
		typeData.add(hashmap2);
		SimpleAdapter typeAdapter = new SimpleAdapter(this, typeData,
				R.layout.spinnerstyle, new String[] { "typeName" },
				new int[] { R.id.text1 });
		typeSpinner.setAdapter(typeAdapter);
		typeSpinner
				.setOnItemSelectedListener(new OnItemSelectedListenerImpl());

		// Called for its side effect of adding rows to tableLayout; the returned list is not used
		// here. It needs tableLayout injected first.
		getVideos();
		
		titleText.setText("新闻审核");
		
		if (descImageAdapter == null) {
			// The adapter gets full URLs from getImages together with the "NET" mode argument.
			descImageAdapter = new HorizontalScrollViewAdapter(mContext,"NET");
			descImageAdapter.addSrc(getImages());
			descImageGally.setAdapter(descImageAdapter);
			descImageAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Turns imageNames into URLs under SERVER_ADDRESS + "upload/img/". For example, "a.jpg;b.jpg"
	 * gives two URLs ending in upload/img/a.jpg and upload/img/b.jpg. A null or empty input yields
	 * a one-element list holding "". split drops trailing empty parts, so "a.jpg;" gives one URL.
	 */
	private List<String> getImages(){
		descListPhotoNames =new ArrayList<String>();
		if(imageNames!=null&& !"".equals(imageNames)){
			String[] imageArr=imageNames.split(";");
			for(int i=0;i<imageArr.length;i++){
				descListPhotoNames.add(HttpUtil.SERVER_ADDRESS+"upload/img/"+imageArr[i]);
			}
		}else{
			descListPhotoNames.add("");
		}
		return descListPhotoNames;
	}
	
	/**
	 * Splits videoNames the same way as getImages and under the same upload/img/ path. For each
	 * name it also appends a table row holding the name and a button. The button passes the bare
	 * name, not the URL, to VideoActivity under "filename".
	 */
	private List<String> getVideos(){
		videoListNames =new ArrayList<String>();
		if(videoNames!=null&& !"".equals(videoNames)){
			String[] videoArr=videoNames.split(";");
			for(int i=0;i<videoArr.length;i++){
				// A final local, so each click listener captures its own iteration's name.
				final String videoName=videoArr[i];
				videoListNames.add(HttpUtil.SERVER_ADDRESS+"upload/img/"+videoName);

				TableRow tableRow=new TableRow(this);
				TextView textView=new TextView(this);
				Button button=new Button(this);
				button.setId(fileNum);
				button.setText("收看录像");
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.setClass(mContext, VideoActivity.class);
						Bundle bl=new Bundle();
						bl.putString("filename",videoName);
						intent.putExtras(bl);
						startActivity(intent);
					}
				});
				textView.setText(videoName);
				tableRow.addView(textView);
				tableRow.addView(button);
				tableLayout.addView(tableRow);
			}
		}else{
			videoListNames.add("");
		}
		return videoListNames;
	}
	
	
	public void progressDialogClose() {
		if (progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}
	@OnClick(R.id.back_btn)
	public void goBack(View view) {
		finish();
	}
	
	@OnClick(R.id.buttSubmit)
	public void mButtonSubmit(View view) {
		submit();
	}
	
	public void submit(){
		String url = HttpUtil.SERVER_ADDRESS + "appStatic/newsinfo/saveNewsAudit"; 
		
		// The check below treats both null and "" as a missing opinion.
		String auditOpinionStr = StringUtil.ParseNull(auditOpinion.getText()
				.toString());
		
		boolean check = true;
		if(auditOpinionStr==null||auditOpinionStr.equals("")){
			showDialog("审核意见不能为空");
			check=false;
		}
		if (check) {
			RequestParams params = new RequestParams();
			
			params.addBodyParameter("userCode", myApp.getUserCode());
			params.addBodyParameter("appToken", myApp.getAppToken());
			params.addBodyParameter("newId", newId);
			params.addBodyParameter("isPass", isPass);
			params.addBodyParameter("auditOpinion", auditOpinionStr);
			
			HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
			http.send(HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {

							// Assigned here, before the success or failure callbacks run, so
							// progressDialogCancel finds it set.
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
							// Compared as plain text, so only the exact body "1" counts as
							// success; "1\n" or "true" reports failure.
							if (data.equals("1")) {
								showDialog("提交成功");
							} else {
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
	
	public void progressDialogCancel() {
		// Guards against cancelling when no request has started yet.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	/**
	 * The button's listener is empty; tapping it only dismisses the dialog, as AlertDialog buttons
	 * do by default.
	 */
	private void showDialog(String mess) {
		new AlertDialog.Builder(mContext).setTitle("消息提示").setMessage(mess)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
	/**
	 * Sets the list height to 45dp per adapter row, without measuring the real rows. For example,
	 * 4 rows at density 2.0 give dip2px(45)=90, which sets the height to 360 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null)
			return;
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
			return;
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = dip2px(45) * (listAdapter.getCount());
		listView.setLayoutParams(params);
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 45dp at density 1.5
	 * gives 67.5+0.5=68.
	 */
	public int dip2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	// 状态
	private class OnItemSelectedListenerImpl implements
			OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {

			// Only typeSpinner updates isPass; any other parent is ignored.
			switch (parent.getId()) {
			case (R.id.typeSpinner):
				isPass = typeData.get(position).get("typeId");
				LogUtils.i("typeSpinner="+ isPass);
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
}
