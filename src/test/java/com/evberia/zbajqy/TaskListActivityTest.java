/*
 * Robolectric tests for the query screens for the eight hazardous work types (八大作业) as user qy01,
 * with the "task" table cleared first. task() seeds records in the shape saveTask stores them. The
 * records vary by type code, time and enterprise, so only some match the home screen's month query
 * or the search form's type, time span and number. The tests check page sizes, order and the
 * detail screen's item titles and photo galleries.
 */
package com.evberia.zbajqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** 八大作业查询 */
@RunWith(RobolectricTestRunner.class)
public class TaskListActivityTest {

	@Before
	public void setUp() throws Exception {
		Env.start();
		Env.login("qy01");
		Env.server.clear("task");
	}

	/** A task as saveTask stores it. */
	private void task(String code, String taskNo, String addTime, String enterpriseId, String fileNames) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("code", code);
		m.put("typeCode", code);
		m.put("taskNo", taskNo);
		m.put("addTime", addTime);
		m.put("enterpriseId", enterpriseId);
		m.put("orgName", "一车间");
		m.put("teamName", "甲班");
		m.put("fileNames", fileNames);
		Env.server.add("task", m);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int photos(Activity activity, int galley) {
		// Counts the thumbnails, which sit in the gallery's first child.
		return ((ViewGroup) ((ViewGroup) activity.findViewById(galley)).getChildAt(0)).getChildCount();
	}

	@Test
	public void monthQueryPagesTheTasksAndARowShowsItsItemsAndPhotos() {
		// Uses the current time so the records fall inside this month's query.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		task("dh", "DH-A", now, "E001", "DH01=a.jpg;b.jpg,DH03=c.jpg");
		for (int i = 0; i < 8; i++) {
			task("dh", "DH-" + i, now, "E001", "");
		}
		task("sxkj", "SX-A", now, "E001", "");
		task("dh", "DH-OLD", "2000-01-05 10:00:00", "E001", "");
		// Only the nine E001 hot work records dated now match; the confined space one, the 2000
		// one and the E002 one are left out.
		task("dh", "DH-E2", now, "E002", "");
		DesktopActivity desktop = Env.open(DesktopActivity.class, null);
		Env.click(desktop, R.id.ysbbBtn);
		Activity month = Env.follow(desktop);
		Env.click(month, R.id.btn_submit);
		TaskListActivity list = (TaskListActivity) Env.follow(month);
		ListView rows = (ListView) list.findViewById(R.id.lvList);
		// Nine matches at 8 per page give 8 rows and two pages.
		assertEquals(8, rows.getAdapter().getCount());
		assertEquals("1 /2  跳转", text(list, R.id.ButtGo));
		Env.click(list, R.id.ButtNxt);
		// Page 2 holds the one remaining row, DH-A, the first seeded.
		assertEquals(1, rows.getAdapter().getCount());
		assertFalse(list.findViewById(R.id.ButtNxt).isEnabled());
		assertEquals("DH-A", ((Map<?, ?>) rows.getAdapter().getItem(0)).get("taskNo"));

		// A null view is enough; the row is picked by its position.
		rows.performItemClick(null, 0, 0);
		Activity detail = Env.follow(list);
		assertEquals("动火作业详情", text(detail, R.id.titleText));
		assertEquals("DH-A", text(detail, R.id.taskNo));
		assertEquals("甲班", text(detail, R.id.teamName));
		assertEquals("动火分析合格（可燃气体浓度检测）", text(detail, R.id.title2));
		// Item DH01 has two pictures in galley, the second item has none, and DH03's one picture
		// is in galley2.
		assertEquals(2, photos(detail, R.id.galley));
		assertEquals(0, photos(detail, R.id.galley1));
		assertEquals(1, photos(detail, R.id.galley2));
	}

	@Test
	public void searchFindsTheTaskOfTypeSpanAndNumber() {
		task("sxkj", "SX2024A", "2024-03-05 10:00:00", "E001", "");
		task("sxkj", "SX2024B", "2024-03-06 10:00:00", "E001", "");
		task("sxkj", "SX2024C", "2024-05-06 10:00:00", "E001", "");
		task("dh", "DH2024A", "2024-03-05 10:00:00", "E001", "");
		TaskSearchActivity search = Env.open(TaskSearchActivity.class, null);
		((Spinner) search.findViewById(R.id.workSpinner)).setSelection(1);
		Env.waitNet();
		Env.type(search, R.id.beginTime, "2024-03-01 00:00");
		Env.type(search, R.id.endTime, "2024-04-30 23:59");
		Env.type(search, R.id.taskno, "2024");
		Env.click(search, R.id.btn_submit);
		TaskListActivity list = (TaskListActivity) Env.follow(search);
		ListView rows = (ListView) list.findViewById(R.id.lvList);
		// SX2024C is outside the span and DH2024A is another type, so two remain. The later
		// SX2024B is listed first.
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("SX2024B", ((Map<?, ?>) rows.getAdapter().getItem(0)).get("taskNo"));
	}
}
