/*
 * Tests the quick report screen, opened from the daily work screen's button. The photo and noPhoto
 * helpers answer a capture request with a file or a cancel and are static so other tests can use
 * them. Reports are checked in the server's "question" records. They must carry the chosen type,
 * check item, description and photo, and then appear in the daily work counters and to-do list. A
 * type with no check items and a cancelled photo still give a successful report.
 */
package com.evberia.zbajqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.Map;

/** 快捷上报 */
@RunWith(RobolectricTestRunner.class)
public class QuestionAddActivityTest {

	@Before
	public void setUp() throws Exception {
		Env.start();
		Env.login("zf01");
	}

	/** Taps the camera button and answers the capture with a small picture, as the camera app would. */
	static void photo(Activity screen, int button) throws Exception {
		Env.click(screen, button);
		Intent capture = shadowOf(screen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream file = new FileOutputStream(out.getPath());
		// A 64 by 48 picture at JPEG quality 90 is written to the path named in EXTRA_OUTPUT.
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
		file.close();
		shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
		// Lets the screen finish handling the picture before the test continues.
		Env.waitNet();
	}

	/** Taps the camera button and backs out of the camera without a picture. */
	static void noPhoto(Activity screen, int button) {
		Env.click(screen, button);
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		Env.waitNet();
	}

	@Test
	public void quickReportReachesTheServerAndTheDailyWork() throws Exception {
		DailyWorkActivity daily = Env.open(DailyWorkActivity.class, null);
		Env.click(daily, R.id.kjsbBtn);
		QuestionAddActivity add = (QuestionAddActivity) Env.follow(daily);
		Spinner dict = (Spinner) add.findViewById(R.id.dictType);
		Spinner config = (Spinner) add.findViewById(R.id.configType);
		assertEquals(3, dict.getCount());
		assertEquals("安全生产责任制落实情况", config.getSelectedItem());
		// Passing false selects position 2 without animation; the check-item spinner then reloads
		// for the new type.
		dict.setSelection(2, false);
		Env.waitNet();
		assertEquals("现场隐患排查情况", config.getSelectedItem());

		Env.click(add, R.id.btn_ok);
		// An empty description is refused before anything is sent.
		assertEquals("请填写上报内容", Env.dialogMessage());
		Env.type(add, R.id.discription, "仓库消防通道堵塞");
		photo(add, R.id.punishTakingPictures);
		Env.click(add, R.id.btn_ok);
		assertEquals("操作成功", Env.dialogMessage());
		Env.press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(add.isFinishing());

		Map<String, String> q = Env.server.records("question").get(0);
		assertEquals("仓库消防通道堵塞", q.get("content"));
		// Position 2 in the type spinner is sent as dictType "3", together with the first check
		// item of that type.
		assertEquals("3", q.get("dictType"));
		assertEquals("C31", q.get("configTypeId"));
		assertEquals("", q.get("address")); // no location fix yet
		assertNotNull(Env.server.file(q.get("fileName")));

		daily = Env.open(DailyWorkActivity.class, null);
		assertEquals("1", ((TextView) daily.findViewById(R.id.ysbNum)).getText().toString());
		// Both daily work counters now count the one report.
		assertEquals("1", ((TextView) daily.findViewById(R.id.wshNum)).getText().toString());
		ListView todo = (ListView) daily.findViewById(R.id.listDb);
		// The first to-do entry's title is the summary the server stored for the report.
		assertEquals(q.get("resume"), ((Map<?, ?>) todo.getAdapter().getItem(0)).get("newTitle"));
	}

	@Test
	public void typeWithoutCheckItemsIsReported() throws Exception {
		Env.server.clear("config");
		DailyWorkActivity daily = Env.open(DailyWorkActivity.class, null);
		Env.click(daily, R.id.kjsbBtn);
		QuestionAddActivity add = (QuestionAddActivity) Env.follow(daily);
		// With the server's check items emptied, the spinner is empty and the report goes up with
		// an empty configTypeId.
		assertEquals(0, ((Spinner) add.findViewById(R.id.configType)).getCount());
		Env.type(add, R.id.discription, "仓库消防通道堵塞");
		Env.click(add, R.id.btn_ok);
		assertEquals("操作成功", Env.dialogMessage());
		assertEquals("", Env.server.records("question").get(0).get("configTypeId"));
	}

	@Test
	public void cancelledPhotoIsNotSent() throws Exception {
		DailyWorkActivity daily = Env.open(DailyWorkActivity.class, null);
		Env.click(daily, R.id.kjsbBtn);
		QuestionAddActivity add = (QuestionAddActivity) Env.follow(daily);
		Env.type(add, R.id.discription, "仓库消防通道堵塞");
		noPhoto(add, R.id.punishTakingPictures);
		Env.click(add, R.id.btn_ok);
		assertEquals("操作成功", Env.dialogMessage());
		// Here fileNames is sent as an empty string when no photo was taken.
		assertEquals("", Env.server.records("question").get(0).get("fileNames"));
	}
}
