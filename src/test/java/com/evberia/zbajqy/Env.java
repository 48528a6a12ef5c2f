package com.evberia.zbajqy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.briretor.ict.ICT;
import com.evberia.server.BackendServer;
import com.evberia.utils.util.FileUtil;
import com.evberia.utils.util.HttpUtil;
import com.evberia.utils.util.MyApp;
import com.lidroid.xutils.HttpUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

/**
 * Shared test helper: the server stand-in on 127.0.0.1 (one port for the whole run, since the app derives some URLs
 * once; fresh state for each test), the settings pointed at it, a logged-in MyApp, and waiting for the network.
 */
public class Env {

	private static int port;
	public static BackendServer server;

	/** Fresh server state and settings; call first in each test. */
	public static BackendServer start() throws IOException {
		if (server != null) {
			server.stop();
		}
		server = new BackendServer();
		port = server.start(port);
		HttpUtil.SERVER_PATH = "http://127.0.0.1:" + port;
		HttpUtil.SERVER_ADDRESS = server.address();
		HttpUtil.LOGIN_URL = HttpUtil.SERVER_ADDRESS + "appStatic/mobilelogin/loginqy";
		ICT.MDM_URL = HttpUtil.SERVER_PATH + "/ict_mdm/ict/mdm.do?method=getmdm";
		new File(FileUtil.PHOTO_FOLDER).mkdirs();
		return server;
	}

	/** Logs in at the server with that account (password 123456) and fills MyApp as zftActivity does. */
	public static MyApp login(String loginName) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpUtil.LOGIN_URL).openConnection();
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(("userName=" + URLEncoder.encode(BackendServer.encrypt(loginName), "UTF-8") + "&password="
				+ URLEncoder.encode(BackendServer.encrypt("123456"), "UTF-8")).getBytes("UTF-8"));
		out.close();
		JSONObject user = new JSONObject(BackendServer.decrypt(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next()));
		MyApp myApp = (MyApp) RuntimeEnvironment.getApplication();
		myApp.setUserCode(user.getString("userCode"));
		myApp.setPassword("123456");
		myApp.setLoginName(user.getString("loginName"));
		myApp.setRealName(user.getString("realName"));
		myApp.setDpCode(user.getString("dpCode"));
		myApp.setAppToken(user.getString("appToken"));
		myApp.setMobile(user.getString("mobile"));
		myApp.setOrgName(user.getString("orgName"));
		myApp.setRoleName(user.getString("roleName"));
		myApp.setQyid(user.getString("qyid"));
		myApp.setEnterpriseId(user.getString("enterpriseId"));
		myApp.setEnterpriseName(user.getString("enterpriseName"));
		myApp.setWorkshopName(user.getString("workshopName"));
		myApp.setTeamName(user.getString("teamName"));
		myApp.setCurrentMonth(new SimpleDateFormat("yyyy-MM").format(new Date()));
		return myApp;
	}

	/** Runs the main looper until no request of the app or the server is in flight. */
	public static void waitNet() {
		long end = System.currentTimeMillis() + 20000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (HttpUtils.inFlight() == 0 && server.inFlight() == 0) {
				break;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				break;
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts a screen as its caller does (the extras in a Bundle) and waits for its first load. */
	public static <T extends Activity> T open(Class<T> screen, Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtras(extras == null ? new Bundle() : extras);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		waitNet();
		return activity;
	}

	/** Starts the screen that the activity started last, as Android would. */
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(screen, next).setup().get();
			waitNet();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		waitNet();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The message of the dialog shown last. */
	public static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? null : String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
	}

	/** Presses a button (AlertDialog.BUTTON_POSITIVE / NEGATIVE) of the dialog shown last. */
	public static void press(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		waitNet();
	}

	public static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
