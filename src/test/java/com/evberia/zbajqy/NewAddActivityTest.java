/*
 * Tests the news publishing screen: its type spinner, camera and local-picture photos, a video
 * filed through the media store, recipients from the tree, validation and the address field's
 * lifetime. The shadow class from CaseReportActivityTest is applied to the whole class. The main
 * test checks the server's "news" record field by field, including the sizes of stored files. jpeg
 * writes a small picture wherever a path needs one, and photo taps 拍照 and picks an option from the
 * dialog.
 */
package com.evberia.zbajqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evberia.utils.tree.TreeTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** 信息发布 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CaseReportActivityTest.Street.class)
public class NewAddActivityTest {

	@Before
	public void setUp() throws Exception {
		Env.start();
		Env.login("zf01");
	}

	private void jpeg(String path) throws Exception {
		// The parent folder may not exist yet, as for the DCIM path below, so it is created first.
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** 拍照 offers the camera (0) and local pictures (1). */
	private void photo(NewAddActivity add, int which) {
		Env.click(add, R.id.fbtn_TakingPictures);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
	}

	@Test
	public void newsGoesUpWithTypePhotosVideoAndRecipients() throws Exception {
		NewAddActivity add = Env.open(NewAddActivity.class, null);
		Spinner types = (Spinner) add.findViewById(R.id.menuSpinner);
		// The spinner holds three types; choosing position 1 later shows up as newMenuName.
		assertEquals(3, types.getCount());
		types.setSelection(1);
		// Lets any work started by the selection finish before typing.
		Env.waitNet();
		Env.type(add, R.id.newTitle, "安全月启动");
		Env.type(add, R.id.newAddress, "城东社区");
		Env.type(add, R.id.newContent, "全区开展安全生产月活动");

		photo(add, 0);
		Intent camera = shadowOf(add).getNextStartedActivity();
		jpeg(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);

		// A picture placed under DCIM/Camera is what the local picker is expected to list at row
		// 0.
		String gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG_1.jpg").getPath();
		jpeg(gallery);
		photo(add, 1);
		ImageMainActivity picker = (ImageMainActivity) Env.follow(add);
		ListView pictures = (ListView) picker.findViewById(R.id.imageList);
		pictures.performItemClick(null, 0, 0);
		Env.click(picker, R.id.buttonOk);
		// The picker returns the chosen file's full path under picPath.
		assertEquals(gallery, shadowOf(picker).getResultIntent().getStringExtra("picPath"));
		shadowOf(add).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		// the recorder files its video with the media store and answers with its Uri
		Env.click(add, R.id.fbtn_VideoRecording);
		Intent recorder = shadowOf(add).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, recorder.getAction());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.DISPLAY_NAME, "VID_1.3gp");
		// Inserting a row gives both a content Uri and the DATA path the recorder would have
		// written to.
		Uri media = add.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		Cursor row = add.getContentResolver().query(media, new String[] { MediaStore.Video.Media.DATA }, null, null, null);
		row.moveToFirst();
		File video = new File(row.getString(0));
		video.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(video);
		// 3000 zero bytes; the stored video must keep exactly this length, as the last assertion
		// checks.
		out.write(new byte[3000]);
		out.close();
		shadowOf(add).receiveResult(recorder, Activity.RESULT_OK, new Intent().setData(media));
		// The attachment label shows only the video's file name.
		assertEquals(video.getName(), ((TextView) add.findViewById(R.id.fujian)).getText().toString());
		// 收看录像 plays the video, not the picture picked before it
		((ViewGroup) ((ViewGroup) add.findViewById(R.id.PatrolNewLayout)).getChildAt(0)).getChildAt(1).performClick();
		assertEquals(video.getName(), shadowOf(add).getNextStartedActivity().getData().getLastPathSegment());

		ViewGroup processor = (ViewGroup) add.findViewById(R.id.processor);
		processor.getChildAt(1).performClick();
		TreeTypeActivity tree = (TreeTypeActivity) Env.follow(add);
		ListView codes = (ListView) tree.findViewById(R.id.code_list);
		// Polls, as in the violation test, until the tree's list has loaded.
		for (int i = 0; i < 400 && (codes.getAdapter() == null || codes.getAdapter().getCount() == 0); i++) {
			Env.waitNet();
			Thread.sleep(10);
		}
		((ViewGroup) codes.getAdapter().getView(0, null, codes)).getChildAt(1).performClick();
		((GridView) ((ViewGroup) tree.findViewById(R.id.toolBar)).getChildAt(0)).performItemClick(null, 0, 0);
		shadowOf(add).receiveResult(tree.getIntent(), 19, shadowOf(tree).getResultIntent());
		assertEquals("李强,王芳", ((TextView) processor.getChildAt(0)).getText().toString());

		Env.click(add, R.id.button_submit);
		assertEquals("提交成功", Env.dialogMessage());
		Env.press(AlertDialog.BUTTON_NEGATIVE);
		// Unlike the violation report, closing the success dialog finishes this screen.
		assertTrue(add.isFinishing());
		Map<String, String> news = Env.server.records("news").get(0);
		assertEquals("安全月启动", news.get("newTitle"));
		assertEquals("安全宣传", news.get("newMenuName"));
		// gathererName holds a single name, while selectUserCodes has both picked codes.
		assertEquals("李强", news.get("gathererName"));
		assertEquals("20001,20002", news.get("selectUserCodes"));
		String[] photos = news.get("fileNames").split(";");
		// The camera photo comes first, and the picked picture keeps its own name IMG_1.jpg.
		assertEquals("IMG_1.jpg", photos[1]);
		assertNotNull(Env.server.file(photos[0]));
		assertNotNull(Env.server.file(photos[1]));
		assertEquals(3000, Env.server.file(news.get("videoNames")).length);
	}

	@Test
	public void emptyRequiredFieldsAreRefused() {
		NewAddActivity add = Env.open(NewAddActivity.class, null);
		Env.click(add, R.id.button_submit);
		assertEquals("新闻标题信息不能为空", Env.dialogMessage());
		Env.type(add, R.id.newTitle, "安全月启动");
		Env.click(add, R.id.button_submit);
		assertEquals("地址不能为空", Env.dialogMessage());
		Env.type(add, R.id.newAddress, "城东社区");
		Env.type(add, R.id.coverTime, "");
		Env.click(add, R.id.button_submit);
		assertEquals("采集时间不能为空", Env.dialogMessage());
		assertTrue(Env.server.records("news").isEmpty());
	}

	@Test
	public void aCancelledCameraAddsNoPhotoAndATypedAddressStaysTillTheScreenCloses() {
		CaseReportActivityTest.position();
		// Built through a controller so the test can later pause, stop and destroy the screen
		// itself.
		ActivityController<NewAddActivity> screen = Robolectric.buildActivity(NewAddActivity.class).setup();
		NewAddActivity add = screen.get();
		Env.waitNet();
		photo(add, 0);
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		// A cancelled capture leaves the publish gallery with no pictures.
		assertEquals(0, CaseReportActivityTest.photos(add, R.id.publishGalley));

		Env.type(add, R.id.newAddress, "城东社区");
		CaseReportActivityTest.later();
		// While the screen is open, a typed address is not replaced by what runs in later.
		assertEquals("城东社区", ((TextView) add.findViewById(R.id.newAddress)).getText().toString());
		screen.pause().stop().destroy();
		Env.type(add, R.id.newAddress, "");
		CaseReportActivityTest.later();
		// After the screen is destroyed, an emptied address stays empty; nothing fills it in once
		// the screen is gone.
		assertEquals("", ((TextView) add.findViewById(R.id.newAddress)).getText().toString());
	}
}
