package com.syrovia.common;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts and keeps the last one, so that hide() can cancel it.
 */
public abstract class DzToast {
	protected static Toast sToast;

	public static Toast show(String text) {
		return show(Toast.makeText(DzApplication.getContext(), text, Toast.LENGTH_SHORT));
	}

	public static Toast show(Context context, int resId, int duration) {
		return show(Toast.makeText(context, resId, duration));
	}

	/**
	 * The owner activity is not needed to show the toast.
	 */
	public static Toast show(Context context, int resId, int duration, Activity owner) {
		return show(context, resId, duration);
	}

	protected static Toast show(Toast toast) {
		// The earlier toast is not cancelled; only the last one can be hidden.
		sToast = toast;
		toast.show();
		return toast;
	}

	public static void hide() {
		if (sToast != null) {
			sToast.cancel();
			// Cleared so a second hide() does nothing.
			sToast = null;
		}
	}
}
