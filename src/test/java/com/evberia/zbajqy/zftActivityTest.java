/*
 * Tests the login screen against the server that Env starts before each test. loginWith opens the
 * screen, fills in the user name and password, and taps login. The cases are: a blank password is
 * refused; a wrong password shows the server's message in a dialog; and a good login stores the
 * user code and enterprise name in the application, starts three services in order, posts one
 * notification, opens the desktop and finishes. A final case checks that the password is
 * remembered for the next start unless the remember toggle is turned off.
 */
package com.evberia.zbajqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.evberia.utils.service.DataSyncService;
import com.evberia.utils.service.GPSservice;
import com.evberia.utils.service.InformationService;
import com.evberia.utils.util.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 登录 */
@RunWith(RobolectricTestRunner.class)
public class zftActivityTest {

	@Before
	public void setUp() throws Exception {
		Env.start();
	}

	private zftActivity loginWith(String user, String password) {
		zftActivity login = Env.open(zftActivity.class, null);
		Env.type(login, R.id.EditTextUsernm, user);
		Env.type(login, R.id.EditTextPwd, password);
		Env.click(login, R.id.loginbutton);
		return login;
	}

	@Test
	public void emptyFieldsAreRefused() {
		// The password is a single space, which the screen must treat as empty.
		zftActivity login = loginWith("qy01", " ");
		assertEquals("用户名或密码不能为空！", Env.dialogMessage());
		assertFalse(login.isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		zftActivity login = loginWith("qy01", "654321");
		assertEquals("用户名或密码错误", Env.dialogMessage());
		assertFalse(login.isFinishing());
	}

	@Test
	public void goodLoginOpensTheEnterpriseHome() throws Exception {
		zftActivity login = loginWith("qy01", "123456");
		MyApp myApp = (MyApp) RuntimeEnvironment.getApplication();
		assertEquals("10001", myApp.getUserCode());
		assertEquals("宏达化工有限公司", myApp.getEnterpriseName());
		// getNextStartedService hands out services in start order, so these reads also pin that
		// order: data sync, GPS, then the information service with the user code.
		Intent service = shadowOf(myApp).getNextStartedService();
		assertEquals(DataSyncService.class.getName(), service.getComponent().getClassName());
		assertEquals(GPSservice.class.getName(), shadowOf(myApp).getNextStartedService().getComponent().getClassName());
		service = shadowOf(myApp).getNextStartedService();
		assertEquals(InformationService.class.getName(), service.getComponent().getClassName());
		assertEquals("10001", service.getStringExtra("userCode"));
		assertEquals(3, myApp.getServiceIntentList().size());
		NotificationManager notifications = (NotificationManager) myApp.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		assertEquals(DesktopActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		// The ict record reaches the server asynchronously. The loop polls up to 200 times at 20
		// ms, about four seconds, and then reads it.
		for (int i = 0; i < 200 && Env.server.records("ict").isEmpty(); i++) {
			Thread.sleep(20);
		}
		assertEquals("10001", Env.server.records("ict").get(0).get("yh"));
	}

	@Test
	public void rememberedPasswordFillsTheNextStartUnlessTurnedOff() {
		loginWith("qy01", "123456");
		zftActivity next = Env.open(zftActivity.class, null);
		assertEquals("qy01", ((EditText) next.findViewById(R.id.EditTextUsernm)).getText().toString());
		assertEquals("123456", ((EditText) next.findViewById(R.id.EditTextPwd)).getText().toString());
		assertEquals(R.drawable.remember, shadowOf(next.findViewById(R.id.remember).getBackground()).getCreatedFromResId());

		// Tapping remember switches its background from remember to remember_a. Logging in this
		// way stops the password being saved, so the third start fills only the user name.
		Env.click(next, R.id.remember);
		assertEquals(R.drawable.remember_a, shadowOf(next.findViewById(R.id.remember).getBackground()).getCreatedFromResId());
		Env.click(next, R.id.loginbutton);
		zftActivity third = Env.open(zftActivity.class, null);
		assertEquals("qy01", ((EditText) third.findViewById(R.id.EditTextUsernm)).getText().toString());
		assertEquals("", ((EditText) third.findViewById(R.id.EditTextPwd)).getText().toString());
	}
}
