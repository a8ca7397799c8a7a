/*
 * Shows a dialog with two radio buttons for Chinese or English. On OK it stores "chinese" or
 * "english" under key "language" in the "language" preferences file, then starts the app's launch
 * intent with FLAG_ACTIVITY_CLEAR_TOP. Cancel only hides the dialog.
 */
package com.brabevia.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brabevia.puty.R;

public class LanguageSelectDialog {

	/**
	 * Static: the button handlers reach the dialog through this field, and each call to show
	 * replaces it.
	 */
	static Dialog _builder = null;

	public static void show(final Context context, String currentLanguage) {
		final SharedPreferences.Editor editor=context.getSharedPreferences("language", Context.MODE_WORLD_WRITEABLE).edit();
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_language, null);
		RadioButton chineseButton=(RadioButton)view.findViewById(R.id.language_chinese);
		RadioButton englishButton=(RadioButton)view.findViewById(R.id.language_english);
		final RadioGroup radioGroup=(RadioGroup)view.findViewById(R.id.radioGroup1);
		
		// Any value other than "english" preselects Chinese; currentLanguage must not be null.
		if(currentLanguage.equals("english"))englishButton.setChecked(true);
		else chineseButton.setChecked(true);
		
		final Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// CLEAR_TOP finishes activities above an existing instance of the launch activity.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		view.findViewById(R.id.ok).setOnClickListener(	new View.OnClickListener() {
					@Override
					public void onClick(View v) 
					{
						// Any checked id other than the Chinese button saves "english".
						String clString=radioGroup.getCheckedRadioButtonId()==R.id.language_chinese?"chinese":"english";
						_builder.hide();
						editor.putString("language", clString);
						// commit writes synchronously, so the new value is stored before the
						// launch activity starts.
						editor.commit();
						context.startActivity(i);
					}

				});
		view.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						_builder.hide();
					}
				});
		_builder = new Dialog(context, R.style.dialog);
		_builder.setContentView(view);
		_builder.show();
		_builder.setCanceledOnTouchOutside(false);
	}

	

}
