package com.obralix.player.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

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
	 * Null when the file is missing or can't be decoded.
	 */
	public Bitmap loadBitmap(String path) {
		Bitmap bitmap = mCache.get(path);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				mCache.put(path, bitmap);
			}
		}
		return bitmap;
	}
}
