/*
 * Writes two JPEGs of different widths into FileUtil.PHOTO_FOLDER and opens the picture viewer
 * with type LOCAL, index 1 and the full list. A width of 40 on the shown bitmap proves the viewer
 * picked the second entry.
 */
package com.evberia.zbajqy;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evberia.utils.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** 查看图片: a local picture, as a LOCAL gallery opens it (index an int) */
@RunWith(RobolectricTestRunner.class)
public class ImageviewActivityTest {

	/**
	 * Width is the only thing that differs between the pictures, so the shown bitmap's width tells
	 * which one is displayed.
	 */
	private String picture(String name, int width) throws Exception {
		File f = new File(FileUtil.PHOTO_FOLDER, name);
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		return f.getPath();
	}

	@Test
	public void showsTheLocalPictureAtIndex() throws Exception {
		Env.start();
		ArrayList<String> list = new ArrayList<String>();
		list.add(picture("a.jpg", 30));
		list.add(picture("b.jpg", 40));
		Bundle extras = new Bundle();
		extras.putString("path", list.get(1));
		extras.putString("type", "LOCAL");
		extras.putInt("index", 1);
		extras.putStringArrayList("imgSrcList", list);
		ImageviewActivity viewer = Env.open(ImageviewActivity.class, extras);
		// The picture is the first child of the activity's content view.
		ImageView image = (ImageView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}
}
