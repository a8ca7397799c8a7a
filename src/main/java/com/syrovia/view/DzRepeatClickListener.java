/*
 * Turns a press-and-hold into repeated clicks on an owner listener, firing faster the longer the
 * view stays pressed. observeView installs click and long-click listeners. A long click fires once
 * and then schedules a RepeatCheckerRunnable that fires again while the view stays pressed.
 */
package com.syrovia.view;

import android.view.View;
import android.view.View.OnClickListener;

/** 长按视图时重复触发点击处理的监听器 */
public class DzRepeatClickListener
{
	public static final long Repeat_Phase1_Counter = 5;
	public static final long Repeat_Phase1_To_2_Counter = 15;

	public static final long Repeat_Phase1_DelayMillis = 200;// 一阶段的重复间隔时间
	public static final long Repeat_Phase2_DelayMillis = 50;// 二阶段的重复间隔时间

	public DzRepeatClickListener()
	{
	}

	public DzRepeatClickListener(OnClickListener owner)
	{
		this(owner, null);
	}

	public DzRepeatClickListener(OnClickListener owner, View observedView)
	{
		setOwner(owner);

		if (observedView != null)
			observeView(observedView);
	}

	public void setOwner(OnClickListener owner)
	{
		this.owner = owner;
	}

	/**
	 * Replaces any click and long-click listeners already set on the view. A plain click reports
	 * counter 0, and a long click reports counter 1.
	 */
	public void observeView(View observedView)
	{
		if (observedView != null)
		{
			observedView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onRepeatClick(v, 0L);
				}
			});

			observedView.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					onRepeatClick(v, 1L);

					RepeatCheckerRunnable checker = new RepeatCheckerRunnable(v);
					DzHandler.getMainHandler().postDelayed(checker, getRepeatDelayMillis(checker.repeatCounter));

					return true;
				}
			});
		}
	}

	/**
	 * Up to 5 repeats wait 200 ms each. From 6 to 19 the wait drops by 10 ms per step; for
	 * example, counter 10 gives 200 - 150*5/15 = 150 ms. From 20 on the wait is 50 ms.
	 */
	public static long getRepeatDelayMillis(long repeatCounter)
	{
		return repeatCounter >= DzRepeatClickListener.Repeat_Phase1_Counter + DzRepeatClickListener.Repeat_Phase1_To_2_Counter ? DzRepeatClickListener.Repeat_Phase2_DelayMillis
				: repeatCounter > DzRepeatClickListener.Repeat_Phase1_Counter ? DzRepeatClickListener.Repeat_Phase1_DelayMillis
						- (DzRepeatClickListener.Repeat_Phase1_DelayMillis - DzRepeatClickListener.Repeat_Phase2_DelayMillis) * (repeatCounter - DzRepeatClickListener.Repeat_Phase1_Counter)
						/ DzRepeatClickListener.Repeat_Phase1_To_2_Counter : DzRepeatClickListener.Repeat_Phase1_DelayMillis;
	}

	public void onRepeatClick(View v)
	{
		if (owner != null)
			owner.onClick(v);
	}

	/**
	 * Subclasses can override this to use the repeat counter. By default the counter is ignored
	 * and the call goes to the owner.
	 */
	public void onRepeatClick(View v, long repeatCounter)
	{
		onRepeatClick(v);
	}

	private OnClickListener owner;

	private class RepeatCheckerRunnable implements Runnable
	{
		View clickedView;
		long repeatCounter = 1;

		public RepeatCheckerRunnable(View clickedView)
		{
			this.clickedView = clickedView;
		}

		public void run()
		{
			// Rescheduling stops as soon as the view is no longer pressed, which ends the chain of
			// repeats.
			if (clickedView.isPressed())
			{
				onRepeatClick(clickedView, repeatCounter += 1);
				DzHandler.getMainHandler().postDelayed(this, getRepeatDelayMillis(repeatCounter));
			}
		}
	}
}
