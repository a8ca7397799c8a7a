/*
 * Starts a connection to a printer by its address through the IDzPrinter factory instance, with a
 * static bitmap field kept alongside.
 */
package com.brabevia.bluetooth;

import android.content.Context;

import com.syrovia.lpapi.IAtBitmap;
import com.syrovia.printer.IDzPrinter;

public class t10connect2printer
{  
	public static IAtBitmap  currentBitmap = null;
	
	public static void onPrinterConnecting(String deviceName,String address,Context context)
	{
		IDzPrinter.PrinterAddress printer_addr = new IDzPrinter.PrinterAddress(address);
		IDzPrinter.Factory.getInstance().connect(printer_addr);
	}
}
