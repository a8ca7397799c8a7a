/*
 * Reads the bonded devices from the default Bluetooth adapter and, if there are any, builds a
 * dialog with one tappable row per device showing its name and address. Tapping a row dismisses
 * the dialog, shows a progress dialog and passes that device's name and address to
 * t10connect2printer.onPrinterConnecting. The dialog sits in a static field because the row
 * listeners are created before it exists and must reach it when tapped.
 */
package com.brabevia.bluetooth;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevia.puty.MainActivity;
import com.brabevia.puty.R;
import com.brabevia.ui.MyDialog2;

import java.util.Set;

/**
 * Lists the bonded Bluetooth devices; picking one connects to it as the printer.
 */
public class bluetoothselectdialog {

	/**
	 * Set at the end of Show(), before any row can be tapped; each later Show() with devices
	 * replaces it.
	 */
	static Dialog _builder = null;

	public static void Show() {
		final Activity context = MainActivity.AppMainActivity;
		Set<BluetoothDevice> devices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
		// With no bonded device only a toast is shown, and _builder keeps whatever it held before.
		if (devices.size() == 0) {
			Toast.makeText(context, R.string.No_available_Bluetooth_devices, Toast.LENGTH_SHORT).show();
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.bluetoothselect, null);
		LinearLayout content = (LinearLayout) view.findViewById(R.id.bluetoothselectcontent);
		for (BluetoothDevice device : devices) {
			// Copied into finals so the anonymous listener can still use them when the row is
			// tapped later.
			final String name = device.getName();
			final String address = device.getAddress();
			// Adds a bluetoothlistrect view before every row but the first, so three devices give
			// row, view, row, view, row.
			if (content.getChildCount() > 0)
				content.addView(inflater.inflate(R.layout.bluetoothlistrect, content, false));
			View row = inflater.inflate(R.layout.bluetootchlist, content, false);
			((TextView) row.findViewById(R.id.bluetootchlist_devicename)).setText(name);
			((TextView) row.findViewById(R.id.bluetoothlist_address)).setText(address);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes the list before the progress dialog appears and the connection
					// attempt starts.
					_builder.dismiss();
					MyDialog2.Show(context.getString(R.string.connect_devices), context, true);
					t10connect2printer.onPrinterConnecting(name, address, context);
				}
			});
			content.addView(row);
		}
		_builder = new Dialog(context, R.style.dialog);
		_builder.setContentView(view);
		_builder.show();
	}
}
