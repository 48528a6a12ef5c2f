/*
 * Robolectric tests for the enterprise's problem search, its paged result list, the detail screen
 * and the image viewer, as user qy01. report() seeds "questionManage" records whose enterprise,
 * type, time and state are chosen so that only some match a query. Each test then drives the
 * screens in order: search form, list, detail, viewer. The tests check counts, pager labels and
 * shown text. One test restarts a list after a failed load to show that it reloads on return.
 */
package com.evberia.zbajqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** 企业问题查询, 列表, 详情, 图片查看 */
@RunWith(RobolectricTestRunner.class)
public class QuestionSearchActivityTest {

	/**
	 * Today's date is used so that seeded times fall inside the search range the screens use by
	 * default.
	 */
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	@Before
	public void setUp() throws Exception {
		Env.start();
		Env.login("qy01");
		Env.server.clear("questionManage");
	}

	/**
	 * The real spinner selection property is set in only one test; clearing it keeps the other
	 * tests on Robolectric's default spinner behaviour.
	 */
	@After
	public void tearDown() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/**
	 * Builds and stores one report. The id joins typeNme and time, so seeds with different names
	 * or times never collide. typeId is parentId plus "01", and the file lists and deal start as
	 * "[]" and "{}". The returned map is changed afterwards by the caller, and the detail screen
	 * shows those changes.
	 */
	private Map<String, String> report(String ent, String parentId, String typeNme, String time, String state) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("id", typeNme + time);
		m.put("enterpriseId", ent);
		m.put("parentId", parentId);
		m.put("typeId", parentId + "01");
		m.put("typeNme", typeNme);
		m.put("problem", typeNme);
		m.put("addtime", time);
		m.put("statetag", state);
		m.put("addreportName", "张明");
		m.put("addEnterpriseName", "宏达化工有限公司");
		m.put("fileNames", "[]");
		m.put("afterFileNames", "[]");
		m.put("questionManageDeal", "{}");
		return Env.server.add("questionManage", m);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void searchListsPagesAndOpensTheDetail() throws Exception {
		// Ten matching E001 reports of type "2" at 09:00 to 09:09 today.
		for (int i = 0; i < 10; i++) {
			report("E001", "2", "设备设施" + i, today + " 09:0" + i + ":00", "0");
		}
		// Three records that must not match: another type, another enterprise, and a time before
		// the chosen start date.
		report("E001", "1", "安全管理", today + " 10:00:00", "0");
		report("E002", "2", "别家的", today + " 10:00:00", "0");
		report("E001", "2", "早年的", "1999-12-31 10:00:00", "0");
		// The eleventh match, with statetag "1", a single photo and deal details, is later opened
		// on the detail screen.
		Map<String, String> done = report("E001", "2", "已处理的", today + " 11:00:00", "1");
		done.put("fileNames", "[{\"path\":\"a.jpg\"}]");
		done.put("questionManageDeal", "{\"allName\":\"李强\",\"deal\":\"已整改\",\"addtime\":\"" + today + " 12:00\"}");
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		// A 20x20 JPEG stored under a.jpg, so the viewer's bitmap width can be checked against 20.
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpg);
		Env.server.addFile("a.jpg", jpg.toByteArray());

		Bundle extras = new Bundle();
		extras.putString("gatherer", "10001");
		QuestionSearchActivity search = Env.open(QuestionSearchActivity.class, extras);
		Spinner types = (Spinner) search.findViewById(R.id.statusSpinner);
		// The type spinner has five entries; entry 2 is 设备设施, which matches the parentId "2"
		// records.
		assertEquals(5, types.getCount());
		// a real spinner hands the selected row's view to the listener, which the screen colours
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		types.setSelection(2);
		// Lets the network work started by the selection finish before the selected view is read.
		Env.waitNet();
		assertEquals("设备设施", ((TextView) types.getSelectedView()).getText().toString());
		// The date dialog nests the DatePicker two levels inside its custom area. Setting
		// 2000-01-01 and pressing OK writes that date into beginTime, which excludes the 1999
		// record.
		Env.click(search, R.id.hitDate);
		ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom);
		((DatePicker) ((ViewGroup) picker.getChildAt(0)).getChildAt(0)).updateDate(2000, 0, 1);
		Env.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(text(search, R.id.beginTime).startsWith("2000-01-01 "));
		Env.click(search, R.id.btn_search);
		Activity list = Env.follow(search);

		ListView rows = (ListView) list.findViewById(R.id.lvList);
		// 11 matches at 8 per page give 8 rows on page 1 and the label "1 /2  跳转", with the
		// previous button disabled.
		assertEquals(8, rows.getAdapter().getCount());
		assertEquals("1 /2  跳转", text(list, R.id.ButtGo));
		assertFalse(list.findViewById(R.id.ButtPre).isEnabled());
		// Page 2 holds the remaining 3 rows, and next is disabled on the last page.
		Env.click(list, R.id.ButtNxt);
		assertEquals(3, rows.getAdapter().getCount());
		assertFalse(list.findViewById(R.id.ButtNxt).isEnabled());
		// The jump dialog takes a page number in an EditText; entering 1 goes back to the first
		// page.
		Env.click(list, R.id.ButtGo);
		EditText page = (EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
		page.setText("1");
		Env.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("1 /2  跳转", text(list, R.id.ButtGo));
		// The 11:00 report, the latest here, is the first row of page 1.
		assertEquals("已处理的", ((Map<?, ?>) rows.getAdapter().getItem(0)).get("typeNme"));

		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Activity detail = Env.follow(list);
		assertEquals("已处理的", text(detail, R.id.content));
		// statetag "1" is shown as 已处理, the deal's allName is shown, and cl1LinearLayout is
		// visible.
		assertEquals("已处理", text(detail, R.id.reason));
		assertEquals("李强", text(detail, R.id.allName));
		assertTrue(Env.shown(detail, R.id.cl1LinearLayout));

		// The gallery's first child holds the thumbnails; tapping the first opens
		// ImageviewActivity with the downloaded picture.
		ViewGroup strip = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.galley)).getChildAt(0);
		strip.getChildAt(0).findViewById(R.id.gallery_image).performClick();
		Activity viewer = Env.follow(detail);
		assertEquals(ImageviewActivity.class, viewer.getClass());
		ImageView picture = (ImageView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(20, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void listLeftAfterAFailedLoadReloadsOnReturn() throws Exception {
		// The server is stopped before the list is built, so its first load fails and shows the
		// query error.
		Env.server.stop();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionListActivity.class).putExtras(new Bundle());
		ActivityController<QuestionListActivity> list = Robolectric.buildActivity(QuestionListActivity.class, intent).setup();
		Env.waitNet();
		assertTrue(Env.dialogMessage().contains("查询数据异常"));
		// Env.start() gives back the server, which is cleared and seeded with one report.
		Env.start().clear("questionManage");
		report("E001", "1", "安全管理", today + " 10:00:00", "0");
		// Taking the activity through pause, stop, restart and resume is what triggers the reload,
		// after which the one seeded report is listed.
		list.pause().stop().restart().resume();
		Env.waitNet();
		assertEquals(1, ((ListView) list.get().findViewById(R.id.lvList)).getAdapter().getCount());
	}

	@Test
	public void homeButtonListsTheEnterprisesReports() {
		// The E002 record shows that the home button lists only the logged-in enterprise's
		// reports.
		report("E001", "1", "安全管理", today + " 10:00:00", "0");
		report("E002", "2", "别家的", today + " 10:00:00", "0");
		DesktopActivity desktop = Env.open(DesktopActivity.class, null);
		Env.click(desktop, R.id.yczbBtn);
		Activity list = Env.follow(desktop);
		ListView rows = (ListView) list.findViewById(R.id.lvList);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("安全管理", ((TextView) rows.getChildAt(0).findViewById(R.id.text1)).getText().toString());
	}
}
