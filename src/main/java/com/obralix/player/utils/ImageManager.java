package com.obralix.player.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads thumbnails from files and keeps the decoded bitmaps in a memory cache by path.
 */
public class ImageManager {

	private static ImageManager sInstance;

	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public static synchronized ImageManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ImageManager();
		}
		return sInstance;
	}

	/**
	 * Null when the file can't be decoded.
	 */
	public Bitmap loadBitmap(String path) {
		Bitmap bitmap = mCache.get(path);
		if (bitmap == null || bitmap.isRecycled()) {
			try (InputStream in = new FileInputStream(path)) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				return null;
			}
			if (bitmap != null) {
				mCache.put(path, bitmap);
			}
		}
		return bitmap;
	}
}
