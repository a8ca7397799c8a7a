/*
 * Base PagerAdapter for pages that are plain views. destroyItem removes the view from the
 * container, and isViewFromObject matches by identity, so subclasses must return the page view
 * itself from instantiateItem.
 */
package com.syrovia.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.syrovia.common.DzLog;

public abstract class DzPagerAdapter extends PagerAdapter
{
	public static final DzLog Log = DzLog.getLog("DzCommon");

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		if (object instanceof View)
		{
			DzPagerAdapter.Log.d("", "DzPagerAdapter.destroyItem(.., %d, ..)", position);
			container.removeView((View) object);
		}
		else
		{
			DzPagerAdapter.Log.w("", "DzPagerAdapter.destroyItem(.., %d, ..) failed for unknown object", position);
		}
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1)
	{
		return arg0 == arg1;
	}

}
