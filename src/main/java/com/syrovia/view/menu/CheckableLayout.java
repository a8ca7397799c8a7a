/*
 * Base for checkable rows whose content a subclass builds. The row is a DzCheckableLayout whose
 * first child is a LinearLayout, and index 0 of that LinearLayout holds the content. On reuse, the
 * wrapper and its content are kept, and the slot is rewritten only when initContent returns a
 * different view.
 */
package com.syrovia.view.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrovia.view.DzCheckableLayout;
import com.syrovia.view.R;

public abstract class CheckableLayout extends CheckableBase {
	/**
	 * 对内容视图进行初始化，并返回该视图以便重复利用
	 * 
	 * @param convertView 上一次创建的内容视图，首次创建时为 null
	 * @param parent 该内容视图的父容器
	 * @return 重用或新创建的内容视图；返回 null 时移除原有内容视图
	 */
	protected abstract View initContent(View convertView, ViewGroup parent);

	@Override
	protected View initView(View convertView, ViewGroup parent) {
		LinearLayout layout = null;
		View contentView = null;
		DzCheckableLayout checkable = null;
		LayoutInflater vi = LayoutInflater.from(parent.getContext());
		// A reused wrapper hands its current content back to initContent; a convertView of any
		// other type is ignored and a new wrapper inflated.
		if (convertView instanceof DzCheckableLayout) {
			checkable = (DzCheckableLayout) convertView;
			layout = (LinearLayout) checkable.getChildAt(0);
			if (layout.getChildCount() >= 1) contentView = layout.getChildAt(0);
		}
		else {
			checkable = (DzCheckableLayout) vi.inflate(R.layout.layout_checkable_item, null);
			layout = (LinearLayout) checkable.getChildAt(0);
		}

		View newContentView = initContent(contentView, layout);
		// Compares identity: returning the same view skips the swap, while returning null removes
		// the old content and leaves the slot empty.
		if (contentView != newContentView) {
			if (contentView != null) {
				layout.removeViewAt(0);
			}
			if (newContentView != null) {
				layout.addView(newContentView, 0);
			}
		}
		return checkable;
	}
}
