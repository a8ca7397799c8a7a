package com.brabevia.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brabevia.ui.MyDialog;

/**
 * Closes the "turn on Bluetooth" tip once the adapter is on.
 */
public class MyBluetoothReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing state extra reads as -1, so only an explicit STATE_ON closes the tip.
		if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON)
			MyDialog.Hide();
	}
}
