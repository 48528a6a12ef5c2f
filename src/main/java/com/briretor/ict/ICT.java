/*
 * Reports this device to a management endpoint. `mdm` starts a background thread that runs
 * `reportDevice`, which collects the device model and OS string, the application label and the
 * IMEI. It posts these as form parameters, with a check value built from the MD5 of ip, cpid and
 * the device string. The static `threadLogin` field marks a report in progress, so calls made
 * meanwhile do nothing.
 */
package com.briretor.ict;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * ICT业务类
 */
public class ICT {

	/**
	 * Non-null from just before the report thread starts until that thread finishes.
	 */
	private static Thread threadLogin = null;

	// 要访问的目标地址
	public static String MDM_URL = "http://203.0.113.10:8080/ict_mdm/ict/mdm.do?method=getmdm";

	/**
	 * 
	 * @param context
	 *            上下文环境
	 */
	public static void mdm(final Context context, final String ip,
			final String cpid, final String yhid, final String flag) {
		// A call that arrives while a report thread is still running is dropped, not queued.
		if (threadLogin == null) {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						reportDevice(context, ip, cpid, yhid, flag);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Cleared even when `reportDevice` throws, so a later call can start a new
					// report; the post itself is asynchronous, so this can run before the server
					// replies.
					threadLogin = null;
				}
			});

			threadLogin = t;
			t.start();
		}
	}

	/**
	 * 报送设备信息
	 * 
	 * @param context
	 *            上下文环境
	 */
	private static void reportDevice(Context context, String ip, String cpid,
			String yh, String flag) {
		try {
			AsyncHttpClient httpclient = new AsyncHttpClient();
			String url = MDM_URL;
			//请求参数
			RequestParams params = new RequestParams();
			params.put("ip", ip);
			params.put("cpid", cpid);
			params.put("yh", yh);
			params.put("device", getDeviceInfo());
			params.put("bz", getApplicationName(context));
			params.put("mei", getImei(context));
			params.put("flag", flag);
			
			//生成msg
			String msg = ip + cpid +  getDeviceInfo();
			// The check value hashes ip, cpid and the device string joined with no separator.
			byte[] resultBytes = md5Digest(msg);
			Log.d("mdm","ip:"+ip+";cpid:"+cpid+";yh："+yh+";flag："+flag);
			// The base URL already has a query string, hence `&`; only the first 12 of the 32 hex
			// digest characters are sent.
			url = url+"&msg="+hexString(resultBytes).substring(0, 12)+"&ver=2";
			
			// Both callbacks only log, so the outcome never reaches the caller.
			httpclient.post(url, params, new AsyncHttpResponseHandler() {
			    @Override
			    public void onSuccess(String response) {
			        // response为服务器返回的String字符串
			        try {
			  			Log.d("mdm","success......");
			  			System.out.println("mdm----success......");
			        } catch (Exception e) {
			            e.printStackTrace();
			  			Log.e("mdm","faild--exception......"+e.toString());
			        }
			    }
			   
			    @Override
			    public void onFailure(Throwable error, String content) {
			    	Log.e("mdm","faild--......网络请求失败");
			    }
			});
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("mdm","faild--exception......"+e.toString());
		}
	}

	/***********************************
	 * 获取设备信息
	 ***********************************/
	private static String getDeviceInfo() {

		String type = Build.MODEL;
		String os = Build.VERSION.RELEASE;
		// Spaces become hyphens in the model and are dropped from the release, e.g. model "Pixel
		// 7" with release "13" gives "android_Pixel-7_13".
		type = type.replace(" ", "-");
		os = os.replace(" ", "");
		return "android" + "_" + type + "_" + os;
	}

	/***********************************
	 * 获取当前应用的名称
	 **********************************/
	private static String getApplicationName(Context context) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext()
					.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		// Returns the app's display label as the package manager reports it.
		String applicationName = (String) packageManager
				.getApplicationLabel(applicationInfo);
		return applicationName;
	}

	/**
	 * 字节数组转十六进制字符串
	 * **/
	public static String hexString(byte[] bytes) {
		StringBuffer hexValue = new StringBuffer();

		for (int i = 0; i < bytes.length; i++) {
			// Bytes are signed, so masking maps -1 to 255 ("ff"); values below 16 get a leading
			// zero, making 0x0a "0a" and keeping two characters per byte.
			int val = bytes[i] & 0xff;
			if (val < 16)
				hexValue.append("0");
			hexValue.append(Integer.toHexString(val));
		}

		return hexValue.toString();
	}

	public static byte[] md5Digest(String info) throws NoSuchAlgorithmException {
		// 获得MD5摘要算法的 MessageDigest 对象
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		// 使用指定的字节更新摘要
		byte[] srcBytes = info.getBytes();
		// The string is encoded with the platform default charset before hashing.
		md5.update(srcBytes);
		// 获得摘要结果
		byte[] resultBytes = md5.digest();

		return resultBytes;
	}

	/**
	 * 获取IMEI
	 * **/
	public static String getImei(Context context) {
		// Returned unchanged if the telephony lookup throws; otherwise whatever `getDeviceId`
		// gives is returned.
		String imei = "123456789";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("mdm","获取手机串号失败,原因：设备无通话功能或者是无READ_PHONE_STATE权限");		
		}
		return imei;
	}

}
