/*
 * Robolectric tests for the system settings screen as user qy01. They cover user info, password
 * change, the version screen and exit, which stops registered services. They also cover the back
 * key, which behaves differently when the screen has a parent activity. Each test opens
 * SystemSetActivity, taps an entry and checks the screen it starts or the state left on the server
 * or app.
 */
package com.evberia.zbajqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.evberia.utils.service.DataSyncService;
import com.evberia.utils.util.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** 系统设置 */
@RunWith(RobolectricTestRunner.class)
public class SystemSetActivityTest {

	/**
	 * The app object returned by login, kept so a test can register a service intent and check
	 * which service was stopped.
	 */
	private MyApp myApp;

	@Before
	public void setUp() throws Exception {
		Env.start();
		myApp = Env.login("qy01");
	}

	@Test
	public void userInfoShowsTheLoggedInUser() {
		SystemSetActivity set = Env.open(SystemSetActivity.class, null);
		Env.click(set, R.id.userInfo);
		Activity info = Env.follow(set);
		assertEquals("qy01", ((TextView) info.findViewById(R.id.userName)).getText().toString());
		// The real name shown is the one stored for qy01.
		assertEquals("张明", ((TextView) info.findViewById(R.id.realName)).getText().toString());
	}

	@Test
	public void passwordChangeChecksTheOldOne() {
		SystemSetActivity set = Env.open(SystemSetActivity.class, null);
		Env.click(set, R.id.password);
		Activity password = Env.follow(set);
		// A wrong old password is refused, and the server still holds "123456".
		Env.type(password, R.id.old_password, "111111");
		Env.type(password, R.id.new_password, "888888");
		Env.type(password, R.id.confirm_password, "888888");
		Env.click(password, R.id.save_button);
		assertEquals("旧密码输入错误！", Env.dialogMessage());
		assertEquals("123456", Env.server.password("qy01"));

		// Only the old password is retyped; the new and confirm fields still hold "888888" from
		// the first try.
		Env.type(password, R.id.old_password, "123456");
		Env.click(password, R.id.save_button);
		assertEquals("密码修改成功", Env.dialogMessage());
		assertEquals("888888", Env.server.password("qy01"));
	}

	@Test
	public void versionOpensWithTheInstalledVersion() {
		SystemSetActivity set = Env.open(SystemSetActivity.class, null);
		Env.click(set, R.id.version);
		Activity version = Env.follow(set);
		// The version screen shows "1.0" as the installed version.
		assertEquals("1.0", ((TextView) version.findViewById(R.id.version_code)).getText().toString());
	}

	@Test
	public void exitStopsTheServicesAndCloses() {
		// Exit stops every service intent in the app's list, so registering DataSyncService here
		// makes its stop observable.
		Intent sync = new Intent(myApp, DataSyncService.class);
		myApp.getServiceIntentList().add(sync);
		SystemSetActivity set = Env.open(SystemSetActivity.class, null);
		Env.click(set, R.id.exit);
		assertEquals(DataSyncService.class.getName(), shadowOf(myApp).getNextStoppedService().getComponent().getClassName());
		assertTrue(set.isFinishing());
	}

	@Test
	public void backReturnsToTheEnterpriseHomeButAsATabAsksToExit() {
		DesktopActivity desktop = Env.open(DesktopActivity.class, null);
		GridView grid = (GridView) desktop.findViewById(R.id.gridview);
		// Grid position 3 on the enterprise home opens the settings screen with its back button
		// visible.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		SystemSetActivity set = (SystemSetActivity) Env.follow(desktop);
		assertTrue(Env.shown(set, R.id.mButtBak));
		set.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(set.isFinishing());
		// Back from that screen simply finishes it, without the exit confirmation.
		assertNotEquals("确定要退出吗", Env.dialogMessage());

		// The parent is set before setup, so the screen is created as a tab of MainActivity. In
		// that case it hides its back button, and the back key asks for confirmation instead of
		// finishing.
		ActivityController<SystemSetActivity> tab = Robolectric.buildActivity(SystemSetActivity.class);
		shadowOf(tab.get()).setParent(Env.open(MainActivity.class, null));
		set = tab.setup().get();
		assertFalse(Env.shown(set, R.id.mButtBak));
		set.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出吗", Env.dialogMessage());
		assertFalse(set.isFinishing());
	}
}
