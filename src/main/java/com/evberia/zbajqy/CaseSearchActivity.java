/*
 * Builds a case search form and hands the chosen filters to CaseDbListActivity. The type and node
 * spinners use fixed lists built in onCreate. The big-type and source lists come from one POST to
 * getBigType, and each big-type selection posts to getSmallType and refills the small-type
 * spinner. One shared selection listener copies the chosen entry's "typeId" into a field per
 * spinner, and search copies those fields and the typed case code into the launch extras. Network
 * replies arrive through xUtils callbacks and go to fillData, which uses a type tag to decide
 * which spinners to refill.
 */
package com.evberia.zbajqy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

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

/**
 * 
* @ClassName: CaseSearchActivity 
* @Description: TODO(上报事件查询页面) 
 */
public class CaseSearchActivity extends Activity {

	/**
	 * Context for the alert dialog built in showDialog.
	 */
	Context mContext=this;
	
	private MyApp myApp;
	@ViewInject(parentId=R.id.topLayout, value=R.id.titleText)
	private TextView titleText;
	@ViewInject(R.id.typeSpinner)
	private Spinner typeSpinner;
	@ViewInject(R.id.nodeSpinner)
	private Spinner nodeSpinner;
	@ViewInject(R.id.bigSpinner)
	private Spinner bigSpinner;
	@ViewInject(R.id.smallSpinner)
	private Spinner smallSpinner;
	@ViewInject(R.id.caseSource)
	private Spinner caseSourceSpinner;
	@ViewInject(R.id.caseCode)
	private EditText caseCode;
	int REQUEST_CODE = 2;
	
	/**
	 * Last decrypted reply text, overwritten by each successful getData call before it is handed
	 * to fillData.
	 */
	private String data="";
	/**
	 * Spinner rows: each list index matches its spinner position, "typeName" is the label shown
	 * and "typeId" is the value the listener stores.
	 */
	private List<Map<String, String>> typeData=new ArrayList<Map<String,String>>();
	private List<Map<String, String>> nodeData=new ArrayList<Map<String,String>>();
	/**
	 * fillData replaces these three lists wholesale from the server reply rather than appending to
	 * them.
	 */
	private List<HashMap<String, String>> bigTypeData=new ArrayList<HashMap<String,String>>();
	private List<HashMap<String, String>> smallTypeData=new ArrayList<HashMap<String,String>>();
	private List<HashMap<String, String>> sourceData=new ArrayList<HashMap<String,String>>();
	
	/**
	 * Filter ids sent by search; each starts as an empty string and keeps the last id its
	 * spinner's listener stored.
	 */
	private String caseTypeId="";
	private String nodeId="";
	private String bigTypeId="";
	private String smallTypeId="";
	private String sourceId="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.case_search);
		MyApplicationExit.getInstance().addActivity(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); 
		
		myApp=(MyApp) getApplicationContext();
		// Fills the @ViewInject fields and binds the @OnClick methods from the inflated layout, so
		// it must follow setContentView and come before any use of those views.
		ViewUtils.inject(this);
		
		//TITLE
		titleText.setText("事件上报");
		
		//事件类型
		Map<String, String> hashmap = new HashMap<String, String>();
		// The typeId stored for each option is what search sends as caseTypeId.
		hashmap.put("typeId", "1");
		hashmap.put("typeName", "快捷事件");
		typeData.add(hashmap);
		Map<String, String> hashmap2 = new HashMap<String, String>();
		hashmap2.put("typeId", "0");
		hashmap2.put("typeName", "一般事件");
		typeData.add(hashmap2);
		
		//案件状态
		Map<String, String> hashmapn0 = new HashMap<String, String>();
		// The placeholder row has an empty typeId, so leaving it selected sends an empty nodeId.
		hashmapn0.put("typeId", "");
		hashmapn0.put("typeName", "请选择");
		nodeData.add(hashmapn0);
		Map<String, String> hashmapn = new HashMap<String, String>();
		// For the real steps the id equals the label, so the label text itself is sent as nodeId.
		hashmapn.put("typeId", "任务指派");
		hashmapn.put("typeName", "任务指派");
		nodeData.add(hashmapn);
		Map<String, String> hashmapn2 = new HashMap<String, String>();
		hashmapn2.put("typeId", "事件处置");
		hashmapn2.put("typeName", "事件处置");
		nodeData.add(hashmapn2);
		Map<String, String> hashmapn3 = new HashMap<String, String>();
		hashmapn3.put("typeId", "任务汇总");
		hashmapn3.put("typeName", "任务汇总");
		nodeData.add(hashmapn3);
		Map<String, String> hashmapn4 = new HashMap<String, String>();
		hashmapn4.put("typeId", "已结案");
		hashmapn4.put("typeName", "已结案");
		nodeData.add(hashmapn4);
		Map<String, String> hashmapn5 = new HashMap<String, String>();
		hashmapn5.put("typeId", "草稿");
		hashmapn5.put("typeName", "草稿");
		nodeData.add(hashmapn5);
		
		//事件类型
		SimpleAdapter typeAdapter=new SimpleAdapter(this, typeData, 
				R.layout.spinnerstyle, new String[]{"typeName"}, new int[]{R.id.text1});
		typeSpinner.setAdapter(typeAdapter);
		// All five spinners share one listener class, which tells them apart by view id.
		typeSpinner.setOnItemSelectedListener(new OnItemSelectedListenerImpl());
		
		//案件环节
		SimpleAdapter nodeAdapter=new SimpleAdapter(this, nodeData, 
				R.layout.spinnerstyle, new String[]{"typeName"}, new int[]{R.id.text1});
		nodeSpinner.setAdapter(nodeAdapter);
		nodeSpinner.setOnItemSelectedListener(new OnItemSelectedListenerImpl());
		
		//大类型
		getData("big",HttpUtil.SERVER_ADDRESS+"appStatic/caseReport/getBigType");
		//大类、小类、事件来源
		bigSpinner.setOnItemSelectedListener(new OnItemSelectedListenerImpl());
		// Listeners are attached now, but the big, small and source spinners only get rows once
		// their replies reach fillData.
		smallSpinner.setOnItemSelectedListener(new OnItemSelectedListenerImpl());
		caseSourceSpinner.setOnItemSelectedListener(new OnItemSelectedListenerImpl());
		
	}
	
	private class OnItemSelectedListenerImpl implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes the list behind the spinner with this id, so each list must be
			// the one its current adapter was built from.
			switch (parent.getId()) {
			case R.id.typeSpinner:
				caseTypeId = typeData.get(position).get("typeId");
				LogUtils.i("typeSpinner=" + caseTypeId);
				break;
			case R.id.bigSpinner:
				// Each big-type change posts for the small types of that id, so the small spinner
				// is refilled asynchronously after every change.
				bigTypeId = bigTypeData.get(position).get("typeId");
				getData("small",HttpUtil.SERVER_ADDRESS+"appStatic/caseReport/getSmallType?bigTypeId="+bigTypeId);
				LogUtils.i("bigSpinner=" + bigTypeId);
				break;
			case R.id.smallSpinner:
				smallTypeId = smallTypeData.get(position).get("typeId");
				LogUtils.i("smallSpinner=" + smallTypeId);
				break;
			case R.id.caseSource:
				sourceId=sourceData.get(position).get("typeId");
				break;
			case R.id.nodeSpinner:
				nodeId = nodeData.get(position).get("typeId");
				LogUtils.i("nodeSpinner=" + nodeId);
				break;

			default:
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		
	}

	/**
	 * Posts userCode and appToken from MyApp as body parameters. The callback captures the final
	 * type tag, so fillData knows which reply it holds. A failed request is only logged, and the
	 * affected spinner stays as it was.
	 */
	public void getData(final String type,String url) {
		RequestParams params=new RequestParams();
		params.addBodyParameter("userCode", myApp.getUserCode());
		params.addBodyParameter("appToken", myApp.getAppToken());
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
					// The response body is run through DESUtils.decryptDES before fillData parses
					// it.
					data=DESUtils.decryptDES(responseInfo.result);
					fillData(type,data);
				}


				@Override
				public void onFailure(HttpException error, String msg) {
					Log.d("msg===", msg);
				}
			});
	}
	
	/**
	 * Non-JSON text is ignored without any message, and a result of "false" shows the server
	 * message in a dialog. Otherwise getSelectData returns lists keyed by name: a "big" reply
	 * supplies both the "big" and "caseSource" lists, and a "small" reply supplies "small".
	 */
	private void fillData(String type,String data) {
		LogUtils.i("=data==" + data);
		if (JsonParserUtil.isJson(data)) {
			JsonParserUtil jpu = new JsonParserUtil(data);
			String resultFlag = jpu.getResult();
			String msg = jpu.getMsg();// 获取返回数据状态信息
			if ("false".equals(resultFlag)) {
				showDialog(msg);
			} else {
				HashMap<String,ArrayList<HashMap<String, String>>> maplistData = jpu.getSelectData();
				if("big".equals(type)){
					bigTypeData=maplistData.get("big");
					SimpleAdapter bigAdapter=new SimpleAdapter(this, bigTypeData, 
							R.layout.spinnerstyle, new String[]{"typeName"}, new int[]{R.id.text1});
					bigSpinner.setAdapter(bigAdapter);
					//事件来源
					sourceData=maplistData.get("caseSource");
					SimpleAdapter sourceAdapter=new SimpleAdapter(this, sourceData, 
							R.layout.spinnerstyle, new String[]{"typeName"}, new int[]{R.id.text1});
					caseSourceSpinner.setAdapter(sourceAdapter);
				}
				if("small".equals(type)){
					// Clears the id from the previous big type before the new small list is shown,
					// so a search does not send it.
					smallTypeId="";
					smallTypeData=maplistData.get("small");
					SimpleAdapter smallAdapter=new SimpleAdapter(this, smallTypeData, 
							R.layout.spinnerstyle, new String[]{"typeName"}, new int[]{R.id.text1});
					smallSpinner.setAdapter(smallAdapter);
				}
			}
		}
	}
	// 弹出框
	private void showDialog(String mess) {
		// One-button notice; the button's handler adds nothing to the dialog's own dismissal.
		new AlertDialog.Builder(mContext)
				.setTitle("提示信息")
				.setMessage(mess)
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}
	//查询
	@OnClick(R.id.searchButton)
	private void search(View view){
		// Each filter travels under its own key, and filters whose listener never stored an id go
		// as empty strings. This class's name goes under parentActivity.
		Intent intent = new Intent();
		intent.setClass(this, CaseDbListActivity.class);
		Bundle bl = new Bundle();
		bl.putString("parentActivity", "CaseSearchActivity");
		bl.putString("caseCode", caseCode.getText().toString());//案件编号
		bl.putString("caseTypeId",caseTypeId);//事件类型
		bl.putString("nodeId", nodeId);//案件环节
		bl.putString("bigTypeId", bigTypeId);//大类
		bl.putString("smallTypeId", smallTypeId);//小类
		bl.putString("sourceId", sourceId);//来源id
		intent.putExtras(bl);
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	
	@OnClick(R.id.backButton)
	public void goBack(View view) {
		// Closes this screen without searching.
		finish();
	}
	
}
