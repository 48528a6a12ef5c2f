/*
 * Tests the violation list, its detail screen and its search. Records are seeded on the server
 * with violation, and rows are read from the adapter's views with row. The list shows eight rows a
 * page, newest first. Opened from the desktop it keeps only this month's records for the logged-in
 * enterprise. After a failed first load, jumping to a page still loads once the server is back,
 * and a page number too large for an int is refused.
 */
package com.evberia.zbajqy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** 违章处理列表, 详情 and 查询 */
@RunWith(RobolectricTestRunner.class)
public class IllegalListActivityTest {

	@Before
	public void setUp() throws Exception {
		Env.start();
		Env.login("qy01");
		Env.server.clear("illegal");
	}

	/**
	 * The summary doubles as the record id, so each seeded record is easy to pick out. fileNames
	 * is semicolon-separated, and an empty string means no photos.
	 */
	private void violation(String resume, String findTime, String enterpriseId, String fileNames) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("id", resume);
		m.put("resume", resume);
		m.put("findTime", findTime);
		m.put("enterpriseId", enterpriseId);
		m.put("enterpriseName", "宏达化工有限公司");
		m.put("workerName", "张明");
		m.put("address", "一号车间");
		m.put("fileNames", fileNames);
		m.put("status", "0");
		Env.server.add("illegal", m);
	}

	private String row(ListView list, int position, int id) {
		// Builds the row's view straight from the adapter, so no layout pass of the ListView is
		// needed.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void homeButtonPagesThisMonthsViolationsAndOpensOne() {
		// Today's year and month keep the nine dated records inside the desktop's this-month
		// filter.
		String month = new SimpleDateFormat("yyyy-MM").format(new Date());
		for (int i = 1; i <= 9; i++) {
			violation("违章" + i, month + "-0" + i + " 08:00", "E001", i == 1 ? "a.jpg;b.jpg" : "");
		}
		// Neither this record (older) nor the next one (enterprise E002) is listed. Nine remain:
		// eight on page 1 and one on page 2.
		violation("上月违章", "2000-01-01 08:00", "E001", "");
		violation("别家违章", month + "-01 08:00", "E002", "");
		DesktopActivity desktop = Env.open(DesktopActivity.class, null);
		Env.click(desktop, R.id.dczbBtn);
		IllegalListActivity list = (IllegalListActivity) Env.follow(desktop);
		ListView rows = (ListView) list.findViewById(R.id.lvList);
		assertEquals(8, rows.getAdapter().getCount());
		assertEquals("违章9", row(rows, 0, R.id.text1));
		// The label reads current page, a slash and total pages.
		assertEquals("1 /2  跳转", ((TextView) list.findViewById(R.id.ButtGo)).getText().toString());

		Env.click(list, R.id.ButtNxt);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals(month + "-01 08:00", row(rows, 0, R.id.text3));
		rows.performItemClick(null, 0, 0);
		IllegalDetailActivity detail = (IllegalDetailActivity) Env.follow(list);
		assertEquals("违章1", ((TextView) detail.findViewById(R.id.resume)).getText().toString());
		assertEquals("张明", ((TextView) detail.findViewById(R.id.addUser)).getText().toString());
		ViewGroup photos = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.galley)).getChildAt(0);
		// The two names in "a.jpg;b.jpg" give two pictures in the detail gallery.
		assertEquals(2, photos.getChildCount());
	}

	/** Types a page into the jump dialog and confirms it. */
	private void jump(IllegalListActivity list, String page) {
		Env.click(list, R.id.ButtGo);
		((EditText) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).setText(page);
		Env.press(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void aPageIsChosenAfterAFailedLoadAndAnOverlongOneIsRefused() throws Exception {
		Env.server.stop();
		IllegalListActivity list = Env.open(IllegalListActivity.class, null);
		// With the server stopped the first load fails and the list stays empty.
		assertEquals(0, ((ListView) list.findViewById(R.id.lvList)).getCount());
		Env.start();
		Env.server.clear("illegal");
		for (int i = 1; i <= 9; i++) {
			violation("违章" + i, "2024-03-0" + i + " 08:00", "E001", "");
		}
		// Eleven digits exceed the int range, so the jump is refused with a toast.
		jump(list, "99999999999");
		assertEquals("请输入正确的数字！", ShadowToast.getTextOfLatestToast());
		jump(list, "2");
		// Nine records at eight a page leave one row on page 2.
		assertEquals(1, ((ListView) list.findViewById(R.id.lvList)).getAdapter().getCount());
		assertEquals("2 /2  跳转", ((TextView) list.findViewById(R.id.ButtGo)).getText().toString());
	}

	@Test
	public void searchFiltersReachTheList() {
		violation("脚手架违章", "2024-03-05 08:00", "E001", "");
		violation("配电箱违章", "2024-03-06 08:00", "E001", "");
		// Only the first record matches both filters: the second lacks the keyword and this one
		// falls outside the time range.
		violation("脚手架未验收", "2024-05-01 08:00", "E001", "");
		IllegalSearchActivity search = Env.open(IllegalSearchActivity.class, null);
		Env.type(search, R.id.resume, "脚手架");
		Env.type(search, R.id.beginTime, "2024-03-01 00:00");
		Env.type(search, R.id.endTime, "2024-03-31 23:59");
		Env.click(search, R.id.doSearch);
		ListView rows = (ListView) Env.follow(search).findViewById(R.id.lvList);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("脚手架违章", row(rows, 0, R.id.text1));
	}
}
