/*
 * Builds the settings screen by inflating system_setting into the content34 container under a
 * title, then wires the back icon to finish() and every setting row to one shared listener. The
 * listener maps the clicked view id either to an activity class, which it starts, or to an
 * in-place action (language dialog, version check, version history) that returns before any
 * activity is started.
 */
package com.brabevia.puty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevia.tool.utility;
import com.brabevia.ui.LanguageSelectDialog;

/**
 * Settings hub: each row opens one settings screen or action.
 */
public class SystemActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system);

		TextView txt = (TextView) findViewById(R.id.yuntextView1);
		txt.setText(R.string.main_setting);
		LinearLayout ll = (LinearLayout) findViewById(R.id.content34);
		ll.addView(LayoutInflater.from(this).inflate(R.layout.system_setting, null));

		ImageView reback = (ImageView) findViewById(R.id.reback);
		reback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Every id listed here must have a case in rowClick; each case either sets screen or
		// returns.
		int[] rows = { R.id.print, R.id.labelproperty, R.id.barcode, R.id.image, R.id.templete, R.id.fontmanger,
				R.id.changelanguage, R.id.checkversion, R.id.getverisonhistory };
		for (int id : rows)
			findViewById(id).setOnClickListener(rowClick);
	}

	/**
	 * A field initializer, so the listener exists from construction and is ready when onCreate
	 * attaches it.
	 */
	View.OnClickListener rowClick = new View.OnClickListener() {
		public void onClick(View v) {
			Class<?> screen = null;
			switch (v.getId()) {
			case R.id.print:
				screen = SystemPrintActivity.class;
				break;
			case R.id.labelproperty:
				screen = SystemLabelActivity.class;
				break;
			case R.id.barcode:
				screen = SystemBarcodeActivity.class;
				break;
			case R.id.image:
				screen = SystemImageActivity.class;
				break;
			case R.id.templete:
				screen = SystemFontActivity.class;
				break;
			case R.id.fontmanger:
				screen = FontActivity.class;
				break;
			// Passes the language currently stored in the language preferences file as the
			// dialog's starting choice.
			case R.id.changelanguage:
				LanguageSelectDialog.show(SystemActivity.this, getSharedPreferences("language",
						Context.MODE_WORLD_READABLE).getString("language", ""));
				return;
			case R.id.checkversion:
				utility.CheckVersion(SystemActivity.this, true);
				return;
			case R.id.getverisonhistory:
				utility.showVersion(SystemActivity.this, false);
				return;
			}
			// Reached only by the cases that set screen; the action cases have already returned.
			startActivity(new Intent(SystemActivity.this, screen));
		}
	};
}
