/*
 * Robolectric tests drive the video player and the file list through their real screens, checking
 * what the user sees and what is stored afterwards. Each test seeds the library with addVideo,
 * which copies a prebuilt clip from the build directory into external storage and saves a
 * VideoItem through VideoDatabaseManger. It then opens PlayerActivity with startPlayer, which
 * passes the path as the FileListActivity.PLAYED_VIDEO_POSITION extra. The main looper is paused,
 * so time moves only through idle, and click follows every performClick with idle(0) so that
 * posted work has run before the assertions. The database, the settings and the shadowed system
 * services are shared state that one step writes and a later step asserts, so the steps inside
 * each test depend on their order.
 */
package com.obralix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easy.video.player.R;
import com.obralix.player.activities.AllVideoListActivity;
import com.obralix.player.activities.FileListActivity;
import com.obralix.player.activities.PlayerActivity;
import com.obralix.player.activities.SettingManager;
import com.obralix.player.application.Config;
import com.obralix.player.bean.VideoItem;
import com.obralix.player.database.VideoDatabaseManger;
import com.obralix.player.utils.LastWatchedVideoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The build directory is taken as the parent of the java.library.path entry; addVideo looks
	 * there for the generated clips test.mp4 and test_hd.mp4.
	 */
	private final File buildDir = new File(System.getProperty("java.library.path")).getParentFile();

	/** Copies a generated test video into external storage and puts it into the library. */
	private VideoItem addVideo(String source, String name, String title, int width, int height) throws Exception {
		// mkdirs ignores its result, so a Movies folder left by an earlier call in the same test
		// is fine.
		File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
		dir.mkdirs();
		File file = new File(dir, name);
		// Files.copy without options throws when the target already exists, so every addVideo call
		// within one test must use a distinct name.
		Files.copy(new File(buildDir, source).toPath(), file.toPath());
		VideoItem item = new VideoItem();
		item.setPath(file.getAbsolutePath());
		item.setTitle(title);
		item.setDisplayName(name);
		item.setVideoFolder(dir.getAbsolutePath());
		item.setExtension("mp4");
		item.setMimeType("mp4");
		item.setSize(file.length());
		// The first test expects this clip to show 00:02 as total time and a seek bar maximum of
		// 2.
		item.setDuration(2);
		item.setWidth(width);
		item.setHeight(height);
		// After saving, the item is returned by queryVideoByPath and
		// queryAllVideoExcludeHiddenItem, which later steps use to check play history and list
		// positions.
		VideoDatabaseManger.getInstance(app).saveVideo(item);
		return item;
	}

	private ActivityController<PlayerActivity> startPlayer(String path) {
		Intent intent = new Intent(app, PlayerActivity.class);
		intent.putExtra(FileListActivity.PLAYED_VIDEO_POSITION, path);
		// setup() runs create, start, postCreate, resume and visible, so the activity is already
		// on screen and the controller can later pause, stop and destroy it.
		return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void idle(long ms) {
		// Runs every main-looper task due within the span; with 0 it runs only what is already
		// due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void click(PlayerActivity player, int id) {
		player.findViewById(id).performClick();
		idle(0);
	}

	@Test
	public void playShowsTimesControlsTheClockAndRecordsThePlayForTheNextStart() throws Exception {
		VideoItem video = addVideo("test.mp4", "clip.mp4", "My clip", 160, 120);
		SettingManager settings = new SettingManager(app);
		// A seek interval of 1 makes each forward or back click move one second, and a show time
		// of 3 hides the control panel after 3 s; later assertions count on both.
		settings.setSeekInterval(1);
		settings.setControlPanelShowTime(3);

		ActivityController<PlayerActivity> controller = startPlayer(video.getPath());
		PlayerActivity player = controller.get();
		assertEquals("My clip", text(player, R.id.video_name));
		assertEquals("00:02", text(player, R.id.total_time));
		SeekBar seekBar = (SeekBar) player.findViewById(R.id.PlaybackProgressBar);
		assertEquals(2, seekBar.getMax());
		// The listener is taken from the shadow so the test can call it with fromUser true, as a
		// user drag would.
		SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();

		// dragging the seek bar seeks; then the clock runs in real time
		drag.onProgressChanged(seekBar, 0, true);
		assertEquals("00:00", text(player, R.id.current_time));
		// The shown clock follows real playback time rather than the looper clock, so the test
		// sleeps 1.1 s and then idles 500 ms to let the periodic update run. Starting at 0, this
		// gives 00:01.
		Thread.sleep(1100);
		idle(500);
		assertEquals("00:01", text(player, R.id.current_time));

		// pause holds it
		drag.onProgressChanged(seekBar, 0, true);
		// The seek back to 0 comes before the pause, so a clock that held still must read 00:00
		// after the same 1.1 s wait.
		click(player, R.id.btn_play_pause);
		Thread.sleep(1100);
		idle(500);
		assertEquals("00:00", text(player, R.id.current_time));
		// Resumes play so the forward and back steps start from the playing state.
		click(player, R.id.btn_play_pause);

		// forward and back by the seek interval, capped at the duration
		String[] forward = { "00:01", "00:02", "00:02" };
		for (String time : forward) {
			click(player, R.id.btn_forward);
			assertEquals(time, text(player, R.id.current_time));
		}
		click(player, R.id.btn_back);
		assertEquals("00:01", text(player, R.id.current_time));

		// display mode cycles keep ratio, original size, full screen
		String[] modes = { "Keep ratio", "Original size", "Full screen" };
		// Each click moves to the next mode and toasts its name, in the order keep ratio, original
		// size, full screen.
		for (String mode : modes) {
			click(player, R.id.diaplay_mode);
			assertEquals(mode, ShadowToast.getTextOfLatestToast());
		}

		// the panel hides after the show time; a changed show time is re-read on the broadcast
		View panel = player.findViewById(R.id.play_button_layout);
		// 3100 ms is just past the 3 s show time, so the panel must be gone by now.
		idle(3100);
		assertEquals(View.GONE, panel.getVisibility());
		settings.setControlPanelShowTime(10);
		// The broadcast makes the player read the show time again, so the panel now stays for 10 s
		// instead of 3.
		app.sendBroadcast(new Intent("intent.core.showtime.change"));
		idle(0);
		long now = SystemClock.uptimeMillis();
		// A touch down brings the panel back. It is still visible after 5 s and gone after 10.1 s,
		// which proves the new 10 s value is in use.
		player.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.VISIBLE, panel.getVisibility());
		idle(5000);
		assertEquals(View.VISIBLE, panel.getVisibility());
		idle(5100);
		assertEquals(View.GONE, panel.getVisibility());

		// leave at 1 s, paused
		drag.onProgressChanged(seekBar, 1, true);
		click(player, R.id.btn_play_pause);
		controller.pause().stop().destroy();

		VideoDatabaseManger db = VideoDatabaseManger.getInstance(app);
		VideoItem played = db.queryVideoByPath(video.getPath());
		// The saved resume position equals the 1 s where playback was left, and the last-play date
		// has been set.
		assertEquals(1, played.getTimeLastPlay());
		assertTrue(played.getDateLastPlay() > 0);
		assertEquals(video.getPath(), db.queryHistory().get(0).getPath());
		assertEquals(video.getPath(), LastWatchedVideoUtil.getLastWathchedVideoPath(app));
		boolean refreshed = false;
		// getBroadcastIntents holds every broadcast sent during the test, so the loop ORs over all
		// of them rather than checking only the latest.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			refreshed |= FileListActivity.ACTION_REFRESH_LIST.equals(i.getAction());
		}
		assertTrue(refreshed);

		// the next start resumes there
		PlayerActivity again = startPlayer(video.getPath()).get();
		assertEquals("00:01", text(again, R.id.current_time));
	}

	@Test
	public void missingOrUnopenableFileToastsAndFinishes() throws Exception {
		// A path that does not exist toasts "File not found" and finishes at once.
		PlayerActivity missing = startPlayer("/nowhere/gone.mp4").get();
		assertTrue(missing.isFinishing());
		assertEquals("File not found", ShadowToast.getTextOfLatestToast());

		File notVideo = new File(Environment.getExternalStorageDirectory(), "broken.mp4");
		// A file with text in it passes the existence check but cannot be opened as a video, which
		// leads to the second toast.
		Files.write(notVideo.toPath(), "not a video".getBytes());
		PlayerActivity broken = startPlayer(notVideo.getAbsolutePath()).get();
		assertTrue(broken.isFinishing());
		assertEquals("This video cannot be played", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playlistButtonPicksAnotherVideo() throws Exception {
		VideoItem first = addVideo("test.mp4", "a.mp4", "Alpha", 160, 120);
		VideoItem second = addVideo("test.mp4", "b.mp4", "Beta", 160, 120);
		// The player starts on the second video, so its row is the one marked as current in the
		// list.
		PlayerActivity player = startPlayer(second.getPath()).get();

		click(player, R.id.playListControl);
		// The playlist opens AllVideoListActivity for a result, and passes the current video's
		// index into the library list without hidden items.
		Intent pick = shadowOf(player).getNextStartedActivityForResult().intent;
		assertEquals(AllVideoListActivity.class.getName(), pick.getComponent().getClassName());
		List<VideoItem> all = VideoDatabaseManger.getInstance(app).queryAllVideoExcludeHiddenItem();
		int current = pick.getIntExtra("current_video_position", -1);
		assertEquals(second.getPath(), all.get(current).getPath());

		AllVideoListActivity list = Robolectric.buildActivity(AllVideoListActivity.class, pick).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.playList);
		// 1 - current maps index 0 to 1 and 1 to 0; this holds only because the library has
		// exactly these two videos.
		int other = 1 - current;
		// Only the row of the playing video shows the currentPlayed marker.
		assertEquals(View.VISIBLE, rows.getAdapter().getView(current, null, rows).findViewById(R.id.currentPlayed).getVisibility());
		assertEquals(View.GONE, rows.getAdapter().getView(other, null, rows).findViewById(R.id.currentPlayed).getVisibility());
		// Picking the other row finishes the list activity with a result.
		rows.performItemClick(null, other, other);
		assertTrue(list.isFinishing());
		// Hands the list's result code and intent back to the player as its activity result; the
		// player then switches to the picked video, whose title is Alpha.
		shadowOf(player).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		idle(0);
		assertEquals("Alpha", text(player, R.id.video_name));
		assertEquals(first.getPath(), all.get(other).getPath());
	}

	@Test
	public void menuScreenshotSavesTheFrameAsPngOrToastsFailure() throws Exception {
		VideoItem video = addVideo("test.mp4", "shot.mp4", "Shot", 160, 120);
		PlayerActivity player = startPlayer(video.getPath()).get();

		// The menu key opens the menu dialog. In this layout the file_menu_new_folder entry is the
		// one that takes the screenshot and closes the dialog.
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		menu.findViewById(R.id.file_menu_new_folder).performClick();
		assertFalse(menu.isShowing());
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith("Screenshot saved: "));
		// The PNG path is read from the toast text after its fixed prefix.
		File png = new File(toast.substring("Screenshot saved: ".length()));
		Bitmap shot = BitmapFactory.decodeByteArray(Files.readAllBytes(png.toPath()), 0, (int) png.length());
		// The PNG keeps the 160 by 120 size of the clip's frame.
		assertEquals(160, shot.getWidth());
		assertEquals(120, shot.getHeight());
		// the test pattern has several colours, not a blank image
		Set<Integer> colours = new HashSet<Integer>();
		// Samples 16 pixels along the middle row, at x = 0, 10, … 150 and y = 60. More than 3
		// distinct values means real frame content was captured.
		for (int x = 0; x < 160; x += 10) {
			colours.add(shot.getPixel(x, 60));
		}
		assertTrue(colours.size() > 3);

		// no place to write it: failure toast
		File dir = new File(Environment.getExternalStorageDirectory(), "EasyVideoPlayer/screenshot");
		// The first screenshot created this folder, so listFiles is not null here. The folder is
		// emptied, removed and replaced by a plain file of the same name, so the next save has no
		// folder to write into.
		for (File f : dir.listFiles()) {
			f.delete();
		}
		dir.delete();
		new FileOutputStream(dir).close();
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		ShadowDialog.getLatestDialog().findViewById(R.id.file_menu_new_folder).performClick();
		assertEquals("Screenshot failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void optimizeKillsCheckedBackgroundPackagesThenPlaysAndCanBeTurnedOff() throws Exception {
		// AsyncTask work now runs inline on the calling thread, so the kill step finishes before
		// the assertions.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		VideoItem hd = addVideo("test_hd.mp4", "hd.mp4", "HD clip", 1280, 720);
		// Grid mode makes each list row hold item cells such as itemOne, which the HD tap below
		// clicks.
		new SettingManager(app).setIsListViewModel(false);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		// Three other packages, one of them in the foreground, plus this app's own package. The
		// expected toast counts the other three, so this app is left out.
		processes.add(process("com.other.cached", ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED));
		processes.add(process("com.other.foreground", ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
		processes.add(process("com.other.service", ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE));
		processes.add(process(app.getPackageName(), ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED));
		shadowOf(am).setProcesses(processes);

		FileListActivity files = Robolectric.buildActivity(FileListActivity.class).setup().get();
		// menu "optimise": the listed background packages, this app never killed
		files.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		ShadowDialog.getLatestDialog().findViewById(R.id.file_menu_exit).performClick();
		idle(0);
		// The shadow remembers the last package passed to killBackgroundProcesses; the service
		// package is the last of the three others in the list.
		assertEquals("com.other.service", shadowOf(am).getBackgroundPackage());
		assertEquals("3 applications closed, 0 KB freed", ShadowToast.getTextOfLatestToast());

		// tapping the HD video in the grid asks first; Optimize kills, then plays
		while (shadowOf(files).getNextStartedActivity() != null) {
		}
		// Overwrites the shadow's remembered package, so the assertion after the dialog proves
		// that a new kill happened.
		am.killBackgroundProcesses("none");
		ListView grid = (ListView) files.findViewById(R.id.filelist);
		View row = grid.getAdapter().getView(0, null, grid);
		row.findViewById(R.id.itemOne).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		((CheckBox) ask.findViewById(R.id.checkbox)).setChecked(true);
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals("com.other.service", shadowOf(am).getBackgroundPackage());
		Intent play = shadowOf(files).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(hd.getPath(), play.getStringExtra(FileListActivity.PLAYED_VIDEO_POSITION));
		assertEquals(Config.OPTIMIZE_DISABLE, Config.getInstance().getOptimizeFeature());

		// with "do not ask again" stored, the next tap plays at once
		ShadowDialog.reset();
		row.findViewById(R.id.itemOne).performClick();
		idle(0);
		assertEquals(null, ShadowDialog.getLatestDialog());
		assertNotNull(shadowOf(files).getNextStartedActivity());
	}

	/**
	 * Builds a process entry with pid 1 whose package list is just its own name, at the given
	 * importance.
	 */
	private static ActivityManager.RunningAppProcessInfo process(String pkg, int importance) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, 1,
				new String[] { pkg });
		info.importance = importance;
		return info;
	}
}
