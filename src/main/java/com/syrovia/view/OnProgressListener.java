package com.syrovia.view;

/**
 * Receives the result that an activity started by DzActivity.show hands back.
 */
public interface OnProgressListener {
	/**
	 * The result arrives untyped, as Object, for every started activity.
	 */
	void onProgress(Object result);
}
