package com.syrovia.bluetooth;

import com.syrovia.common.DzLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a socket's input stream on its own thread and hands every byte to onReadData().
 */
public abstract class SocketReader {
	protected static final DzLog Log = DzLog.getLog("SocketReader");

	protected final InputStream mInputStream;
	protected final int mReaderId;
	/**
	 * Volatile because stop() is called from another thread than the read loop.
	 */
	protected volatile boolean mStopped;

	public SocketReader(InputStream is) {
		this(is, 0);
	}

	public SocketReader(InputStream is, int readerId) {
		mInputStream = is;
		mReaderId = readerId;
	}

	public void start() {
		// readerId only names the thread.
		Thread thread = new Thread("SocketReader-" + mReaderId) {
			@Override
			public void run() {
				try {
					int b;
					// Ends on stop or at end of stream, when read() returns -1.
					while (!mStopped && (b = mInputStream.read()) >= 0) {
						onReadData((byte) b);
					}
				} catch (IOException e) {
					// Closing the stream after stop() makes the blocked read throw; that case is
					// not logged.
					if (!mStopped)
						Log.e("SocketReader read failed for " + e.getMessage());
				}
			}
		};
		// A daemon thread, so a reader left running does not keep the process alive.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Ends the loop; a read already waiting ends when the stream is closed.
	 */
	public void stop() {
		mStopped = true;
	}

	protected abstract void onReadData(byte cbRead);
}
