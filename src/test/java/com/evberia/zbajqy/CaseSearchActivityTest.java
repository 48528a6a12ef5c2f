/*
 * Seeds cases on the server and drives the search screen, its paged list, a case detail and a step
 * detail. The list shows ten rows a page, an upward swipe loads the next page, and a swipe after
 * the last page adds nothing. A second test stops the server and checks that the network error
 * dialog appears and that a swipe does not close the list.
 */
package com.evberia.zbajqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** 事件查询, 事件列表, 事件详情, 环节详情 */
@RunWith(RobolectricTestRunner.class)
public class CaseSearchActivityTest {

	@Before
	public void setUp() throws Exception {
		Env.start();
		Env.login("zf01");
	}

	private void add(String id, String type, String node) {
		Map<String, String> m = new HashMap<String, String>();
		// One value fills all three keys, so whichever key a screen reads points at the same case.
		for (String k : new String[] { "id", "caseId", "caseNumber" }) m.put(k, id);
		m.put("caseTypeId", type);
		m.put("bigTypeId", "B1");
		m.put("smallTypeId", "S11");
		m.put("source", "1");
		m.put("nodename", node);
		m.put("content", "描述" + id);
		m.put("newTitle", "描述" + id);
		m.put("processor", "李强,王芳");
		Env.server.add("case", m);
	}

	private static void swipeUp(Activity a) {
		// A down at y 500 and an up at y 100, with no moves between them, make a 400-pixel upward
		// drag that the list treats as a request for more rows.
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 500, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
		Env.waitNet();
	}

	@Test
	public void searchListsMoreOnSwipeAndOpensACaseAndItsSteps() {
		// Eleven type-1 cases, SJ10 to SJ20, fill one page of ten plus one row. SJ30 has another
		// type and SJ31 another node, so both fall outside the search.
		for (int i = 10; i < 21; i++) add("SJ" + i, "1", "任务指派");
		add("SJ30", "0", "任务指派");
		add("SJ31", "1", "已结案");
		CaseSearchActivity search = Env.open(CaseSearchActivity.class, null);
		assertEquals(3, ((Spinner) search.findViewById(R.id.caseSource)).getCount());
		((Spinner) search.findViewById(R.id.nodeSpinner)).setSelection(1);
		// Position 1 of the node spinner selects the node that the eleven cases carry, and waitNet
		// lets the reload settle before the search.
		Env.waitNet();
		Env.click(search, R.id.searchButton);
		Activity list = Env.follow(search);
		ListView rows = (ListView) list.findViewById(R.id.lvList);
		assertEquals(10, rows.getAdapter().getCount());
		swipeUp(list);
		assertEquals(11, rows.getAdapter().getCount());
		swipeUp(list);
		// A swipe past the last page leaves the count at 11.
		assertEquals(11, rows.getAdapter().getCount());

		// a case without photo names opens
		rows.performItemClick(null, 0, 0);
		// Row 0 opens SJ20, so the list shows the highest id first.
		Activity detail = Env.follow(list);
		assertEquals("描述SJ20", CaseReportActivityTest.text(detail, R.id.caseDesc));
		ListView steps = (ListView) detail.findViewById(R.id.lvList);
		// The case lists two steps. Position 1 opens the step that shows the node name and
		// processors stored by add.
		assertEquals(2, steps.getAdapter().getCount());
		steps.performItemClick(null, 1, 1);
		Activity step = Env.follow(detail);
		assertEquals("任务指派", CaseReportActivityTest.text(step, R.id.caseNodeName));
		assertEquals("李强,王芳", CaseReportActivityTest.text(step, R.id.processorName));
	}

	@Test
	public void aSwipeAfterAFailedLoadKeepsTheList() {
		// With the server stopped, the list's first load fails and shows the network error dialog.
		Env.server.stop();
		Bundle extras = new Bundle();
		extras.putString("parentActivity", "CaseSearchActivity");
		CaseDbListActivity list = Env.open(CaseDbListActivity.class, extras);
		assertEquals("网络异常，请稍候再试或联系管理员", Env.dialogMessage());
		swipeUp(list);
		// The swipe after the failed load must not finish the list screen.
		assertFalse(list.isFinishing());
	}
}
