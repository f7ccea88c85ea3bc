package com.obralix.player.database.upgrade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obralix.player.bean.VideoItem;
import com.obralix.player.database.VideoDatabaseManger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DbUpdateUtil {

	public static final String DB_NAME = "media.db";
	public static final int DB_VERSION = 2;
	public static final String TEMP_DB_NAME = "temp_media.db";

	/**
	 * Only an upgrade from version 1 to 2 does anything. Any exception deletes the temporary copy
	 * and is thrown on, so the helper's transaction brings the dropped tables back and the upgrade
	 * is tried again on the next open.
	 */
	public static void databaseUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			if (oldVersion == 1 && newVersion == 2) {
				// The copy must be made before the drops, because the old playlist rows are read
				// back from it below.
				createTempDb(context);
				db.execSQL("drop table playlist");
				db.execSQL("drop table video");
				VideoItem.createHistoryTable(db);
				VideoItem.createVideoTable(db);
				db.setVersion(newVersion);

				DBUpdateDataHelper tempDbHelper = new DBUpdateDataHelper(context, "temp_media.db", null, oldVersion);

				Cursor tempCursor = tempDbHelper.getReadableDatabase().query("playlist", null, null, null, null, null,
						null);

				// On an empty playlist moveToFirst leaves the cursor after the last row, so the
				// loop never runs.
				tempCursor.moveToFirst();

				while (!tempCursor.isAfterLast()) {
					ContentValues item = VideoDatabaseManger.populateVideoItem(VideoDatabaseManger
							.buildVideoItem(tempCursor));
					// Old playlist rows become rows of the new history table.
					db.insert("history", null, item);
					tempCursor.moveToNext();
				}
				tempCursor.close();
				tempDbHelper.close();

				deleteDb(context, "temp_media.db");
			}
		} catch (Exception e) {
			restore(context);
			throw e;
		}
	}

	public static void createTempDb(Context mCtx) {
		File path = mCtx.getDatabasePath(DB_NAME);
		File tempDbPath = mCtx.getDatabasePath(TEMP_DB_NAME);
		tempDbPath.getParentFile().mkdirs();
		try (InputStream stream = new FileInputStream(path);
				FileOutputStream out = new FileOutputStream(tempDbPath)) {
			byte[] buffer = new byte[4096];
			int size;
			while ((size = stream.read(buffer)) != -1) {
				out.write(buffer, 0, size);
			}
			out.flush();
		} catch (IOException e) {
			// Without the copy the old rows can't be carried over, so the upgrade must not go on.
			throw new IllegalStateException(e);
		}
	}

	public static void deleteDb(Context mCtx, String dbName) {
		File tempDbPath = mCtx.getDatabasePath(dbName);
		tempDbPath.delete();
	}

	public static void restore(Context mCtx) {
		deleteDb(mCtx, "temp_media.db");
	}
}
