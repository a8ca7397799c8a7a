package com.brabevia.puty;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabevia.stubs.LabelServer;
import com.brabevia.stubs.StandInPrinter;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The start: sets up the host, runs MainActivity, saves target/main-screen.png and prints the visible texts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void start() throws Exception {
		new StandInPrinter();
		LabelServer.pointApp();
		View screen = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the view must be set up before this.
		Bitmap bmp = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bmp));
		bmp.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/main-screen.png"));
		System.out.println("Screen saved to target/main-screen.png; visible texts:");
		print(screen);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog still showing after start, such as a first-run prompt, is printed too.
		if (dialog != null && dialog.isShowing())
			print(dialog.getWindow().getDecorView());
	}

	static void print(View v) {
		// Hidden views are skipped along with all their children.
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
