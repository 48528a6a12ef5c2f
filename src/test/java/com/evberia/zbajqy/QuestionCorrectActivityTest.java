/*
 * Robolectric tests for the hazard correction screen, opened as user zf01 from the first row of
 * the daily work to-do list. Each test seeds one question with DailyWorkActivityTest.question,
 * opens the screen through open(), fills in fields and submits. It then checks the dialog text and
 * the records kept by the in-process Env.server. With 2099 as the question's third argument the
 * correction form shows without the reason area; with 2020 the reason area and its own submit2
 * button appear.
 */
package com.evberia.zbajqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** 隐患整改 */
@RunWith(RobolectricTestRunner.class)
public class QuestionCorrectActivityTest {

	/**
	 * Runs before every test, so each one starts the environment and logs in again rather than
	 * reusing state from an earlier test.
	 */
	@Before
	public void setUp() throws Exception {
		Env.start();
		Env.login("zf01");
	}

	/** The correction screen as the daily work's first to-do row opens it. */
	private Activity open() {
		// Env.open gets null extras here. The row tapped is position 0, so the seeded question
		// must be the first to-do row, and Env.follow returns the screen that the tap started.
		DailyWorkActivity daily = Env.open(DailyWorkActivity.class, null);
		ListView todo = (ListView) daily.findViewById(R.id.listDb);
		todo.performItemClick(todo.getChildAt(0), 0, 0);
		return Env.follow(daily);
	}

	@Test
	public void correctionWithPhotosIsSavedAndLeavesTheToDoList() throws Exception {
		// The 2099 date keeps the question out of the overdue case, so reasonLayout is hidden and
		// the photo form is used.
		DailyWorkActivityTest.question("Q1", "0", "2099-01-01 08:00");
		Activity correct = open();
		assertFalse(Env.shown(correct, R.id.reasonLayout));
		Env.type(correct, R.id.correctDesc, "已加锁并张贴警示");
		Env.click(correct, R.id.submit);
		// A description alone is refused: submitting with no picture gives this prompt before
		// anything is sent.
		assertEquals("请上传整改图片", Env.dialogMessage());

		// Attaches a picture through the punishAdd control with the shared helper, after which the
		// same submit succeeds.
		QuestionAddActivityTest.photo(correct, R.id.punishAdd);
		Env.click(correct, R.id.submit);
		assertEquals("提交成功", Env.dialogMessage());
		// Only one submit has succeeded, so get(0) is this correction. fileName must name a file
		// the server actually received.
		Map<String, String> improve = Env.server.records("improve").get(0);
		assertEquals("Q1", improve.get("questionId"));
		assertEquals("已加锁并张贴警示", improve.get("correctDesc"));
		assertNotNull(Env.server.file(improve.get("fileName")));
		// Dismissing the success dialog with its negative button is what closes the screen.
		Env.press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(correct.isFinishing());

		// A fresh daily work screen shows the corrected question as counted (ycyNum "1") and no
		// longer among the to-do rows.
		DailyWorkActivity daily = Env.open(DailyWorkActivity.class, null);
		assertEquals("1", ((TextView) daily.findViewById(R.id.ycyNum)).getText().toString());
		assertEquals(0, ((ListView) daily.findViewById(R.id.listDb)).getAdapter().getCount());
	}

	@Test
	public void cancelledPhotoIsNoPhoto() throws Exception {
		DailyWorkActivityTest.question("Q1", "0", "2099-01-01 08:00");
		Activity correct = open();
		Env.type(correct, R.id.correctDesc, "已加锁并张贴警示");
		// A cancelled camera result counts as no picture, so the submit gets the same prompt as
		// when no picture was taken at all.
		QuestionAddActivityTest.noPhoto(correct, R.id.punishAdd);
		Env.click(correct, R.id.submit);
		assertEquals("请上传整改图片", Env.dialogMessage());
	}

	@Test
	public void overdueItemTakesAReason() throws Exception {
		// With 2020 as the date the question is treated as overdue, so the reason area is shown
		// instead of the plain form.
		DailyWorkActivityTest.question("Q2", "0", "2020-01-01 08:00");
		Activity correct = open();
		assertTrue(Env.shown(correct, R.id.reasonLayout));
		Env.click(correct, R.id.submit2);
		// The reason form has its own check: an empty reason is refused before saving.
		assertEquals("未整改原因不能为空", Env.dialogMessage());
		Env.type(correct, R.id.reason, "设备停产检修");
		Env.click(correct, R.id.submit2);
		assertEquals("提交成功", Env.dialogMessage());
		// The reason is saved as a separate "reason" record tied to Q2. After the dialog, the form
		// is locked: submit2 is hidden and the reason field disabled.
		assertEquals("Q2", Env.server.records("reason").get(0).get("questionId"));
		Env.press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(Env.shown(correct, R.id.submit2));
		assertFalse(correct.findViewById(R.id.reason).isEnabled());
		// The question record itself also carries the typed reason.
		assertEquals("设备停产检修", Env.server.records("question").get(0).get("reason"));
	}
}
