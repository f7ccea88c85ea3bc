/*
 * Keeps the video library in an SQLite database, reached through one process-wide instance. Reads
 * go through query, which turns each cursor row into a VideoItem with buildVideoItem, and writes
 * find rows by path, the key shared by both tables. Saving a scan keeps a file's id and play data,
 * and recording a play touches both tables. Hiding or unhiding renames the file first and rewrites
 * the path in both tables only after that succeeds.
 */
package com.obralix.player.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obralix.player.bean.VideoItem;
import com.obralix.player.database.upgrade.DbUpdateUtil;
import com.obralix.player.scanner.VideoScanner;
import com.obralix.player.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The library database media.db: table video (the scanned videos) and table history (the played
 * ones), both with the columns of VideoItem.
 */
public class VideoDatabaseManger {

	private static final String TAG = VideoDatabaseManger.class.getSimpleName();

	/**
	 * Created by the first getInstance call and kept for the life of the process.
	 */
	private static VideoDatabaseManger sInstance;

	private final Context mContext;
	/**
	 * Opens the database on first use; onCreate makes both tables, and upgrades are left to
	 * DbUpdateUtil.
	 */
	private final SQLiteOpenHelper mHelper;

	private VideoDatabaseManger(Context context) {
		mContext = context;
		mHelper = new SQLiteOpenHelper(context, DbUpdateUtil.DB_NAME, null, DbUpdateUtil.DB_VERSION) {

			@Override
			public void onCreate(SQLiteDatabase db) {
				VideoItem.createVideoTable(db);
				VideoItem.createHistoryTable(db);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				DbUpdateUtil.databaseUpgrade(mContext, db, oldVersion, newVersion);
			}
		};
	}

	public static synchronized VideoDatabaseManger getInstance(Context context) {
		if (sInstance == null) {
			// The singleton holds the application context, so an activity passed in is not kept
			// alive by it.
			sInstance = new VideoDatabaseManger(context.getApplicationContext());
		}
		return sInstance;
	}

	public List<VideoItem> queryAllVideoIncludeHiddenItem() {
		return query(VideoItem.TABLE_VIDEO, null, null, null);
	}

	public List<VideoItem> queryAllVideoExcludeHiddenItem() {
		// hidden is stored as 0 or 1, so "0" selects the visible rows.
		return query(VideoItem.TABLE_VIDEO, VideoItem.HIDDEN + "=?", new String[] { "0" }, null);
	}

	/**
	 * Played videos, the most recently played first.
	 */
	public List<VideoItem> queryHistory() {
		return query(VideoItem.TABLE_HISTORY, null, null, VideoItem.DATE_LAST_PLAY + " DESC");
	}

	/**
	 * The library row of a path, or null when the path is not in the library.
	 */
	public VideoItem queryVideoByPath(String path) {
		List<VideoItem> list = query(VideoItem.TABLE_VIDEO, VideoItem.PATH + "=?", new String[] { path }, null);
		// path is UNIQUE, so the list holds at most one row.
		return list.isEmpty() ? null : list.get(0);
	}

	private List<VideoItem> query(String table, String selection, String[] args, String orderBy) {
		List<VideoItem> list = new ArrayList<VideoItem>();
		// A null column list reads every column, which buildVideoItem needs; the cursor is closed
		// even when building a row throws.
		Cursor cursor = mHelper.getReadableDatabase().query(table, null, selection, args, null, null, orderBy);
		try {
			while (cursor.moveToNext()) {
				list.add(buildVideoItem(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Saves a scanned video. A path already in the library keeps its id and play data; these are
	 * copied into the item.
	 */
	public void saveVideo(VideoItem item) {
		// Only the id and the two play fields are carried over from the old row; every other
		// column takes the item's value.
		VideoItem known = queryVideoByPath(item.getPath());
		SQLiteDatabase db = mHelper.getWritableDatabase();
		if (known != null) {
			item.setId(known.getId());
			item.setDateLastPlay(known.getDateLastPlay());
			item.setTimeLastPlay(known.getTimeLastPlay());
			db.update(VideoItem.TABLE_VIDEO, populateVideoItem(item), VideoItem.ID + "=?",
					new String[] { String.valueOf(known.getId()) });
		} else {
			// insert returns the new row id, or -1 when it fails, and that value becomes the
			// item's id.
			item.setId(db.insert(VideoItem.TABLE_VIDEO, null, populateVideoItem(item)));
		}
	}

	/**
	 * After a scan: drops the library rows that are neither found by it nor hidden.
	 */
	public void deleteVideosNotIn(Set<String> foundPaths) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// Only visible rows are checked, and history rows are not touched.
		for (VideoItem item : queryAllVideoExcludeHiddenItem()) {
			if (!foundPaths.contains(item.getPath())) {
				db.delete(VideoItem.TABLE_VIDEO, VideoItem.ID + "=?", new String[] { String.valueOf(item.getId()) });
			}
		}
	}

	/**
	 * Records a play of the item (its dateLastPlay and timeLastPlay): updates its library row and
	 * puts it into the history.
	 */
	public void updateVideoPlayed(VideoItem item) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		String[] args = new String[] { item.getPath() };
		ContentValues played = new ContentValues();
		played.put(VideoItem.DATE_LAST_PLAY, item.getDateLastPlay());
		played.put(VideoItem.TIME_LAST_PLAY, item.getTimeLastPlay());
		// The library row gets only the two play columns; a path that is not in the library
		// changes nothing here.
		db.update(VideoItem.TABLE_VIDEO, played, VideoItem.PATH + "=?", args);
		// update returns the number of changed rows, so 0 means the path has no history row yet,
		// and one is inserted with all columns.
		if (db.update(VideoItem.TABLE_HISTORY, populateVideoItem(item), VideoItem.PATH + "=?", args) == 0) {
			db.insert(VideoItem.TABLE_HISTORY, null, populateVideoItem(item));
		}
	}

	/**
	 * isDeleteTotal: the file and its rows in both tables; otherwise only its history row.
	 */
	public void deleteVideoFile(VideoItem item, boolean isDeleteTotal) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		String[] args = new String[] { item.getPath() };
		if (isDeleteTotal) {
			// A failed file delete is only logged; the rows are removed anyway.
			if (!new File(item.getPath()).delete()) {
				Log.w(TAG, "could not delete " + item.getPath());
			}
			new File(item.getThumbnailsPath()).delete();
			db.delete(VideoItem.TABLE_VIDEO, VideoItem.PATH + "=?", args);
		}
		// The history row is removed in both cases.
		db.delete(VideoItem.TABLE_HISTORY, VideoItem.PATH + "=?", args);
	}

	/**
	 * Renames the file to its hidden name and flags its rows; the item gets the new path.
	 */
	public void hideVideoFile(VideoItem item) {
		String hiddenPath = VideoScanner.buildHiddenFileName(item.getPath());
		// Rows change only when the rename succeeds, so the database keeps the name the file
		// really has.
		if (rename(item.getPath(), hiddenPath)) {
			setHidden(item, hiddenPath, true);
		}
	}

	/**
	 * Renames a hidden file back to its plain name and clears the flag of its rows.
	 */
	public void unhideVideoFile(VideoItem item) {
		File file = new File(item.getPath());
		// The plain name is the file name minus its first character, in the same directory.
		String plainPath = new File(file.getParentFile(), file.getName().substring(1)).getPath();
		if (rename(item.getPath(), plainPath)) {
			setHidden(item, plainPath, false);
		}
	}

	private boolean rename(String from, String to) {
		File src = new File(from);
		File dst = new File(to);
		// the file may already carry the new name
		boolean ok = (!src.exists() && dst.exists()) || src.renameTo(dst);
		if (!ok) {
			Log.w(TAG, "could not rename " + from + " to " + to);
		}
		return ok;
	}

	private void setHidden(VideoItem item, String newPath, boolean hidden) {
		ContentValues values = new ContentValues();
		values.put(VideoItem.PATH, newPath);
		values.put(VideoItem.HIDDEN, hidden ? 1 : 0);
		// The old path is read before item.setPath below, because it is the key the rows are found
		// by.
		String[] args = new String[] { item.getPath() };
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.update(VideoItem.TABLE_VIDEO, values, VideoItem.PATH + "=?", args);
		db.update(VideoItem.TABLE_HISTORY, values, VideoItem.PATH + "=?", args);
		item.setPath(newPath);
		item.setHidden(hidden);
	}

	public boolean isVideoFileHidden(VideoItem item) {
		VideoItem row = queryVideoByPath(item.getPath());
		// The library row decides when there is one; otherwise the item's own flag is returned.
		return row != null ? row.isHidden() : item.isHidden();
	}

	/**
	 * The item's columns without its id.
	 */
	public static ContentValues populateVideoItem(VideoItem item) {
		// The id is left out, so an insert gets a fresh AUTOINCREMENT id and an update keeps the
		// existing one.
		ContentValues values = new ContentValues();
		values.put(VideoItem.TITLE, item.getTitle());
		values.put(VideoItem.DISPLAY_NAME, item.getDisplayName());
		values.put(VideoItem.PATH, item.getPath());
		values.put(VideoItem.FOLDER, item.getVideoFolder());
		values.put(VideoItem.EXTENSION, item.getExtension());
		values.put(VideoItem.MIME_TYPE, item.getMimeType());
		values.put(VideoItem.SIZE, item.getSize());
		values.put(VideoItem.DURATION, item.getDuration());
		values.put(VideoItem.WIDTH, item.getWidth());
		values.put(VideoItem.HEIGHT, item.getHeight());
		values.put(VideoItem.DATE_LAST_PLAY, item.getDateLastPlay());
		values.put(VideoItem.TIME_LAST_PLAY, item.getTimeLastPlay());
		values.put(VideoItem.THUMBNAILS_PATH, item.getThumbnailsPath());
		values.put(VideoItem.HIDDEN, item.isHidden() ? 1 : 0);
		return values;
	}

	public static VideoItem buildVideoItem(Cursor cursor) {
		VideoItem item = new VideoItem();
		// getColumnIndexOrThrow throws when a column is missing, so the cursor must carry every
		// column of the schema.
		item.setId(cursor.getLong(cursor.getColumnIndexOrThrow(VideoItem.ID)));
		item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(VideoItem.TITLE)));
		item.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow(VideoItem.DISPLAY_NAME)));
		item.setPath(cursor.getString(cursor.getColumnIndexOrThrow(VideoItem.PATH)));
		item.setVideoFolder(cursor.getString(cursor.getColumnIndexOrThrow(VideoItem.FOLDER)));
		item.setExtension(cursor.getString(cursor.getColumnIndexOrThrow(VideoItem.EXTENSION)));
		item.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(VideoItem.MIME_TYPE)));
		item.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(VideoItem.SIZE)));
		item.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(VideoItem.DURATION)));
		item.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow(VideoItem.WIDTH)));
		item.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow(VideoItem.HEIGHT)));
		item.setDateLastPlay(cursor.getLong(cursor.getColumnIndexOrThrow(VideoItem.DATE_LAST_PLAY)));
		item.setTimeLastPlay(cursor.getLong(cursor.getColumnIndexOrThrow(VideoItem.TIME_LAST_PLAY)));
		item.setThumbnailsPath(cursor.getString(cursor.getColumnIndexOrThrow(VideoItem.THUMBNAILS_PATH)));
		// Any nonzero value reads as hidden.
		item.setHidden(cursor.getInt(cursor.getColumnIndexOrThrow(VideoItem.HIDDEN)) != 0);
		return item;
	}
}
