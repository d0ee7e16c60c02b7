package com.quamevio.viewer;

import android.os.SystemClock;

import com.seltaren.log.Log2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The viewer's data channel to the host's communication server on the comm-pipe port. connect()
 * opens the socket and names the session, client, mode and viewer parameters in a request line;
 * after that the channel is a plain byte stream both ways: screen messages come in through read,
 * input events go out through write/send.
 */
public class ScreenSharingChannel implements ByteSink {
	private static final int CONNECT_TIMEOUT_MS = 15000;

	private final String host;
	private final int port;
	private final int sessionId;
	private final int clientId;
	private final String mode;
	private final String key;
	private final int param1;
	private final int param2;
	private final int windowSize;
	private final int packetSize;

	private Socket socket;
	private InputStream in;
	private OutputStream out;
	private volatile long lastGoodSend;
	private volatile long lastGoodReceive;

	public ScreenSharingChannel(String host, int port, int sessionId, int clientId, String mode, String key,
			int param1, int param2, int windowSize, int packetSize) {
		this.host = host;
		this.port = port;
		this.sessionId = sessionId;
		this.clientId = clientId;
		this.mode = mode;
		this.key = key;
		this.param1 = param1;
		this.param2 = param2;
		this.windowSize = windowSize;
		this.packetSize = packetSize;
	}

	public String getKey() {
		return key;
	}

	public synchronized void connect() throws IOException {
		Socket s = new Socket();
		s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
		s.setTcpNoDelay(true);
		if (windowSize > 0) {
			s.setReceiveBufferSize(windowSize);
		}
		socket = s;
		in = s.getInputStream();
		out = s.getOutputStream();
		String request = "GET /Jedi?request=viewer&jedi=100&session=" + sessionId + "&client=" + clientId
				+ "&mode=" + mode + "&p1=" + param1 + "&p2=" + param2 + "&packet=" + packetSize
				+ " HTTP/1.0\r\n\r\n";
		out.write(request.getBytes("US-ASCII"));
		out.flush();
		lastGoodSend = lastGoodReceive = SystemClock.elapsedRealtime();
		Log2.debug("ScreenSharingChannel: connected to " + host + ":" + port);
	}

	public boolean isConnected() {
		return socket != null && !socket.isClosed();
	}

	public void send(byte[] data) {
		write(data);
	}

	@Override
	public void write(byte[] data) {
		OutputStream o = out;
		if (o == null) {
			return;
		}
		try {
			synchronized (o) {
				o.write(data);
				o.flush();
			}
			lastGoodSend = SystemClock.elapsedRealtime();
		} catch (IOException e) {
			Log2.debug("ScreenSharingChannel: write failed: " + e.getMessage());
		}
	}

	@Override
	public int read(byte[] data) {
		return read(data, 0, data.length);
	}

	/** Blocks for at least one byte; -1 at the end of the stream or once closed. */
	@Override
	public int read(byte[] data, int offset, int length) {
		InputStream i = in;
		if (i == null) {
			return -1;
		}
		try {
			int n = i.read(data, offset, length);
			if (n > 0) {
				lastGoodReceive = SystemClock.elapsedRealtime();
			}
			return n;
		} catch (IOException e) {
			return -1;
		}
	}

	@Override
	public void flush() {
		OutputStream o = out;
		if (o != null) {
			try {
				o.flush();
			} catch (IOException e) {
				Log2.debug("ScreenSharingChannel: flush failed: " + e.getMessage());
			}
		}
	}

	public synchronized void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				Log2.debug("ScreenSharingChannel: close failed: " + e.getMessage());
			}
		}
		socket = null;
		in = null;
		out = null;
	}

	/** Milliseconds since data last went through to or from the communication server. */
	public int getCsSinceGoodMs() {
		return (int) (SystemClock.elapsedRealtime() - Math.max(lastGoodSend, lastGoodReceive));
	}

	/** Milliseconds since data last came in from the remote computer. */
	public int getRemoteSinceGoodMs() {
		return (int) (SystemClock.elapsedRealtime() - lastGoodReceive);
	}
}
