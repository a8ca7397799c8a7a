/*
 * A TextView kept in the selected state from construction, because TextView runs its marquee
 * scrolling only while selected or focused.
 */
package com.syrovia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** TextView大内容跑马处理 */
public class DzMarqueeView extends TextView
{
	public DzMarqueeView(Context context)
	{
		this(context, null);
	}

	public DzMarqueeView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public DzMarqueeView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		setSelected(true);
	}

}
