/*
 * Drives the upload demo screen using files placed in FileUtil.ROOT_FOLDER. Uploading sends both
 * prepared files in one request. A download cancelled at its progress dialog can be started again
 * and ends with the served bytes. The resumed file keeps its existing first 1000 bytes and appends
 * the rest, so the test compares the prefix and the tail separately.
 */
package com.evberia.zbajqy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.app.Dialog;

import com.evberia.utils.util.FileUtil;
import com.evberia.utils.util.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/** The upload demo: two files up, one file down (cancelled, then resumed) */
@RunWith(RobolectricTestRunner.class)
public class DemoUploadTest {

	@Before
	public void setUp() throws Exception {
		Env.start();
		// The write helper below needs the root folder to exist, and it may not in a fresh run.
		new File(FileUtil.ROOT_FOLDER).mkdirs();
	}

	private void write(String name, byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(new File(FileUtil.ROOT_FOLDER, name));
		out.write(data);
		out.close();
	}

	@Test
	public void uploadPostsBothFiles() throws Exception {
		// Sizes of 100 and 200 bytes let each server file be matched to its name by length.
		write("图片.jpg", new byte[100]);
		write("111.apk", new byte[200]);
		DemoUpload demo = Env.open(DemoUpload.class, null);
		Env.click(demo, R.id.imgBtnUpload);
		assertEquals("上传成功", Env.dialogMessage());
		Map<String, String> sent = Env.server.records("demo").get(0);
		// Names are joined with a colon in upload order, and file0 and file1 follow that same
		// order.
		assertEquals("图片.jpg:111.apk", sent.get("fileName"));
		assertEquals(100, Env.server.file(sent.get("file0")).length);
		assertEquals(200, Env.server.file(sent.get("file1")).length);
	}

	@Test
	public void downloadCanBeCancelledAndResumes() throws Exception {
		// A 1000-byte file of zeros already on disk counts as the part already downloaded, so the
		// resume starts at offset 1000.
		write("tomcat6.24.rar", new byte[1000]);
		DemoUpload demo = Env.open(DemoUpload.class, null);
		demo.findViewById(R.id.imgBtnDownload).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Here the positive button of the progress dialog cancels the download, and the dialog
		// must close.
		Env.press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(progress.isShowing());

		Env.click(demo, R.id.imgBtnDownload);
		// The second click runs the download through waitNet to the end, so no dialog is left
		// showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The full served file is read straight from the server to compare against.
		InputStream in = new URL(HttpUtil.SERVER_PATH + "/product5/update/tomcat6.24.rar").openStream();
		ByteArrayOutputStream served = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;) {
			served.write(b);
		}
		byte[] got = Files.readAllBytes(new File(FileUtil.ROOT_FOLDER, "tomcat6.24.rar").toPath());
		assertEquals(served.size(), got.length);
		// The first 1000 bytes must still be zeros from the local file. Bytes from offset 1000 on
		// must equal the served bytes at the same offsets, which shows a resume rather than a
		// fresh download.
		assertArrayEquals(new byte[1000], Arrays.copyOf(got, 1000));
		assertArrayEquals(Arrays.copyOfRange(served.toByteArray(), 1000, got.length), Arrays.copyOfRange(got, 1000, got.length));
	}
}
