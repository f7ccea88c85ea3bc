/*
 * Holds one video's file data and play state, and defines the column names and table layout shared
 * by the video and history tables. Both tables get the same schema from createTable, so an item
 * can be written to either one with the same values.
 */
package com.obralix.player.bean;

import android.database.sqlite.SQLiteDatabase;

/**
 * One video file of the library, as stored in the tables video and history (same columns).
 */
public class VideoItem {

	public static final String TABLE_VIDEO = "video";
	public static final String TABLE_HISTORY = "history";

	public static final String ID = "_id";
	public static final String TITLE = "title";
	public static final String DISPLAY_NAME = "display_name";
	public static final String PATH = "path";
	public static final String FOLDER = "folder";
	public static final String EXTENSION = "extension";
	public static final String MIME_TYPE = "mime_type";
	public static final String SIZE = "size";
	public static final String DURATION = "duration";
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	public static final String DATE_LAST_PLAY = "date_last_play";
	public static final String TIME_LAST_PLAY = "time_last_play";
	public static final String THUMBNAILS_PATH = "thumbnails_path";
	public static final String HIDDEN = "hidden";

	/**
	 * Row id from the database; 0 until the item is saved or read back.
	 */
	private long id;
	private String title;
	private String displayName;
	private String path;
	private String folder;
	private String extension;
	private String mimeType;
	private long size;
	/** seconds */
	private long duration;
	private int width;
	private int height;
	/** ms since the epoch, 0 = never played */
	private long dateLastPlay;
	/** seconds */
	private long timeLastPlay;
	/**
	 * Never null, because the setter turns null into "", so callers can pass it to new File
	 * without a check.
	 */
	private String thumbnailsPath = "";
	/**
	 * Stored as 1 or 0 in the hidden column.
	 */
	private boolean hidden;

	public static void createVideoTable(SQLiteDatabase db) {
		createTable(db, TABLE_VIDEO);
	}

	public static void createHistoryTable(SQLiteDatabase db) {
		createTable(db, TABLE_HISTORY);
	}

	private static void createTable(SQLiteDatabase db, String table) {
		// IF NOT EXISTS makes this harmless when the table already exists; PATH is UNIQUE, so each
		// table holds one row per path, and the play columns and hidden default to 0.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TITLE + " TEXT, " + DISPLAY_NAME + " TEXT, " + PATH + " TEXT UNIQUE, " + FOLDER + " TEXT, "
				+ EXTENSION + " TEXT, " + MIME_TYPE + " TEXT, " + SIZE + " INTEGER, " + DURATION + " INTEGER, "
				+ WIDTH + " INTEGER, " + HEIGHT + " INTEGER, " + DATE_LAST_PLAY + " INTEGER DEFAULT 0, "
				+ TIME_LAST_PLAY + " INTEGER DEFAULT 0, " + THUMBNAILS_PATH + " TEXT, " + HIDDEN
				+ " INTEGER DEFAULT 0)");
	}

	public boolean isHDVideo() {
		// Either dimension is enough: 1280x544 counts as HD, and so does 960x720.
		return width >= 1280 || height >= 720;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getVideoFolder() {
		return folder;
	}

	public void setVideoFolder(String folder) {
		this.folder = folder;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public long getDateLastPlay() {
		return dateLastPlay;
	}

	public void setDateLastPlay(long dateLastPlay) {
		this.dateLastPlay = dateLastPlay;
	}

	public long getTimeLastPlay() {
		return timeLastPlay;
	}

	public void setTimeLastPlay(long timeLastPlay) {
		this.timeLastPlay = timeLastPlay;
	}

	public String getThumbnailsPath() {
		return thumbnailsPath;
	}

	public void setThumbnailsPath(String thumbnailsPath) {
		this.thumbnailsPath = thumbnailsPath == null ? "" : thumbnailsPath;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
}
