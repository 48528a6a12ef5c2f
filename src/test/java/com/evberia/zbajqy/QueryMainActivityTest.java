/*
 * Opens the query menu and checks where each entry leads. Two entries start the question add and
 * question list screens. The third entry's id value is pinned, and clicking it starts no activity.
 */
package com.evberia.zbajqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 查询 */
@RunWith(RobolectricTestRunner.class)
public class QueryMainActivityTest {

	@Before
	public void setUp() throws Exception {
		Env.start();
		Env.login("zf01");
	}

	@Test
	public void wiredEntriesOpenTheirScreensAndTheRawIdOneIsBound() {
		QueryMainActivity query = Env.open(QueryMainActivity.class, null);
		Env.click(query, R.id.t_glwttjcx);
		assertEquals(QuestionAddActivity.class.getName(), shadowOf(query).getNextStartedActivity().getComponent().getClassName());
		Env.click(query, R.id.t_wtlbcx);
		assertEquals(QuestionListActivity.class.getName(), shadowOf(query).getNextStartedActivity().getComponent().getClassName());
		// Pinning the generated value ties the click below to this exact id.
		assertEquals(2131296398, R.id.t_xcjhcx);
		Env.click(query, R.id.t_xcjhcx);
		// No activity is started for this entry.
		assertNull(shadowOf(query).getNextStartedActivity());
	}
}
