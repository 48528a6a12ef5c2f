/*
 * Exercises the daily-work screen. Its counters and to-do rows come from question records seeded
 * through question(). The notice list marks unread items and records a view when a notice opens. A
 * to-do row opens the correction screen for zf01 but the enterprise screen for zf02, and each
 * button starts its own screen. Because Env.login only rewrites fields on the shared MyApp, a
 * later login switches the account without restarting anything.
 */
package com.evberia.zbajqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** 日常办公、通知公告 */
@RunWith(RobolectricTestRunner.class)
public class DailyWorkActivityTest {

	@Before
	public void setUp() throws Exception {
		Env.start();
	}

	/** A stored question as saveQuestion keeps it. */
	static Map<String, String> question(String id, String status, String findTime) {
		// Env.server.add returns the record as stored, which callers may ignore.
		Map<String, String> q = new HashMap<String, String>();
		q.put("id", id);
		q.put("enterpriseId", "E001");
		q.put("enterpriseName", "宏达化工有限公司");
		q.put("resume", "问题" + id);
		q.put("content", "配电箱未上锁" + id);
		q.put("findTime", findTime);
		q.put("configName", "现场隐患排查情况");
		q.put("fileNames", "");
		q.put("status", status);
		q.put("reason", "");
		return Env.server.add("question", q);
	}

	private String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void countersNoticeAndToDoRowsAndTheNoticeIsMarkedRead() throws Exception {
		Env.login("zf01");
		// Seven questions: Q1 has status 1 and the other six status 0. The counters expect 7
		// reported, 1 with status 1 and 6 with status 0.
		for (int i = 1; i <= 7; i++) {
			question("Q" + i, i == 1 ? "1" : "0", "2099-01-01 08:00");
		}
		DailyWorkActivity daily = Env.open(DailyWorkActivity.class, null);
		assertEquals("7", text(daily, R.id.ysbNum));
		assertEquals("1", text(daily, R.id.ycyNum));
		assertEquals("6", text(daily, R.id.wshNum));
		// Only five to-do rows appear, although six questions have status 0.
		assertEquals(5, ((ListView) daily.findViewById(R.id.listDb)).getAdapter().getCount());
		ListView notice = (ListView) daily.findViewById(R.id.listNotice);
		// The background resource id tells unread (weidu) from read (yidu), and the first notice
		// starts unread.
		assertEquals(R.drawable.weidu, shadowOf(notice.getChildAt(0).findViewById(R.id.isRead).getBackground()).getCreatedFromResId());

		// Row 0 turns out to be N003, so the notice list shows the highest id first.
		notice.performItemClick(notice.getChildAt(0), 0, 0);
		Activity info = Env.follow(daily);
		assertEquals("有限空间作业专项整治工作通知", text(info, R.id.informationName));
		// The WebView loads the notice body from the server by id, not from text held in the list.
		assertTrue(shadowOf((WebView) info.findViewById(R.id.wv)).getLastLoadedUrl().endsWith("static/sys/informationqy/getInformationContent?id=N003"));
		// Opening the notice posted a view record for it, which is why the reopened screen shows
		// the read background.
		assertEquals("N003", Env.server.records("view").get(0).get("informationId"));

		notice = (ListView) Env.open(DailyWorkActivity.class, null).findViewById(R.id.listNotice);
		assertEquals(R.drawable.yidu, shadowOf(notice.getChildAt(0).findViewById(R.id.isRead).getBackground()).getCreatedFromResId());
	}

	@Test
	public void toDoRowOpensTheCorrectionForLeadersAndTheEnterpriseOtherwise() throws Exception {
		// The question is seeded before login, and its to-do row is listed for both accounts.
		question("Q1", "0", "2099-01-01 08:00");
		Env.login("zf01");
		DailyWorkActivity daily = Env.open(DailyWorkActivity.class, null);
		ListView todo = (ListView) daily.findViewById(R.id.listDb);
		todo.performItemClick(todo.getChildAt(0), 0, 0);
		Activity correct = Env.follow(daily);
		// For zf01 the row opens the correction screen with the question's id, enterprise, content
		// and config name.
		assertEquals(QuestionCorrectActivity.class, correct.getClass());
		assertEquals("Q1", correct.getIntent().getStringExtra("questionId"));
		assertEquals("宏达化工有限公司", text(correct, R.id.enterpriseName));
		assertEquals("配电箱未上锁Q1", text(correct, R.id.content));
		assertEquals("现场隐患排查情况", text(correct, R.id.configName));

		// The zf02 login replaces the user fields on the same MyApp, so the next screen reads the
		// new account.
		Env.login("zf02");
		daily = Env.open(DailyWorkActivity.class, null);
		todo = (ListView) daily.findViewById(R.id.listDb);
		todo.performItemClick(todo.getChildAt(0), 0, 0);
		// Only the started intent is checked; the enterprise screen itself is not opened.
		assertEquals(EnterpriseDetailActivity.class.getName(), shadowOf(daily).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void buttonsOpenTheirScreensAndTheNoticeListOpensANotice() throws Exception {
		Env.login("zf01");
		DailyWorkActivity daily = Env.open(DailyWorkActivity.class, null);
		// buttons[i] and screens[i] pair by index. The last button, the notice button, leaves its
		// intent in started for the list below.
		int[] buttons = { R.id.yczbBtn, R.id.dczbBtn, R.id.ysbbBtn, R.id.kjsbBtn, R.id.qyxxBtn, R.id.noticeButton };
		Class<?>[] screens = { QuestionListActivity.class, QuestionSearchActivity.class, TjCjsblActivity.class, QuestionAddActivity.class,
				EnterpriseDetailActivity.class, YcInformationListActivity.class };
		Intent started = null;
		for (int i = 0; i < buttons.length; i++) {
			Env.click(daily, buttons[i]);
			started = shadowOf(daily).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		// The list is opened with the notice button's own extras, as the started intent would
		// deliver them.
		Activity list = Env.open(YcInformationListActivity.class, started.getExtras());
		ListView rows = (ListView) list.findViewById(R.id.lvList);
		assertEquals(3, rows.getAdapter().getCount());
		// Row 2 is N001, the lowest id. It opens with isView N, and the first view record on the
		// fresh server is then N001.
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		Intent open = Env.follow(list).getIntent();
		assertEquals("N001", open.getStringExtra("id"));
		assertEquals("N", open.getStringExtra("isView"));
		assertEquals("N001", Env.server.records("view").get(0).get("informationId"));
	}
}
