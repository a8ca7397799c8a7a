/*
 * Static helpers build and show AlertDialogs with Close, Yes/No, OK/Cancel or Yes/No/Cancel
 * buttons, and can press one button automatically after a countdown shown on its label. The
 * showXxx methods get a Builder from getBuilder, add their buttons, create the dialog and pass it
 * to show(AlertDialog, int, int). That method displays the dialog, turns cancelling into a press
 * of the negative button and starts an AutoCommitRunnable when a delay is given.
 */
package com.syrovia.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.view.View;
import android.widget.Button;

import com.syrovia.common.DzString;
import com.syrovia.common.R;

@SuppressLint("DefaultLocale")
public abstract class DzAlertDialog
{
	/**
	 * Button ids reuse the three platform slots. OK and Yes share the positive slot, and Cancel,
	 * No and Close share the negative one. The neutral slot holds No only in the three-button
	 * dialog, where Cancel takes the negative slot.
	 */
	public static final int BUTTON_OK = AlertDialog.BUTTON_POSITIVE;
	public static final int BUTTON_YES = AlertDialog.BUTTON_POSITIVE;
	public static final int BUTTON_CANCEL = AlertDialog.BUTTON_NEGATIVE;
	public static final int BUTTON_NO = AlertDialog.BUTTON_NEGATIVE;
	public static final int BUTTON_CLOSE = AlertDialog.BUTTON_NEGATIVE;
	public static final int BUTTON_3_NO = AlertDialog.BUTTON_NEUTRAL;

	public static AlertDialog show(Builder builder)
	{
		return show(builder.create());
	}

	public static AlertDialog show(AlertDialog dialog)
	{
		// A zero delay means there is no countdown and no automatic press.
		return show(dialog, 0, 0);
	}

	public static AlertDialog show(Builder builder, int autoCommitButton, int autoCommitDelays)
	{
		return show(builder.create(), autoCommitButton, autoCommitDelays);
	}

	public static AlertDialog show(AlertDialog dialog, int autoCommitButton, int autoCommitDelays)
	{
		// The dialog is shown before the buttons are looked up below, so they have been created by
		// then.
		dialog.show();

		// The back key or an outside touch becomes a click on the negative button, so its listener
		// runs as if the user pressed it. Nothing happens if that button is absent or hidden.
		dialog.setOnCancelListener(new OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface arg0)
			{
				if (arg0 instanceof AlertDialog)
					performClickButton((AlertDialog) arg0, BUTTON_CANCEL);
			}
		});

		// The countdown starts only for a positive delay and a button that exists and is visible.
		// Otherwise the dialog stays open until the user acts.
		if (autoCommitDelays > 0)
		{
			Button button = dialog.getButton(autoCommitButton);
			if (button != null && button.getVisibility() == View.VISIBLE)
				button.post(new AutoCommitRunnable(button, autoCommitDelays));
		}

		return dialog;
	}

	public static AlertDialog show(Context context, Object title, Object message, OnClickListener closeListener)
	{
		return show(context, title, message, 0, closeListener);
	}

	public static AlertDialog show(Context context, Object title, Object message, int autoCommitDelays, OnClickListener closeListener)
	{
		Builder builder = getBuilder(context, title, message);
		builder.setCancelable(true);
		// The single Close button sits in the negative slot, which is both the target of the
		// automatic press and where cancelling is routed.
		builder.setNegativeButton(R.string.button_close, closeListener);

		AlertDialog dialog = builder.create();
		// Outside touches cancel the dialog only when it closes automatically, and cancelling then
		// presses Close through the listener set in show.
		dialog.setCanceledOnTouchOutside(autoCommitDelays > 0);
		return show(dialog, AlertDialog.BUTTON_NEGATIVE, autoCommitDelays);
	}

	public static AlertDialog showYesNo(Context context, Object title, Object message, OnClickListener yesListener, OnClickListener noListener)
	{
		return showYesNo(context, title, message, BUTTON_YES, 0, yesListener, noListener);
	}

	public static AlertDialog showYesNo(Context context, Object title, Object message, int autoCommitButton, int autoCommitDelays,
			OnClickListener yesListener, OnClickListener noListener)
	{
		Builder builder = getBuilder(context, title, message);
		builder.setCancelable(true);
		builder.setNegativeButton(R.string.button_no, noListener);
		builder.setPositiveButton(R.string.button_yes, yesListener);

		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(autoCommitDelays > 0);
		return show(dialog, autoCommitButton, autoCommitDelays);
	}

	public static AlertDialog showOKCancel(Context context, Object title, Object message, OnClickListener okListener,
			OnClickListener cancelListener)
	{
		return showOKCancel(context, title, message, BUTTON_OK, 0, okListener, cancelListener);
	}

	public static AlertDialog showOKCancel(Context context, Object title, Object message, int autoCommitButton, int autoCommitDelays,
			OnClickListener okListener, OnClickListener cancelListener)
	{
		Builder builder = getBuilder(context, title, message);
		builder.setCancelable(true);
		builder.setNegativeButton(R.string.button_cancel, cancelListener);
		builder.setPositiveButton(R.string.button_ok, okListener);

		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(autoCommitDelays > 0);
		return show(dialog, autoCommitButton, autoCommitDelays);
	}

	public static AlertDialog showYesNoCancel(Context context, Object title, Object message, OnClickListener yesListener,
			OnClickListener noListener, OnClickListener cancelListener)
	{
		return showYesNoCancel(context, title, message, BUTTON_YES, 0, yesListener, noListener, cancelListener);
	}

	public static AlertDialog showYesNoCancel(Context context, Object title, Object message, int autoCommitButton, int autoCommitDelays,
			OnClickListener yesListener, OnClickListener noListener, OnClickListener cancelListener)
	{
		Builder builder = getBuilder(context, title, message);
		builder.setCancelable(true);
		// Cancel goes in the negative slot so that cancelling runs cancelListener. No moves to the
		// neutral slot, matching BUTTON_3_NO.
		builder.setNegativeButton(R.string.button_cancel, cancelListener);
		builder.setNeutralButton(R.string.button_no, noListener);
		builder.setPositiveButton(R.string.button_yes, yesListener);

		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(autoCommitDelays > 0);
		return show(dialog, autoCommitButton, autoCommitDelays);
	}

	public static void setButtonContent(AlertDialog dialog, int whichButton, Object content)
	{
		setButtonContent(dialog, whichButton, content, null);
	}

	/**
	 * A non-null content or icon fills the button and shows it. If both are null, the button is
	 * cleared and hidden. A missing button is ignored.
	 */
	public static void setButtonContent(AlertDialog dialog, int whichButton, Object content, Object icon)
	{
		Button button = dialog.getButton(whichButton);
		if (button != null)
		{
			if (content != null || icon != null)
			{
				// 设置按钮的内容，并且使能按钮显示
				DzView.setViewContent(button, content, icon);
				showButton(dialog, whichButton, true);
			}
			else
			{
				// 去除按钮的显示内容，并且隐藏按钮
				showButton(dialog, whichButton, false);
				DzView.setViewContent(button, null);
			}
		}
	}

	public static void showButton(AlertDialog dialog, int whichButton, boolean show)
	{
		Button button = dialog.getButton(whichButton);
		if (button != null)
		{
			if (show)
				button.setVisibility(View.VISIBLE);
			else
				button.setVisibility(View.GONE);

			// 此时dialog可能处于show()过程中，必须重新设置按钮的布局才能即时起作用
			button.requestLayout();
		}
	}

	/**
	 * Title and message may each be a string resource id (Integer), any CharSequence, or another
	 * object converted with toString. A null title falls back to the app_name resource, and a null
	 * message becomes an empty string.
	 */
	public static Builder getBuilder(Context context, Object title, Object message)
	{
		Builder builder = new Builder(context);

		// 设置标题和信息
		if (title == null)
			builder.setTitle(R.string.app_name);
		else if (title instanceof Integer)
			builder.setTitle(((Integer) title).intValue());
		else if (title instanceof CharSequence)
			builder.setTitle((CharSequence) title);
		else
			builder.setTitle(title.toString());

		if (message == null)
			builder.setMessage("");
		else if (message instanceof Integer)
			builder.setMessage(((Integer) message).intValue());
		else if (message instanceof CharSequence)
			builder.setMessage((CharSequence) message);
		else
			builder.setMessage(message.toString());

		return builder;
	}

	/**
	 * Clicks only a button that exists and is visible, and returns whether the click happened. A
	 * hidden button is treated as absent.
	 */
	static boolean performClickButton(AlertDialog dialog, int whichButton)
	{
		Button button = dialog.getButton(whichButton);
		if (button != null && button.getVisibility() == View.VISIBLE)
		{
			button.performClick();
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Counts down on the button label once per second and then presses the button. With a delay of
	 * 3 the label shows 3, 2, 1 and 0 one second apart. After 0 the counter is -1, and the next
	 * run, 100 ms later, calls performClick.
	 */
	static class AutoCommitRunnable implements Runnable
	{
		final Button mButton;
		/**
		 * The original label is captured on the first run, so each tick is formatted from it and
		 * not from the previous countdown text.
		 */
		CharSequence mText;
		int mAutoCommitDelays;

		public AutoCommitRunnable(Button button, int autoCommitDelays)
		{
			mButton = button;
			mAutoCommitDelays = autoCommitDelays;
		}

		public void run()
		{
			if (mAutoCommitDelays < 0)
			{
				mButton.performClick();
			}
			else
			{
				if (mText == null)
				{
					mText = mButton.getText();
					if (mText == null)
						mText = "";
				}

				String text = DzString.format(mButton.getContext(), R.string.auto_commit_text_format, mText, mAutoCommitDelays);
				mButton.setText(text);

				mAutoCommitDelays -= 1;
				// The runnable reposts itself on the button's own queue, with only 100 ms of wait
				// after the final count.
				mButton.postDelayed(this, mAutoCommitDelays < 0 ? 100 : 1000);
			}
		}
	}
}
