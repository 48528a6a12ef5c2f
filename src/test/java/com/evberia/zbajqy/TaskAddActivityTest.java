/*
 * Robolectric tests for the reports of the eight hazardous work types ("八大作业"). openReport taps a
 * type in the BaDaWorkActivity grid, and photo() answers the camera with a real JPEG. The report
 * is then submitted, and the server's "task" records are checked: contentIdN and fileNameN for
 * each check item, with names joined by ";". The last test submits without a network and then with
 * a failing upload. It checks that both reports are kept in the local database and that
 * DataSyncService later uploads them and empties the local table.
 */
package com.evberia.zbajqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evberia.entity.DataTable;
import com.evberia.entity.Task;
import com.evberia.utils.service.DataSyncService;
import com.evberia.utils.util.FileUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.Map;

/** 八大作业上报 */
@RunWith(RobolectricTestRunner.class)
public class TaskAddActivityTest {

	@Before
	public void setUp() throws Exception {
		Env.start();
		Env.login("qy01");
		Env.server.clear("task");
	}

	/** Opens 八大作业 and taps the grid item at position: the report screen it starts. */
	static TaskAddActivity openReport(int position) {
		BaDaWorkActivity grid = Env.open(BaDaWorkActivity.class, null);
		GridView gridView = (GridView) grid.findViewById(R.id.gridview);
		gridView.performItemClick(gridView.getChildAt(position), position, position);
		return (TaskAddActivity) Env.follow(grid);
	}

	/** Taps a check item's photo area and answers the camera with a picture. */
	static void photo(TaskAddActivity report, int picLayout) throws Exception {
		// The tap must start an image capture intent whose EXTRA_OUTPUT names a file path. A 64x48
		// JPEG is written there, as a camera would, before RESULT_OK is delivered. waitNet lets
		// the screen finish handling the picture.
		Env.click(report, picLayout);
		Intent camera = shadowOf(report).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(report).receiveResult(camera, Activity.RESULT_OK, null);
		Env.waitNet();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void checkItemsWithPhotosAreSubmittedAndTheNextOneFollows() throws Exception {
		TaskAddActivity report = openReport(1);
		assertEquals("有限空间作业上报", text(report, R.id.titleText));
		assertEquals("作业前已进行通风换气", text(report, R.id.title1));
		// picLayout9 being shown means the confined space form shows ten check items.
		assertTrue(Env.shown(report, R.id.picLayout9));
		photo(report, R.id.picLayout1);
		// Two pictures on item 1 end up as two names in fileName1.
		photo(report, R.id.picLayout1);
		Env.type(report, R.id.findTime, "2024-03-05 08:30");
		Env.click(report, R.id.submit);
		assertEquals("提交成功", Env.dialogMessage());
		Env.press(AlertDialog.BUTTON_NEGATIVE);
		Map<String, String> task = Env.server.records("task").get(0);
		assertEquals("sxkj", task.get("typeCode"));
		assertEquals("2024-03-05 08:30", task.get("addTime"));
		// Item index 1 is saved as contentId1 "SX02", and the typed findTime is saved as addTime.
		assertEquals("SX02", task.get("contentId1"));
		String[] names = task.get("fileName1").split(";");
		assertEquals(2, names.length);
		assertNotNull(Env.server.file(names[1]));
		// After a successful submit the button stays disabled until goon is tapped.
		assertFalse(report.findViewById(R.id.submit).isEnabled());

		// goon resets the form for the next report: submit is enabled again, goon hides itself and
		// the item 1 gallery is emptied.
		Env.click(report, R.id.goon);
		assertTrue(report.findViewById(R.id.submit).isEnabled());
		assertFalse(Env.shown(report, R.id.goon));
		assertEquals(0, ((ViewGroup) ((ViewGroup) report.findViewById(R.id.galley1)).getChildAt(0)).getChildCount());
		photo(report, R.id.picLayout);
		Env.click(report, R.id.submit);
		task = Env.server.records("task").get(1);
		assertEquals("SX01", task.get("contentId0"));
		assertEquals(1, task.get("fileName").split(";").length);
		// The second report has only its own picture; the two earlier item 1 pictures are not
		// carried over.
		assertFalse(task.containsKey("fileName1"));
	}

	@Test
	public void aCancelledPhotoIsNotKept() throws Exception {
		TaskAddActivity report = openReport(0);
		// One picture is kept. Then a retake on the same item is cancelled, and item 3 gets only a
		// cancelled capture.
		photo(report, R.id.picLayout);
		Env.click(report, R.id.picLayout);
		shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		Env.click(report, R.id.picLayout3);
		shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		Env.click(report, R.id.submit);
		Map<String, String> task = Env.server.records("task").get(0);
		// The cancelled retake leaves the first picture in place, and a cancelled capture adds no
		// fileName3.
		assertEquals(1, task.get("fileName").split(";").length);
		assertFalse(task.containsKey("fileName3"));
	}

	@Test
	public void failedReportsAreKeptAndSyncedLaterWithTheCachedItems() throws Exception {
		Env.open(DesktopActivity.class, null); // the home screen fills the item cache
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved so it can be restored after it is nulled to force offline
		// mode.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		TaskAddActivity report = openReport(0);
		assertEquals("动火作业许可证已办理并在有效期内", text(report, R.id.title));
		photo(report, R.id.picLayout);
		Env.type(report, R.id.findTime, "2024-03-05 08:30");
		Env.click(report, R.id.submit);
		// Without a network the report is saved locally and reported as an offline submit.
		assertEquals("网络异常,离线模式提交成功", Env.dialogMessage());
		Env.press(AlertDialog.BUTTON_NEGATIVE);
		Env.click(report, R.id.goon);
		// The network is back but the server is down, so the upload fails and the second report is
		// also kept offline.
		shadowOf(cm).setActiveNetworkInfo(network);
		Env.server.stop(); // the upload fails
		photo(report, R.id.picLayout2);
		Env.click(report, R.id.submit);
		assertEquals("网络异常,离线模式提交成功", Env.dialogMessage());
		DbUtils db = DbUtils.create(report, FileUtil.DB_Name);
		// Both reports are in the local Task table, and the "task" row of DataTable counts 2.
		assertEquals(2, db.count(Selector.from(Task.class)));
		DataTable table = db.findFirst(Selector.from(DataTable.class).where("tableName", "=", "task"));
		assertEquals(2, table.getTableCount());

		// Restarts and clears the server so that only the synced records appear there.
		Env.start();
		Env.server.clear("task");
		DataSyncService sync = Robolectric.buildService(DataSyncService.class).create().startCommand(0, 1).get();
		// Polls up to 400 times, letting network work run and sleeping 20 ms each time, until the
		// sync result dialog shows both records synced.
		for (int i = 0; i < 400 && !"动火作业离线记录2条,同步成功2条".equals(Env.dialogMessage()); i++) {
			Env.waitNet();
			Thread.sleep(20);
		}
		// Stops the service's loop and interrupts its thread so it does not keep running into
		// later tests.
		sync.thread.setRunning(false);
		sync.thread.interrupt();
		assertEquals("动火作业离线记录2条,同步成功2条", Env.dialogMessage());
		// The first synced record is the hot work report with item DH01 and the typed findTime.
		assertEquals("DH01", Env.server.records("task").get(0).get("contentId0"));
		assertEquals("2024-03-05 08:30", Env.server.records("task").get(0).get("findTime"));
		Map<String, String> second = Env.server.records("task").get(1);
		// The second report's picture was on item 2 (DH03), so only fileName2 is set, with no
		// plain fileName. The local Task rows are deleted after a successful sync.
		assertEquals("DH03", second.get("contentId2"));
		assertNotNull(Env.server.file(second.get("fileName2")));
		assertFalse(second.containsKey("fileName"));
		assertEquals(0, db.count(Selector.from(Task.class)));
	}
}
