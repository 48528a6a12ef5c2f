/*
 * Shared storage paths, database constants and two file helpers. dealImage shrinks a photo by a
 * power-of-two sample factor and writes it as JPEG. deleteFile removes a file or a whole directory
 * tree.
 */
package com.evberia.utils.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 文件夹、数据库名称和图片文件处理
 */
public class FileUtil {

	public static final String ROOT_FOLDER = Environment.getExternalStorageDirectory() + "/zbajqy";
	public static final String PHOTO_FOLDER = ROOT_FOLDER + "/photo";
	public static final String UPDATE_FOLDER = ROOT_FOLDER + "/update";
	public static final String VIDEO_FOLDER = ROOT_FOLDER + "/video";

	public static final String DB_Name = "zbajqy.db";
	public static final int DB_Version = 1;

	/** 压缩后图片的最大边长 */
	private static final int MAX_SIDE = 1024;

	/**
	 * 随机文件名（不含扩展名）
	 */
	public static String randomFileName() {
		// Seventeen timestamp digits followed by an unpadded random number from 0 to 999, so names
		// run from 18 to 20 characters.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + new Random().nextInt(1000);
	}

	/**
	 * 把拍摄的图片缩小、压缩后存到destPath
	 */
	public static boolean dealImage(String srcPath, String destPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sample = 1;
		// The factor doubles until both sides fit. For example, 4000×3000 becomes 2000×1500 and
		// then 1000×750, so sample is 4. An unreadable file leaves the bounds at -1, so the loop
		// stops at 1 and the decode below returns null.
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return false;
		}
		try {
			new File(destPath).getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(destPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs on every exit after a successful decode and frees the pixel memory whether or
			// not the write worked.
			bitmap.recycle();
		}
	}

	/**
	 * 删除文件或文件夹
	 */
	public static boolean deleteFile(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					// Children are removed first because File.delete fails on a non-empty
					// directory. The return value reflects only the top-level file.
					deleteFile(child);
				}
			}
		}
		return file.delete();
	}
}
