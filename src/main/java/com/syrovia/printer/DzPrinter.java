/*
 * Drives one Bluetooth RFCOMM printer connection. Public calls only check arguments and post work
 * to a single daemon worker, so connect, print and disconnect run in the order they were called. A
 * reader on the socket puts each incoming package on a blocking queue, and ask() sends a query and
 * waits on that queue for the reply carrying the same command byte. DPI and width asked at connect
 * time go into mParam, which later print jobs build their bitmap packages from, and every state
 * change and print result is reported through the callback.
 */
package com.syrovia.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.syrovia.bluetooth.SocketPackageReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * IDzPrinter的实现：通过蓝牙SPP（RFCOMM）连接打印机。连接和打印都在一个工作线程上依次进行，
 * 所以连接中提交的打印会在连接成功后执行。等待打印机应答用真实时间，不用SystemClock。
 */
class DzPrinter implements IDzPrinter {
	/**
	 * Service UUID passed to createRfcommSocketToServiceRecord when opening the socket.
	 */
	static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	// 等待打印机应答的毫秒数
	static final long REPLY_MILLIS = 3000;
	// 打印机忙时再次查询前的毫秒数
	static final long BUSY_MILLIS = 100;

	/**
	 * One thread, so mSocket, mOut, mReader and mParam are touched only from it; as a daemon it
	 * does not keep the process alive.
	 */
	private final ExecutorService mWorker = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "DzPrinter");
		thread.setDaemon(true);
		return thread;
	});
	/**
	 * Filled by the reader thread and drained by ask() on the worker; cleared before each query so
	 * old replies are not taken as answers.
	 */
	private final BlockingQueue<DataPackage> mReplies = new LinkedBlockingQueue<>();
	/**
	 * volatile because the worker, the reader and the caller's thread all read these fields.
	 */
	private volatile IDzPrinterCallback mCallback;
	private volatile PrinterState mState = PrinterState.Disconnected;
	private volatile PrinterAddress mAddress;
	/**
	 * Empty name and address until the first successful connect.
	 */
	private volatile PrinterInfo mInfo = new PrinterInfo("", "");
	private IDzPrinter2.PrinterParam mParam = Command.Default_PrinterParam;
	private BluetoothSocket mSocket;
	private OutputStream mOut;
	private SocketPackageReader mReader;
	private Context mContext;
	// 主机的蓝牙搜索每发现一个设备，就通过回调的onPrinterDiscovery报告它的地址和名称
	private final BroadcastReceiver mFoundReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// Falls back to the address as the display name when the device reports no name.
			String name = device.getName() == null ? device.getAddress() : device.getName();
			mCallback.onPrinterDiscovery(new PrinterAddress(device.getAddress()), new PrinterInfo(name, device.getAddress()));
		}
	};

	@Override
	public boolean init(Context context, IDzPrinterCallback callback) {
		mCallback = callback;
		// Registers only when the application context changes, so repeated init calls in one app
		// do not register the receiver twice, while a new callback still replaces the old one.
		if (mContext != context.getApplicationContext()) {
			mContext = context.getApplicationContext();
			mContext.registerReceiver(mFoundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		}
		return true;
	}

	@Override
	public boolean connect(final PrinterAddress address) {
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Rejects up front, with no state change, when there is no adapter, Bluetooth is off, or
		// the string is not a valid Bluetooth address.
		if (adapter == null || !adapter.isEnabled() || address == null || !BluetoothAdapter.checkBluetoothAddress(address.macAddress))
			return false;
		// Set before the job is posted, so print() accepts jobs while the connect is still
		// pending.
		mAddress = address;
		setState(PrinterState.Connecting);
		mWorker.execute(() -> doConnect(adapter.getRemoteDevice(address.macAddress), address));
		return true;
	}

	@Override
	public void disconnect() {
		// Does nothing when already Disconnected; otherwise the close runs on the worker after any
		// connect or print queued before it.
		if (mState != PrinterState.Disconnected)
			mWorker.execute(() -> {
				close();
				setState(PrinterState.Disconnected);
			});
	}

	@Override
	public boolean print(final Bitmap bitmap, final Bundle printParam) {
		// Refuses only before any connect was attempted; if the connection later fails, doPrint
		// reports Failed with reason Disconnected.
		if (mAddress == null)
			return false;
		mWorker.execute(() -> doPrint(bitmap, printParam));
		return true;
	}

	@Override
	public PrinterState getPrinterState() {
		return mState;
	}

	@Override
	public PrinterInfo getPrinterInfo() {
		return mInfo;
	}

	@Override
	public void quit() {
		// disconnect only queues the close, while the receiver is unregistered at once on this
		// thread.
		disconnect();
		if (mContext != null)
			mContext.unregisterReceiver(mFoundReceiver);
		mContext = null;
	}

	private void setState(PrinterState state) {
		IDzPrinterCallback callback = mCallback;
		// mState is written before the callback runs, so a callback that calls getPrinterState()
		// sees the new state.
		mState = state;
		callback.onStateChange(mAddress, state);
	}

	private void doConnect(BluetoothDevice device, PrinterAddress address) {
		// Closes any earlier socket first, so connecting to another address drops the old link.
		close();
		try {
			mSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			// Blocks the worker until the link is up or fails; a failure lands in the catch and
			// reports Disconnected.
			mSocket.connect();
			mOut = mSocket.getOutputStream();
			// The reader must be running before the first ask(), because replies reach mReplies
			// only through it.
			mReader = new Reader(mSocket.getInputStream());
			mReader.start();
			// A query that times out gives null and the default is used instead; no DPI reply
			// within 3000 ms leaves Default_PrinterDPI.
			DataPackage dpi = ask(Command.CMD_PRINTER_DPI);
			DataPackage width = ask(Command.CMD_PRINTER_WIDTH);
			String name = device.getName() == null ? address.macAddress : device.getName();
			mParam = new IDzPrinter2.PrinterParam(Command.Default_DeviceType, name, Command.Default_DeviceVersion,
					Command.Default_SoftwareVersion, address.macAddress, Command.DEVICE_ADDRTYPE_BOLU_2_0,
					dpi == null ? Command.Default_PrinterDPI : dpi.popShort(),
					width == null ? Command.Default_PrinterWidth : width.popShort(),
					Command.Default_PrintDensity, Command.Default_PrintSpeed, Command.Default_PrintQuality, Command.Default_GapType,
					Command.Default_GapLen, Command.Default_MotorMode, Command.Default_AutoPowerOff, Command.Default_Language,
					Command.Default_CapGapType, Command.Default_CapMotorMode, Command.Default_CapLanguage);
			mInfo = new PrinterInfo(name, address.macAddress);
			setState(PrinterState.Connected);
		} catch (IOException e) {
			close();
			setState(PrinterState.Disconnected);
		}
	}

	private void doPrint(Bitmap bitmap, Bundle printParam) {
		PrintFailReason reason = PrintFailReason.Disconnected;
		if (mState == PrinterState.Connected) {
			// Printing is entered only from Connected; if printCopies closed the link, the state
			// is already Disconnected and stays so.
			setState(PrinterState.Printing);
			reason = printCopies(bitmap, printParam);
			if (mState == PrinterState.Printing)
				setState(PrinterState.Connected);
		}
		// Reported for every print request, including ones that ran while the printer was not
		// Connected.
		mCallback.onPrintProgress(mAddress, bitmap, reason == null ? PrintProgress.Success : PrintProgress.Failed, reason);
	}

	/**
	 * 发送PRINT_COPIES份，然后等打印机报告可以打印；成功返回null。
	 */
	private PrintFailReason printCopies(Bitmap bitmap, Bundle printParam) {
		// Built from mParam, so it uses the DPI and width read at the last successful connect.
		BitmapPackage bitmapPackage = new BitmapPackage(mParam);
		if (!bitmapPackage.print(bitmap, printParam))
			return PrintFailReason.BadImage;
		try {
			// PRINT_COPIES defaults to 1; a count of 0 or less sends no data but still asks
			// whether the printer is printable.
			for (int i = printParam.getInt("PRINT_COPIES", 1); i > 0; i--) {
				for (PackageBuffer b = bitmapPackage.getHead(); b != null; b = bitmapPackage.getNext(b))
					mOut.write(b.mBuffer, 0, b.length());
			}
			// Busy codes (printing or rotating) wait BUSY_MILLIS and ask again, any other code
			// ends with its mapped reason, and a missing reply ends with Timeout.
			while (true) {
				DataPackage answer = ask(Command.CMD_IS_PRINTABLE);
				if (answer == null)
					return PrintFailReason.Timeout;
				byte code = answer.popByte();
				if (code == Command.DZIP_PRINTABLE)
					return null;
				if (code != Command.DZIP_ISPRINTING && code != Command.DZIP_ISROTATING)
					return reasonOf(code);
				Thread.sleep(BUSY_MILLIS);
			}
		} catch (IOException | InterruptedException e) {
			// An IO failure or interrupt is treated as a lost link: the socket is closed and
			// Disconnected reported.
			close();
			setState(PrinterState.Disconnected);
			return PrintFailReason.Disconnected;
		}
	}

	private static PrintFailReason reasonOf(byte code) {
		switch (code) {
			case Command.DZIP_NOJOB: return PrintFailReason.NoJob;
			case Command.DZIP_PAGENOTREADY: return PrintFailReason.PageNotReady;
			case Command.DZIP_ENVNOTREADY: return PrintFailReason.EnvNotReady;
			case Command.DZIP_VOLTOOLOW: return PrintFailReason.VoltageTooLow;
			case Command.DZIP_VOLTOOHIGH: return PrintFailReason.VoltageTooHigh;
			case Command.DZIP_TPHNOTFOUND: return PrintFailReason.HeadNotFound;
			case Command.DZIP_TPHTOOHOT: return PrintFailReason.HeadTooHot;
			case Command.DZIP_COVEROPENED: return PrintFailReason.CoverOpened;
			case Command.DZIP_NOPAPER: return PrintFailReason.NoPaper;
			case Command.DZIP_TPHOPENED: return PrintFailReason.HeadOpened;
			default: return PrintFailReason.Unknown;
		}
	}

	/**
	 * 发送一个查询命令，返回打印机对该命令的应答；在REPLY_MILLIS（真实时间）内没有应答则返回null。
	 */
	private DataPackage ask(byte cmd) throws IOException {
		// Drops replies left over from an earlier query or sent unasked.
		mReplies.clear();
		mOut.write(new DataPackage(cmd).toBytes());
		mOut.flush();
		// An absolute deadline, so each poll waits only the time left and replies to other
		// commands do not extend the total; a non-matching reply at 1000 ms leaves a 2000 ms wait.
		long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(REPLY_MILLIS);
		try {
			DataPackage answer;
			while ((answer = mReplies.poll(end - System.nanoTime(), TimeUnit.NANOSECONDS)) != null) {
				if (answer.mCMD == cmd)
					return answer;
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag and returns null as for a timeout.
			Thread.currentThread().interrupt();
		}
		return null;
	}

	private void close() {
		if (mReader != null)
			mReader.stop();
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				// 已经断开
			}
		}
		// Each field is nulled so a later close() or doConnect() starts from nothing.
		mReader = null;
		mSocket = null;
		mOut = null;
	}

	private class Reader extends SocketPackageReader {
		Reader(InputStream is) {
			super(is);
		}

		@Override
		protected void onReadPackage(DataPackage dataPackage) {
			// Runs on the reader thread; offer does not block on this unbounded queue.
			mReplies.offer(dataPackage);
		}

		@Override
		protected void onReadCommand(String command) {
			// 打印机的文本行不需要处理
		}
	}
}
