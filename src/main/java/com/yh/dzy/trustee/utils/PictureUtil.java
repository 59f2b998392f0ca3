/*
 * Image helpers for uploads: one finds the file path behind a picked image's Uri, the other saves
 * a downsampled JPEG copy. For a "file" Uri the path is read directly; other Uris go through a
 * MediaStore query of the data column, and the Uri's own path is the fallback whenever that query
 * gives nothing. Downsampling reads the image bounds first, then decodes once at a power-of-two
 * sample size.
 */
package com.yh.dzy.trustee.utils;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：相册图片的路径，上传前的压缩
 */
public class PictureUtil {
	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;

	/**
	 * 相册返回的 Uri 对应的图片文件路径
	 */
	public static String getImgPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = UIUtils.getContext().getContentResolver().query(uri, proj, null, null, null);
		// A null cursor or an empty result falls back to the Uri's path, and the finally block
		// closes any cursor that was opened.
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : uri.getPath();
		} finally {
			cursor.close();
		}
	}

	/**
	 * 把图片缩小到 480x800 以内，另存为 JPEG，返回新文件的路径
	 */
	public static String getSmallFilePath(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the width and height, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sampleSize = 1;
		// The sample size doubles while halving again would still leave a width of at least 480 or
		// a height of at least 800. For 1920x1080 the size goes 1, 2, 4, decoding at 480x270. An
		// unreadable file leaves it at 1.
		while (options.outWidth / (sampleSize * 2) >= MAX_WIDTH || options.outHeight / (sampleSize * 2) >= MAX_HEIGHT) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		if (bitmap == null) {
			// If the image can't be decoded, the original path is returned and no file is written.
			return filePath;
		}
		File folder = new File(ConstantsUtils.SAVE_IMAGES_FOLDER);
		folder.mkdirs();
		// The timestamp in the name gives each call a new file instead of overwriting an earlier
		// one.
		File small = new File(folder, "small_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(small);
			// JPEG at quality 80.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			e.printStackTrace();
			return filePath;
		} finally {
			// The bitmap is recycled on both the success and the failure path, and the stream is
			// closed if it was opened.
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return small.getAbsolutePath();
	}
}
