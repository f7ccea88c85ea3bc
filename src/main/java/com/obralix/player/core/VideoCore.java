/*
 * This is a JNI wrapper over a native video player. A static initializer loads native libraries
 * chosen by CPU type and SDK level. open stores the native handle, and each no-argument method
 * passes it to its native counterpart, so open comes first. playing and pause flags are kept on
 * the Java side. Frames can be read back as RGB_565 bitmaps, and getVideoFrame scales thumbnails
 * to fit 800x640.
 */
package com.obralix.player.core;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.Surface;

import com.obralix.player.application.Config;
import com.obralix.player.utils.SysInfo;

import java.io.File;

public class VideoCore {

	private final String TAG = VideoCore.class.getSimpleName();

	/**
	 * Each int flag is 0 to enable its stream or -1 to disable it, as the boolean overload of open
	 * maps them.
	 */
	public native int open(String name, int enableAudio, int enableVideo, int enableSubtitle);

	public native void close(int handle);

	public native int play(int handle);

	public native void pause(int handle);

	public native void resume(int handle);
	
	public native int seek(int handle, double second);

	public native int getAudioStreamCount(int handle);

	public native int getVideoStreamCount(int handle);

	public native int getSubtitleStreamCount(int handle);

	public native double getCurrentTime(int handle);

	public native double getDuration(int handle);

	public native int getVideoHeight(int handle);

	public native int getVideoWidth(int handle);

	public native boolean isPlaying(int handle);

	public native int attach(int handle, Surface surface);

	public native void detach(int handle);

	public native int setVideoMode(int handle, int mode);

	public native int[] getCurrentFrameBitmap(int handle);

	/**
	 * This is 0 until open assigns it, and getCurrentScreenShot treats 0 as no file opened.
	 */
	private int fileHandle; // handle native open
	/**
	 * These Java-side flags are separate from the native isPlaying. play, seek and setPlaying set
	 * isPlaying; pause sets isPause, and resume and seek clear it.
	 */
	private boolean isPlaying = false;// 播放或跳转后为true
	private boolean isPause;// 暂停标志

	// ////////////////////////////////
	// load library
	static {

		// ARMv7 loads ffmpeg_arm7 from the APK. Other CPUs try the ARM5 library in internal
		// storage, and a missing file there is skipped silently.
		boolean arm7 = SysInfo.isArmV7();

		if (arm7) {
			System.loadLibrary("ffmpeg_arm7");
		} else {
			// arm5
			loadArm5Lib();
		}

		int nSdkVersion = Integer.parseInt(Build.VERSION.SDK);
		// The player library depends on API level: below 8 uses VideoCore-4, 8 uses VideoCore-8, 9
		// to 13 use VideoCore-10, 14 to 15 use VideoCore-14_jni on any CPU, 16 uses VideoCore-16,
		// and 17 or above uses VideoCore-17. For example, API 10 on ARMv7 loads ffmpeg_arm7, then
		// VideoCore-10.
		if (nSdkVersion < 8) {
			if (arm7) {
				// try first
				try {
					// If the ARMv7 build fails to link, the ARM5 ffmpeg and the _jni variant are
					// loaded instead. An UnsatisfiedLinkError from that fallback escapes the
					// static block and class initialization fails.
					System.loadLibrary("VideoCore-4");
				} catch (UnsatisfiedLinkError err) {
					loadArm5Lib();
					System.loadLibrary("VideoCore-4_jni");
				}
			} else {
				System.loadLibrary("VideoCore-4_arm5");
			}

		} else if (nSdkVersion == 8) {
			// 2.2
			if (arm7) {
				try {
					System.loadLibrary("VideoCore-8");
				} catch (UnsatisfiedLinkError ignore) {
					loadArm5Lib();
					System.loadLibrary("VideoCore-8_jni");
				}
			} else {
				System.loadLibrary("VideoCore-8_arm5");
			}
		} else if (nSdkVersion < 14) {
			if (arm7) {
				try {
					System.loadLibrary("VideoCore-10");
				} catch (UnsatisfiedLinkError ignore) {
					loadArm5Lib();
					System.loadLibrary("VideoCore-10_jni");
				}
			} else {
				System.loadLibrary("VideoCore-10_arm5");
			}
		} else if (nSdkVersion < 16) {
			System.loadLibrary("VideoCore-14_jni");
		} else if (nSdkVersion < 17) {
			System.loadLibrary("VideoCore-16");
		} else {
			System.loadLibrary("VideoCore-17");
		}

	}

	/**
	 * 为arm5系统加载选择特定的库
	 */
	private static void loadArm5Lib() {
		// 先判断是否本地存在该库，如果存在，直接加载
		String arm5Files = Config.getInstance().getArm5LibraryPath();
		// Without the file nothing is loaded. Load errors are swallowed, so a library that needs
		// ffmpeg fails later in loadLibrary.
		if (new File(arm5Files).exists()) {
			try {
				System.load(Config.getInstance().getArm5LibraryPath());
			} catch (Exception | UnsatisfiedLinkError e) {
			}
		}
	}

	// ////////////////////////////////
	
	public int open(String name, boolean enableAudio, boolean enableVideo, boolean enableSubtitle) {
		int ea = -1;
		int ev = -1;
		int es = -1;
		if (enableAudio) {
			ea = 0;
		}

		if (enableVideo) {
			ev = 0;
		}

		if (enableSubtitle) {
			es = 0;
		}

		// The returned handle is stored and reused by every no-argument method below.
		fileHandle = open(name, ea, ev, es);
		return fileHandle;
	}

	
	public void close() {
		close(fileHandle);
	}

	public int play() {
		// isPlaying becomes true whatever play returns.
		int ret = play(fileHandle);
		isPlaying = true;
		return ret;
	}

	
	public void pause() {
		pause(fileHandle);
		isPause = true;
	}
	
	/**
	 * This is the only way shown here to set the Java-side isPlaying back to false.
	 */
	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}
	
	public boolean isPause() {
		return isPause;
	}
	public boolean isPlaying() {
		return isPlaying;
	}

	
	public void resume() {
		resume(fileHandle);
		isPause = false;
	}

	
	public int seek(double second) {
		int ret = seek(fileHandle, second);
		isPause = false;
		isPlaying = true;
		return ret;
	}
	
	
	/**
	 * This asks the native side, unlike isPlaying(), which returns the Java flag.
	 */
	public boolean isNativePlaying() {
		return isPlaying(fileHandle);
	}

	
	public int getAudioStreamCount() {
		return getAudioStreamCount(fileHandle);
	}

	
	public int getVideoStreamCount() {
		return getVideoStreamCount(fileHandle);
	}

	
	public int getSubtitleStreamCount() {
		return getSubtitleStreamCount(fileHandle);
	}

	
	public int setVideoMode(int mode) {
		return setVideoMode(fileHandle, mode);
	}

	public int getVideoWidth() {
		return getVideoWidth(fileHandle);
	}

	public int getVideoHeight() {
		return getVideoHeight(fileHandle);
	}

	
	public double getDuration() {
		return getDuration(fileHandle);
	}

	
	public double getCurrentTime() {
		return getCurrentTime(fileHandle);
	}

	public int attach(Surface surface) {
		return attach(fileHandle, surface);
	}

	public void detach() {
		detach(fileHandle);
	}

	public Bitmap getVideoFrame(String fileName) {

		// Seeking to the midpoint (60 s of a 120 s file) moves the playback position and, through
		// seek, sets isPlaying true and isPause false.
		seek(getDuration() / 2);
		Bitmap aBitmap = null;
		
		try {
			int[] pixels = getCurrentFrameBitmap(fileHandle);
			int bitMapWidth = getVideoWidth(fileHandle);
			int bitMapHeight = getVideoHeight(fileHandle);
			aBitmap = Bitmap.createBitmap(pixels, bitMapWidth, bitMapHeight, Bitmap.Config.RGB_565);
			// PERFORMANCE
			if (bitMapWidth > 800 || bitMapHeight > 640) {
				double rh = 640 / (double) bitMapHeight;
				double rate = 800 / (double) bitMapWidth;
				if (rh < rate) {
					rate = rh;
				}

				bitMapWidth = (int) (bitMapWidth * rate);
				bitMapHeight = (int) (bitMapHeight * rate);

				Bitmap src = aBitmap;
				aBitmap = Bitmap.createScaledBitmap(src, bitMapWidth, bitMapHeight, true);
				// The unscaled source is recycled only after the scaled copy exists.
				src.recycle();
			}
			

		} catch (Exception e) {
		}

		return aBitmap;

	}

	public int getFileHandle() {
		return fileHandle;
	}

	public Bitmap getCurrentScreenShot() {
		Bitmap bitmap = null;

		// This returns null when no file is open or the native side returns no pixels. It does no
		// seek and no scaling.
		if (fileHandle != 0) {
			int[] pixels = getCurrentFrameBitmap(fileHandle);

			if (pixels != null) {
				bitmap = Bitmap.createBitmap(pixels, getVideoWidth(fileHandle), getVideoHeight(fileHandle), Bitmap.Config.RGB_565);
			}
		}

		return bitmap;
	}
}
