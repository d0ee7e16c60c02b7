package com.quamevio.viewer;

import com.quamevio.viewer.message.DisplayInfoMsg;
import com.quamevio.viewer.message.Msg;
import com.seltaren.log.Log2;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

/**
 * Reads the screen messages of the viewer channel and applies each complete one to the attached
 * screen. Data can also be handed in as whole messages (updateScreen) by the native receiver.
 * While no screen is attached, or while waiting for data, messages are read and dropped; the
 * host's display info (the screen's size), which it sends once and again when it changes, is kept
 * and handed to a screen attached after it came, before that screen's first update.
 */
public class ScreenUpdateThread extends Thread {
	private ScreenSharingChannel channel;
	private volatile ViewerBase screen;
	private volatile boolean reading = true;
	private volatile boolean waitingForData = false;
	private final LinkedList<byte[]> pushed = new LinkedList<byte[]>();
	private byte[] current;
	private int currentPos;
	/** The host's last display info, and the screen it was applied to (null: to none since). */
	private Msg displayInfo;
	private ViewerBase sized;

	public ScreenUpdateThread() {
		super("ScreenUpdateThread");
	}

	public void setChannel(ScreenSharingChannel channel) {
		this.channel = channel;
	}

	public void attachScreen(ViewerBase screen) {
		this.screen = screen;
	}

	public void detachScreen() {
		this.screen = null;
	}

	public void setWaitingForData(boolean waiting) {
		this.waitingForData = waiting;
	}

	public void stopReading() {
		reading = false;
		ScreenSharingChannel c = channel;
		if (c != null) {
			c.close();
		}
		synchronized (pushed) {
			pushed.notifyAll();
		}
		interrupt();
	}

	/** A message of the given type, data being what follows its type byte. */
	public void updateScreen(int msgType, byte[] data, boolean last) {
		push(msgType, data);
	}

	public void updateScreenWithLen(int msgType, byte[] data, boolean last) {
		push(msgType, data);
	}

	private void push(int msgType, byte[] data) {
		byte[] msg = new byte[data.length + 1];
		msg[0] = (byte) msgType;
		System.arraycopy(data, 0, msg, 1, data.length);
		synchronized (pushed) {
			pushed.add(msg);
			pushed.notifyAll();
		}
	}

	@Override
	public void run() {
		DataInputStream in = new DataInputStream(new BufferedInputStream(new Source()));
		try {
			while (reading) {
				Msg msg = Msg.readMsg(in, screen);
				msg.readPayload(in);
				while (msg.getState() == Msg.STATE_BODY) {
					in.mark(1);
					if (in.read() < 0) {
						return;
					}
					in.reset();
					msg.readBody(in);
				}
				ViewerBase target = screen;
				if (msg instanceof DisplayInfoMsg && msg.getState() == Msg.STATE_COMPLETE) {
					displayInfo = msg;
					sized = null;
				}
				if (target != null && !waitingForData && msg.getState() == Msg.STATE_COMPLETE) {
					if (target != sized && displayInfo != null && displayInfo != msg) {
						displayInfo.apply(target);
					}
					sized = target;
					msg.apply(target);
				}
			}
		} catch (IOException e) {
			if (reading) {
				Log2.debug("ScreenUpdateThread: " + e.getMessage());
			}
		}
	}

	/** Pushed messages first, then the channel; blocks until one has data. */
	private class Source extends InputStream {
		@Override
		public int read() throws IOException {
			byte[] one = new byte[1];
			int n = read(one, 0, 1);
			return n < 0 ? -1 : one[0] & 255;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			while (reading) {
				synchronized (pushed) {
					if (current == null && !pushed.isEmpty()) {
						current = pushed.removeFirst();
						currentPos = 0;
					}
					if (current != null) {
						int n = Math.min(len, current.length - currentPos);
						System.arraycopy(current, currentPos, b, off, n);
						currentPos += n;
						if (currentPos == current.length) {
							current = null;
						}
						return n;
					}
					if (channel == null) {
						try {
							pushed.wait();
						} catch (InterruptedException e) {
							return -1;
						}
						continue;
					}
				}
				return channel.read(b, off, len);
			}
			return -1;
		}
	}
}
