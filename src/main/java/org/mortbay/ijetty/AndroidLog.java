/*
 * Sends Jetty's logging calls to the Android log under one tag. Calls with message and arguments
 * go through format, which puts the logger's name in front and fills the placeholders; calls with
 * a Throwable pass the text as given. Warn and info always write, while each debug path, ignore
 * included, checks one shared flag.
 */
package org.mortbay.ijetty;

import android.util.Log;

import org.eclipse.jetty.util.log.Logger;

/**
 * Jetty's Logger writing to android.util.Log under the tag "Jetty". Jetty picks it up through the
 * system property org.eclipse.jetty.util.log.class. Jetty's "{}" placeholders are filled in turn
 * with the arguments.
 */
public class AndroidLog implements Logger {

	private static final String TAG = "Jetty";
	/**
	 * Static, so setDebugEnabled on any instance, including ones made by getLogger, switches debug
	 * output for all of them.
	 */
	private static boolean sDebug = false;
	private final String mName;

	public AndroidLog() {
		this("org.mortbay.ijetty.AndroidLog");
	}

	public AndroidLog(String name) {
		mName = name;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public void warn(String msg, Object... args) {
		Log.w(TAG, format(msg, args));
	}

	@Override
	public void warn(Throwable thrown) {
		Log.w(TAG, "", thrown);
	}

	@Override
	public void warn(String msg, Throwable thrown) {
		Log.w(TAG, msg, thrown);
	}

	@Override
	public void info(String msg, Object... args) {
		Log.i(TAG, format(msg, args));
	}

	@Override
	public void info(Throwable thrown) {
		Log.i(TAG, "", thrown);
	}

	@Override
	public void info(String msg, Throwable thrown) {
		Log.i(TAG, msg, thrown);
	}

	@Override
	public boolean isDebugEnabled() {
		return sDebug;
	}

	@Override
	public void setDebugEnabled(boolean enabled) {
		sDebug = enabled;
	}

	@Override
	public void debug(String msg, Object... args) {
		if (sDebug) {
			Log.d(TAG, format(msg, args));
		}
	}

	@Override
	public void debug(String msg, long value) {
		// Boxing the value into a one-element array lets format fill the first {} with it.
		debug(msg, new Object[] { value });
	}

	@Override
	public void debug(Throwable thrown) {
		if (sDebug) {
			Log.d(TAG, "", thrown);
		}
	}

	@Override
	public void debug(String msg, Throwable thrown) {
		if (sDebug) {
			Log.d(TAG, msg, thrown);
		}
	}

	@Override
	public Logger getLogger(String name) {
		return new AndroidLog(name);
	}

	@Override
	public void ignore(Throwable ignored) {
		debug(ignored);
	}

	/**
	 * For a logger named n, "a {} b {}" with args [1] gives "n: a 1 b {}", and "x {}" with [1, 2]
	 * gives "n: x 1 2", since spare arguments are appended after a space. A null msg becomes
	 * "null", and a null args array skips both loops.
	 */
	private String format(String msg, Object... args) {
		StringBuilder builder = new StringBuilder(mName).append(": ");
		String rest = String.valueOf(msg);
		int i = 0;
		int index;
		while (args != null && i < args.length && (index = rest.indexOf("{}")) >= 0) {
			builder.append(rest, 0, index).append(args[i++]);
			rest = rest.substring(index + 2);
		}
		builder.append(rest);
		while (args != null && i < args.length) {
			builder.append(' ').append(args[i++]);
		}
		return builder.toString();
	}
}
