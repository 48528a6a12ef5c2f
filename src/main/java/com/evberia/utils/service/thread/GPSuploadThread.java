/*
 * Background loop that reports the device position every 30 seconds. The constructor starts the
 * location client at once, and its listener overwrites latitude and longitude whenever a fix
 * arrives. On each pass, run posts whatever values are there at that moment. The post is
 * asynchronous and its callbacks ignore the result, so a failed upload is dropped and the next
 * pass sends the position current at that time.
 */
package com.evberia.utils.service.thread;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evberia.utils.util.HttpUtil;
import com.evberia.utils.util.MyApp;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 定位并定时上传当前用户的位置
 */
public class GPSuploadThread extends BaseThread implements Runnable {
	/**
	 * Both start at 0.0, which run treats as having no fix. They are written by the location
	 * callback and read by run.
	 */
	private double latitude = 0.0, longitude = 0.0;

	private MyApp myApp;
	public LocationClient mLocationClient;
	// 上传间隔 30 秒
	private static int SLEEP_TIMES = 30 * 1000;

	public GPSuploadThread(Context context) {
		super();
		mContext = context;
		myApp = (MyApp) mContext.getApplicationContext();
		mLocationClient = new LocationClient(mContext);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
				}
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// The location scan interval equals the upload interval, so about one new fix arrives per
		// upload.
		option.setScanSpan(SLEEP_TIMES);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	@Override
	public void run() {
		while (isRunning()) {
			try {
				// 还没有定位结果时不上传
				if (latitude != 0.0 || longitude != 0.0) {
					uploadGps();
				}
				Thread.sleep(SLEEP_TIMES);
			} catch (InterruptedException e) {
				// Sets again the interrupt flag that InterruptedException cleared, then leaves the
				// loop.
				Thread.currentThread().interrupt();
				break;
			}
		}
	}

	public void uploadGps() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userCode", myApp.getUserCode());
		// Coordinates are sent as Double text, e.g. 39.9 is sent as "39.9".
		params.addBodyParameter("latitude", "" + latitude);
		params.addBodyParameter("longitude", "" + longitude);
		HttpUtils http = new HttpUtils(HttpUtil.DEFAULT_CONN_TIMEOUT);
		http.send(HttpRequest.HttpMethod.POST, HttpUtil.SERVER_ADDRESS + "appStatic/gps/saveGps", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	// 停止定位
	public void finishGps() {
		// Stops location updates only. The upload loop keeps posting the last coordinates until
		// isRunning returns false.
		mLocationClient.stop();
	}
}
