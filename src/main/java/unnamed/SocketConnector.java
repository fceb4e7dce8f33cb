package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

final class SocketConnector extends Thread {
	private final String host;
	private final int port;
	private final boolean secure;
	private final ConnectionManager2 owner;

	SocketConnector(ConnectionManager2 owner, String host, int port, boolean secure) {
		this.owner = owner;
		this.host = host;
		this.port = port;
		this.secure = secure;
	}

	public final void run() {
		// Any port other than 3047 is only probed for reachability
		if (this.port != 3047) {
			try {
				SocketConnection probe = (SocketConnection) Connector.open(new StringBuffer().append("socket://").append(this.host).append(':').append(this.port).toString());
				OutputStream probeStream = probe.openOutputStream();
				probeStream.write(1);
				probeStream.flush();
				probeStream.close();
				probe.close();
				ConnectionManager2.setState(this.owner, (byte) 3);
			} catch (Throwable err) {
				ConnectionManager2.setState(this.owner, (byte) 4);
			}

			if (ConnectionManager2.getState(this.owner) == 3) {
				ConnectionManager2.getOwner(this.owner).enqueue(new SessionRequest());
			} else {
				ConnectionManager2.getOwner(this.owner).enqueue(new BoardRefreshOp());
			}
			return;
		}

		InputStream inputStream = null;
		OutputStream outputStream = null;
		boolean success = false;

		try {
			if (!this.secure) {
				ConnectionManager2.setSocket(this.owner, (SocketConnection) Connector.open(new StringBuffer().append("socket://").append(this.host).append(":").append(this.port).toString()));
			} else {
				ConnectionManager2.setSocket(this.owner, (SocketConnection) Connector.open(new StringBuffer().append("ssl://").append(this.host).append(":").append(this.port).toString()));
			}

			try {
				ConnectionManager2.getSocket(this.owner).setSocketOption(SocketConnection.DELAY, 0);
				ConnectionManager2.getSocket(this.owner).setSocketOption(SocketConnection.KEEPALIVE, 1);
			} catch (Throwable ignored) {
			}

			inputStream = ConnectionManager2.getSocket(this.owner).openInputStream();
			outputStream = ConnectionManager2.getSocket(this.owner).openOutputStream();
			outputStream.write(ConnectionManager2.getInitPacket());
			outputStream.flush();
			success = true;
			CrashReport.endTime = System.currentTimeMillis();
		} catch (Throwable err) {
			err.printStackTrace();
		}

		synchronized (ConnectionManager2.getLock(this.owner)) {
			if (success && !ConnectionManager2.isClosePending(this.owner)) {
				PacketReader reader = ConnectionManager2.getSender(this.owner);
				synchronized (reader.lock) {
					reader.input = inputStream;
					reader.reset();
					reader.thread = new Thread(reader);
					reader.running = true;
					reader.thread.start();
				}

				OutputWriter writer = ConnectionManager2.getReceiver(this.owner);
				synchronized (writer.lock) {
					writer.out = outputStream;
					if (!writer.running) {
						writer.running = true;
						writer.thread = new Thread(writer);
						writer.thread.start();
					}
				}

				ConnectionManager2.setState(this.owner, (byte) 2);
				ConnectionManager2.getOwner(this.owner).enqueue(new SessionRequest());
			} else {
				try {
					if (ConnectionManager2.getSocket(this.owner) != null) {
						ConnectionManager2.getSocket(this.owner).close();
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

				ConnectionManager2.setState(this.owner, (byte) 0);
				ConnectionManager2.getOwner(this.owner).enqueue(new BoardRefreshOp());
			}
		}
	}
}
