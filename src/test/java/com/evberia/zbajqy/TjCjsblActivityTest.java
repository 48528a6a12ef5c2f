/*
 * Checks a list screen opened as user zf01 with auditOrNo set to no. The first load shows ten rows
 * and a title counting twelve, an upward swipe brings the other two, and the query button starts
 * another activity.
 */
package com.evberia.zbajqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 村居上报率汇总 */
@RunWith(RobolectricTestRunner.class)
public class TjCjsblActivityTest {

	@Before
	public void setUp() throws Exception {
		Env.start();
		Env.login("zf01");
	}

	/**
	 * Dispatches a down at y 400 and an up at y 100 a tenth of a second later. Both share one down
	 * time, so the screen sees a single 300-pixel drag toward the top.
	 */
	private void swipeUp(TjCjsblActivity screen) {
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	@Test
	public void rowsLoadOnOpenAndMoreOnAnUpwardSwipe() {
		Bundle bl = new Bundle();
		bl.putString("auditOrNo", "no");
		TjCjsblActivity screen = Env.open(TjCjsblActivity.class, bl);
		ListView rows = (ListView) screen.findViewById(R.id.lv);
		assertEquals(10, rows.getAdapter().getCount());
		assertEquals("村居上报率汇总(12条)", ((TextView) screen.findViewById(R.id.titleText)).getText().toString());
		swipeUp(screen);
		Env.waitNet();
		assertEquals(12, rows.getAdapter().getCount());

		assertEquals(2131296567, R.id.btnQuery);
		Env.click(screen, R.id.btnQuery);
		assertNotNull(shadowOf(screen).getNextStartedActivity());
	}
}
