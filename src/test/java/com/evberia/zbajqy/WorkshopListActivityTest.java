/*
 * Drives the workshop and team list as user qy01 through Robolectric. The helpers share one
 * controller: open builds the activity with a type extra, add goes through the add screen, and
 * back replays a return to the list. Because of that, open must run before add, back or row. The
 * tests cover paging over seven added workshops, choosing a page after a failed first load, and a
 * team that can be saved only once a workshop is picked.
 */
package com.evberia.zbajqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** 车间/班组 */
@RunWith(RobolectricTestRunner.class)
public class WorkshopListActivityTest {

	private ActivityController<WorkshopListActivity> list;

	@Before
	public void setUp() throws Exception {
		Env.start();
		Env.login("qy01");
	}

	private ListView open(String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkshopListActivity.class);
		intent.putExtra("type", type);
		list = Robolectric.buildActivity(WorkshopListActivity.class, intent).setup();
		Env.waitNet();
		return (ListView) list.get().findViewById(R.id.lvList);
	}

	/** Adds through the add screen; back on the list (onRestart) it reloads. */
	private WorkshopAddActivity add(String name) {
		Env.click(list.get(), R.id.addButt);
		WorkshopAddActivity add = (WorkshopAddActivity) Env.follow(list.get());
		Env.type(add, R.id.name, name);
		Env.type(add, R.id.charge, "刘洋");
		Env.click(add, R.id.submit);
		return add;
	}

	private void back() {
		// Stopping and then restarting the list mirrors coming back from the add screen. waitNet
		// lets the reload issued on restart finish before any row is read.
		list.pause().stop().restart().resume();
		Env.waitNet();
	}

	private static String row(ListView rows, int i) {
		// Each adapter item is a map whose label sits under name. An item without that key throws
		// a NullPointerException here.
		return ((Map<?, ?>) rows.getAdapter().getItem(i)).get("name").toString();
	}

	@Test
	public void workshopsArePagedAndANewOneShows() {
		for (int i = 0; i < 7; i++) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("name", "车间" + i);
			m.put("type", "workshop");
			m.put("enterpriseId", "E001");
			Env.server.add("workshop", m);
		}
		ListView rows = open("workshop");
		assertEquals("车间列表", ((TextView) list.get().findViewById(R.id.titleText)).getText().toString());
		assertEquals(8, rows.getAdapter().getCount());
		assertEquals("1 /2  跳转", ((TextView) list.get().findViewById(R.id.ButtGo)).getText().toString());
		WorkshopAddActivity add = add("三车间");
		assertEquals("提交成功", Env.dialogMessage());
		// Pressing the negative button of the success dialog is what lets the add screen finish,
		// as the next assertion checks.
		Env.press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(add.isFinishing());
		back();
		assertEquals("三车间", row(rows, 0));
		Env.click(list.get(), R.id.ButtNxt);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("一车间", row(rows, 1));
	}

	@Test
	public void aPageIsChosenAfterAFailedLoad() throws Exception {
		// The server is down while the list opens, so its first load fails. It is started again
		// before a page is chosen.
		Env.server.stop();
		ListView rows = open("team");
		Env.start();
		// The jump dialog's view is the page-number field. Entering 1 and pressing the positive
		// button must load that page even though the first load failed.
		Env.click(list.get(), R.id.ButtGo);
		((EditText) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).setText("1");
		Env.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, rows.getAdapter().getCount());
	}

	@Test
	public void aTeamNeedsItsWorkshop() {
		ListView rows = open("team");
		assertEquals(2, rows.getAdapter().getCount());
		WorkshopAddActivity add = add("丁班");
		assertEquals("请先选择车间", Env.dialogMessage());
		assertFalse(add.isFinishing());
		((Spinner) add.findViewById(R.id.workshopSpinner)).setSelection(2);
		Env.waitNet();
		Env.click(add, R.id.submit);
		Env.press(AlertDialog.BUTTON_NEGATIVE);
		back();
		assertEquals("丁班", row(rows, 0));
		// get(6) reads the seventh stored workshop record, which must be the team just submitted,
		// linked to the workshop picked at spinner position 2.
		Map<String, String> team = Env.server.records("workshop").get(6);
		assertEquals("W002", team.get("workshopId"));
		assertEquals("team", team.get("type"));
	}
}
