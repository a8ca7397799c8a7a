/*
 * Declares the printer interface with its states, failure reasons, address and info value types,
 * the callback interface, and a factory that hands out one shared DzPrinter. PrinterInfo.valueOf
 * also builds a printer's address and name from a Bluetooth out-of-band record carried by an NFC
 * intent.
 */
package com.syrovia.printer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;

import java.nio.charset.StandardCharsets;

/**
 * 打印机接口：连接蓝牙打印机、打印位图、报告打印机状态。回调可能来自任意线程。
 */
public interface IDzPrinter {
	enum PrinterState { Disconnected, Connecting, Connected, Connected2, Printing }

	enum PrintProgress { Success, Failed }

	enum ProgressInfo { }

	/**
	 * Passed as addInfo to onPrintProgress; NoJob through HeadOpened come from the printer's
	 * answer to the printable query.
	 */
	enum PrintFailReason { Disconnected, Timeout, BadImage, NoJob, PageNotReady, EnvNotReady, VoltageTooLow, VoltageTooHigh, HeadNotFound, HeadTooHot, CoverOpened, NoPaper, HeadOpened, Unknown }

	class PrinterAddress {
		public final String macAddress;

		public PrinterAddress(String macAddress) {
			this.macAddress = macAddress;
		}
	}

	class PrinterInfo {
		public String deviceName;
		public String deviceAddress;

		public PrinterInfo(String deviceName, String deviceAddress) {
			this.deviceName = deviceName;
			this.deviceAddress = deviceAddress;
		}

		/**
		 * 从NFC启动的Intent中读取蓝牙OOB记录（application/vnd.bluetooth.ep.oob）：地址和设备名称。
		 * 没有这样的记录时返回null。
		 */
		public static PrinterInfo valueOf(Intent ndefIntent) {
			if (ndefIntent == null)
				return null;
			Parcelable[] messages = ndefIntent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
			if (messages == null)
				return null;
			for (Parcelable message : messages) {
				for (NdefRecord record : ((NdefMessage) message).getRecords()) {
					byte[] p = record.getPayload();
					if (!"application/vnd.bluetooth.ep.oob".equals(record.toMimeType()) || p.length < 8)
						continue;
					// 2字节长度，6字节倒序的地址，然后是EIR数据（长度、类型、数据）
					String mac = String.format("%02X:%02X:%02X:%02X:%02X:%02X", p[7], p[6], p[5], p[4], p[3], p[2]);
					String name = mac;
					// p[i] is an entry's length covering its type and data, and p[i + 1] its type;
					// the loop stops at a zero or negative length or at an entry running past the
					// payload, and a later name entry overrides an earlier one. For 05 09 'A' 'B'
					// 'C' 'D' the name is "ABCD" and the next entry starts at i + 6.
					for (int i = 8; i + 1 < p.length && p[i] > 0 && i + 1 + p[i] <= p.length; i += p[i] + 1) {
						if (p[i + 1] == 0x08 || p[i + 1] == 0x09)
							name = new String(p, i + 2, p[i] - 1, StandardCharsets.UTF_8);
					}
					// Returns on the first matching record of at least 8 bytes; later records are
					// not read.
					return new PrinterInfo(name, mac);
				}
			}
			return null;
		}
	}

	interface IDzPrinterCallback {
		void onStateChange(PrinterAddress address, PrinterState state);

		void onPrinterDiscovery(PrinterAddress address, PrinterInfo info);

		void onProgressInfo(ProgressInfo info, Object addInfo);

		void onPrintProgress(PrinterAddress address, Bitmap bitmap, PrintProgress progress, Object addInfo);
	}

	boolean init(Context context, IDzPrinterCallback callback);

	/**
	 * 开始连接打印机，地址无效或蓝牙未打开时返回false。
	 */
	boolean connect(PrinterAddress address);

	void disconnect();

	/**
	 * 打印一张位图，PRINT_COPIES份；连接中也可以提交，连接成功后再打印。未连接时报告Failed。
	 */
	boolean print(Bitmap bitmap, Bundle printParam);

	PrinterState getPrinterState();

	PrinterInfo getPrinterInfo();

	void quit();

	final class Factory {
		/**
		 * Created once when the class loads, so every caller shares one printer connection and its
		 * single worker thread.
		 */
		private static final IDzPrinter sInstance = new DzPrinter();

		public static IDzPrinter getInstance() {
			return sInstance;
		}
	}
}
