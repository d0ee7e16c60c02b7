package com.pelvaro.PAC;

import citrix.android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * One connection to the PAC server, which the app uses as its proxy: the PAC script picks the
 * route for the request (an upstream proxy or DIRECT), and the bytes are relayed both ways.
 */
class PacConnectionHandler implements Runnable {
	private static final String TAG = "PacConnection";
	private final Socket client;
	private final PacScript pacScript;

	PacConnectionHandler(Socket client, PacScript pacScript) {
		this.client = client;
		this.pacScript = pacScript;
	}

	@Override
	public void run() {
		Socket upstream = null;
		try {
			InputStream in = client.getInputStream();
			byte[] head = readHead(in);
			if (head == null) {
				return;
			}
			String headText = new String(head, StandardCharsets.ISO_8859_1);
			String[] requestLine = headText.substring(0, headText.indexOf("\r\n")).split(" ");
			if (requestLine.length < 3) {
				return;
			}
			boolean connect = "CONNECT".equalsIgnoreCase(requestLine[0]);
			URI target = connect ? new URI("https://" + requestLine[1] + "/") : new URI(requestLine[1]);
			String host = target.getHost();
			int port = target.getPort() != -1 ? target.getPort() : ("https".equals(target.getScheme()) ? 443 : 80);

			Proxy route = Proxy.NO_PROXY;
			List<Proxy> proxies = pacScript.findProxyForURL(target.toString());
			if (proxies != null && !proxies.isEmpty()) {
				route = proxies.get(0);
			}

			if (route.type() == Proxy.Type.HTTP) {
				InetSocketAddress address = (InetSocketAddress) route.address();
				upstream = new Socket(address.getHostString(), address.getPort());
				upstream.getOutputStream().write(head);
			} else {
				if (route.type() == Proxy.Type.SOCKS) {
					upstream = new Socket(route);
					upstream.connect(InetSocketAddress.createUnresolved(host, port));
				} else {
					upstream = new Socket(host, port);
				}
				if (connect) {
					client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				} else {
					upstream.getOutputStream().write(toOriginForm(headText, target).getBytes(StandardCharsets.ISO_8859_1));
				}
			}
			upstream.getOutputStream().flush();
			relay(upstream);
		} catch (Exception e) {
			Log.e(TAG, "PAC connection failed: " + e);
		} finally {
			close(upstream);
			close(client);
		}
	}

	/** The request head up to and including the empty line, or null when the client sent none. */
	private static byte[] readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int c;
		int matched = 0;
		while ((c = in.read()) != -1) {
			head.write(c);
			matched = (c == "\r\n\r\n".charAt(matched)) ? matched + 1 : (c == '\r' ? 1 : 0);
			if (matched == 4) {
				return head.toByteArray();
			}
		}
		return null;
	}

	/** A direct request goes to the server with the path only ("GET /a?b HTTP/1.1"). */
	private static String toOriginForm(String headText, URI target) {
		int lineEnd = headText.indexOf("\r\n");
		String[] parts = headText.substring(0, lineEnd).split(" ");
		String path = target.getRawPath() == null || target.getRawPath().isEmpty() ? "/" : target.getRawPath();
		if (target.getRawQuery() != null) {
			path += "?" + target.getRawQuery();
		}
		return parts[0] + " " + path + " " + parts[2] + headText.substring(lineEnd);
	}

	private void relay(final Socket upstream) throws IOException, InterruptedException {
		Thread toServer = new Thread(new Runnable() {
			@Override
			public void run() {
				copy(client, upstream);
			}
		}, "PacRelay");
		toServer.setDaemon(true);
		toServer.start();
		copy(upstream, client);
		toServer.join(1000);
	}

	private static void copy(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				out.flush();
			}
			to.shutdownOutput();
		} catch (IOException e) {
			// the other side closed
		}
	}

	private static void close(Socket socket) {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// closing
			}
		}
	}
}
