package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable {
	
	private final ByteHolder result;
	private final String address;
	private final String body;

	public SmsSender(String address, String body, ByteHolder result) {
		this.address = address;
		this.body = body;
		this.result = result;
	}

	public final void run() {
		MessageConnection conn = null;

		try {
			conn = (MessageConnection) Connector.open(new StringBuffer().append("sms://")
							.append(address).toString());
			TextMessage msg = (TextMessage) conn
					.newMessage("text");
			msg.setPayloadText(body);
			conn.send(msg);
			// status changes only after send returns, so the holder keeps its old value while the
			// send is in progress.
			result.status = 0;
			CrashReport.errorText = "success";
			CrashReport.errorPlace = new StringBuffer().append(
					"send sms: ").append(address).append(" ")
					.append(body).toString();
			CrashReport.buildReport();
		} catch (Throwable t) {
			CrashReport.errorText = t
					.toString();
			CrashReport.errorPlace = new StringBuffer().append(
					"send sms: ").append(address).append(" ")
					.append(body).toString();
			CrashReport.buildReport();
			result.status = 2;
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (Throwable t2) {
				}
			}
		}
	}
}
