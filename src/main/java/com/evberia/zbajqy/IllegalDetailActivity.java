/*
 * Shows one violation record that the list screen passes in through intent extras, copying each
 * string into a text view and building a horizontal image gallery from a semicolon-separated
 * file-name string. onCreate does the display work in a fixed order: it injects views, reads the
 * extras, then builds the gallery through getImages. getData and FillData form a separate network
 * path: getData posts the session values held by MyApp, decrypts the reply into the shared data
 * field, and FillData parses it as JSON. The remaining helpers convert dp to pixels and size a
 * list view from its row count.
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

public class IllegalDetailActivity extends Activity {
	@ViewInject(parentId = R.id.topLayout, value = R.id.titleText)
	private TextView titleText; // 标题
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.findTime)
	private TextView findTime;
	@ViewInject(R.id.address)
	private TextView address;
	@ViewInject(R.id.resume)
	private TextView resume;
	@ViewInject(R.id.content)
	private TextView content;
	@ViewInject(R.id.addUser)
	private TextView addUser;
	@ViewInject(R.id.addTime)
	private TextView addTime;
	@ViewInject(R.id.latitude)
	private TextView latitude;
	@ViewInject(R.id.longitude)
	private TextView longitude;

	@ViewInject(R.id.galley)
	private MyHorizontalScrollView descImageGally;// 事件图片
	@ViewInject(R.id.scrollView)
	private ScrollView sv;

	private HorizontalScrollViewAdapter descImageAdapter;

	private ProgressDialog progressDialog;
	private ArrayList<HashMap<String, String>> listData;
	private MyApp myApp;
	/**
	 * Refers to the activity itself, so dialogs and the gallery adapter are built on this screen's
	 * context.
	 */
	Context mContext = this;
	private String url;

	/**
	 * Rebuilt from scratch on every getImages call, so repeated calls never accumulate old URLs.
	 */
	private List<String> descListPhotoNames = null;
	private String imageNames = "";
	int fileNum = 1;
	/**
	 * Holds the decrypted reply that getData's callback writes and FillData then reads.
	 */
	private String data = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qy_illegal_detail);
		MyApplicationExit.getInstance().addActivity(this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		myApp = (MyApp) getApplicationContext();
		// Injection must run before any annotated field is used; the scroll and setText calls
		// below would otherwise hit null views.
		ViewUtils.inject(this);
		sv.smoothScrollTo(0, 0);

		Intent intent = getIntent();
		// The keys read here match the ones IllegalListActivity puts in its bundle, so a renamed
		// key must change on both sides.
		Bundle bl = intent.getExtras();
		titleText.setText("违章处理详情");
		name.setText(bl.getString("enterpriseName"));
		findTime.setText(bl.getString("findTime"));
		address.setText(bl.getString("address"));
		resume.setText(bl.getString("resume"));
		content.setText(bl.getString("content"));
		addUser.setText(bl.getString("workerName"));
		addTime.setText(bl.getString("addTime"));
		imageNames = bl.getString("fileNames");
		longitude.setText(bl.getString("longitude")); // 经度
		latitude.setText(bl.getString("latitude")); // 纬度

		// The adapter is null on a fresh instance, so the gallery is filled once per creation with
		// the URLs from getImages.
		if (descImageAdapter == null) {
			descImageAdapter = new HorizontalScrollViewAdapter(mContext, "NET");
			descImageAdapter.addSrc(getImages());
			descImageGally.setAdapter(descImageAdapter);
			descImageAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 1.获取后台数据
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
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The decrypted text goes into the shared field before FillData is called, because
				// FillData takes its input from that field, not from a parameter.
				data = DESUtils.decryptDES(responseInfo.result);
				FillData();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.d("msg===", msg);
			}

			@Override
			public void onStart() {
				Log.d("TAG", "数据加载中...");
			}
		});
	}

	private void FillData() {
		// A reply that is not JSON is dropped without any message to the user.
		if (JsonParserUtil.isJson(data)) {
			JsonParserUtil jpu = new JsonParserUtil(data);
			String resultFlag = jpu.getResult();
			String msg = jpu.getMsg();
			// A result flag of "false" shows the server's message in a dialog; any other flag is
			// treated as success and its rows are read into listData.
			if ("false".equals(resultFlag)) {
				showDialog(msg);
			} else {
				listData = new ArrayList<HashMap<String, String>>();
				listData = jpu.getData();
				LogUtils.i(listData.size() + "");
				HashMap<String, String> currMap = new HashMap<String, String>();
				currMap = listData.get(0);
			}
		}

	}

	/**
	 * 5.获取事件图片
	 */
	private List<String> getImages() {
		// Each name becomes the server address plus "upload/img/" plus the name; "a.jpg;b.jpg"
		// gives two URLs. A null or empty string gives a list holding one empty string, so the
		// gallery still gets one item.
		descListPhotoNames = new ArrayList<String>();
		if (imageNames != null && !"".equals(imageNames)) {
			String[] imageArr = imageNames.split(";");
			for (int i = 0; i < imageArr.length; i++) {
				descListPhotoNames.add(HttpUtil.SERVER_ADDRESS + "upload/img/"
						+ imageArr[i]);
			}
		} else {
			descListPhotoNames.add("");
		}
		return descListPhotoNames;
	}

	/**
	 * 关闭加载条
	 */
	public void progressDialogClose() {

		if (progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	@OnClick({ R.id.backBtn })
	public void goBack(View view) {
		this.finish();
	}

	/**
	 * The OK button's listener is empty, so pressing it only closes the dialog.
	 */
	private void showDialog(String mess) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("消息提示").setMessage(mess)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Height is a fixed 45 dp per row times the adapter's count, with no measuring of rows; four
	 * rows at density 2.0 give 4 × 90 = 360 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView != null) {
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter != null) {
				ViewGroup.LayoutParams params = listView.getLayoutParams();
				params.height = dip2px(45) * listAdapter.getCount();
				listView.setLayoutParams(params);
			}
		}
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel: 45 dp at density 1.5 is 67.5,
	 * which becomes 68.
	 */
	public int dip2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
