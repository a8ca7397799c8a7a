package com.brabevia.puty;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevia.core.Database;
import com.brabevia.core.SqliteHelper;
import com.brabevia.stubs.StandInPrinter;
import com.syrovia.printer.IDzPrinter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@After
	public void quit() {
		// Quits the shared printer instance after every test.
		IDzPrinter.Factory.getInstance().quit();
	}

	MainActivity start() {
		Global.globalOther().printinfo = new String[] { "", "", "" };
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsHeaderTabsAndLastLabel() throws Exception {
		String HOME = Environment.getExternalStorageDirectory() + "/BrabeViaPrinter/";
		new File(HOME + "labels").mkdirs();
		new FileOutputStream(HOME + "labels/L1.xml").write("<label><header/></label>".getBytes());
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
				new FileOutputStream(HOME + "labels/L1.png"));
		// Opens the database and sets up its tables before Save, so the label row exists when
		// MainActivity starts.
		SqliteHelper.DB = new Database(RuntimeEnvironment.getApplication()).getReadableDatabase();
		SqliteHelper.init();
		SqliteHelper.Save("L1", "Shelf", "60×40", 0, HOME + "labels/L1.xml");

		MainActivity a = start();
		assertNotNull(a.findViewById(R.id.headertoolbluetooth));
		LinearLayout top = (LinearLayout) a.findViewById(R.id.bottomtop), bottom = (LinearLayout) a.findViewById(R.id.bottombottom);
		// Six tabs tagged "0" to "5". The first three sit in the top row and the rest in the
		// bottom row, at index i − 3.
		for (int i = 0; i < 6; i++)
			assertEquals("" + i, (i < 3 ? top.getChildAt(i) : bottom.getChildAt(i - 3)).getTag());
		assertEquals("Shelf", MainActivity.currentLabel.lb.LabelName);
		// The main image is the 30-pixel-wide PNG saved next to the XML.
		assertEquals(30, ((BitmapDrawable) ((android.widget.ImageView) a.findViewById(R.id.mainlabelimageview)).getDrawable()).getBitmap().getWidth());
		// Start creates the data folder, keeps the one LabelInfo row and has the LabelList table
		// in place.
		assertTrue(new File(HOME + "data").isDirectory());
		assertEquals(1, SqliteHelper.DB.rawQuery("select * from LabelInfo", null).getCount());
		assertEquals(1, SqliteHelper.DB.rawQuery("select * from sqlite_master where name='LabelList'", null).getCount());
	}

	@Test
	public void languageChosenOnFirstStartIsAppliedOnRestart() {
		MainActivity a = start();
		// On a first start the language dialog is showing.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.language_chinese).performClick();
		d.findViewById(R.id.ok).performClick();
		assertEquals("chinese", a.getSharedPreferences("language", 0).getString("language", ""));
		// Choosing a language stores it and restarts MainActivity.
		Intent restart = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		MainActivity b = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		// The rebuilt screen uses the chosen language for the first tab.
		assertEquals("新建标签", ((TextView) ((LinearLayout) ((LinearLayout) b.findViewById(R.id.bottomtop)).getChildAt(0)).getChildAt(0)).getText());
		// No new dialog appears on the restart.
		assertSame(d, ShadowDialog.getLatestDialog());
	}

	@Test
	public void backTwiceAsksToSaveAnUnsavedLabelThenExits() throws Exception {
		MainActivity a = start();
		MainActivity.currentLabel.lb.isNotSave = true;
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.temptime = 1; // a press long ago: a clock tick inside the first onKeyDown can't count as a second press
		// The first press only shows a toast.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(a.getString(R.string.Press_another_exit), ShadowToast.getTextOfLatestToast());
		// A short pause, still inside the window, so the next press counts as the second.
		Thread.sleep(5);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// With an unsaved label, the second press asks whether to save.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.label_change_not_save), shadowOf(d).getMessage());
		// The negative button leads to the save screen.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(LabelSaveActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		MainActivity.currentLabel.lb.isNotSave = false;
		// Allows every permission but turns System.exit into a SecurityException, so the JVM keeps
		// running and the test can catch the exit.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			a.onKeyDown(KeyEvent.KEYCODE_BACK, back); // exits, or only prompts again when the window has passed
			Thread.sleep(5);
			a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			// Reached only if neither press called exit.
			fail();
		} catch (SecurityException e) {
			// The activity is finishing by the time it exits.
			assertTrue(a.isFinishing());
		} finally {
			// Removed again so later tests can call exit normally.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void bluetoothIconTurnsAdapterOnThenPickerConnects() throws Exception {
		new StandInPrinter();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With the adapter off, the icon shows the open_bluetooth_tip dialog and turns the adapter
		// on.
		shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
		MainActivity a = start();
		a.findViewById(R.id.headertoolbluetooth).performClick();
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.open_bluetooth_tip), ((TextView) tip.findViewById(R.id.loading_textView1)).getText());
		assertTrue(adapter.isEnabled());
		// The STATE_ON broadcast closes the tip once the looper runs.
		a.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		idle();
		assertFalse(tip.isShowing());

		shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
		a.findViewById(R.id.headertoolbluetooth).performClick();
		LinearLayout rows = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.bluetoothselectcontent);
		assertEquals(StandInPrinter.MAC, ((TextView) rows.findViewById(R.id.bluetoothlist_address)).getText());
		rows.getChildAt(0).performClick();
		assertHeaderShowsPrinter(a);
	}

	@Test
	public void nfcBroadcastConnects() throws Exception {
		new StandInPrinter();
		MainActivity a = start();
		// An NFC_DESCOVERED broadcast with an address connects to that printer.
		a.sendBroadcast(new Intent("NFC_DESCOVERED").putExtra("address", StandInPrinter.MAC));
		assertHeaderShowsPrinter(a);
	}

	@Test
	public void discoveredPrinterConnects() throws Exception {
		new StandInPrinter();
		MainActivity a = start();
		BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(StandInPrinter.MAC);
		// A device found during discovery, sent through the application context, also connects.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		assertHeaderShowsPrinter(a);
	}

	void assertHeaderShowsPrinter(MainActivity a) throws Exception {
		TextView header = (TextView) a.findViewById(R.id.headertoolselectbluetooth);
		// The header may be filled in after the call returns, so this polls up to 500 times every
		// 10 ms (about 5 s), idling the looper each time so queued updates run.
		for (int i = 0; i < 500 && header.length() == 0; i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals(StandInPrinter.NAME, header.getText().toString());
	}
}
