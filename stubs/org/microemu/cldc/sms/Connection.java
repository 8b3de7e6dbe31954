/*
 * Stand-in for an SMS centre, which is a device: MicroEmulator's Connector opens sms:// through
 * this class, found ahead of the empty one in microemu-jsr-120. It takes text messages and, when
 * one is sent, prints its number and text on standard output.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
	String address;

	public javax.microedition.io.Connection open(String name) throws IOException {
		Connection c = new Connection();
		c.address = name;
		return c;
	}

	public Message newMessage(String type) {
		return newMessage(type, address);
	}

	public Message newMessage(String type, String address) {
		if (!TEXT_MESSAGE.equals(type))
			throw new IllegalArgumentException("only text messages: " + type);
		Text msg = new Text();
		msg.address = address;
		return msg;
	}

	public int numberOfSegments(Message msg) {
		// Always 1, whatever the text's length, where a real connection counts segments.
		return 1;
	}

	public Message receive() throws IOException {
		throw new IOException("this SMS centre receives nothing");
	}

	public void send(Message msg) throws IOException {
		String number = msg.getAddress().substring("sms://".length());
		System.out.println("SMS to " + number + ": " + ((TextMessage) msg).getPayloadText());
	}

	public void setMessageListener(MessageListener l) {
	}

	public void close() {
	}

	static class Text implements TextMessage {
		String address, text;

		public String getAddress() { return address; }
		public void setAddress(String address) { this.address = address; }
		public Date getTimestamp() { return null; }
		public String getPayloadText() { return text; }
		public void setPayloadText(String text) { this.text = text; }
	}
}
