package com.brabevia.puty;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.LinearLayout;

import com.brabevia.core.Database;
import com.brabevia.core.SqliteHelper;
import com.syrovia.printer.IDzPrinter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@After
	public void quit() {
		IDzPrinter.Factory.getInstance().quit();
	}

	MainActivity start() {
		Global.gloablOther().printinfo = new String[] { "", "", "" };
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void startShowsHeaderTabsAndLastLabel() throws Exception {
		String HOME = Environment.getExternalStorageDirectory() + "/BrabeViaPrinter/";
		new File(HOME + "labels").mkdirs();
		new FileOutputStream(HOME + "labels/L1.xml").write("<label><header/></label>".getBytes());
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
				new FileOutputStream(HOME + "labels/L1.png"));
		SqliteHelper.DB = new Database(RuntimeEnvironment.getApplication()).getReadableDatabase();
		SqliteHelper.init();
		SqliteHelper.Save("L1", "Shelf", "60×40", 0, HOME + "labels/L1.xml");

		MainActivity a = start();
		assertNotNull(a.findViewById(R.id.headertoolbluetooth));
		LinearLayout top = (LinearLayout) a.findViewById(R.id.bottomtop), bottom = (LinearLayout) a.findViewById(R.id.bottombottom);
		for (int i = 0; i < 6; i++)
			assertEquals("" + i, (i < 3 ? top.getChildAt(i) : bottom.getChildAt(i - 3)).getTag());
		assertEquals("Shelf", MainActivity.currentLabel.lb.LabelName);
		assertEquals(30, ((BitmapDrawable) ((android.widget.ImageView) a.findViewById(R.id.mainlabelimageview)).getDrawable()).getBitmap().getWidth());
		assertTrue(new File(HOME + "data").isDirectory());
		assertEquals(1, SqliteHelper.DB.rawQuery("select * from LabelInfo", null).getCount());
	}
}
