/*
 * Connects this screen to the printer SDK. onCreate registers a receiver for app-local
 * "NFC_DESCOVERED" broadcasts and one for Bluetooth adapter state, then hands the SDK the callback
 * object. Callback events are posted through one shared Handler, so dialog, toast and broadcast
 * work runs on the activity's thread. Printer discoveries, and printer data carried by an NFC
 * launch intent, both become the same broadcast with "device" and "address" extras. onDestroy
 * releases the SDK and unregisters both receivers.
 */
package com.brabevia.puty;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.syrovia.common.DzToast;
import com.syrovia.printer.IDzPrinter;
import com.syrovia.printer.IDzPrinter.IDzPrinterCallback;
import com.syrovia.printer.IDzPrinter.PrintProgress;
import com.syrovia.printer.IDzPrinter.PrinterAddress;
import com.syrovia.printer.IDzPrinter.PrinterInfo;
import com.syrovia.printer.IDzPrinter.PrinterState;
import com.syrovia.printer.IDzPrinter.ProgressInfo;
import com.brabevia.bluetooth.MyBluetoothReceiver;
import com.brabevia.ui.MyDialog2;
import com.brabevia.ui.Receiver;

public class MainActivity2 extends Activity {

	/**
	 * Built with the activity, so the no-argument constructor binds it to the main looper; each
	 * callback below posts its UI work here.
	 */
	private final Handler mHandler  = new Handler();
	private Receiver myReceiver;
	private MyBluetoothReceiver bluetoothReceiver;

	// DzPrinter回调对象

	private final IDzPrinterCallback mCallback = new IDzPrinterCallback() {

		@Override
		public void onProgressInfo(ProgressInfo arg0, Object arg1) {

		}

		@Override
		public void onStateChange(PrinterAddress address, PrinterState state) {
			// Copied into a final local so the posted Runnable can still read it after the
			// callback returns.
			final String addr = address.macAddress;
			switch (state) {
			// Both connected states fall through to the same handling.
			case Connected: // 连接打印机成功
			case Connected2: // 连接打印机成功
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						onPrinterConnected(addr);
					}

				});
				break;
			case Disconnected: // 断开连接
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						onPrinterDisconnected();
					}

				});
				break;
			default:
				break;
			}
		}

		@Override
		public void onPrinterDiscovery(PrinterAddress addr, PrinterInfo info) {
			final String address = addr.macAddress;
			final String name = info.deviceName;
			// No discovery broadcast is sent while a print job is running.
			if (!IDzPrinter.Factory.getInstance().getPrinterState().equals(PrinterState.Printing)) {
				mHandler.post(new Runnable() {
					public void run() {

						Intent intent = new Intent();
						intent.setAction("NFC_DESCOVERED");
						// setPackage limits delivery to receivers in this app, such as myReceiver.
						intent.setPackage(getPackageName());
						intent.putExtra("device",name);
						intent.putExtra("address",address);
						sendBroadcast(intent);



					}
				});
			}
		}

		@Override
		public void onPrintProgress(PrinterAddress address, Bitmap bmpPrinting, PrintProgress printProgress,
				Object arg3) {
			switch (printProgress) {
			case Success:
				mHandler.post(new Runnable() {

					@Override
					public void run() {
					}

				});
				break;
			case Failed:
				mHandler.post(new Runnable() {

					@Override
					public void run() {
					}

				});
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		myReceiver = new Receiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("NFC_DESCOVERED");
		// The overload with an export flag only exists from API 33, so older versions use the
		// two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(myReceiver,filter);
		}

		IntentFilter mIntentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(bluetoothReceiver = new MyBluetoothReceiver(), mIntentFilter);
		// 关联打印机回调对象
		IDzPrinter.Factory.getInstance().init(this, mCallback);

		// 通过NFC启动时，广播NFC中的打印机信息
		Intent intent = getIntent();
		if (intent != null) {
			// The launching intent may carry a nested NDEF intent under this extra.
			// PrinterInfo.valueOf turns it into printer info, and only a non-null result is
			// broadcast.
			Intent ndefIntent = intent.getParcelableExtra("com.syrovia.manager.EXTRA_NDEF_INTENT");
			final PrinterInfo info = PrinterInfo.valueOf(ndefIntent);
			if (info != null) {
				// Because the post runs on the same thread, this broadcast is sent only after
				// onCreate has finished.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setAction("NFC_DESCOVERED");
						intent.setPackage(getPackageName());
						intent.putExtra("device",info.deviceName);
						intent.putExtra("address",info.deviceAddress);
						sendBroadcast(intent);
					}
				});
			}
		}
	}

	@Override
	protected void onDestroy() {
		// 释放打印机资源
		IDzPrinter.Factory.getInstance().quit();
		// Unregisters the receivers that onCreate registered.
		unregisterReceiver(myReceiver);
		unregisterReceiver(bluetoothReceiver);
		super.onDestroy();
	}

	// 打印机连接成功回调函数
	private void onPrinterConnected(String address) {
		// Closes the dialog before the toast, as the disconnect handler also does.
		MyDialog2.Hide();
		DzToast.show("连接打印机成功！");
	}

	// 打印机连接失败回调函数
	private void onPrinterDisconnected() {
		MyDialog2.Hide();
		DzToast.show("连接打印机失败！");
	}
}
