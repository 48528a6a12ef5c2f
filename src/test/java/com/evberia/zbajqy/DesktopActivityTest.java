/*
 * Tests the enterprise home screen for account qy01, enterprise E001. Its counters reflect
 * question and illegal records on the server, and the grid and buttons start their screens, with
 * the buttons passing the enterprise id. A higher server version prompts an update that downloads
 * and installs the apk, while an equal version shows no dialog. Records added by report() carry
 * the current time, so they fall in the month that login sets.
 */
package com.evberia.zbajqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.utils.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** 企业首页 */
@RunWith(RobolectricTestRunner.class)
public class DesktopActivityTest {

	@Before
	public void setUp() throws Exception {
		Env.start();
		Env.login("qy01");
	}

	private void report(String kind, String key, String state) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("enterpriseId", "E001");
		// The current time, formatted yyyy-MM-dd HH:mm, places the record in the month MyApp holds
		// after Env.login.
		m.put(key, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		m.put("statetag", state);
		Env.server.add(kind, m);
	}

	private String text(DesktopActivity desktop, int id) {
		return ((TextView) desktop.findViewById(id)).getText().toString();
	}

	@Test
	public void countersShowTheServersCounts() {
		// Clearing the seeded records first makes the counts depend only on the four records added
		// below.
		Env.server.clear("questionManage");
		Env.server.clear("illegal");
		// Three questionManage records, two with statetag 0 and one with 1, give ysbNum 3 and
		// wshNum 2. The one illegal record gives illegalNum 1.
		report("questionManage", "addtime", "0");
		report("questionManage", "addtime", "0");
		report("questionManage", "addtime", "1");
		report("illegal", "findTime", "");
		DesktopActivity desktop = Env.open(DesktopActivity.class, null);
		assertEquals("3", text(desktop, R.id.ysbNum));
		assertEquals("2", text(desktop, R.id.wshNum));
		assertEquals("1", text(desktop, R.id.illegalNum));
	}

	private int rows(Activity list) {
		return ((ListView) list.findViewById(R.id.lvList)).getAdapter().getCount();
	}

	@Test
	public void aFreshStartShowsTheSeededReportsOfThisMonth() throws Exception {
		// Without clearing, the seeded data shows 3 reported and 2 illegal records for this month.
		DesktopActivity desktop = Env.open(DesktopActivity.class, null);
		assertEquals("3", text(desktop, R.id.ysbNum));
		assertEquals("2", text(desktop, R.id.illegalNum));
		Env.click(desktop, R.id.dczbBtn);
		// The list opened by dczbBtn shows both seeded illegal records.
		assertEquals(2, rows(Env.follow(desktop)));
		Env.click(desktop, R.id.ysbbBtn);
		Activity month = Env.follow(desktop);
		// Submitting the month screen as it opens lists one row.
		Env.click(month, R.id.btn_submit);
		assertEquals(1, rows(Env.follow(month)));

		// The seeded questions are also visible to zf01, whose question list holds six rows.
		Env.login("zf01");
		DailyWorkActivity daily = Env.open(DailyWorkActivity.class, null);
		Env.click(daily, R.id.yczbBtn);
		assertEquals(6, rows(Env.follow(daily)));
	}

	@Test
	public void gridAndButtonsOpenTheirScreens() {
		DesktopActivity desktop = Env.open(DesktopActivity.class, null);
		GridView grid = (GridView) desktop.findViewById(R.id.gridview);
		// Grid positions 0 to 3 map in order to these screens, and the loop fails at the first
		// mismatch.
		Class<?>[] screens = { QuestionManageUpActivity.class, QuestionSearchActivity.class, EnterpriseDetailActivity.class, SystemSetActivity.class };
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			assertEquals(screens[i].getName(), shadowOf(desktop).getNextStartedActivity().getComponent().getClassName());
		}
		int[] buttons = { R.id.yczbBtn, R.id.dczbBtn, R.id.ysbbBtn };
		Class<?>[] lists = { QuestionListActivity.class, IllegalListActivity.class, TaskMonthActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			Env.click(desktop, buttons[i]);
			Intent intent = shadowOf(desktop).getNextStartedActivity();
			assertEquals(lists[i].getName(), intent.getComponent().getClassName());
			// Each list intent carries the enterprise id E001 under qyid.
			assertEquals("E001", intent.getStringExtra("qyid"));
		}
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() {
		// The server now reports version code 2, named 1.1, so opening the desktop shows the
		// update dialog.
		Env.server.setVersion(2, "1.1");
		DesktopActivity desktop = Env.open(DesktopActivity.class, null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("更新提示", shadowOf(dialog).getTitle().toString());
		Env.press(AlertDialog.BUTTON_POSITIVE);
		File apk = new File(FileUtil.UPDATE_FOLDER, "zbajqy.apk");
		// The downloaded apk must be exactly 200 * 1024 = 204800 bytes.
		assertEquals(200 * 1024, apk.length());
		Intent install = shadowOf(desktop).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent is ACTION_VIEW with the package-archive MIME type, pointing at the
		// downloaded file.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("zbajqy.apk"));
	}

	@Test
	public void sameVersionAsksNothing() {
		Env.open(DesktopActivity.class, null);
		// Passes either when no dialog was ever created or when the last one is not showing.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}
}
