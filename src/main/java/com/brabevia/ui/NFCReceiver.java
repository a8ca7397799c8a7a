/*
 * On an "NFC_DESCOVERED" broadcast with the printer disconnected, shows a connecting dialog and
 * asks the printer to connect to the address from the "address" extra.
 */
package com.brabevia.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrovia.printer.IDzPrinter;
import com.brabevia.puty.R;

public class NFCReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("NFC_DESCOVERED"))
		{
			// In any printer state other than Disconnected the broadcast is ignored.
			if(IDzPrinter.Factory.getInstance().getPrinterState()==IDzPrinter.PrinterState.Disconnected)
			{
				String deviceAddress=intent.getStringExtra("address");
				MyDialog.Show(context.getString(R.string.connect_devices), context, true);
				IDzPrinter.Factory.getInstance().connect(new IDzPrinter.PrinterAddress(deviceAddress));
			}
		}
	}
}
