/*
 * Shows one image from the imgSrcList extra full-screen, starting at the given index. Each tap
 * advances to the next image and wraps to the first after the last. NET sources load through
 * BitmapHelp; any other type, including none, decodes a local file.
 */
package com.evberia.zbajqy;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.evberia.utils.cameraAdapter.BitmapHelp;

import java.util.ArrayList;

/**
 * 查看图片：显示imgSrcList中第index张，点击看下一张；NET为网络地址，LOCAL为本地文件
 */
public class ImageviewActivity extends Activity {

	private ImageView imageView;
	private ArrayList<String> imgSrcList;
	private String type;
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(imageView);
		Bundle bl = getIntent().getExtras();
		type = bl.getString("type");
		imgSrcList = bl.getStringArrayList("imgSrcList");
		// NET传来的index是字符串，LOCAL传来的是int
		index = Integer.parseInt(String.valueOf(bl.get("index")));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With three images, index 2 becomes 0.
				index = (index + 1) % imgSrcList.size();
				show();
			}
		});
		show();
	}

	private void show() {
		String src = imgSrcList.get(index);
		if ("NET".equals(type)) {
			BitmapHelp.getBitmapUtils(getApplicationContext()).display(imageView, src);
		} else {
			// The file is decoded synchronously from the path on the calling thread.
			imageView.setImageBitmap(BitmapFactory.decodeFile(src));
		}
	}
}
