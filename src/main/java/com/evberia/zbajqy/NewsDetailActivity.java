/*
 * Shows one news record whose fields arrive as Intent extras from the list screen, with no network
 * request of its own. onCreate injects views and copies each extra into its TextView. It then
 * turns the semicolon-joined "fileNames" and "videoNames" strings into server paths. Images feed a
 * horizontal gallery adapter, and each video becomes a table row whose button opens VideoActivity
 * with that file name. The rest are helpers for dialogs, closing, and pixel sizing of list views.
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
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evberia.utils.cameraAdapter.HorizontalScrollViewAdapter;
import com.evberia.utils.cameraAdapter.MyHorizontalScrollView;
import com.evberia.utils.util.HttpUtil;
import com.evberia.utils.util.MyApp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailActivity extends Activity {
	Context mContext = this;
	private ProgressDialog progressDialog;
	@ViewInject(R.id.title)
	private TextView title;

	@ViewInject(R.id.gathererName)
	private TextView gathererName;// 上报人

	@ViewInject(R.id.coverTime)
	private TextView coverTime;// 上报时间

	@ViewInject(R.id.address)
	private TextView address;// 报点地址

	@ViewInject(R.id.menu)
	private TextView menu;// 事件上报种类

	@ViewInject(R.id.isPassStr)
	private TextView isPassStr;// 是否被选为推送

	@ViewInject(R.id.newContent)
	private TextView newContent;// 事件描述

	@ViewInject(R.id.scrollView)
	private ScrollView sv;

	@ViewInject(R.id.PatrolNewLayout)
	private TableLayout tableLayout;

	@ViewInject(parentId = R.id.topLayout, value = R.id.titleText)
	private TextView titleText;// 标题栏文字
	private MyApp myApp;



	// 描述
	@ViewInject(R.id.galley)
	private MyHorizontalScrollView descImageGally;
	private HorizontalScrollViewAdapter descImageAdapter;
	/**
	 * Filled by getImages with full image URLs, or with a single "" entry when no names were
	 * passed.
	 */
	private List<String> descListPhotoNames = null;

	/**
	 * Filled by getVideos with full URLs, or with one "" entry when there are none; the rows it
	 * builds show the bare name, not these URLs.
	 */
	private List<String> videoListNames = null;
	private String imageNames = "";
	private String videoNames = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cb_news_detail);
		MyApplicationExit.getInstance().addActivity(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		myApp = (MyApp) getApplicationContext();
		// Must run before any field access below: every @ViewInject field is null until injection,
		// so the setText calls and the table rows built by getVideos depend on this order.
		ViewUtils.inject(this);
		sv.smoothScrollTo(0, 0);
		Intent intent = getIntent();
		// Assumes the caller set extras, as NewsListActivity.itemClick does; a missing key only
		// yields a null text, but a null Bundle would make the next line throw.
		Bundle bl = intent.getExtras();
		title.setText(bl.getString("newTitle"));
		gathererName.setText(bl.getString("gathererName"));
		coverTime.setText(bl.getString("coverTime"));
		address.setText(bl.getString("address"));
		menu.setText(bl.getString("newMenuName"));
		isPassStr.setText(bl.getString("isPassStr"));
		newContent.setText(bl.getString("newContent"));
		imageNames = bl.getString("fileNames");
		videoNames = bl.getString("videoNames");

		// Runs after videoNames is read, since it parses that field, and appends its rows to the
		// injected table.
		getVideos(); // 视频展示按钮

		titleText.setText("新闻详情");

		// The adapter is built once per activity instance from the URLs returned by getImages, in
		// "NET" mode.
		if (descImageAdapter == null) {
			descImageAdapter = new HorizontalScrollViewAdapter(mContext, "NET");
			descImageAdapter.addSrc(getImages());
			descImageGally.setAdapter(descImageAdapter);
			descImageAdapter.notifyDataSetChanged();
		}
	}

	// 描述内容
	private List<String> getImages() {
		descListPhotoNames = new ArrayList<String>();
		// Null and empty both fall to the else branch. Example: "a.jpg;b.jpg" gives two entries,
		// SERVER_ADDRESS + "upload/img/a.jpg" and the same for b.jpg; Java's split drops trailing
		// empty pieces, so "a.jpg;" also yields one entry.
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

	// 视频展示按钮
	int fileNum = 1;

	private List<String> getVideos() {
		videoListNames = new ArrayList<String>();
		if (videoNames != null && !"".equals(videoNames)) {

			String[] videoArr = videoNames.split(";");
			for (int i = 0; i < videoArr.length; i++) {

				// Copied into a final local so each anonymous listener keeps its own file name for
				// its own button.
				final String videoName = videoArr[i];
				videoListNames.add(HttpUtil.SERVER_ADDRESS + "upload/img/" + videoName);
				TableRow tableRow = new TableRow(this);

				TextView textView = new TextView(this);
				Button button = new Button(this);
				/* 为按钮设置id */
				button.setId(fileNum);
				button.setText("收看录像");
				/* 为按钮设置监听事件 */
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.setClass(mContext, VideoActivity.class);
						Bundle bl = new Bundle();
						// VideoActivity receives only the bare file name under "filename", not the
						// URL that was added to videoListNames.
						bl.putString("filename", videoName);
						intent.putExtras(bl);
						NewsDetailActivity.this.startActivity(intent);
					}
				});
				textView.setText(videoName);

				// 将控件添加到tableRow中
				tableRow.addView(textView);
				tableRow.addView(button);

				// 将tableRow添加到表格中
				tableLayout.addView(tableRow);

			}
		} else {
			videoListNames.add("");
		}
		return videoListNames;
	}

	public void progressDialogClose() {
		if (progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	@OnClick(R.id.goback)
	public void goBack(View view) {
		// Finishing without setResult means the list screen's onActivityResult gets a null Intent
		// and shows no dialog.
		this.finish();
	}

	// 信息提示对话框
	private void showDialog(String mess) {
		new AlertDialog.Builder(mContext).setTitle("消息提示").setMessage(mess).setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	// 重新物理计算listview的高度
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView（你想要计算高度的这个ListView）对应的Adapter
		if (listView == null) {
			return;
		}
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// 每行按45dp计算listView的总高度
		params.height = dip2px(45) * listAdapter.getCount();
		listView.setLayoutParams(params);

	}

	// dp转化像素
	public int dip2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 45dp at density 1.5 is 67.5
		// + 0.5 = 68.0, giving 68 px where plain truncation would give 67.
		return (int) (dpValue * scale + 0.5f);
	}

}
