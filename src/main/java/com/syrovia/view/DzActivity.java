/*
 * Base activity that wraps each content layout under a title bar whose back icon triggers the
 * normal back action, offers setters for the bar's icon and text, and calls a dzPostCreate hook
 * after onPostCreate. show() starts a subclass and keeps the caller's listener in a static field,
 * which onOk later hands a result to.
 */
package com.syrovia.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An activity whose content sits under a title bar (back icon, page icon, title text), and
 * which hands its result to the listener given to show().
 */
public class DzActivity extends FragmentActivity {
	/**
	 * One static slot: each show() replaces the listener, so only the caller of the most recent
	 * show() receives onOk results.
	 */
	private static OnProgressListener sListener;

	public static void show(Class<? extends Activity> cls, Context context, OnProgressListener listener) {
		sListener = listener;
		Intent intent = new Intent(context, cls);
		// A context that is not an activity, such as the application, needs NEW_TASK to start an
		// activity.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void setContentView(int layoutResID) {
		LinearLayout root = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_title_bar, null);
		// Inflated with root as parent and attached, so the page's views follow the title bar
		// inside the LinearLayout.
		getLayoutInflater().inflate(layoutResID, root);
		super.setContentView(root);

		// Works only once super.setContentView has run; before that findViewById finds nothing in
		// the new layout.
		findViewById(R.id.title_backicon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		dzPostCreate(savedInstanceState);
	}

	/**
	 * Called once the content is set.
	 */
	protected void dzPostCreate(Bundle savedInstanceState) {
	}

	public void setTitleIcon(Object icon) {
		DzView.setViewContent((ImageView) DzView.findViewById(this, R.id.title_icon), icon);
	}

	public void setTitleText(Object text) {
		DzView.setViewContent((TextView) DzView.findViewById(this, R.id.title_text), text);
	}

	public void onOk(Object result) {
		if (sListener != null)
			sListener.onProgress(result);
	}
}
