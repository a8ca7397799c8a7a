/*
 * Menu item that builds and binds its own row view. getView delegates to the subclass's initView,
 * then tags the result with this item so a row maps back to it. It then runs postInitView, which
 * by default makes the item the row's click listener; onClick is empty for subclasses to override.
 */
package com.syrovia.view.menu;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public abstract class ItemBase implements View.OnClickListener {
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = initView(convertView, parent);
		if (result != null) {
			result.setTag(this);
			postInitView(result);
		}
		return result;
	}

	public View getView(ViewGroup parent) {
		return getView(0, null, parent);
	}

	public View getViewAndAdd(ViewGroup parent) {
		if (parent == null) return null;
		View view = getView(parent);
		if (view != null) {
			parent.addView(view);
		}
		return view;
	}

	public boolean refreshView(View convertView) {
		if (convertView != null) {
			ViewParent p = convertView.getParent();
			if (p instanceof ViewGroup) {
				// Rebinds in place: the view is neither re-tagged nor passed to postInitView, and
				// a view initView returns other than convertView is not attached anywhere.
				View view = initView(convertView, (ViewGroup) p);
				if (view != null) return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
	}

	protected abstract View initView(View convertView, ViewGroup parent);

	protected void postInitView(View convertView) {
		convertView.setOnClickListener(this);
	}
}
