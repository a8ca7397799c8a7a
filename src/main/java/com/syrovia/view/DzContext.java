/*
 * Hands out the application Context that DzApplication holds.
 */
package com.syrovia.view;

import android.content.Context;

import com.syrovia.common.DzApplication;

public abstract class DzContext {
	public static Context getApplicationContext() {
		return DzApplication.getContext();
	}
}
