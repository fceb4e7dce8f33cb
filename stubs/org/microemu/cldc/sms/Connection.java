/*
 * Stand-in for SMS sending (a device): replaces the served microemu-jsr-120 class of the same name,
 * whose open() returns null. It opens "sms://number", makes a text message, and on send() prints the
 * address and the text instead of sending an SMS. It must stand ahead of that jar on the classpath.
 */
package org.microemu.cldc.sms;

import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

public class Connection implements MessageConnection, org.microemu.cldc.ClosedConnection {

    private String address;

    public javax.microedition.io.Connection open(String name) {
        Connection c = new Connection();
        c.address = name.startsWith("sms://") ? name.substring(6) : name;
        return c;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String to) {
        final String[] fields = {to, null};
        return new TextMessage() {
            public String getAddress() { return fields[0]; }
            public Date getTimestamp() { return null; }
            public void setAddress(String a) { fields[0] = a; }
            public String getPayloadText() { return fields[1]; }
            public void setPayloadText(String t) { fields[1] = t; }
        };
    }

    public int numberOfSegments(Message msg) {
        return 1;
    }

    public Message receive() {
        throw new SecurityException("receiving SMS is not supported");
    }

    public void send(Message msg) {
        System.out.println("SMS to " + msg.getAddress() + ": " + ((TextMessage) msg).getPayloadText());
    }

    public void setMessageListener(MessageListener l) {
    }

    public void close() {
    }
}
