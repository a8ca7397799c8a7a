/*
 * Reacts to two custom broadcast actions. "NFC_DESCOVERED" shows a connecting dialog and asks the
 * IDzPrinter instance to connect to the address given in the intent. "LABEL_SURFACECREATED"
 * refreshes the baselabel carried as a serializable extra.
 */
package com.brabevia.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrovia.printer.IDzPrinter;
import com.brabevia.label.baselabel;
import com.brabevia.puty.R;

/**
 * 自定义广播接收器
 * 
 * @ClassName: Receiver.java
 */
public class Receiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		if (action.equals("NFC_DESCOVERED")) {
			String deviceAddress = intent.getStringExtra("address");
			MyDialog2.Show(context.getString(R.string.connect_devices), context, true);

			// Connect to the printer at the received address.
			IDzPrinter.Factory.getInstance().connect(new IDzPrinter.PrinterAddress(deviceAddress));

		}else if(action.equals("LABEL_SURFACECREATED")){
		
			baselabel lb=(baselabel)intent.getSerializableExtra("LABEL");
			// When the intent carries no label, nothing is refreshed.
			if(lb!=null){
				lb.refresh();
			}
		}
	}

}
