/*
 * Robolectric test that each entry of the special inspection menu starts the right screen with the
 * right "type" extra. The arrays are matched by index: entries, target classes and expected type
 * values. Both workshopList and teamList open WorkshopListActivity, and only the "type" value,
 * "workshop" or "team", tells them apart; every other entry has no type, so the extra is null.
 */
package com.evberia.zbajqy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 专项检查 */
@RunWith(RobolectricTestRunner.class)
public class SpecialInspectActivityTest {

	@Before
	public void setUp() throws Exception {
		Env.start();
		Env.login("zf01");
	}

	@Test
	public void eachEntryOpensItsScreen() {
		SpecialInspectActivity menu = Env.open(SpecialInspectActivity.class, null);
		int[] entries = { R.id.illegalAdd, R.id.illegalSearch, R.id.baDaWork, R.id.taskSearch, R.id.workshopList, R.id.teamList, R.id.caseReport,
				R.id.caseSearch, R.id.newAdd, R.id.newsList, R.id.newsAuditList, R.id.demoUpload };
		Class<?>[] screens = { IllegalAddActivity.class, IllegalSearchActivity.class, BaDaWorkActivity.class, TaskSearchActivity.class,
				WorkshopListActivity.class, WorkshopListActivity.class, CaseReportActivity.class, CaseSearchActivity.class,
				NewAddActivity.class, NewsListActivity.class, NewsAuditListActivity.class, DemoUpload.class };
		String[] types = { null, null, null, null, "workshop", "team", null, null, null, null, null, null };
		for (int i = 0; i < entries.length; i++) {
			Env.click(menu, entries[i]);
			// getNextStartedActivity takes each started intent off the queue, so each click is
			// checked against its own intent only.
			Intent intent = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(types[i], intent.getStringExtra("type"));
		}
	}
}
