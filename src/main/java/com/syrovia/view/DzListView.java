/*
 * A ListView that, when nested inside a ScrollView or another AbsListView, measures itself to the
 * full height of its rows instead of the height its parent offers. The nesting check runs once per
 * attachment, and its result is cached in mHeightAtMost.
 */
package com.syrovia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.syrovia.common.DzLog;

public class DzListView extends ListView
{
	public static final DzLog Log = DzLog.getLog("DzListView");

	/**
	 * Unwraps a HeaderViewListAdapter, so callers get the adapter that was set and not the
	 * header/footer wrapper. Returns null for a null list.
	 */
	public static ListAdapter getAdapter(ListView lv)
	{
		if (lv == null)
		{
			return null;
		}
		else
		{
			ListAdapter adapter = lv.getAdapter();
			if (adapter instanceof HeaderViewListAdapter)
				return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			else
				return adapter;
		}
	}

	/**
	 * 0 means not yet checked, 1 means a scrolling ancestor was found, and 2 means none was found.
	 */
	protected int mHeightAtMost = 0;

	public DzListView(Context context)
	{
		this(context, null);
	}

	public DzListView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public DzListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (mHeightAtMost == 0)
		{
			mHeightAtMost = 2;// 无法确定，此后直接调用super.onMeasure(...)

			try
			{
				for (ViewParent p = getParent(); p != null; p = p.getParent())
				{
					if (p instanceof ScrollView || p instanceof AbsListView)
					{
						mHeightAtMost = 1;// 不能随意改变高度
						break;
					}
				}
			}
			catch (Throwable e)
			{
			}
		}

		// Replacing the height spec with AT_MOST and a very large bound makes ListView measure its
		// rows and size itself to their total height.
		super.onMeasure(widthMeasureSpec, mHeightAtMost == 1 ? View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST) : heightMeasureSpec);
	}

	@Override
	protected void onAttachedToWindow()
	{
		mHeightAtMost = 0;// 视图的父级可能发生改变了
		super.onAttachedToWindow();
	}
}
