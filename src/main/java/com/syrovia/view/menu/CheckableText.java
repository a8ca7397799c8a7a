/*
 * Checkable text row backed by a CheckedTextView, with an optional icon on the left. Its text
 * comes from getShownText, which subclasses can override. convertView is reused only when it
 * already is a CheckedTextView.
 */
package com.syrovia.view.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.syrovia.view.DzView;
import com.syrovia.view.R;

public class CheckableText extends CheckableBase {
	public Object icon;
	public Object text;

	public CheckableText(int textRes) {
		this(null, textRes);
	}

	public CheckableText(CharSequence text) {
		this(null, text);
	}

	public CheckableText(Object icon, Object text) {
		this.icon = icon;
		this.text = text;
	}

	protected Object getShownText() {
		return text;
	}

	@Override
	protected View initView(View convertView, ViewGroup parent) {
		LayoutInflater vi = LayoutInflater.from(parent.getContext());
		CheckedTextView view = null;
		if (convertView instanceof CheckedTextView) {
			view = (CheckedTextView) convertView;
		}
		else {
			view = (CheckedTextView) vi.inflate(R.layout.view_checkable_text, null);
		}
		// setCompoundDrawables uses the drawable's existing bounds instead of sizing it to its
		// intrinsic dimensions the way DzView.setTextViewIcon does.
		view.setCompoundDrawables(DzView.getDrawable(view, icon), null, null, null);
		DzView.setViewContent(view, getShownText());
		return view;
	}
}
