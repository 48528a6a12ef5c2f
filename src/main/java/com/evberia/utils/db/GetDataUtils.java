/*
 * Posts a paged request to a server URL, adding the user's code and token from MyApp, and reports
 * the response text through a DataFinishListener. getDataFromURL builds the body and shows a
 * progress dialog while the asynchronous xUtils request runs. It closes the dialog on success or
 * failure. setFinishListener must be called before a request starts, because both outcomes call
 * the listener.
 */
package com.evberia.utils.db;

import android.app.ProgressDialog;
import android.content.Context;

import com.evberia.utils.util.HttpUtil;
import com.evberia.utils.util.MyApp;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

import org.json.JSONObject;

public class GetDataUtils {

    Context mContext=null;
    private String data="";
    DataFinishListener dataFinishListener;
    private MyApp myApp;
    private ProgressDialog progressDialog;

    public GetDataUtils(Context mContext) {
        this.mContext = mContext;
        // The application object must be a MyApp, or this cast throws ClassCastException.
        myApp=(MyApp) mContext.getApplicationContext();
    }

    public GetDataUtils(Context mContext,String loginType) {
        this.mContext = mContext;
        myApp=(MyApp) mContext.getApplicationContext();
    }

    public void setFinishListener(DataFinishListener dataFinishListener){
        this.dataFinishListener=dataFinishListener;
    }

    /*************数据走接口*************************/
    public void getData(Map map, int pageNo, int pageSize, String url,
                        String sql) {
        getDataFromURL(map,pageNo, pageSize, url);
        // send is asynchronous, so data here still holds the previous response, or its initial
        // value before any response has arrived.
        LogUtils.i("datadata="+data);
    }

    /************* 调用接口方法 **************************/
    public void getDataFromURL(Map<String, Object> map, int pageNo,
                               int pageSize, String url) {
        RequestParams params = new RequestParams();

        // The fixed fields go first, then every map entry; each value is sent through toString, so
        // a null value throws NullPointerException before any request is made.
        params.addBodyParameter("userCode", myApp.getUserCode());
        params.addBodyParameter("appToken", myApp.getAppToken());
        params.addBodyParameter("pageNo", String.valueOf(pageNo));
        params.addBodyParameter("pageSize", String.valueOf(pageSize));
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            params.addBodyParameter(entry.getKey(),
                    entry.getValue().toString());
        }
        HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        // Runs before the request; the indeterminate dialog is kept in a field so
                        // progressDialogClose can dismiss it later.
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
                        LogUtils.i("===1="+data);
                        LogUtils.i("==="+data);
                        // The listener runs before the dialog is closed, so any work done in the
                        // callback happens while the dialog is still showing.
                        dataFinishListener.dataFinishSuccessfully(data);
                        progressDialogClose();

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        String strResult = "查询数据异常：" + msg;
                        // Wraps the failure message as {"result":false,"msg":"..."} so callers
                        // parse one format for both outcomes; quotes in msg are escaped.
                        strResult = "{\"result\":false,\"msg\":"+JSONObject.quote(strResult)+"}";
                        // For example, msg "timeout" reaches the listener as
                        // {"result":false,"msg":"查询数据异常：timeout"}, through the same method used
                        // for a success.
                        dataFinishListener.dataFinishSuccessfully(strResult);
                        progressDialogClose();

                    }

                }
        );

    }

    public void progressDialogClose() {

        // Relies on onStart having assigned progressDialog; cancel is skipped if the dialog is no
        // longer showing.
        if(progressDialog.isShowing()){
            progressDialog.cancel();
        }
    }

}
