/*
 * Collects bytes that arrive one at a time through onReadData and splits them into binary
 * packages, which start with DataPackage.DEVICE_TO_HOST_DATA_START and are parsed by
 * DataPackage.valueOf, or text commands that end with 0, CR or LF. Complete items go to the
 * subclass through onReadPackage or onReadCommand. mReadUptimeMillis has three states: 0 means
 * idle, a positive value is the deadline for finishing a partly buffered item, and a negative
 * value is the negated end of a quiet window in which bytes are dropped. Invalid or over-long
 * input clears the buffer and opens that window.
 */
package com.syrovia.bluetooth;

import android.os.SystemClock;
import android.text.TextUtils;

import com.syrovia.common.DzArrays;
import com.syrovia.common.DzInteger;
import com.syrovia.common.DzString;
import com.syrovia.printer.DataPackage;

import java.io.InputStream;
import java.io.InvalidObjectException;

/**
 * 过滤和解析串口回传打印数据的辅助对象。
 *
 */
public abstract class SocketPackageReader extends SocketReader {
	public SocketPackageReader(InputStream is) {
		super(is);
	}

	public SocketPackageReader(InputStream is, int readerId) {
		super(is, readerId);
	}

	// 数据包的最大长度
	protected static final int MAX_PACKAGE_SIZE = 512;
	// 超时没有收到数据包则重置包头数据
	protected static final long mReadTimeoutMillis = 10000;
	// 重置包头数据之后需要等待的毫秒数，避免错误的字节累积
	protected static final long mReadIgnoreMillis = 1000;

	// 数据包的缓存
	protected final byte[] mPackageBuffer = new byte[MAX_PACKAGE_SIZE];
	// 数据包已经缓存的数据长度
	protected int mPackageBufLen = 0;
	// 当前包头信息的超时时间，如果为负数，则为允许重新监控包头信息时间的相反数
	protected long mReadUptimeMillis = 0;

	@Override
	protected void onReadData(byte cbRead) {
		// Uptime is monotonic, so wall-clock changes cannot move the deadlines.
		long millis = SystemClock.uptimeMillis();
		if (mReadUptimeMillis == 0) {
			// 可以直接是读取数数据
		}
		else if (mReadUptimeMillis > 0) {
			// 读取数据超时
			if (millis >= mReadUptimeMillis) {
				// 重置数据包缓存
				if (mPackageBufLen != 0) {
					Log.e("Ignored data: " + DzArrays.toString(mPackageBuffer, 0, mPackageBufLen));

					mPackageBufLen = 0;
				}
				// Example: the deadline is 10000 and a byte arrives at 10500, so the stale buffer
				// is dropped, this byte is dropped, and the window runs to 11500. A byte at 11200
				// is past 11000, so it starts a new buffer instead.
				if (millis < mReadUptimeMillis + mReadIgnoreMillis) {
					// 超时之后的一段时间间隔之内，直接丢弃数据
					Log.e("Ignored data: 0x" + DzInteger.toHexString(cbRead));
					// Each dropped byte pushes the window to 1000 ms after itself, so reading
					// resumes only after the stream has been silent for a full second.
					mReadUptimeMillis = -(millis + mReadIgnoreMillis);
					return;
				}
			}
		}
		else {
			if (millis < -mReadUptimeMillis) {
				// 超时时间间隔之内，直接丢弃数据
				Log.e("Ignored data: 0x" + DzInteger.toHexString(cbRead));
				// Same extension as above: any byte inside the window keeps the window open.
				mReadUptimeMillis = -(millis + mReadIgnoreMillis);
				return;
			}
		}

		//
		// 缓存并解析数据包数据
		//

		if (appendAndProcessData(cbRead)) {
			// Bytes are still buffered, so the 10000 ms deadline restarts from this byte; the
			// limit is on the gap between bytes, not on the whole item.
			if (mPackageBufLen > 0) {
				// 记录第一个字节读取的最晚时间
				mReadUptimeMillis = millis + mReadTimeoutMillis;
			}
			else {
				mReadUptimeMillis = 0;
			}
		} else {
			// 记录丢弃数据的时间
			mReadUptimeMillis = -(millis + mReadIgnoreMillis);
			mPackageBufLen = 0;
		}
	}

	/**
	 * Returns false when the buffered bytes must be discarded. Otherwise it returns true, and the
	 * length is reset to 0 once a package or command has been delivered.
	 */
	protected boolean appendAndProcessData(byte cbRead) {
		// 缓存数据
		if (mPackageBufLen >= MAX_PACKAGE_SIZE) {
			// 数据包过长
			Log.e("Package exceeds max package size!");
			// The check runs before the store, so at most 512 bytes fit; the 513th byte fails.
			return false;
		}
		mPackageBuffer[mPackageBufLen++] = cbRead;

		// 解析数据包
		if (mPackageBuffer[0] == DataPackage.DEVICE_TO_HOST_DATA_START) {
			try {
				// A null result leaves the bytes buffered to wait for more, while
				// InvalidObjectException rejects them.
				DataPackage dataPackage = DataPackage.valueOf(mPackageBuffer, 0, mPackageBufLen);
				if (dataPackage != null) {
					if (Log.vEnabled()) {
						Log.v("onReadPackage: " + DzArrays.toString(mPackageBuffer, 0, mPackageBufLen));
					}
					onReadPackage(dataPackage);
					mPackageBufLen = 0;
				}
			} catch (InvalidObjectException e) {
				// 数据包非法，丢弃已缓存的数据
				Log.e("Invalid package: " + DzArrays.toString(mPackageBuffer, 0, mPackageBufLen));
				return false;
			}
		}
		else if (mPackageBuffer[0] >= 0 && mPackageBuffer[0] < 127) {
			// 命令行以'\0', '\r'或'\n'作为结束
			if (cbRead == 0 || cbRead == 0x0D || cbRead == 0x0A) {
				// A lone terminator, such as the LF after a CR, only resets the buffer without a
				// callback.
				if (mPackageBufLen > 1) {
					// The terminator byte is part of the buffer; trim removes it along with
					// surrounding whitespace, and a blank result is not reported.
					String text = DzString.createStringWithTailZero(mPackageBuffer, 0, mPackageBufLen);
					if (text != null) {
						text = text.trim();
						if (!TextUtils.isEmpty(text)) {
							if (Log.vEnabled()) {
								Log.v("onReadCommand: " + text);
							}
							onReadCommand(text);
						}
					}
					else {
						// 命令数据非法，丢弃已缓存的数据
						Log.e("Invalid command: " + DzArrays.toString(mPackageBuffer, 0, mPackageBufLen));
						return false;
					}
				}
				mPackageBufLen = 0;
			}
		}
		else {
			// 包头非法，丢弃已缓存的数据
			Log.e("Invalid leading byte: " + DzArrays.toString(mPackageBuffer, 0, mPackageBufLen));
			// Reached when the first byte is negative or 127 and is not the package start byte.
			return false;
		}

		return true;
	}

	/**
	 * 响应Socket监听事件，传回命令行数据包的字符串。
	 * @param command 命令行数据包的字符串。
	 */
	protected abstract void onReadCommand(String command);

	/**
	 * 响应Socket监听事件，传回数据包对象。
	 * @param dataPackage 数据包的对象。
	 */
	protected abstract void onReadPackage(DataPackage dataPackage);

}
