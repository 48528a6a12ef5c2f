/*
 * Loads a paged summary from the server and shows it in a list whose rows link to further screens.
 * onCreate reads the month and two type ids from the launching intent and calls getHzData.
 * getHzData POSTs them with the user code, app token and login name held in MyApp. The
 * DES-decrypted reply goes to FillData, which records the page counters and appends the rows to
 * listData. An upward swipe seen in dispatchTouchEvent requests the next page through the same
 * path while fewer rows are loaded than the server's total count.
 */
package com.evberia.zbajqy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class TjCjsblActivity extends Activity
{

	private Context mContext = TjCjsblActivity.this;
	private MyApp myApp;
	private ProgressDialog progressDialog;
	private int REQUEST_CODE = 2;

	@ViewInject(R.id.lv)
	private ListView lstView;
	
	@ViewInject(R.id.layout1)
	private ScrollView layout;
	
	/**
	 * Finger Y positions at touch-down and touch-up; a smaller up value means the finger moved up
	 * the screen.
	 */
	float y1 = 0, y2 = 0;
	
	@ViewInject(R.id.titleText)
	private TextView titleText;
	
	private TjDjAdapter adapter;

	/**
	 * Address the next getHzData call posts to; it normally equals baseUrl and is swapped only
	 * while a next-page request is sent.
	 */
	private String url;
	/**
	 * Address without any pageNo, used to build each page request.
	 */
	private String baseUrl;

	/**
	 * Paging values copied as strings from the latest reply; dispatchTouchEvent parses pageNo and
	 * totalCount with Integer.valueOf, so they must be numeric by the time a swipe triggers a
	 * load.
	 */
	private String pageNo;
	private String totalPages;
	private String totalCount;
	private String pageSize;

	private HashMap<String, String> page = new HashMap<String, String>();
	/**
	 * Rows from every page loaded so far; FillData only appends, and the adapter reads this same
	 * list.
	 */
	private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
	/**
	 * Month pattern used to build the default query date when the intent supplies none.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

	private String czTypeId;
	private String queryDate;
	private String xzTypeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.tj_cjsbl_list);
		MyApplicationExit.getInstance().addActivity(this);
		myApp = (MyApp) getApplicationContext();
		
		ViewUtils.inject(this);

		titleText.setText("\u6751\u5c45\u4e0a\u62a5\u7387\u6c47\u603b");

		// Requires extras on the launching intent; the month arrives under hzDate and is sent to
		// the server as seachMonth.
		Bundle bl = getIntent().getExtras();
		this.queryDate = bl.getString("hzDate");
		xzTypeId = bl.getString("xzTypeId");
		czTypeId = bl.getString("czTypeId");
		// Default to the current month when no date was passed in
		if (queryDate == null || "".equals(queryDate))
			this.queryDate = sdf.format(new Date());

		this.url = HttpUtil.SERVER_ADDRESS
				+ "appStatic/villageStatistics/datagrid?a=1";
		this.baseUrl = url;

		this.url += "&pageNo=" + 1;

		// url is set back to baseUrl, so the first request carries only a=1 and no pageNo.
		this.url = baseUrl;

		System.out.println("11111111111111111111111111111111");
		getHzData();
	}

	/**
	 * url is read at call time, so a caller that swaps url before the call and restores it
	 * afterwards affects only that one request. The dialog created in onStart is the one closed by
	 * onSuccess and onFailure.
	 */
	public void getHzData(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("userCode", myApp.getUserCode());
		params.addBodyParameter("appToken", myApp.getAppToken());

		params.addBodyParameter("seachMonth", queryDate);
		params.addBodyParameter("xzTypeId", xzTypeId);
		params.addBodyParameter("czTypeId", czTypeId);
		params.addBodyParameter("loginName", myApp.getLoginName());

		HttpUtils http = new HttpUtils(
				HttpUtil.DEFAULT_CONN_TIMEOUT);

		http.send(HttpRequest.HttpMethod.POST, url, params,

				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						System.out.println("==========onStart");
						progressDialog = ProgressDialog
								.show(mContext, "\u8bf7\u7a0d\u7b49...",
										"\u6570\u636e\u52a0\u8f7d\u4e2d...", true);
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {

						// Response body is DES-encrypted
						String data = DESUtils
								.decryptDES(responseInfo.result);

						// FillData runs before the progress dialog closes; an error dialog it
						// raises stays open after the progress dialog goes.
						FillData(data);
						progressDialogClose();
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						progressDialogClose();
						showDialog("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\u6216\u8054\u7cfb\u7ba1\u7406\u5458");
					}
				});
	}
	
	private void FillData(String data) {
		
		// Text that is not JSON is reported in a dialog and leaves the list and the counters
		// unchanged.
		if (!JsonParserUtil.isJson(data)) {
            showDialog("\u8fd4\u56de\u6570\u503c\u6570\u636e\u683c\u5f0f\u9519\u8bef\uff01");
        } else {
            JsonParserUtil jpu = new JsonParserUtil(data);

            // From the page block, pageNo is the current page, last is taken as the page count,
            // count as the total row count, and pageSize as rows per page.
            page = jpu.getPage();

            pageNo = page.get("pageNo");
            totalPages = page.get("last");
            totalCount = page.get("count");
            pageSize = page.get("pageSize");

            titleText.setText("\u6751\u5c45\u4e0a\u62a5\u7387\u6c47\u603b(" + totalCount + "\u6761)");

            // Rows are appended, so after page 2 arrives listData holds the rows of both pages.
            listData.addAll(jpu.getData());

            // A new adapter is built for each reply, but always over the same listData.
            adapter = new TjDjAdapter(this, listData);
            lstView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            
            layout.setVisibility(View.VISIBLE);
            
            // Skipped when the list is still empty; otherwise it selects position listData.size()
            // to move the list toward its newest rows.
            if (listData.size() > 0)
                lstView.setSelection(listData.size());
        }
}

	/**
	 * Every event goes through normal dispatch first, and the method then returns true whatever
	 * that dispatch returned.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		int action = ev.getAction();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			y1 = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			y2 = ev.getY();
			// Upward swipe: load the next page if more records remain
			if (y1 > y2 && adapter != null)
			{
				LogUtils.i("listDbAdapter.getCount()="+adapter.getCount());

				// Example: with count 45 and 20 rows per page, a swipe after page 1 loads pageNo=2
				// and a swipe after page 2 loads pageNo=3; once 45 rows are loaded, no further
				// request is made.
				if (adapter.getCount() < Integer.valueOf(totalCount)) {
					int pageNow = Integer.valueOf(pageNo) + 1;
					String savedUrl = url;

					// url is swapped only for this one call and then restored, so later requests
					// start again from baseUrl.
					url = baseUrl + "&pageNo=" + pageNow;
					getHzData();

					url = savedUrl;
				}
			}
			break;
		}
			
		return true;
	}

	private void showDialog(String mess) {
		new AlertDialog.Builder(mContext).setTitle("\u6d88\u606f\u63d0\u793a")
				.setMessage(mess)
				.setNegativeButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Assumes onStart has already created progressDialog.
	 */
	public void progressDialogClose() {
		
		if (progressDialog.isShowing())
			progressDialog.cancel();
	}

	/**
	 * Dismisses a dialog that is still open when the screen is destroyed, for example during a
	 * load.
	 */
	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Starts DailyWorkActivity explicitly before finishing, rather than only returning to the
	 * previous screen.
	 */
	@OnClick(R.id.topBack)
	public void mButtBak(View v) {
		Intent intent = new Intent();
		intent.setClass(this, DailyWorkActivity.class);
		startActivity(intent);
		finish();
	}
	
	@OnClick(2131296567)
	public void btnQuery(View v)
	{
		Intent intent = new Intent();
		Bundle bl = new Bundle();
		
		intent.putExtras(bl);
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * Renders listData rows. It holds the activity's list by reference, so getCount grows as
	 * FillData appends.
	 */
	private class TjDjAdapter extends BaseAdapter { 
		
		private LayoutInflater inflater;
		private ArrayList<HashMap<String, String>> lists;
		private Context context;

		public TjDjAdapter(Context context,
						   ArrayList<HashMap<String, String>> lists) {

			this.context = context;
			this.lists = lists;
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return lists.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View view,
				ViewGroup parent) {
			final HashMap<String, String> map = lists.get(position);

			// Inflates only when no recycled view is passed in; a reused view gets its click
			// listeners replaced below.
			if (view == null) {
				view = inflater.inflate(R.layout.tj_cjsbl_list_item, null);

			}

	        view.setBackgroundColor(Color.WHITE);

			TextView tjmc = (TextView) view.findViewById(R.id.tjmc);
			TextView month = (TextView) view.findViewById(R.id.month);
			TextView sbts = (TextView) view.findViewById(R.id.sbts);
			TextView wsbzs = (TextView) view.findViewById(R.id.wsbzs);
			TextView zql = (TextView) view.findViewById(R.id.zql);

			// The listener re-reads the row when clicked and sends its orgid with the screen's
			// queryDate. It starts only when orgid is non-empty; otherwise it shows a toast.
			sbts.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, String> currMap = lists.get(position);
					Intent intent = new Intent();
					Bundle bl = new Bundle();

					bl.putString("orgid",currMap.get("orgid"));
					bl.putString("seachMonth",queryDate);

					intent.putExtras(bl);

					if (currMap.get("orgid") != null && !"".equals(currMap.get("orgid"))) {
						startActivityForResult(intent, REQUEST_CODE);
					} else {
						Toast.makeText(mContext, "\u6ca1\u6709\u5bf9\u5e94\u7684\u4fe1\u606f", Toast.LENGTH_SHORT).show();
					}
				}
			});

			// Unlike the sbts link, this one sends the row's own name and seachMonth instead of
			// the screen's queryDate.
			wsbzs.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, String> currMap = lists.get(position);
					Intent intent = new Intent();
					Bundle bl = new Bundle();

					bl.putString("orgName",currMap.get("name"));
					bl.putString("orgid",currMap.get("orgid"));
					bl.putString("seachMonth",currMap.get("seachMonth"));

					intent.putExtras(bl);

					if (currMap.get("orgid") != null && !"".equals(currMap.get("orgid"))) {
						startActivityForResult(intent, REQUEST_CODE);
					} else {
						Toast.makeText(mContext, "\u6ca1\u6709\u5bf9\u5e94\u7684\u4fe1\u606f", Toast.LENGTH_SHORT).show();
					}
				}
			});

			tjmc.setTextColor(Color.BLACK);
			month.setTextColor(Color.BLACK);

			sbts.setTextColor(Color.BLUE);
			// Blue underlined text marks the two count columns as tappable.
			sbts.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

			wsbzs.setTextColor(Color.BLUE);
			wsbzs.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

			zql.setTextColor(Color.BLACK);

			tjmc.setText(map.get("name"));
			month.setText(map.get("seachMonth"));
			sbts.setText(map.get("sbts"));
			wsbzs.setText(map.get("wsbts"));
			// Columns are filled from the keys name, seachMonth, sbts, wsbts and sbl; a missing
			// key gives null, which a TextView shows as empty text.
			zql.setText(map.get("sbl"));
			
			// Alternate row background colours
			if(position%2 != 0)
			{
		        // This always replaces the white set earlier: odd positions get near-opaque white
		        // and even positions a light grey, so position 0 is grey and position 1 is white.
		        view.setBackgroundColor(Color.argb(250, 255, 255, 255));
			}
			else
			{
	        view.setBackgroundColor(Color.argb(250, 247, 247, 247));
			}

			return view;
		}

	}
}
