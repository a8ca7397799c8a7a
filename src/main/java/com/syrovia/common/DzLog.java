package com.syrovia.common;

import android.util.Log;

/**
 * A logger for one tag that writes to android.util.Log at or above the process-wide level.
 */
public class DzLog {
	/**
	 * Shared by every DzLog; all levels pass until initDefaultLogLevel() runs.
	 */
	protected static int sLevel = Log.VERBOSE;

	public static DzLog getLog(String tag) {
		return new DzLog(tag);
	}

	/**
	 * Everything for a debuggable build, otherwise information and above.
	 */
	public static void initDefaultLogLevel() {
		sLevel = DzApplication.isDebuggable() ? Log.VERBOSE : Log.INFO;
	}

	protected final String mTag;

	public DzLog(String tag) {
		mTag = tag;
	}

	public boolean vEnabled() {
		// True only when sLevel is VERBOSE.
		return sLevel <= Log.VERBOSE;
	}

	public boolean dEnabled() {
		return sLevel <= Log.DEBUG;
	}

	protected void println(int priority, String prefix, String format, Object... args) {
		// Android priorities rise from VERBOSE to ERROR, so a lower priority than sLevel is
		// dropped.
		if (priority < sLevel)
			return;
		// Formats only with arguments, so a '%' in a plain message is written as it is.
		String msg = args.length > 0 ? String.format(format, args) : format;
		Log.println(priority, mTag, prefix + msg);
	}

	public void v(String prefix, String format, Object... args) {
		println(Log.VERBOSE, prefix, format, args);
	}

	public void d(String prefix, String format, Object... args) {
		println(Log.DEBUG, prefix, format, args);
	}

	public void i(String prefix, String format, Object... args) {
		println(Log.INFO, prefix, format, args);
	}

	public void w(String prefix, String format, Object... args) {
		println(Log.WARN, prefix, format, args);
	}

	public void e(String prefix, String format, Object... args) {
		println(Log.ERROR, prefix, format, args);
	}

	public void v(String msg) {
		// String.valueOf turns a null message into "null".
		println(Log.VERBOSE, "", String.valueOf(msg));
	}

	public void d(String msg) {
		println(Log.DEBUG, "", String.valueOf(msg));
	}

	public void i(String msg) {
		println(Log.INFO, "", String.valueOf(msg));
	}

	public void e(String msg) {
		println(Log.ERROR, "", String.valueOf(msg));
	}
}
