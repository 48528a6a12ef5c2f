/*
 * Tests the violation report screen and its offline upload under Robolectric, against the server
 * that Env starts, stops and inspects. Each test starts Env, logs in as qy01 and empties the
 * server's "illegal" records, so record 0 is always the one the test sent. takePhoto answers the
 * camera request by writing a JPEG where the screen asked. filledIn builds on takePhoto and
 * returns a screen with address, content and one photo. The offline test stops the server before
 * submitting, checks the local pending count, then restarts the server and runs DataSyncService
 * until the kept record arrives.
 */
package com.evberia.zbajqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.entity.DataTable;
import com.evberia.entity.Illegal;
import com.evberia.utils.service.DataSyncService;
import com.evberia.utils.tree.TreeTypeActivity;
import com.evberia.utils.util.FileUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.Map;

/** 违章处理上报 and its offline upload */
@RunWith(RobolectricTestRunner.class)
public class IllegalAddActivityTest {

	@Before
	public void setUp() throws Exception {
		Env.start();
		Env.login("qy01");
		// Emptying the table lets each test read its own upload at index 0 and check emptiness
		// after a refusal.
		Env.server.clear("illegal");
	}

	/** Answers the camera the screen started with a picture written to the requested output. */
	private void takePhoto(Activity screen) throws Exception {
		Env.click(screen, R.id.takingPictures);
		Intent camera = shadowOf(screen).getNextStartedActivity();
		// The screen has to start a plain image-capture request; any other intent fails here,
		// before the file is written.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream file = new FileOutputStream(out.getPath());
		// A 40 by 30 picture at JPEG quality 90 is enough for the upload to carry a real file.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
		file.close();
		// The data intent is null, so the screen can only find the picture at the EXTRA_OUTPUT
		// path it chose itself.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/**
	 * With one photo taken here, the upload's fileName list has one name unless the test takes
	 * more.
	 */
	private IllegalAddActivity filledIn() throws Exception {
		IllegalAddActivity add = Env.open(IllegalAddActivity.class, null);
		Env.type(add, R.id.address, "一号车间");
		Env.type(add, R.id.content, "未戴安全帽进入车间");
		takePhoto(add);
		return add;
	}

	@Test
	public void reportGoesUpWithPhotosTimeAndProcessor() throws Exception {
		IllegalAddActivity add = filledIn();
		// The summary field is already filled in when the screen opens, before anything is typed
		// into it.
		assertTrue(((TextView) add.findViewById(R.id.resume)).getText().toString().startsWith("张明于"));
		// A second photo makes two names in the upload, as checked below.
		takePhoto(add);
		Env.type(add, R.id.findTime, "2024-03-05 08:30");
		Env.click(add, R.id.hitDate);
		// Confirming the date dialog must keep the typed time unchanged, as the next assertion
		// shows.
		Env.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("2024-03-05 08:30", ((TextView) add.findViewById(R.id.findTime)).getText().toString());

		// 处理人: the add button opens the tree; ticking a department ticks its people
		ViewGroup processor = (ViewGroup) add.findViewById(R.id.processor);
		processor.getChildAt(1).performClick();
		TreeTypeActivity tree = (TreeTypeActivity) Env.follow(add);
		ListView codes = (ListView) tree.findViewById(R.id.code_list);
		// The tree fills its list after a network load, so the adapter is null or empty at first.
		// This polls at most 400 rounds of waitNet plus 10 ms.
		for (int i = 0; i < 400 && (codes.getAdapter() == null || codes.getAdapter().getCount() == 0); i++) {
			Env.waitNet();
			Thread.sleep(10);
		}
		((ViewGroup) codes.getAdapter().getView(0, null, codes)).getChildAt(1).performClick();
		GridView toolbar = (GridView) ((ViewGroup) tree.findViewById(R.id.toolBar)).getChildAt(0);
		// The first toolbar item confirms the ticks and finishes the tree with result code 19.
		toolbar.performItemClick(null, 0, 0);
		assertEquals(19, shadowOf(tree).getResultCode());
		// The tree's result is passed back by hand with receiveResult; Robolectric does not
		// deliver a finished activity's result to the screen that started it.
		shadowOf(add).receiveResult(tree.getIntent(), 19, shadowOf(tree).getResultIntent());
		assertEquals("李强,王芳", ((TextView) processor.getChildAt(0)).getText().toString());

		Env.click(add, R.id.submit);
		assertEquals("提交成功", Env.dialogMessage());
		// The negative button closes the success dialog, and the screen stays open with its finish
		// and continue buttons.
		Env.press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(Env.shown(add, R.id.finished) && Env.shown(add, R.id.goon));
		Map<String, String> sent = Env.server.records("illegal").get(0);
		assertEquals("未戴安全帽进入车间", sent.get("content"));
		assertEquals("2024-03-05 08:30", sent.get("findTime"));
		assertEquals("宏达化工有限公司", sent.get("enterpriseName"));
		// The codes come in the same order as the names shown on screen.
		assertEquals("20001,20002", sent.get("selectUserCodes"));
		// fileName is a semicolon-separated list. With two photos it splits into two names; the
		// second is also sent as file1, and the first is stored on the server.
		String[] names = sent.get("fileName").split(";");
		assertEquals(2, names.length);
		assertEquals(names[1], sent.get("file1"));
		assertNotNull(Env.server.file(names[0]));
	}

	@Test
	public void aCancelledPhotoIsNotKept() throws Exception {
		IllegalAddActivity add = Env.open(IllegalAddActivity.class, null);
		Env.type(add, R.id.address, "一号车间");
		Env.click(add, R.id.takingPictures);
		// A cancelled capture with no data must add no picture, yet the report can still be sent.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		Env.click(add, R.id.submit);
		assertEquals("提交成功", Env.dialogMessage());
		// With no photo the field is missing from the record (null), not sent as an empty string.
		assertNull(Env.server.records("illegal").get(0).get("fileName"));
	}

	@Test
	public void emptyRequiredFieldsAreRefused() {
		// Checks run in the order address, time, summary. Time and summary are filled in when the
		// screen opens, so each is blanked to reach its message.
		IllegalAddActivity add = Env.open(IllegalAddActivity.class, null);
		Env.click(add, R.id.submit);
		assertEquals("地址不能为空", Env.dialogMessage());
		Env.type(add, R.id.address, "一号车间");
		Env.type(add, R.id.findTime, "");
		Env.click(add, R.id.submit);
		assertEquals("违章时间不能为空", Env.dialogMessage());
		Env.type(add, R.id.resume, "");
		Env.click(add, R.id.submit);
		assertEquals("情况简述不能为空", Env.dialogMessage());
		// If this fails, the message lists every request the server received.
		assertTrue(Env.server.requests().toString(), Env.server.records("illegal").isEmpty());
	}

	/**
	 * Reads the DataTable row for "illegal"; its count is the number of records waiting for
	 * upload.
	 */
	private long pending(DbUtils db) throws Exception {
		DataTable table = db.findFirst(Selector.from(DataTable.class).where("tableName", "=", "illegal"));
		return table.getTableCount();
	}

	@Test
	public void failedUploadIsKeptAndSyncedLater() throws Exception {
		IllegalAddActivity add = filledIn();
		((ViewGroup) add.findViewById(R.id.processor)).getChildAt(1).performClick();
		// Builds the tree's answer directly, with one name and one code in the extras the screen
		// reads.
		Intent picked = new Intent().putExtra("selectUserNames", "王芳").putExtra("selectUserCodes", "20002");
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 19, picked);
		// With the server stopped the upload fails, and the screen keeps the report locally.
		Env.server.stop();
		Env.click(add, R.id.submit);
		assertEquals("网络异常,离线模式提交成功", Env.dialogMessage());
		DbUtils db = DbUtils.create(add, FileUtil.DB_Name);
		assertEquals(1, pending(db));
		// The offline dialog is remembered so the loop below can wait for a newer dialog.
		Dialog offline = ShadowDialog.getLatestDialog();

		Env.start();
		Env.server.clear("illegal");
		ServiceController<DataSyncService> service = Robolectric.buildService(DataSyncService.class).create().startCommand(0, 1);
		// Waits for two things: the record reaching the server and a dialog other than the offline
		// one. The summary dialog comes after the upload, so waiting for the record alone is not
		// enough. At most 1000 rounds of waitNet plus 10 ms.
		for (int i = 0; i < 1000 && (Env.server.records("illegal").isEmpty() || ShadowDialog.getLatestDialog() == offline); i++) {
			Env.waitNet();
			Thread.sleep(10);
		}
		service.destroy();
		// The summary reads as one offline record and one synced.
		assertEquals("企业违章离线记录1条,同步成功1条;", Env.dialogMessage());
		assertEquals("离线数据同步完成", String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()));
		Map<String, String> sent = Env.server.records("illegal").get(0);
		assertEquals("一号车间", sent.get("address"));
		assertEquals("20002", sent.get("selectUserCodes"));
		assertNotNull(Env.server.file(sent.get("fileName")));
		// After a successful sync the pending count is back to zero and the local Illegal rows are
		// deleted.
		assertEquals(0, pending(db));
		assertEquals(0, db.count(Selector.from(Illegal.class)));
		DesktopActivity desktop = Env.open(DesktopActivity.class, null);
		// The desktop's violation counter includes the synced record.
		assertEquals("1", ((TextView) desktop.findViewById(R.id.illegalNum)).getText().toString());
	}

	@Test
	public void aSecondStartOfTheSyncServiceKeepsItsThread() {
		ServiceController<DataSyncService> service = Robolectric.buildService(DataSyncService.class).create().startCommand(0, 1);
		Thread thread = service.get().thread;
		// The service's thread field is read directly; a second start must keep the same live
		// thread.
		service.startCommand(0, 2); // a second login starts the running service again
		assertSame(thread, service.get().thread);
		assertTrue(thread.isAlive());
		service.destroy();
		// The service is destroyed first; the thread is then interrupted so it does not keep
		// running after the test.
		thread.interrupt();
	}
}
