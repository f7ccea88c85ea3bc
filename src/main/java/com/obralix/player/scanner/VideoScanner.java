/*
 * Walks the given folders on a new background thread, depth first in sorted order, skipping every
 * name that starts with a dot. Each file with a supported extension that VideoCore opens and finds
 * a video stream in becomes a VideoItem. That item is saved to VideoDatabaseManger, gets a PNG
 * thumbnail under the app's files directory, and is reported to the listener on the main thread
 * through a Handler. After a full walk, database entries whose paths were not seen are deleted; a
 * cancelled walk skips that step and reports onScanCancel instead.
 */
package com.obralix.player.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.obralix.player.bean.VideoItem;
import com.obralix.player.core.VideoCore;
import com.obralix.player.database.VideoDatabaseManger;
import com.obralix.player.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Scans folders for videos on a background thread. Each supported, non-hidden file that VideoCore
 * opens with a video stream becomes a VideoItem (with a thumbnail) saved to the database; the
 * listener is called on the main thread.
 */
public class VideoScanner {

	private static final String TAG = VideoScanner.class.getSimpleName();

	/**
	 * Lower-case extensions without the dot, matched against getFileExtension; a name with no
	 * extension yields "" and is skipped.
	 */
	private static final Set<String> SUPPORTED = new HashSet<String>(Arrays.asList("3gp", "3g2", "asf", "avi",
			"divx", "f4v", "flv", "m2ts", "m4v", "mkv", "mov", "mp4", "mpeg", "mpg", "mts", "rm", "rmvb", "ts",
			"vob", "webm", "wmv"));

	public interface VideoScannerListener {
		void onScanBegin();

		void onScanUpdate(VideoItem item);

		void onScanCancel();

		void onScanComplete(List<VideoItem> list);
	}

	private static VideoScanner sInstance;

	private Context mContext;
	private VideoScannerListener mListener;
	/**
	 * Written by cancelScan and read on the scan thread, so volatile makes the change visible
	 * there; it is checked on entry to each file or directory and once after the walk.
	 */
	private volatile boolean mCancelled;
	private Handler mHandler;

	private VideoScanner(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the context only; nothing is touched until a scan starts.
	 */
	public static synchronized VideoScanner getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new VideoScanner(context);
		} else {
			// Later calls replace the stored context, so a scan uses whichever context was stored
			// last when its thread reads it.
			sInstance.mContext = context;
		}
		return sInstance;
	}

	public void setScanListener(VideoScannerListener listener) {
		mListener = listener;
	}

	public void cancelScan() {
		mCancelled = true;
	}

	public void startScanFolder(final List<File> folders) {
		// Reset here, so a scan can run after an earlier cancel; calling cancelScan before
		// startScanFolder therefore has no effect.
		mCancelled = false;
		mHandler = new Handler(Looper.getMainLooper());
		// Captured now, so calling setScanListener during a scan does not redirect that scan's
		// callbacks.
		final VideoScannerListener listener = mListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				post(new Runnable() {
					@Override
					public void run() {
						listener.onScanBegin();
					}
				});
				VideoDatabaseManger db = VideoDatabaseManger.getInstance(mContext);
				final List<VideoItem> found = new ArrayList<VideoItem>();
				// Paths already handled: a file reached through two of the given folders is saved
				// and reported once, and afterwards the set tells deleteVideosNotIn which entries
				// to keep.
				Set<String> paths = new HashSet<String>();
				for (File folder : folders) {
					scan(folder, db, found, paths, listener);
				}
				// A cancelled walk saw only part of the files, so it must not delete the unseen
				// rest from the database.
				if (mCancelled) {
					post(new Runnable() {
						@Override
						public void run() {
							listener.onScanCancel();
						}
					});
					return;
				}
				db.deleteVideosNotIn(paths);
				post(new Runnable() {
					@Override
					public void run() {
						listener.onScanComplete(found);
					}
				});
			}
		}, "VideoScanner").start();
	}

	private void post(Runnable r) {
		mHandler.post(r);
	}

	private void scan(File file, VideoDatabaseManger db, List<VideoItem> found, Set<String> paths,
			final VideoScannerListener listener) {
		if (mCancelled || file.getName().startsWith(".")) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				// Sorting gives a fixed order of onScanUpdate calls, since listFiles returns its
				// entries in no set order.
				Arrays.sort(children);
				for (File child : children) {
					scan(child, db, found, paths, listener);
				}
			}
			return;
		}
		if (!isMimeTypeSupported(getFileExtension(file)) || paths.contains(file.getPath())) {
			return;
		}
		final VideoItem item = buildVideoItem(file);
		if (item == null) {
			return;
		}
		db.saveVideo(item);
		found.add(item);
		paths.add(item.getPath());
		post(new Runnable() {
			@Override
			public void run() {
				listener.onScanUpdate(item);
			}
		});
	}

	/**
	 * Null when VideoCore can't open the file or finds no video stream in it.
	 */
	private VideoItem buildVideoItem(File file) {
		VideoCore core = new VideoCore();
		if (core.open(file.getAbsolutePath(), false, true, false) < 0) {
			Log.w(TAG, "can't open " + file);
			return null;
		}
		try {
			if (core.getVideoStreamCount() <= 0) {
				return null;
			}
			String name = file.getName();
			// The extension check already required a dot, so dot is never -1 here; for
			// "clip.v1.mp4" the title is "clip.v1" and the extension ".mp4".
			int dot = name.lastIndexOf('.');
			VideoItem item = new VideoItem();
			item.setPath(file.getPath());
			item.setDisplayName(name);
			item.setTitle(name.substring(0, dot));
			item.setExtension(name.substring(dot));
			// The mime type field receives the lower-case extension, for example "mkv".
			item.setMimeType(getFileExtension(file));
			item.setVideoFolder(file.getParent());
			item.setSize(file.length());
			item.setDuration(Math.round(core.getDuration()));
			item.setWidth(core.getVideoWidth());
			item.setHeight(core.getVideoHeight());
			item.setThumbnailsPath(saveThumbnail(core.getVideoFrame(file.getPath()), file));
			return item;
		} finally {
			// close runs on every exit, including the null return for a file without a video
			// stream.
			core.close();
		}
	}

	private String saveThumbnail(Bitmap bitmap, File video) {
		if (bitmap == null) {
			return "";
		}
		File dir = new File(mContext.getFilesDir(), "thumbnails");
		dir.mkdirs();
		// The name comes from the hex hash of the path, so rescanning the same file overwrites its
		// earlier PNG.
		File png = new File(dir, Integer.toHexString(video.getPath().hashCode()) + ".png");
		try {
			OutputStream out = new FileOutputStream(png);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			return png.getPath();
		} catch (IOException e) {
			Log.w(TAG, "can't save thumbnail " + png);
			return "";
		} finally {
			// The bitmap is recycled whether saving worked or not, so callers must not use it
			// after this call.
			bitmap.recycle();
		}
	}

	/**
	 * ".name" beside the file.
	 */
	public static String buildHiddenFileName(String path) {
		File file = new File(path);
		// For example, "Movies/a.mp4" gives "Movies/.a.mp4".
		return new File(file.getParentFile(), "." + file.getName()).getPath();
	}

	/**
	 * The lower-case extension without the dot, "" when the name has none.
	 */
	public static String getFileExtension(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// For example, "Clip.MP4" gives "mp4"; Locale.US keeps the lower-casing independent of the
		// device language.
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
	}

	public static boolean isMimeTypeSupported(String extension) {
		return SUPPORTED.contains(extension);
	}
}
