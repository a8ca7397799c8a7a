/*
 * Shares one Handler tied to the main looper, so any code can post work onto the UI thread.
 */
package com.syrovia.view;

import android.os.Handler;
import android.os.Looper;

public abstract class DzHandler {
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	public static Handler getMainHandler() {
		return sMainHandler;
	}
}
