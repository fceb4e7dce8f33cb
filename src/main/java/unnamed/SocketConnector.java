/*
 * Thread that opens the SocketLink's connection away from the caller. For port 3047 it opens a
 * plain or SSL socket and sends the link's init packet. Then, under the link lock, it hands the
 * streams to the PacketReader and OutputWriter threads, sets state 2 and queues ConnectionOpened.
 * On failure, or when a close is pending, it closes whatever was opened, sets state 0 and queues
 * ConnectionFailed. Any other port gets only a one-byte probe, giving state 3 or 4 and the
 * matching event.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

final class SocketConnector extends Thread {
	private final String host;
	private final int port;
	private final boolean secure;
	private final SocketLink link;

	SocketConnector(SocketLink link, String host, int port, boolean secure) {
		this.link = link;
		this.host = host;
		this.port = port;
		this.secure = secure;
	}

	public final void run() {
		// Any port other than 3047 is only probed for reachability
		if (this.port != 3047) {
			try {
				// The probe writes a single byte 1 and closes; the result is reported through
				// state and events, not thrown.
				SocketConnection probe = (SocketConnection) Connector.open(new StringBuffer().append("socket://").append(this.host).append(':').append(this.port).toString());
				OutputStream probeStream = probe.openOutputStream();
				probeStream.write(1);
				probeStream.flush();
				probeStream.close();
				probe.close();
				SocketLink.setState(this.link, (byte) 3);
			} catch (Throwable err) {
				SocketLink.setState(this.link, (byte) 4);
			}

			if (SocketLink.getState(this.link) == 3) {
				SocketLink.getQueue(this.link).enqueue(new ConnectionOpened());
			} else {
				SocketLink.getQueue(this.link).enqueue(new ConnectionFailed());
			}
			return;
		}

		InputStream inputStream = null;
		OutputStream outputStream = null;
		boolean success = false;

		try {
			if (!this.secure) {
				SocketLink.setSocket(this.link, (SocketConnection) Connector.open(new StringBuffer().append("socket://").append(this.host).append(":").append(this.port).toString()));
			} else {
				SocketLink.setSocket(this.link, (SocketConnection) Connector.open(new StringBuffer().append("ssl://").append(this.host).append(":").append(this.port).toString()));
			}

			try {
				// Option failures are ignored, so a device that rejects these options still
				// connects.
				SocketLink.getSocket(this.link).setSocketOption(SocketConnection.DELAY, 0);
				SocketLink.getSocket(this.link).setSocketOption(SocketConnection.KEEPALIVE, 1);
			} catch (Throwable ignored) {
			}

			inputStream = SocketLink.getSocket(this.link).openInputStream();
			outputStream = SocketLink.getSocket(this.link).openOutputStream();
			// Written before the reader and writer threads start, so these are the first bytes
			// sent.
			outputStream.write(SocketLink.getInitPacket());
			outputStream.flush();
			success = true;
			CrashReport.connectTime = System.currentTimeMillis();
		} catch (Throwable err) {
			err.printStackTrace();
		}

		// isClosePending is checked and the streams are installed under the same link lock, so a
		// close requested while connecting causes the new socket to be closed here instead.
		synchronized (SocketLink.getLock(this.link)) {
			if (success && !SocketLink.isClosePending(this.link)) {
				PacketReader reader = SocketLink.getPacketReader(this.link);
				synchronized (reader.lock) {
					reader.input = inputStream;
					reader.reset();
					// The reader gets a new thread for each connection. The writer is started only
					// if it is not already running; otherwise its existing thread just picks up
					// the new stream.
					reader.thread = new Thread(reader);
					reader.running = true;
					reader.thread.start();
				}

				OutputWriter writer = SocketLink.getPacketWriter(this.link);
				synchronized (writer.lock) {
					writer.out = outputStream;
					if (!writer.running) {
						writer.running = true;
						writer.thread = new Thread(writer);
						writer.thread.start();
					}
				}

				SocketLink.setState(this.link, (byte) 2);
				SocketLink.getQueue(this.link).enqueue(new ConnectionOpened());
			} else {
				try {
					if (SocketLink.getSocket(this.link) != null) {
						SocketLink.getSocket(this.link).close();
					}

					if (inputStream != null) {
						inputStream.close();
					}

					if (outputStream != null) {
						outputStream.close();
					}
				} catch (Throwable err) {
					err.printStackTrace();
				}

				SocketLink.setState(this.link, (byte) 0);
				SocketLink.getQueue(this.link).enqueue(new ConnectionFailed());
			}
		}
	}
}
