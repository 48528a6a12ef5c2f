/*
 * Collects a name and a person in charge for either a workshop or a team, chosen by the "type"
 * extra, and posts them to the server. For any type other than "workshop" it shows a spinner and
 * fetches the enterprise's workshop list. That list is decrypted with DESUtils, parsed into
 * workshopDataList and loaded into the spinner after a placeholder entry. The selection listener
 * turns the chosen position back into a list index and stores that workshop's "id" in workshopId.
 * submit validates the fields, sends them with the user's code, token and enterprise id, and
 * treats a raw reply of "-1" as failure.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkshopAddActivity extends Activity {


	final int pTAKE_PICTURE = 10;
	Context context = this;

	final int REQUEST_CODE = 2;

	private String url;

	private ProgressDialog progressDialog;

	private MyApp myApp;

	private String data = "";

    /**
     * Read from the extras. onCreate treats every value other than "workshop" as a team, while
     * submit's workshop check fires only for exactly "team".
     */
    private String type;
    /**
     * Id of the workshop picked in the spinner. It is null until the listener runs and "" when the
     * placeholder is picked.
     */
    private String workshopId;
    /**
     * Parsed workshops in server order; element i is shown at spinner position i + 1.
     */
    private List<JSONObject> workshopDataList = new ArrayList<JSONObject>();
    private ArrayAdapter<String> workshopSpinnerAdapter;

	@ViewInject(R.id.name)
	public EditText name;

	@ViewInject(R.id.submit)
	public Button submit;

	@ViewInject(R.id.charge)
	public EditText charge;
    @ViewInject(R.id.nameLabel)
	public TextView nameLabel;

	@ViewInject(R.id.chargeLabel)
	public TextView chargeLabel;

	@ViewInject(parentId = R.id.topLayout, value = R.id.titleText)
	private TextView titleText;

    @ViewInject(R.id.workshopSpinner)
    private Spinner workshopSpinner;
    @ViewInject(R.id.spinnerLayout)
	private LinearLayout spinnerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.workshop_add);
		
		MyApplicationExit.getInstance().addActivity(this);
		
		// Pans the window instead of resizing it, so the focused field stays visible above the
		// keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		myApp = (MyApp) getApplicationContext();

		ViewUtils.inject(this);

		Intent intent = getIntent();
		Bundle bl = intent.getExtras();
		// getExtras() must not be null here, so the activity has to be started with a "type"
		// extra.
		type = bl.getString("type");
        if("workshop".equals(type)){
            titleText.setText("添加车间");
            nameLabel.setText("车间名称: ");
            chargeLabel.setText("车间负责人: ");
            spinnerLayout.setVisibility(View.GONE);
        }else{
            titleText.setText("添加班组");
            nameLabel.setText("班组名称: ");
            chargeLabel.setText("班组负责人: ");
            spinnerLayout.setVisibility(View.VISIBLE);
            workshopSpinner.setOnItemSelectedListener(new OnItemSelectedListenerImpl());
            // The list is loaded only in team mode, where a workshop has to be chosen before
            // submitting.
            getData(HttpUtil.SERVER_ADDRESS + "appStatic/enterpriseWorkShop/getWorkshopList");
        }



	}
    private void getData(String url) {

        RequestParams params = new RequestParams();
        // submit sends the same three identity fields, so both requests carry the same user and
        // enterprise identity.
        params.addBodyParameter("userCode", myApp.getUserCode());

        params.addBodyParameter("appToken", myApp.getAppToken());
        params.addBodyParameter("enterpriseId", myApp.getEnterpriseId());

        HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);

        http.send(HttpRequest.HttpMethod.POST,
                url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        // Shown when the request starts and cancelled in both onSuccess and
                        // onFailure. It overwrites the field that submit also uses.
                        progressDialog = ProgressDialog.show(WorkshopAddActivity.this.context,
                                "请稍等...", "数据加载中...", true);
                    }

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {

                        // The body is decrypted with DESUtils before being checked as a JSON
                        // array. Anything else, such as an object or plain text, shows a format
                        // error dialog.
                        String resultData = DESUtils.decryptDES(responseInfo.result);
                        if (JsonParserUtil.isJSONArray(resultData)
                                ) {
                            progressDialogCancel();
                            fillData(resultData);
                        } else {
                            progressDialogCancel();
                            showDialog("服务器返回数据格式有误，请联系管理员！");
                        }

                    }

                    @Override
                    public void onFailure(HttpException error,
                                          String msg) {

                        progressDialogCancel();

                        showDialog("请求服务器失败，网络异常，请稍后重试！");

                    }
                });

    }

    private void fillData(String data) {
        // The placeholder goes in first, which moves every workshop name one position down in the
        // spinner.
        workshopSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinnerstyle);
        workshopSpinnerAdapter.add("请选择");
        // parseJSONArry returns an empty list rather than null on bad input, so a failed parse
        // leaves only the placeholder.
        workshopDataList = parseJSONArry(data);
        if (workshopDataList != null) {
            for (int i = 0; i < workshopDataList.size(); i++) {
                JSONObject tempJSONObject = workshopDataList.get(i);
                try {
                    // An element without "name" is logged and skipped here but stays in
                    // workshopDataList. The position mapping therefore holds only when every
                    // element has a name.
                    workshopSpinnerAdapter.add(tempJSONObject.getString("name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        workshopSpinner.setAdapter(workshopSpinnerAdapter);
    }


    @OnClick(R.id.submit)
    public void mButtonSubmit(View view) {
        submit();

    }
    @OnClick(R.id.mTitleFilter)
	public void goBack(View view){
		finish();
	}

    private void showDialog(String mess) {
        new AlertDialog.Builder(context).setTitle("提示信息")
                .setMessage(mess)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

	private void toast(CharSequence hint) {
		Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
	}

	public void submit() {
		url = HttpUtil.SERVER_ADDRESS + "appStatic/enterpriseWorkShop/saveEnterpriseWorkShop";
		String nameStr = name.getText().toString();
		String chargeStr = charge.getText().toString();
		
		// only the first failed check is reported
		boolean isValid = true;
        // Checks run in the order workshop, name, charge, and workshop mode skips the first check.
        // Only the empty string is rejected, so a value of only spaces passes.
        if ("team".equals(type) && (workshopId == null || "".equals(workshopId))) {
            showDialog("请先选择车间");
            isValid = false;
        } else if (nameStr == null || nameStr.equals("")) {
    		showDialog("名称不能为空");
    		isValid = false;
    	} else if (chargeStr == null || chargeStr.equals("")) {
    		showDialog("负责人不能为空");
    		isValid = false;
    	}

		
	
			if (isValid) {

				RequestParams params = new RequestParams();
				 params.addBodyParameter("userCode", myApp.getUserCode()); 

				params.addBodyParameter("appToken", myApp.getAppToken());
				
				params.addBodyParameter("enterpriseId", myApp.getEnterpriseId());
				
				params.addBodyParameter("type", type);
				// In workshop mode workshopId is never set, so null is sent as an empty string.
				params.addBodyParameter("workshopId", workshopId == null?"":workshopId);
				params.addBodyParameter("name", nameStr);
				params.addBodyParameter("charge", chargeStr);
				HttpUtils httputil = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
				httputil.send(HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {

							@Override
							public void onStart() {
								progressDialog = ProgressDialog.show(context,
										"请稍等...", "数据加载中...", true);

							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {

							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								data = responseInfo.result;
								// The reply is compared as plain text, not decrypted. Exactly "-1"
								// means failure, and any other body counts as success, whose
								// dialog finishes the activity on confirm.
								if (data.equals("-1")) {
									showDialog("提交失败");
								} else {
									new AlertDialog.Builder(
											context).setTitle("消息提示")
											.setMessage("提交成功")
											.setNegativeButton("确定",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															finish();

														}
													}).show();

								}
								// Cancelled after the result dialog is shown; both dialogs use
								// context, which is this activity.
								progressDialogCancel();
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								progressDialogCancel();
								showDialog("网络异常，请稍候再试或联系管理员");

							}
						});
			
		}

	}

	public void progressDialogCancel() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

    /**
     * Copies every element of a JSON array into a list. A non-array or an empty array yields an
     * empty list. If an element is not an object, the list built so far is returned.
     */
    public List<JSONObject> parseJSONArry(String data) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    list.add(jsonObject);
                }
                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
    private class OnItemSelectedListenerImpl implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			
			switch (parent.getId()) {
            case R.id.workshopSpinner:
                // Example: with workshops A and B the spinner reads placeholder, A, B. Picking
                // position 2 reads workshopDataList.get(1), so B's id is stored, while position 0
                // clears workshopId.
                if (position == 0) {
                    workshopId = "";
                } else{
                    try {
                        // position 0 is the "please choose" entry
                        JSONObject workshopObject = workshopDataList.get(position - 1);
                        // If that element lacks "id", the exception is logged and workshopId keeps
                        // its previous value.
                        workshopId = workshopObject.getString("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;

            default:
                break;
            }
	}

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

}
