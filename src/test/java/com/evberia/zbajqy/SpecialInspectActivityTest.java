package com.evberia.zbajqy;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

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
	public void showsItsEntries() {
		SpecialInspectActivity menu = Env.open(SpecialInspectActivity.class, null);
		int[] entries = { R.id.illegalAdd, R.id.illegalSearch, R.id.baDaWork, R.id.taskSearch, R.id.workshopList, R.id.caseReport, R.id.caseSearch,
				R.id.newAdd, R.id.newsList, R.id.newsAuditList, R.id.demoUpload };
		for (int id : entries) {
			assertTrue(Env.shown(menu, id) && ((TextView) menu.findViewById(id)).getText().length() > 0);
		}
	}
}
