/*
 * Polling loop that asks the server for the user's unread count once a minute and stores it in
 * MyApp. setUserCode and setMyApp must be called before the thread starts, because the request
 * body uses userCode and the success callback writes to myApp. Requests are asynchronous, so a
 * slow reply can arrive after the next request has been sent.
 */
package com.evberia.utils.service.thread;

import android.content.Context;

import com.evberia.utils.parser.JsonParserUtil;
import com.evberia.utils.util.HttpUtil;
import com.evberia.utils.util.MyApp;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 定时查询当前用户的未读消息数量
 */
public class InformationThread extends BaseThread implements Runnable {
	private String userCode;
	private MyApp myApp;
	// 查询间隔 1 分钟
	private static int SLEEP_TIMES = 60 * 1000;

	public InformationThread(Context context) {
		super();
		mContext = context;
	}

	@Override
	public void run() {
		while (isRunning()) {
			try {
				getUnReadNum();
				Thread.sleep(SLEEP_TIMES);
			} catch (InterruptedException e) {
				// Restores the interrupt flag that the exception cleared and ends the loop.
				Thread.currentThread().interrupt();
				break;
			}
		}
	}

	public void getUnReadNum() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userCode", userCode);
		HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
		http.send(HttpRequest.HttpMethod.POST, HttpUtil.SERVER_ADDRESS + "static/sys/informationqy/getUnReadNum", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Parse and number errors, such as a non-numeric unReadNum, are caught below
					// and printed, and the stored count stays unchanged.
					JsonParserUtil jsonParser = new JsonParserUtil(responseInfo.result);
					ArrayList<HashMap<String, String>> data = jsonParser.getData();
					// An empty result leaves the previous count in place, and only the first row's
					// unReadNum is used.
					if (data.size() > 0) {
						myApp.setUnReadNum(Integer.parseInt(data.get(0).get("unReadNum")));
						// 刷新消息角标
						myApp.timingUnReadNum();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public void setMyApp(MyApp myApp) {
		this.myApp = myApp;
	}
}
