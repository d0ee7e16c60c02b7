package com.quamevio.viewer.Authentication;

import com.quamevio.support.TraceLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The authentication control channel to the host's communication server. configure() opens it on
 * a thread of its own, naming the session, client, cipher and viewer type in a request line; then
 * each message is one line "type=data" (both URL-encoded) either way. Messages sent before the
 * channel is open wait for it; each message received goes to the receiver's authenticate.
 */
public class CChannelMessenger {
    private final Object lock = new Object();
    private final List<String> pending = new ArrayList<String>();
    private AuthHandler receiver;
    private Socket socket;
    private OutputStream out;
    private volatile boolean closed;

    public void setMessageReceiver(AuthHandler receiver) {
        this.receiver = receiver;
    }

    public void configure(final String address, final int port, final int sessionId, final int clientId,
            final String cipher, final String viewerType, int reserved1, int reserved2, int windowSize,
            int packetSize) {
        closed = false;
        new Thread("CChannelMessenger") {
            @Override
            public void run() {
                Socket s = null;
                try {
                    s = new Socket();
                    s.connect(new InetSocketAddress(address, port), 15000);
                    OutputStream o = s.getOutputStream();
                    o.write(("GET /Jedi?request=auth&jedi=100&session=" + sessionId + "&client=" + clientId
                            + "&cipher=" + encode(cipher) + "&viewer=" + encode(viewerType)
                            + " HTTP/1.0\r\n\r\n").getBytes("US-ASCII"));
                    o.flush();
                    synchronized (lock) {
                        if (closed) {
                            s.close();
                            return;
                        }
                        socket = s;
                        out = o;
                        for (String line : pending) {
                            o.write(line.getBytes("UTF-8"));
                        }
                        pending.clear();
                        o.flush();
                    }
                    read(s);
                } catch (IOException e) {
                    if (s != null) {
                        try {
                            s.close();
                        } catch (IOException ce) {
                            TraceLog.debug("CChannelMessenger: close: " + ce.getMessage());
                        }
                    }
                    if (!closed) {
                        TraceLog.error("CChannelMessenger: " + e.getMessage());
                        AuthHandler r = receiver;
                        if (r != null) {
                            r.authenticate("abort", "Error: " + e.getMessage());
                        }
                    }
                }
            }
        }.start();
    }

    private void read(Socket s) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
        String line;
        while (!closed && (line = in.readLine()) != null) {
            int eq = line.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String type = URLDecoder.decode(line.substring(0, eq), "UTF-8");
            String data = URLDecoder.decode(line.substring(eq + 1), "UTF-8");
            AuthHandler r = receiver;
            if (r != null) {
                r.authenticate(type, data);
            }
        }
    }

    public void sendMessage(String type, String data) {
        String line = encode(type) + "=" + encode(data == null ? "" : data) + "\n";
        synchronized (lock) {
            if (out == null) {
                pending.add(line);
                return;
            }
            try {
                out.write(line.getBytes("UTF-8"));
                out.flush();
            } catch (IOException e) {
                TraceLog.error("CChannelMessenger: send failed: " + e.getMessage());
            }
        }
    }

    /** Tells the host the authentication is over, aborted or done. */
    public void closeAuthenticationChannel(boolean aborted) {
        synchronized (lock) {
            if (out != null) {
                sendMessage("closeAuth", aborted ? "abort" : "done");
            }
        }
    }

    public void close() {
        closed = true;
        synchronized (lock) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    TraceLog.debug("CChannelMessenger: close: " + e.getMessage());
                }
            }
            socket = null;
            out = null;
            pending.clear();
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
