/*
 * Static helpers over path strings and java.io.File that keep no state; the path helpers split
 * only at the last '/' or the last '.'.
 */
package com.syrovia.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public abstract class DzFile {
	public static boolean exists(String path) {
		return new File(path).exists();
	}

	/**
	 * Writes the whole stream to destPath; the caller closes the stream.
	 */
	public static boolean copy(InputStream in, String destPath) {
		try {
			// The output stream is closed in finally even when a read or write fails; any
			// IOException from opening, copying or closing gives false and may leave a partial
			// file behind.
			FileOutputStream out = new FileOutputStream(destPath);
			try {
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1)
					out.write(buf, 0, len);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean delete(String path) {
		return new File(path).delete();
	}

	// 目录部分，含结尾的'/'；没有目录时返回""
	public static String getFilePath(String path) {
		// For "a/b.txt" this returns "a/"; without a '/' the index is -1, so the substring ends at
		// 0.
		return path.substring(0, path.lastIndexOf('/') + 1);
	}

	public static String getFileName(String path) {
		// For "a/b.txt" this returns "b.txt"; without a '/' the start is -1 + 1 = 0 and the whole
		// path comes back.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	// 扩展名，含'.'；没有时返回""
	public static String getExtName(String path) {
		int dot = path.lastIndexOf('.');
		// Uses the last '.', so "x.tar.gz" gives ".gz".
		return dot < 0 ? "" : path.substring(dot);
	}

	// 通配符（*和?）转换为正则表达式
	public static Pattern getPattern(String wildcard) {
		StringBuilder regex = new StringBuilder();
		// The lookahead and lookbehind cut before and after each '*' or '?', keeping them as
		// separate parts: "a*b?" splits into "a", "*", "b", "?", and literal parts are quoted so
		// regex characters in them match themselves.
		for (String part : wildcard.split("(?=[*?])|(?<=[*?])")) {
			if (part.equals("*"))
				regex.append(".*");
			else if (part.equals("?"))
				regex.append('.');
			else if (part.length() > 0)
				regex.append(Pattern.quote(part));
		}
		// The pattern has no anchors, so whether it must cover a whole name depends on the caller
		// using matches() or find().
		return Pattern.compile(regex.toString());
	}
}
