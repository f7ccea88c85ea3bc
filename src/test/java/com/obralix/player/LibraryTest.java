/*
 * Robolectric tests of the video library, the folder explorer, the play history and the database
 * upgrade. Before each test a folder under external storage is emptied, made the root and filled
 * with two real videos, one in a subfolder, plus a dot-named copy, a video under a .txt name and a
 * three-byte .avi. The tests expect only the two real videos to reach the library, drive the
 * activities by clicks, keys and broadcasts, and run the main looper by hand, polling where work
 * is asynchronous.
 */
package com.obralix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.video.player.R;
import com.obralix.player.activities.FileExplorerActivity;
import com.obralix.player.activities.FileListActivity;
import com.obralix.player.activities.PlayerActivity;
import com.obralix.player.activities.PlaylistActivity;
import com.obralix.player.activities.SettingManager;
import com.obralix.player.adapter.FileExplorerAdapter;
import com.obralix.player.adapter.FileGridListAdapter;
import com.obralix.player.adapter.FileListAdapter;
import com.obralix.player.bean.GridVideoItem;
import com.obralix.player.bean.VideoItem;
import com.obralix.player.database.VideoDatabaseManger;
import com.obralix.player.database.upgrade.DbUpdateUtil;
import com.obralix.player.plugin.util.SharedPreferencesUtil;
import com.obralix.player.utils.LastWatchedVideoUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The folder above java.library.path; copy reads the test.mp4 and test_hd.mp4 sample files
	 * from it.
	 */
	private final File buildDir = new File(System.getProperty("java.library.path")).getParentFile();
	private File root, small, hd;

	@Before
	public void firstStartWithVideos() throws Exception {
		root = new File(Environment.getExternalStorageDirectory(), "library-test");
		// Files.copy below throws when the target exists, and files or rows from an earlier test
		// would change the counts, so the root is cleared first.
		delete(root);
		new SettingManager(app).setRootFolder(root.getPath());
		small = copy("test.mp4", new File(root, "small.mp4"));
		hd = copy("test_hd.mp4", new File(root, "sub/hd.mp4"));
		copy("test.mp4", new File(root, ".hidden.mp4"));
		copy("test.mp4", new File(root, "clip.txt"));
		Files.write(new File(root, "broken.avi").toPath(), new byte[] { 1, 2, 3 });
	}

	/**
	 * listFiles gives null for a plain or missing file, so the loop is skipped and only the file
	 * itself is deleted.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	private File copy(String name, File to) throws Exception {
		to.getParentFile().mkdirs();
		Files.copy(new File(buildDir, name).toPath(), to.toPath());
		return to;
	}

	/**
	 * Runs the tasks already due on the paused main looper; it does not move the clock forward.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the activity toasts "scan complete". */
	private void waitScan() throws Exception {
		String done = app.getString(R.string.scan_complete);
		// Polls up to 500 times at 20 ms, about 10 seconds, running the main looper between sleeps
		// so work posted back by the scan is delivered.
		for (int i = 0; i < 500 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals(done, ShadowToast.getTextOfLatestToast());
		// The extra idle lets list updates posted after the toast run, and reset keeps the next
		// waitScan from seeing this toast.
		idle();
		ShadowToast.reset();
	}

	private FileListActivity startLibrary() throws Exception {
		FileListActivity activity = Robolectric.buildActivity(FileListActivity.class).setup().get();
		waitScan();
		return activity;
	}

	private VideoDatabaseManger db() {
		return VideoDatabaseManger.getInstance(app);
	}

	private VideoItem row(String path) {
		return db().queryVideoByPath(path);
	}

	private View rowView(ListView list, int position) {
		// The list has no window, so it is measured and laid out at 480 by 2000 pixels to make it
		// create its row views; getChildAt counts from the first visible row.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private void menu(FileListActivity activity, int item) {
		// The MENU key opens the activity's menu, which shows as a dialog, so the item is clicked
		// inside the latest dialog.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		ShadowDialog.getLatestDialog().findViewById(item).performClick();
		idle();
	}

	/** Playing goes through an AsyncTask. */
	private static Intent started(android.app.Activity activity) throws Exception {
		Intent intent = null;
		// Polls up to 250 times at 20 ms, about 5 seconds; returns null if no activity was started
		// by then.
		for (int i = 0; i < 250 && intent == null; i++) {
			Thread.sleep(20);
			idle();
			intent = shadowOf(activity).getNextStartedActivity();
		}
		return intent;
	}

	/** Down, held past the long-press timeout, then up, as a finger does. */
	private static void longPress(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Moving the looper clock one second lets the long-press callback posted on the down event
		// fire before the up arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	private ViewGroup quickActions() {
		return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.quickaction);
	}

	private String toast() {
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void firstStartScansRootsAndRescanKeepsPlayData() throws Exception {
		FileListActivity activity = startLibrary();
		ListView list = activity.lstContent;
		// Only small.mp4 and sub/hd.mp4 reach the list and the database; the dot-named, .txt and
		// broken files do not.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, db().queryAllVideoIncludeHiddenItem().size());

		VideoItem item = row(small.getPath());
		assertEquals("small", item.getTitle());
		assertEquals(root.getPath(), item.getVideoFolder());
		assertEquals(small.length(), item.getSize());
		// Duration, width, the HD flag and a thumbnail 120 pixels high are read from the sample
		// files.
		assertEquals(2, item.getDuration());
		assertEquals(160, item.getWidth());
		assertFalse(item.isHDVideo());
		assertTrue(row(hd.getPath()).isHDVideo());
		BitmapFactory.Options png = new BitmapFactory.Options();
		png.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(item.getThumbnailsPath(), png);
		assertEquals(120, png.outHeight);

		// Play data is written before the rescan that the file_menu_sort item starts, and the
		// rescan must keep it.
		item.setDateLastPlay(1000);
		item.setTimeLastPlay(1);
		db().updateVideoPlayed(item);
		menu(activity, R.id.file_menu_sort);
		waitScan();
		assertEquals(1000, row(small.getPath()).getDateLastPlay());
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void listAndGridWithGroupsAndSortPanel() throws Exception {
		FileListActivity activity = startLibrary();
		ListView list = activity.lstContent;
		assertEquals(root.getPath(), ((TextView) rowView(list, 0).findViewById(R.id.divider_title)).getText());
		// hd.mp4 lies in the sub folder, so the second row starts its own folder group.
		assertEquals(View.VISIBLE, rowView(list, 1).findViewById(R.id.divider_title).getVisibility());

		// Per the test's name these buttons work a sort panel; after btnTwo then btnOne, hd comes
		// first and both rows share one time header, so the second row shows none.
		activity.btnTwo.performClick();
		activity.btnOne.performClick();
		assertEquals(hd.getPath(), path(list, 0));
		assertEquals(app.getString(R.string.sort_time_ten_minute),
				((TextView) rowView(list, 0).findViewById(R.id.divider_title)).getText());
		assertEquals(View.GONE, rowView(list, 1).findViewById(R.id.divider_title).getVisibility());
		activity.btnThree.performClick();
		assertEquals(small.getPath(), path(list, 0));
		activity.btnTwo.performClick();
		assertEquals(hd.getPath(), path(list, 0));

		// Back leaves the panel, so btnOne acts again as the continue button and shows its
		// warning.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.btnOne.performClick();
		assertEquals(app.getString(R.string.warning_cannot_continue_play), toast());

		activity.btnFour.performClick();
		assertTrue(list.getAdapter() instanceof FileGridListAdapter);
		assertFalse(new SettingManager(app).isListViewModel());
		activity.btnTwo.performClick();
		activity.btnThree.performClick();
		idle();
		// Grid items are GridVideoItem rows holding up to two videos; the first video of the first
		// row shows the sort order.
		assertEquals(small.getPath(), ((GridVideoItem) list.getAdapter().getItem(0)).getmVideoItemOne().getPath());
		activity.btnTwo.performClick();
		idle();
		assertEquals(hd.getPath(), ((GridVideoItem) list.getAdapter().getItem(0)).getmVideoItemOne().getPath());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// a reload (sent after play, hide, delete) keeps the grid in name order: "H", then "S"
		app.sendBroadcast(new Intent(FileListActivity.ACTION_REFRESH_LIST));
		idle();
		assertEquals("H", ((TextView) rowView(list, 0).findViewById(R.id.divider_title)).getText());
		assertEquals("S", ((TextView) rowView(list, 1).findViewById(R.id.divider_title)).getText());
		activity.btnFour.performClick();
		assertTrue(list.getAdapter() instanceof FileListAdapter);
		assertTrue(new SettingManager(app).isListViewModel());

		// a root folder changed in the settings brings the list back and rescans into it, also
		// after a start in grid view
		activity.btnFour.performClick();
		// btnFour above switched back to grid, so this new activity starts in grid view.
		FileListActivity grid = Robolectric.buildActivity(FileListActivity.class).setup().get();
		assertTrue(grid.lstContent.getAdapter() instanceof FileGridListAdapter);
		// The file_menu_rating item opens the settings for a result; receiveResult then delivers
		// RESULT_CODE_CHANGE_ROOT_FOLDER as that screen's answer.
		menu(grid, R.id.file_menu_rating);
		Intent settings = shadowOf(grid).getNextStartedActivityForResult().intent;
		shadowOf(grid).receiveResult(settings, FileListActivity.RESULT_CODE_CHANGE_ROOT_FOLDER, null);
		waitScan();
		assertTrue(grid.lstContent.getAdapter() instanceof FileListAdapter);
		assertEquals(2, grid.lstContent.getAdapter().getCount());
	}

	/** Grid rows of videos of these sizes in KiB, in size order; "H" marks a header. */
	private String sizeRows(long... kib) {
		List<VideoItem> videos = new ArrayList<>();
		for (long size : kib) {
			VideoItem video = new VideoItem();
			video.setSize(size * 1024);
			video.setTitle(String.valueOf(size));
			video.setVideoFolder(root.getPath());
			videos.add(video);
		}
		// Titles carry the size in KiB, so each video in the output can be matched to its size;
		// two videos in one row are joined by a comma.
		FileGridListAdapter grid = new FileGridListAdapter(app, videos, false);
		grid.setSortModel(FileListActivity.FILE_SORT_MODEL_SIZE);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < grid.getCount(); i++) {
			GridVideoItem row = (GridVideoItem) grid.getItem(i);
			rows.append(i == 0 ? "" : " | ").append(row.isShouldShowTitle() ? "H " : "").append(row.getmVideoItemOne().getTitle());
			if (row.getmVideoItemTwo() != null) {
				rows.append(",").append(row.getmVideoItemTwo().getTitle());
			}
		}
		return rows.toString();
	}

	@Test
	public void gridSizeRowsFollowTheBoundsOfTheSizeHeaders() {
		// 10 MiB still belongs under "up to 10 MB"; 50 MiB starts "up to 100 MB"
		assertEquals("H 512,600 | 2048,3072 | 10240 | H 51200", sizeRows(512, 600, 2048, 3072, 10240, 51200));
		// Without 3072 and 10240 the first group holds three videos, so 2048 sits alone in its
		// row: a row never takes videos from two groups.
		assertEquals("H 512,600 | 2048 | H 51200", sizeRows(512, 600, 2048, 51200));
	}

	private static String path(ListView list, int position) {
		return ((VideoItem) list.getAdapter().getItem(position)).getPath();
	}

	@Test
	public void continuePlaysTheLastWatchedVideoOrSaysWhyNot() throws Exception {
		FileListActivity activity = startLibrary();
		// A path missing on disk and one that exists but was left out of the library give
		// different warnings.
		LastWatchedVideoUtil.setLastWatchedVideoPath(app, new File(root, "gone.mp4").getPath());
		activity.btnOne.performClick();
		assertEquals(app.getString(R.string.warning_continue_video_not_exsit), toast());
		LastWatchedVideoUtil.setLastWatchedVideoPath(app, new File(root, ".hidden.mp4").getPath());
		activity.btnOne.performClick();
		assertEquals(app.getString(R.string.warning_no_video_in_video_list), toast());

		LastWatchedVideoUtil.setLastWatchedVideoPath(app, small.getPath());
		activity.btnOne.performClick();
		// Here the player starts without polling; the PLAYED_VIDEO_POSITION extra holds the
		// video's path.
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(small.getPath(), play.getStringExtra(FileListActivity.PLAYED_VIDEO_POSITION));
	}

	@Test
	public void gridAndListLongPressHideUnhideAndDelete() throws Exception {
		FileListActivity activity = startLibrary();
		ListView list = activity.lstContent;
		// Hiding renames the file with a leading dot, as the checks below show.
		File hidden = new File(root, ".small.mp4");

		// list: quick actions
		rowView(list, 0).performLongClick();
		ViewGroup actions = quickActions();
		assertEquals(app.getString(R.string.hide),
				((TextView) actions.getChildAt(0).findViewById(R.id.quickaction_text)).getText());
		actions.getChildAt(0).performClick();
		idle();
		assertTrue(hidden.exists());
		assertFalse(small.exists());
		assertTrue(row(hidden.getPath()).isHidden());
		assertEquals(1, list.getAdapter().getCount());

		// grid: the hidden one shows again with "show hidden"; unhide it, then delete it
		SharedPreferencesUtil.SetShowHidden(app, true);
		activity.btnFour.performClick();
		activity.sendBroadcast(new Intent(FileListActivity.ACTION_REFRESH_LIST));
		idle();
		// From here AsyncTasks run at once on the calling thread, so the work behind the grid's
		// long press finishes during idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Real touch events are sent here; the null check below shows the press opened the menu
		// without starting playback.
		longPress(rowView(list, 0).findViewById(R.id.itemOne));
		Dialog menu = ShadowDialog.getLatestDialog();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(app.getString(R.string.unhide), ((TextView) menu.findViewById(R.id.hide_text)).getText());
		// The menu's hide item reads unhide for a hidden video and renames the file back.
		menu.findViewById(R.id.menu_hide).performClick();
		idle();
		assertTrue(small.exists());
		assertFalse(row(small.getPath()).isHidden());

		rowView(list, 0).findViewById(R.id.itemOne).performLongClick();
		// Delete asks in a second dialog; after ok, both the file and its row are gone.
		ShadowDialog.getLatestDialog().findViewById(R.id.menu_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
		idle();
		assertFalse(small.exists());
		assertNull(row(small.getPath()));
		assertEquals(1, list.getAdapter().getCount());

		// list: delete with the confirm dialog
		activity.btnFour.performClick();
		rowView(list, 0).performLongClick();
		actions = quickActions();
		actions.getChildAt(2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(hd.exists());
		assertEquals(0, db().queryAllVideoIncludeHiddenItem().size());
	}

	@Test
	public void showHiddenToggleIsRemembered() throws Exception {
		FileListActivity activity = startLibrary();
		// Hiding straight in the database and sending the refresh broadcast drops hd from the
		// list.
		db().hideVideoFile(row(hd.getPath()));
		activity.sendBroadcast(new Intent(FileListActivity.ACTION_REFRESH_LIST));
		idle();
		assertEquals(1, activity.lstContent.getAdapter().getCount());

		// The file_menu_new_folder item toggles show hidden, as the assertions show; the choice
		// persists, so a new activity starts with both rows and toggling again hides hd.
		menu(activity, R.id.file_menu_new_folder);
		assertTrue(SharedPreferencesUtil.isShowHidden(app));
		assertEquals(2, activity.lstContent.getAdapter().getCount());

		FileListActivity again = Robolectric.buildActivity(FileListActivity.class).setup().get();
		assertEquals(2, again.lstContent.getAdapter().getCount());
		menu(again, R.id.file_menu_new_folder);
		assertFalse(SharedPreferencesUtil.isShowHidden(app));
		assertEquals(1, again.lstContent.getAdapter().getCount());
	}

	@Test
	public void chosenFoldersBecomeTheRootsAndAreRescanned() throws Exception {
		FileListActivity library = startLibrary();
		ActivityController<FileExplorerActivity> explorer = Robolectric.buildActivity(FileExplorerActivity.class)
				.setup();
		ListView folders = explorer.get().findViewById(R.id.folder_list);
		// The folder list gets its adapter asynchronously, so the test polls for up to about 10
		// seconds.
		for (int i = 0; i < 500 && folders.getAdapter() == null; i++) {
			Thread.sleep(20);
			idle();
		}
		// The explorer's first listing is expected to hold root's parent; two clicks open it and
		// then root, whose listing shows only sub and small.mp4.
		folders.performItemClick(null, position(folders, root.getParentFile().getName()), 0);
		folders.performItemClick(null, position(folders, root.getName()), 0);
		assertEquals(List.of("sub", "small.mp4"), names(folders));
		// Back through the key listener: the down and the up event go one level up together
		FileExplorerAdapter adapter = (FileExplorerAdapter) folders.getAdapter();
		adapter.onKey(folders, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		adapter.onKey(folders, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Root is found again one level up, so the down and up events together moved up once.
		folders.performItemClick(null, position(folders, root.getName()), 0);
		assertEquals(List.of("sub", "small.mp4"), names(folders));

		// After btnOne and btnTwo, checking sub and pressing btnFour saves it as the only root;
		// the stored string ends the folder with "*?" and the explorer finishes.
		explorer.get().btnOne.performClick();
		explorer.get().btnTwo.performClick();
		folders.getAdapter().getView(position(folders, "sub"), null, folders).findViewById(R.id.checkBox).performClick();
		explorer.get().btnFour.performClick();
		assertTrue(explorer.get().isFinishing());
		assertEquals(hd.getParent() + "*?", new SettingManager(app).getRootFolderByString());

		// The library rescans the new root: only hd remains in the list and in the database.
		waitScan();
		assertEquals(1, library.lstContent.getAdapter().getCount());
		assertEquals(1, db().queryAllVideoIncludeHiddenItem().size());
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((File) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	private static int position(ListView list, String name) {
		return names(list).indexOf(name);
	}

	@Test
	public void historyListsPlaysNewestFirstPlaysAndDeletesFromHistoryOnly() throws Exception {
		startLibrary();
		VideoItem first = row(small.getPath()), second = row(hd.getPath());
		// Playing dates 1000 and 2000 put both videos in the history, hd newest and so first.
		first.setDateLastPlay(1000);
		db().updateVideoPlayed(first);
		second.setDateLastPlay(2000);
		db().updateVideoPlayed(second);

		PlaylistActivity history = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
		ListView list = history.findViewById(R.id.filelist);
		assertEquals(hd.getPath(), ((VideoItem) list.getAdapter().getItem(0)).getPath());

		// Deleting from the history asks with the video's title in the message and removes only
		// the history entry: the file and both library rows stay.
		rowView(list, 1).performLongClick();
		ViewGroup actions = quickActions();
		actions.getChildAt(2).performClick();
		android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.msg_delete_video_from_playlist, "small"),
				shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, db().queryHistory().size());
		assertTrue(small.exists());
		assertEquals(2, db().queryAllVideoIncludeHiddenItem().size());

		// Clicking plays through an AsyncTask, so started polls for the player intent; the history
		// screen then finishes.
		rowView(list, 0).performClick();
		Intent play = started(history);
		assertEquals(hd.getPath(), play.getStringExtra(FileListActivity.PLAYED_VIDEO_POSITION));
		assertTrue(history.isFinishing());
	}

	@Test
	public void versionOneDatabaseIsUpgradedWithItsPlaylistAsHistory() {
		// A version-1 database is made by hand: a video table, a playlist table with the same
		// columns, and one row in each.
		File file = app.getDatabasePath("media.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		VideoItem.createVideoTable(old);
		old.execSQL("CREATE TABLE playlist AS SELECT * FROM video");
		old.execSQL("INSERT INTO video (title, path) VALUES (?, ?)", new Object[] { "old", "/x/old.mp4" });
		old.execSQL("INSERT INTO playlist (title, path) VALUES (?, ?)", new Object[] { "old", "/x/old.mp4" });
		old.setVersion(1);
		old.close();

		// while the copy can't be made nothing is dropped, and the next open tries again
		File temp = app.getDatabasePath(DbUpdateUtil.TEMP_DB_NAME);
		// A directory at the temporary database path keeps the upgrade from making its copy; the
		// first open throws and the old file stays at version 1 with its playlist row.
		temp.mkdirs();
		try {
			db().queryHistory();
			fail();
		} catch (IllegalStateException expected) {
		}
		SQLiteDatabase kept = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(1, kept.getVersion());
		assertEquals(1, android.database.DatabaseUtils.queryNumEntries(kept, "playlist"));
		kept.close();

		// Nothing removes the directory before this open, yet the upgrade now succeeds: the
		// playlist row becomes the history, the old video row is not kept, the temporary path is
		// gone and the version is 2.
		List<VideoItem> history = db().queryHistory();
		assertEquals(1, history.size());
		assertEquals("/x/old.mp4", history.get(0).getPath());
		assertEquals(0, db().queryAllVideoIncludeHiddenItem().size());
		assertFalse(temp.exists());
		SQLiteDatabase upgraded = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(2, upgraded.getVersion());
		upgraded.close();
	}

	@Test
	public void noSdCardWarningAndMountBroadcast() throws Exception {
		// With storage unmounted the library warns in an alert but still completes a scan; a mount
		// broadcast for root then closes the warning.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		FileListActivity activity = Robolectric.buildActivity(FileListActivity.class).setup().get();
		android.app.AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.no_sdcard_warning), shadowOf(warning).getMessage().toString());
		waitScan();

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(root)));
		idle();
		assertFalse(warning.isShowing());
	}
}
