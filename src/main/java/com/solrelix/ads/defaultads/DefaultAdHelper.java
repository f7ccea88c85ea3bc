/*
 * Supplies images and text measurements for the default ad views. fetchImage first looks for a
 * locally cached copy named after the last path segment of the URL. If there is none, it downloads
 * the image and saves it under that name. When no bitmap results, it falls back to an image from
 * the app's assets. getWidth measures how wide a string is drawn at a given text size.
 */
package com.solrelix.ads.defaultads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.text.TextUtils;

import com.solrelix.ads.util.FileHelper;
import com.solrelix.ads.util.LogHelper;

import java.io.InputStream;

public class DefaultAdHelper {

	public static Bitmap fetchImage(final Context context, final String target,
			final String imageName) {
		Bitmap bitmap = null;
		String fileName = null;
		if (!TextUtils.isEmpty(target)) {
			if (!TextUtils.isEmpty(target)) {
				int index = target.lastIndexOf("/");
				if (index > 0) {
					fileName = target.substring(index + 1);
				}
			}
			if (FileHelper.isFileExist(fileName)) {
				LogHelper.i("DefaultAdHelper", "image is exist..");
				bitmap = FileHelper.fetchImage(fileName);
			} else {
				LogHelper.i("DefaultAdHelper", "image is not exist..");
				LogHelper.i("DefaultAdHelper", "load image from : " + target);
				// The download result is handed to saveFile even when it is null.
				bitmap = FileHelper.downloadImage(target, false);
				LogHelper.i("DefaultAdHelper", "image is null after download:" + (bitmap == null));
				FileHelper.saveFile(bitmap, fileName);
			}
		}
		// The asset fallback also covers a failed cache read or download, not just an empty
		// target.
		if (bitmap == null && !TextUtils.isEmpty(imageName)) {
			InputStream is;
			try {
				is = context.getAssets().open(imageName);
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Returns 0 for empty text or a size that is not positive; otherwise Paint.measureText gives
	 * the drawn width in pixels.
	 */
	public static float getWidth(final String fontText, final float fontSize) {
		float width = 0;
		if (!TextUtils.isEmpty(fontText) && !(fontSize <= 0)) {
			Paint p = new Paint();
			p.setTextSize(fontSize);
			width = p.measureText(fontText);
		}
		return width;
	}
}
