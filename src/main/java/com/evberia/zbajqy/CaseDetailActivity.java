/*
 * Shows the details of one case, starting with the fields passed in the launching Intent's extras.
 * onCreate fills the text views and flag icons from those extras, then getData posts the case id
 * with the user's code and token. The reply is decrypted with DESUtils and handed to FillData,
 * which turns the JSON into the list of process steps. Three image galleries are built from
 * semicolon-separated picture paths in the extras. Tapping a step opens CaseHuanjieInfoActivity
 * with that step's fields.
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
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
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
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件详情页面
 */
public class CaseDetailActivity extends Activity
{
	/**
	 * Also used as the dialog and adapter context, so every dialog and gallery is tied to this
	 * activity.
	 */
	Context mContext=this;
	private MyApp myApp;
	private String caseId;
	@ViewInject(R.id.scrollView)
	private ScrollView sv;
	@ViewInject(parentId = R.id.topLayout, value = R.id.titleText)
	private TextView titleText;
	@ViewInject(parentId = R.id.infoLayout, value = R.id.caseno)
	private TextView caseno;//编号
	@ViewInject(parentId = R.id.infoLayout, value = R.id.caseType)
	private TextView caseType;//案由
	@ViewInject(parentId = R.id.infoLayout, value = R.id.bigType)
	private TextView bigType;//大类
	@ViewInject(parentId = R.id.infoLayout, value = R.id.smallType)
	private TextView smallType;//小类
	@ViewInject(parentId = R.id.infoLayout, value = R.id.address)
	private TextView address;//地址
	@ViewInject(parentId = R.id.infoLayout, value = R.id.relativePerson)
	private TextView relativePerson;//当事人
	@ViewInject(parentId = R.id.infoLayout, value = R.id.caseDesc)
	private TextView caseDesc;//描述
	@ViewInject(parentId = R.id.infoLayout, value = R.id.status)
	private TextView status;//状态
	@ViewInject(parentId = R.id.infoLayout, value = R.id.levelName)
	private TextView levelName;//等级
	@ViewInject(parentId = R.id.infoLayout, value = R.id.requireTime)
	private TextView requireTime;//审批时限
	@ViewInject(R.id.punishMeasure)
	private TextView punishMeasure;
	@ViewInject(parentId = R.id.infoLayout, value = R.id.chongban)
	private ImageView chongban;
	@ViewInject(parentId = R.id.infoLayout, value = R.id.chaoqi)
	private ImageView chaoqi;
	@ViewInject(parentId = R.id.infoLayout, value = R.id.duban)
	private ImageView duban;
	@ViewInject(R.id.lvList)
	private ListView list;
	private String illegalpic;
	private String disposepic;
	private String checkpic;
	@ViewInject(R.id.galley)
	private MyHorizontalScrollView descImageGally;
	@ViewInject(R.id.publishGalley)
	private MyHorizontalScrollView publishGalley;
	@ViewInject(R.id.checkGalley)
	private MyHorizontalScrollView checkGalley;
	
	private HorizontalScrollViewAdapter descImageAdapter;
	private HorizontalScrollViewAdapter publishImageAdapter;
	private HorizontalScrollViewAdapter checkImageAdapter;
	
	private SpecialAdapter listDbAdapter;
	/**
	 * Row maps from the server reply; ItemClick reads the same list by position, so it must stay
	 * the list the adapter was built from.
	 */
	private ArrayList<HashMap<String, String>> listData;
	
	/**
	 * Paging values from the reply; FillData copies "pageNo", "last" and "count" out of it.
	 */
	private HashMap<String,String> page = new HashMap<String,String>();
	private String pageNo;
	private String totalCount;
	private String totalPages;
	
	private String url;
	/**
	 * Keeps the starting request address; both response handlers copy it back into url.
	 */
	private String baseUrl;
	private String data="";
	private ProgressDialog progressDialog;
	/**
	 * Reassigned on every getImages call, so each call returns a new list even though all three
	 * galleries go through this one field.
	 */
	private List<String> descListPhotoNames = null;
	private List<String> punishListPhotoNames = null;
	private List<String> checkListPhotoNames = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.case_detail);
		MyApplicationExit.getInstance().addActivity(this);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        
		myApp = (MyApp) getApplicationContext();
		
        url =  HttpUtil.SERVER_ADDRESS+"appStatic/caseReport/getOperation"+"?1=1";
        baseUrl = url;
        // Binds the @ViewInject fields and @OnClick/@OnItemClick methods; no view field may be
        // touched before this line.
        ViewUtils.inject(this);
        sv.smoothScrollTo(0,0);
		titleText.setText("事件详情");
		//传值
		Intent intent = getIntent();
		Bundle bl = intent.getExtras();
		caseId = bl.getString("caseId");
		status.setText(bl.getString("nodename"));
		caseno.setText(bl.getString("caseNumber"));//编号
		caseType.setText(bl.getString("casetype"));//案由
		bigType.setText(bl.getString("caseBigType"));//大类
		smallType.setText(bl.getString("caseSmallType"));//小类
		address.setText(bl.getString("address"));//地址
		relativePerson.setText(bl.getString("relativePerson"));//当事人
		caseDesc.setText(bl.getString("content"));//描述
		levelName.setText(bl.getString("levelName"));//等级
		requireTime.setText(bl.getString("requireTime"));//审批时限
		punishMeasure.setText(bl.getString("punishMeasure"));//处罚措施
		
		// The "" default keeps split in getImages from running on null when an extra is missing.
		illegalpic = bl.getString("illegalpic", "");
		disposepic = bl.getString("disposepic", "");
		checkpic = bl.getString("checkpic", "");
		String isSupervise = bl.getString("isSupervise");
		String isOvertime = bl.getString("isOvertime");
		String isBack = bl.getString("isBack");
		// Each flag shows its badge only for the exact string "1"; any other value, or a missing
		// extra (null), hides the view.
		if("1".equals(isBack)){
			chongban.setBackgroundResource(R.drawable.chongban);
		}else{
			chongban.setVisibility(View.GONE);
		}
		if("1".equals(isOvertime)){
			chaoqi.setBackgroundResource(R.drawable.chaoqi);
		}else{
			chaoqi.setVisibility(View.GONE);
		}
		if("1".equals(isSupervise)){
			duban.setBackgroundResource(R.drawable.duban);
		}else{
			duban.setVisibility(View.GONE);
		}
		// Runs asynchronously, so the galleries below are built from the extras while the step
		// list is still loading.
		getData();
		
        if(descImageAdapter == null){
        	descImageAdapter = new HorizontalScrollViewAdapter(mContext,"NET");
        	descImageAdapter.addSrc(getImages("1")); 
        	descImageGally.setAdapter(descImageAdapter);
        	descImageAdapter.notifyDataSetChanged();
        };
        if(publishImageAdapter == null){
        	publishImageAdapter = new HorizontalScrollViewAdapter(mContext,"NET");
        	publishImageAdapter.addSrc(getImages("2")); 
        	publishGalley.setAdapter(publishImageAdapter);
        	publishImageAdapter.notifyDataSetChanged();
        };
        if(checkImageAdapter == null){
        	checkImageAdapter = new HorizontalScrollViewAdapter(mContext,"NET");
        	// Any type other than "1" or "2" selects checkpic.
        	checkImageAdapter.addSrc(getImages("32")); 
        	checkGalley.setAdapter(checkImageAdapter);
        	checkImageAdapter.notifyDataSetChanged();
        };
        
       
       
	}
	
	/**
	 * Splits the chosen path string on ";" and prefixes each part with the server address, e.g.
	 * "a.jpg;b.jpg" gives two URLs, SERVER_ADDRESS+"a.jpg" and SERVER_ADDRESS+"b.jpg".
	 */
	private List<String> getImages(String type){
		descListPhotoNames = new ArrayList<String>();
		String[] pic;
		if("1".equals(type)){
			pic = illegalpic.split(";");
		}else if("2".equals(type)){
			pic = disposepic.split(";");
		}else{
			pic = checkpic.split(";");
		}
		for(String s : pic){
			descListPhotoNames.add(HttpUtil.SERVER_ADDRESS+s);
		}
		return descListPhotoNames;
	}
	/**
	 * 请求数据
	 */
	public void getData(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("userCode",myApp.getUserCode());
		params.addBodyParameter("appToken",myApp.getAppToken());
		params.addBodyParameter("caseId",caseId);
		// The timeout constant is passed to the HttpUtils constructor, so it applies to this
		// request.
		HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
		http.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
			@Override
			public void onStart() {
				System.out.println("==========onStart");
				// The dialog created here is what progressDialogClose cancels once a response
				// arrives.
				progressDialog = ProgressDialog.show(mContext,
						"请稍等...", "数据加载中...", true);
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				data = responseInfo.result;
				// The body is decrypted before FillData checks it for JSON, so FillData always
				// sees the decrypted text.
				data = DESUtils.decryptDES(data);
				FillData();
				progressDialogClose();
				url = baseUrl;
			
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				progressDialogClose();
				url = baseUrl;
				showDialog("网络异常，请稍候再试或联系管理员");
			}
		});
	}

	/**
	 * 填充数据
	 */
	private void FillData()
	{
		// Three outcomes: text that is not JSON and a "false" result each end in a message dialog;
		// any other result builds the step list.
		LogUtils.i(data);
		if (!JsonParserUtil.isJson(data))
		{
			showDialog("返回数值数据格式错误！");
		} else
		{
			JsonParserUtil jpu = new JsonParserUtil(data);
			String resultFlag = jpu.getResult();

			String msg = jpu.getMsg();
			if ("false".equals(resultFlag))
			{
				showDialog(msg);

			} else
			{
				listData = jpu.getData();
				page = jpu.getPage();
				// Only "caseNodeName" and "signTime" are shown in a row (into text1 and text2);
				// the other keys stay in listData for ItemClick.
				listDbAdapter = new SpecialAdapter(this, listData,
						R.layout.case_lc_row, new String[]
						{ "caseNodeName", "signTime" },
						new int[]
						{ R.id.text1, R.id.text2 });
				list.setAdapter(listDbAdapter);
				listDbAdapter.notifyDataSetChanged();
				// Runs after setAdapter, since the height is computed from the adapter's row
				// count.
				setListViewHeightBasedOnChildren(list);
				pageNo = page.get("pageNo");
				totalPages = page.get("last");
				totalCount = page.get("count");
			}
		}
	}
	
	/**
	 * Cancels only a dialog that is still showing, so a second call does nothing.
	 */
	public void progressDialogClose()
	{
		if (progressDialog.isShowing())
		{
			progressDialog.cancel();
		}
	}
	
	@OnClick(R.id.leftBtn)
	public void goBack(View view){
		finish();
	}
	
	/**
	 * The OK button's listener is empty; pressing it just dismisses the dialog.
	 */
	private void showDialog(String mess) {
		new AlertDialog.Builder(mContext).setTitle("消息提示")
				.setMessage(mess)
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								
							}
						}).show();
	}
	
	/**
	 * Adds nothing to SimpleAdapter yet; getView returns the row that SimpleAdapter built,
	 * unchanged.
	 */
	public class SpecialAdapter extends SimpleAdapter
	{

		public SpecialAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to)
		{
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = super.getView(position, convertView, parent);

			return view;
		}
	}
	
	/**
	 * 
	 * 设置listview的高度
	 */
	public void setListViewHeightBasedOnChildren(ListView listView)
	{
		// Returns early when there is no list or no adapter, leaving the height as it was.
		if (listView == null)
		{
			return;
		}

		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter == null)
		{
			return;
		}

		// Sets a fixed height of 45dp per row rather than measuring rows, e.g. at density 2.0 one
		// row is 90px and 5 rows give 450px. Rows taller than 45dp would be cut off.
		ViewGroup.LayoutParams params = listView.getLayoutParams();

		// 每项高度按45dp换算成px
		params.height = dip2px(45) * listAdapter.getCount();

		listView.setLayoutParams(params);
	}
	/**
	 * 
	 * 将高度根据屏幕密度换算成px
	 */
	public int dip2px(float dpValue)
	{
		final float scale = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel, e.g. 45 × 1.5 = 67.5, plus 0.5
		// is 68.0, which becomes 68.
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * 流程事件监听
	 * 
	 * @param view
	 */
	@OnItemClick(R.id.lvList)
	public void ItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position indexes listData directly, which works because the adapter was built from this
		// list with no header rows.
		HashMap<String, String> currMap = listData.get(position);
		
		Intent intent = new Intent();
		intent.setClass(mContext, CaseHuanjieInfoActivity.class);
		Bundle bl = new Bundle();
		bl.putString("caseNodeName", currMap.get("caseNodeName"));
		bl.putString("processorName", currMap.get("processorName"));
		bl.putString("signTime", currMap.get("signTime"));
		bl.putString("extraContent", currMap.get("extraContent"));
		intent.putExtras(bl);
		// Request code 2 marks the detail screen started here.
		startActivityForResult(intent, 2);
		
	}
	

}
