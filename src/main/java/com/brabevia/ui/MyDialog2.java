/*
 * Holds a loading dialog in its own static field, separate from MyDialog, so both can be shown and
 * hidden independently. Show replaces any earlier one, updateMessage edits its text and Hide
 * clears it.
 */
package com.brabevia.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brabevia.puty.R;

public class MyDialog2 {

	static Dialog _builder = null;

	public static void Show(String Msg, Context context, boolean isCanCancel) {
		// Hiding first keeps at most one dialog of this class referenced.
		Hide();

		_builder = null;

		View view = LayoutInflater.from(context).inflate(R.layout.loading, null);

		TextView tv=(TextView)view.findViewById(R.id.loading_textView1);
		tv.setText(Msg);
		_builder = new Dialog(context, R.style.dialog);
		_builder.setContentView(view);
		_builder.show();
		_builder.setCancelable(isCanCancel);

		_builder.setCanceledOnTouchOutside(false);
		// No cancel handling: a back-key cancel leaves _builder set until Hide runs.
		_builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}

	public static void updateMessage(String msg) {
		// Silently does nothing when no dialog is held.
		if (_builder != null) {
			TextView tView=(TextView)_builder.findViewById(R.id.loading_textView1);
			tView.setText(msg);
		}
	}

	public static void Hide() {
		if (_builder != null) {
			_builder.hide();
			_builder = null;
		}
		
	}

}
