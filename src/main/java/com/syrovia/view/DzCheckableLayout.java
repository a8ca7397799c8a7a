/*
 * A LinearLayout that reads and changes its checked state through a child view with id
 * iv_checkable, so a whole row can act as one Checkable.
 */
package com.syrovia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

@SuppressLint("NewApi")
public class DzCheckableLayout extends LinearLayout implements Checkable
{
	public DzCheckableLayout(Context context)
	{
		this(context, null);
	}

	public DzCheckableLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public DzCheckableLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void setChecked(boolean checked)
	{
		Checkable checkableView = getCheckable();
		if (checkableView != null)
			checkableView.setChecked(checked);
	}

	@Override
	public boolean isChecked()
	{
		Checkable checkableView = getCheckable();
		return checkableView != null ? checkableView.isChecked() : false;
	}

	@Override
	public void toggle()
	{
		Checkable checkableView = getCheckable();
		if (checkableView != null)
			checkableView.toggle();
	}

	/**
	 * Returns null when no such child exists or when it does not implement Checkable. In that case
	 * setChecked and toggle do nothing and isChecked reports false.
	 */
	protected Checkable getCheckable()
	{
		try
		{
			return (Checkable) findViewById(R.id.iv_checkable);
		}
		catch (ClassCastException e)
		{
		}

		return null;
	}
}
