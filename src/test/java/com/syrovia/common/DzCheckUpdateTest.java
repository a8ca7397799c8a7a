package com.syrovia.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.syrovia.view.DzMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DzCheckUpdateTest {
	@Test
	public void showsCheckingThenNoAnswerMessage() throws Exception {
		DzMainActivity a = Robolectric.buildActivity(DzMainActivity.class).setup().get();
		new DzCheckUpdate().check(a);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Checking for updates…", shadowOf(dialog).getMessage().toString());

		// the fixed host does not answer here; wait for the request thread to give up
		for (int i = 0; i < 600 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Could not reach the update server", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
	}
}
