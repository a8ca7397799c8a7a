/*
 * Appends a trailing '/' to a directory path unless it already ends with one.
 */
package com.syrovia.common;

public abstract class DzDirectory {
	public static String safePath(String dir) {
		return dir.endsWith("/") ? dir : dir + "/";
	}
}
