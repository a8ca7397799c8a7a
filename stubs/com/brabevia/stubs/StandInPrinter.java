// Stands in for a Bluetooth SPP label printer and the host's Bluetooth: the adapter switched on, the printer bonded,
// and the printer's end of Robolectric's one RFCOMM socket.
package com.brabevia.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Reads every frame the app writes (AA cmd len data crc), keeps those whose CRC holds, and answers the
 * resolution (0x71), width (0x72) and status (0x70) questions with BB frames; sends nothing unasked.
 */
public class StandInPrinter extends Thread {
	public static final String NAME = "StandIn P1";
	public static final String MAC = "00:0E:0E:14:00:15";

	public final List<byte[]> frames = Collections.synchronizedList(new ArrayList<byte[]>());
	public final BluetoothSocket socket;
	public volatile int dpi = 203;
	public volatile int width = 832;
	/** the code answered to the status question: 0 printable, 1 printing, 35 no paper, ... */
	public volatile int status = 0;

	private final PipedInputStream sink;
	private final PipedOutputStream feeder;
	private volatile boolean running = true;

	public StandInPrinter() throws IOException {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(MAC);
		shadowOf(device).setName(NAME);
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		ShadowBluetoothDevice.reset();
		socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
		sink = shadowOf(socket).getOutputStreamSink();
		feeder = shadowOf(socket).getInputStreamFeeder();
		setDaemon(true);
		start();
	}

	/** The frames of the printed pages, in order: everything but the questions. */
	public List<byte[]> pages() {
		List<byte[]> ret = new ArrayList<>();
		synchronized (frames) {
			for (byte[] f : frames)
				if (f[1] < 0x70 || f[1] > 0x72)
					ret.add(f);
		}
		return ret;
	}

	public void finish() throws IOException {
		running = false;
		feeder.close();
	}

	@Override
	public void run() {
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		try {
			while (running) {
				int n = sink.available();
				if (n == 0) {
					Thread.sleep(2);
					continue;
				}
				byte[] b = new byte[n];
				got.write(b, 0, sink.read(b, 0, n));
				byte[] d = got.toByteArray();
				int off = 0;
				while (off < d.length) {
					if (d[off] != (byte) 0xAA) {
						off++;
						continue;
					}
					if (d.length - off < 4)
						break;
					int len = d[off + 2] & 0xFF, head = 3;
					if (len >= 0xC0) {
						len = ((len & 0x3F) << 8) | (d[off + 3] & 0xFF);
						head = 4;
					}
					int end = off + head + len + 1;
					if (end > d.length)
						break;
					int sum = 0;
					for (int i = off + 1; i < end; i++)
						sum += d[i] & 0xFF;
					if ((sum & 0xFF) == 0xFF) {
						byte[] frame = Arrays.copyOfRange(d, off, end);
						frames.add(frame);
						answer(frame[1]);
					}
					off = end;
				}
				got.reset();
				got.write(d, off, d.length - off);
			}
		} catch (IOException | InterruptedException e) {
			// the app closed its end
		}
	}

	private void answer(byte cmd) throws IOException {
		byte[] data;
		if (cmd == 0x70)
			data = new byte[] { (byte) status };
		else if (cmd == 0x71 || cmd == 0x72) {
			int v = cmd == 0x71 ? dpi : width;
			data = new byte[] { (byte) (v >> 8), (byte) v };
		} else
			return;
		byte[] f = new byte[data.length + 4];
		f[0] = (byte) 0xBB;
		f[1] = cmd;
		f[2] = (byte) data.length;
		System.arraycopy(data, 0, f, 3, data.length);
		int sum = 0;
		for (int i = 1; i < f.length - 1; i++)
			sum += f[i] & 0xFF;
		f[f.length - 1] = (byte) ~sum;
		feeder.write(f);
		feeder.flush();
	}
}
