package com.syrovia.view.menu;

import android.view.View;

/**
 * Base for checkable rows; overriding postInitView keeps the row click from being taken over by
 * the item.
 */
public abstract class CheckableBase extends ItemBase {
	// Checkable items do not register themselves as click listener.
	@Override
	protected void postInitView(View convertView) {
	}
}
