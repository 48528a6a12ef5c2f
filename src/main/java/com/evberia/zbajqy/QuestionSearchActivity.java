/*
 * Builds a search form for enterprise reports: start and end dates filled through a date picker, a
 * description field, and a spinner of first-level types loaded from the server. getDict requests
 * the type list, decrypts it with DES, parses it as a JSON array and fills the spinner. A
 * selection stores its id in dictValue. The search button passes all four values to
 * QuestionListActivity. getData and fillData post the user's credentials to a given URL, decrypt
 * the reply and show its message when the result flag is "false". addButtonListener opens the type
 * tree screen.
 */
package com.evberia.zbajqy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evberia.utils.db.DataFinishListener;
import com.evberia.utils.db.GetDataUtils;
import com.evberia.utils.des.DESUtils;
import com.evberia.utils.parser.JsonParserUtil;
import com.evberia.utils.tree.EditTextWithAddInterFace;
import com.evberia.utils.tree.TreeTypeActivity;
import com.evberia.utils.util.DateTimePickDialogUtil;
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

public class QuestionSearchActivity extends Activity implements EditTextWithAddInterFace{
	@ViewInject(parentId=R.id.topLayout,value=R.id.titleText)
	private TextView titleText;
	@ViewInject(R.id.beginTime)
	public EditText beginTime;
	@ViewInject(R.id.endTime)
	public EditText endTime;
	@ViewInject(R.id.resume)
	public EditText resume;//问题描述
	@ViewInject(R.id.hitDate)
	private Button hitDate;
	@ViewInject(R.id.hitDate1)
	private Button hitDate1;
	@ViewInject(R.id.statusSpinner)
	private Spinner statusSpinner;
	/**
	 * Runs parallel to the spinner items: index 0 is a placeholder with an empty value, and index
	 * i holds the id and name shown at spinner position i.
	 */
	private ArrayList<HashMap<String,String>> dictData;
	/**
	 * Null until the spinner reports a selection, and empty when the placeholder is chosen; it is
	 * passed on as dictType.
	 */
	private String dictValue;
	Context mContext = this;
	int REQUEST_CODE = 2;
	private String data = "";
	private List<Map<String,String>> statusData = new ArrayList<Map<String,String>>();
	private MyApp myApp;
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qy_question_search);
		MyApplicationExit.getInstance().addActivity(this);
		// Pan mode moves the window instead of resizing it when the keyboard opens, so the lower
		// fields stay visible.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		myApp = (MyApp) getApplicationContext();
		ViewUtils.inject(this);
		titleText.setText("企业上报查询");
		// Each button opens the picker bound to its own field, so the chosen date is written into
		// beginTime or endTime.
		hitDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dateTimePickDialog = new DateTimePickDialogUtil(
						QuestionSearchActivity.this, null);
				dateTimePickDialog.dateTimePickDialog(beginTime);

			}
		});
		hitDate1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				DateTimePickDialogUtil dateTimePickDialog = new DateTimePickDialogUtil(
						QuestionSearchActivity.this, null);
				dateTimePickDialog.dateTimePickDialog(endTime);
			}
		});
		// The type list is loaded once per creation; until it arrives the spinner has no items.
		getDict();
		
	}
	public void getDict(){
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("enterpriseId", myApp.getEnterpriseId());
		map.put("userCode", myApp.getUserCode());
		// Unlike the other request URLs, this path starts with a slash after the server address.
		final String url = HttpUtil.SERVER_ADDRESS + "/appStatic/questionManageMobile/getFirstTypeList";
		GetDataUtils gdu = new GetDataUtils(mContext);
		gdu.setFinishListener(new DataFinishListener() {

			@Override
			public void dataFinishSuccessfully(Object result) {
				String data = result.toString();
				// The response is DES-encrypted and must be decrypted before it can be parsed as
				// JSON.
				data = DESUtils.decryptDES(data);
				try {
					JSONArray list = new JSONArray(data);
					 dictData = new ArrayList<HashMap<String,String>>();
					 List<String> spList= new ArrayList<String>();
					// The placeholder keeps spinner positions aligned with dictData: a reply with
					// two types gives three entries, and picking position 2 yields the second
					// object's id.
					HashMap<String, String> map = new HashMap<String,String>();
					map.put("value", "");
					map.put("label", "");
					spList.add("请选择");
					dictData.add(map);
					for(int i=0;i<list.length();i++)
					{
						JSONObject obj = list.getJSONObject(i);
						HashMap<String, String> map1 = new HashMap<String,String>();
						map1.put("value", obj.getString("id"));
						map1.put("label", obj.getString("name"));
						spList.add(obj.getString("name"));
						dictData.add(map1);
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, spList);
					statusSpinner.setAdapter(adapter);
					statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View view, int arg2, long arg3) {
							dictValue = dictData.get(arg2).get("value");
							// The cast relies on simple_spinner_dropdown_item being a single
							// TextView.
							TextView v = (TextView) view;

							v.setTextColor(Color.BLACK);    //设置颜色

							v.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);   //靠右并垂直居中
						}
						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}

					});

				} catch (JSONException e) {
					e.printStackTrace();
					// If the decrypted text is JSON but not an array, the server's own message is
					// shown; otherwise a generic format-error message is shown.
					showDialog(JsonParserUtil.isJson(data) ? new JsonParserUtil(data).getMsg() : "返回数值数据格式错误！");
				}
			}
		});
		// The listener is set before the request is started, so the callback is registered before
		// any result is delivered.
		gdu.getData(map, 1, 1000, url, "");
	}
	/**
	 * type is only passed on to fillData; the request body carries just userCode and appToken.
	 */
	public void getData(final String type,String url){
		RequestParams params = new RequestParams();

		params.addBodyParameter("userCode", myApp.getUserCode());
		params.addBodyParameter("appToken", myApp.getAppToken());
		HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						Log.d("TAG", "数据加载中...");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						data = responseInfo.result;
						// The whole reply is decrypted before any check, and the plaintext is kept
						// in the shared data field.
						data = DESUtils.decryptDES(data);
						fillData(type,data);

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network failures are only logged; the user sees nothing.
						Log.d("msg===", msg);
					}
				});
	}
	/**
	 * A reply that is not JSON is ignored without any message; a JSON reply whose result flag is
	 * "false" shows its msg in a dialog.
	 */
	private void fillData(String type,String data) {
		LogUtils.i("=data==" + data);
		if (JsonParserUtil.isJson(data)) {
			JsonParserUtil jpu = new JsonParserUtil(data);
			String resultFlag = jpu.getResult();
			String msg = jpu.getMsg();
			if ("false".equals(resultFlag)) {
				showDialog(msg);
			} else {// 自动加载数据
				jpu.getSelectData();
			}
		}
	}
	private void showDialog(String mess) {
		new AlertDialog.Builder(mContext).setTitle("提示信息").setMessage(mess)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}
	@OnClick(R.id.btn_search)
	private void search(View view){
		Intent intent = new Intent();
		intent = intent.setClass(this, QuestionListActivity.class);
		Bundle bl = new Bundle();
		bl.putString("beginTime", beginTime.getText().toString());
		bl.putString("endTime", endTime.getText().toString());
		bl.putString("resume", resume.getText().toString());
		bl.putString("dictType",dictValue);
		intent.putExtras(bl);
		// Opens the result list under request code 2.
		startActivityForResult(intent, REQUEST_CODE);
	}
	@OnClick(R.id.btn_headbackground)
	public void goBack(View view)
	{
		finish();
	}
	@Override
	public void addButtonListener() {
		Intent intent = new Intent();
		intent = intent.setClass(this, TreeTypeActivity.class);
		Bundle bl = new Bundle();
		intent.putExtras(bl);
		startActivityForResult(intent, 19);
	}
	public void progressDialogCancel(){
		if(progressDialog != null){
			progressDialog.cancel();
		}
	}
}
