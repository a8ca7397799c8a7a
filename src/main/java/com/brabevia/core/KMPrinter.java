/*
 * Renders a label to a bitmap, scales it to the printer's 203-dpi size and sends it with the
 * settings built by printerparameter.GetBundle. print reconnects first when the shared printer
 * instance reports Disconnected, using the address in the second entry of the global print info.
 * createBitmap paints each element of a label onto a white canvas while holding a class-wide lock.
 * save writes a bitmap as a PNG under the app's content path and returns that file path.
 */
package com.brabevia.core;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import com.syrovia.lpapi.IAtBitmap;
import com.syrovia.printer.IDzPrinter;
import com.brabevia.label.element;
import com.brabevia.label.label;
import com.brabevia.puty.Global;
import com.brabevia.puty.MainActivity;
import com.brabevia.tool.utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class KMPrinter {
	static IAtBitmap currentBitmap=null;
	static Lock lock=new ReentrantLock();
	
	@SuppressLint("ShowToast")
	public static boolean print(label lb){
		String macaddress=Global.globalOther().printinfo[1];
		IDzPrinter.PrinterAddress printer_addr = new IDzPrinter.PrinterAddress(macaddress);
		
		// Only a Disconnected state triggers a reconnect; if connect returns false, nothing is
		// printed and the method returns false.
		if(IDzPrinter.Factory.getInstance().getPrinterState() == IDzPrinter.PrinterState.Disconnected) {
			IDzPrinter.Factory.getInstance().disconnect();
			if (!IDzPrinter.Factory.getInstance().connect(printer_addr)) {
				return false;
			}
		}
		// The label's millimetre size, converted at 203 dpi, gives the target size in printer
		// pixels.
		float px = utility.MM2Px(lb.Width, 203);
		float py = utility.MM2Px(lb.Height, 203);
		Bitmap bmpBitmap = utility.createBitmap(lb, false);
		int pw = bmpBitmap.getWidth();
		int ph = bmpBitmap.getHeight();
		// These factors map the rendered bitmap onto that target size, so a 400-pixel-wide render
		// with a px of 320 gives a scalex of 0.8.
		float scalex = px / pw;
		float scaley = py / ph;
		Matrix matrix = new Matrix();
		matrix.postScale(scalex, scaley);
		Bitmap bmp = Bitmap.createBitmap(bmpBitmap, 0, 0, pw, ph, matrix, true);
	
		IDzPrinter.Factory.getInstance().print(
				bmp,
               printerparameter.GetBundle(lb));
		
		return true;
	}
	
	/**
	 * The canvas size is the label's millimetre dimensions times its display scale, converted to
	 * pixels.
	 */
	static Bitmap createBitmap(label lb){
		int w=(int) utility.MM2Px(lb.Width*lb.scale);
		int h=(int) utility.MM2Px(lb.Height*lb.scale);
		Bitmap currentLabelImage = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
		Canvas bakCanvas = new Canvas(currentLabelImage); 
		bakCanvas.drawColor(Color.WHITE);
		if (lb != null)
		{
			// The static lock makes concurrent callers draw their element lists one at a time.
			lock.lock();
			List<element> list = lb.GetElements();
			int len = list.size();
			for (int i = 0; i < len; i++)
			{
				element el = list.get(i);
				el.draw(bakCanvas);
			}
			lock.unlock();
		}
		return currentLabelImage;
	}
	
	public static String save(Bitmap bmp){
		String path="";
		try {
			path=MainActivity.contentPathString + "/BrabeViaPrinter" + "/";
			File pFile=new File(path);
			if(!pFile.exists()){
				pFile.mkdirs();
			}
			
			// The file name is always 1.png, so each save replaces the previous image, and any
			// existing file is deleted first.
			File f = new File(path, 1+".png");
			if (f.exists()) {
				f.delete();
			}
			FileOutputStream out = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The path is returned even when writing failed, because exceptions are only printed.
		return path+1+".png";
	}
}
