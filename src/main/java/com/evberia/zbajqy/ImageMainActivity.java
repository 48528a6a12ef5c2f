/*
 * Lists the image files found directly inside the public Pictures, DCIM and DCIM/Camera folders in
 * a multi-choice list. On OK it returns the checked files' absolute paths as one comma-separated
 * picPath extra with RESULT_OK. Subfolders are not searched. Names and paths are filled in the
 * same loop, so row i of the list is paths.get(i).
 */
package com.evberia.zbajqy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片：列出相册里的图片，勾选后返回picPath（以逗号分隔的路径）
 */
public class ImageMainActivity extends Activity {

	@ViewInject(R.id.imageList)
	private ListView imageList;
	private List<String> paths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_main);
		ViewUtils.inject(this);
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File[] folders = { Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dcim, new File(dcim, "Camera") };
		List<String> names = new ArrayList<String>();
		for (File folder : folders) {
			// listFiles gives null for a missing or unreadable folder, and the loop condition
			// turns that into zero iterations.
			File[] files = folder.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				// Lowercasing makes the extension match case-insensitive, so PHOTO.JPG is
				// accepted.
				String name = files[i].getName().toLowerCase();
				if (files[i].isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
					paths.add(files[i].getAbsolutePath());
					names.add(files[i].getName());
				}
			}
		}
		imageList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		imageList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
	}

	@OnClick(R.id.buttonOk)
	public void ok(View view) {
		String picPath = "";
		SparseBooleanArray checked = imageList.getCheckedItemPositions();
		for (int i = 0; i < paths.size(); i++) {
			// Unchecked rows read as false. With rows 0 and 2 checked the result is
			// "/a.jpg,/c.png", with no leading comma.
			if (checked.get(i)) {
				picPath += ("".equals(picPath) ? "" : ",") + paths.get(i);
			}
		}
		// With nothing checked the screen stays open and no result is set.
		if ("".equals(picPath)) {
			Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("picPath", picPath);
		setResult(RESULT_OK, intent);
		finish();
	}
}
