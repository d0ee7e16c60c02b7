// Stand-in for the remote computer's side of a session: the host's communication server
// (http://<commServer>:<port>/Jedi) and the host agent behind it, on 127.0.0.1. It answers the
// port checks (request=ping), runs the agent's hello and variable polling (request=hello,
// request=agent) with a host agent that joins, reports the viewer's protocol versions back and
// pushes commands to the viewer, plays the host's side of the access-code sign-in on the
// authentication channel (request=auth: SRP with the access code and salt it was given, using the
// project's com.seltaren.crypto.srp code), and on the viewer channel (request=viewer) sends the
// remote screen, a plain image, and records the input events that come back. It starts no real
// remote session and commands no other machine.
package stub.host;

import com.quamevio.agent.EncryptionFilter;
import com.seltaren.crypto.Digest;
import com.seltaren.crypto.srp.SrpBase;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubHost {
    /** The host agent's slot and the viewer's. */
    static final String HOST_AGENT = "agent1";
    static final String VIEWER_AGENT = "agent2";

    private final int sessionId;
    private final int clientId;
    private final String accessCode;
    private final String accessCodeSalt;
    private final String hostName;
    private final EncryptionFilter filter;
    private final int screenWidth;
    private final int screenHeight;
    private final byte[] screen;

    /** The host's sharing type, told to the viewer in its agent info; null: none. */
    public volatile String type;
    /** Whether the host's screen is locked: it asks the viewer for the computer's credentials. */
    public volatile boolean asksCredentials;
    /** The account whose computer this host is (the signed-in account), as the broker holds it. */
    public volatile stub.broker.StubBroker.Account account;
    /**
     * Whether the host has gone silent: it sends no screen updates on the viewer channel and
     * answers no keep-alive of the engine; its agent channel still answers the viewer's polls.
     */
    public volatile boolean silent;
    private volatile boolean displayChanged;
    private final java.util.ArrayDeque<String[]> pushes = new java.util.ArrayDeque<String[]>();
    /** The host of the latest session, to which the native engine stand-in reports. */
    private static volatile StubHost current;
    /** What the viewer's engine sent the host, as "kind data" (clipboard texts, check-ins...). */
    private final List<String> received = new CopyOnWriteArrayList<String>();
    /** What the host sends the viewer's engine next, as "kind data" (its clipboard's texts). */
    private final java.util.Queue<String> toEngine = new java.util.concurrent.ConcurrentLinkedQueue<String>();

    private final Map<String, String> vars = new LinkedHashMap<String, String>();
    private int version = 1;
    private int pushId = 5000;
    private final String ticket = UUID.randomUUID().toString().replace("-", "");

    private final List<String> authLog = new CopyOnWriteArrayList<String>();
    private final List<byte[]> inputEvents = new CopyOnWriteArrayList<byte[]>();
    private volatile boolean signedIn;
    private volatile boolean refused;

    private ServerSocket server;
    private final List<Socket> open = Collections.synchronizedList(new ArrayList<Socket>());

    /**
     * @param sessionId and clientId the ids the viewer sends as session= and client= (its
     *        SessionInfo.getSessionId and getClientId); the broker's connect answer carries them the
     *        other way round, sessionId as ClientId and clientId as SessionId
     * @param accessCode the code the host accepts, accessCodeSalt the salt the viewer is given
     * @param variableKey the key of the session variables (the viewer's, or null for none)
     */
    public StubHost(int sessionId, int clientId, String accessCode, String accessCodeSalt, String hostName,
            String variableKey, int screenWidth, int screenHeight) {
        this.sessionId = sessionId;
        this.clientId = clientId;
        this.accessCode = accessCode;
        this.accessCodeSalt = accessCodeSalt;
        this.hostName = hostName;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.screen = plainImage(screenWidth, screenHeight);
        filter = new EncryptionFilter(variableKey);
        filter.addSuffixExemption(".mainSwitch");
        filter.addSuffixExemption(".closeOrigin");
        filter.addSuffixExemption(".resolution");
        filter.addSuffixExemption(".state");
        filter.addSuffixExemption(".exitCause");
        filter.addSuffixExemption(".exitReason");
        filter.addPrefixExemption("commsrv.");
        put("commsrv.mainSwitch", "run");
        put("commsrv.type1", "server");
        put("commsrv.agent1", "join");
        put("broker.hostName", hostName);
        put("broker.viewerName", "viewer");
        put("broker.expertcity", hostName);
    }

    /** The remote screen: a plain image, a vertical band of colour per quarter. */
    static byte[] plainImage(int w, int h) {
        byte[] rgb = new byte[w * h * 3];
        int[][] colours = {{0x20, 0x60, 0xc0}, {0xf0, 0xf0, 0xf0}, {0x30, 0xa0, 0x40}, {0xe0, 0x80, 0x20}};
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int[] c = colours[Math.min(3, x * 4 / w)];
                int p = (y * w + x) * 3;
                rgb[p] = (byte) c[0];
                rgb[p + 1] = (byte) c[1];
                rgb[p + 2] = (byte) c[2];
            }
        }
        return rgb;
    }

    public synchronized int start() throws IOException {
        current = this;
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        Thread accept = new Thread("StubHost-accept") {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket s = server.accept();
                        open.add(s);
                        new Thread("StubHost-conn") {
                            @Override
                            public void run() {
                                try {
                                    serve(s);
                                } catch (IOException e) {
                                    // the viewer went away
                                } finally {
                                    close(s);
                                }
                            }
                        }.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
        return server.getLocalPort();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public String getHostName() {
        return hostName;
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // closed already
        }
        synchronized (open) {
            for (Socket s : new ArrayList<Socket>(open)) {
                close(s);
            }
        }
    }

    private void close(Socket s) {
        open.remove(s);
        try {
            s.close();
        } catch (IOException e) {
            // closed already
        }
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public boolean wasRefused() {
        return refused;
    }

    public List<String> getAuthLog() {
        return authLog;
    }

    public List<byte[]> getInputEvents() {
        return inputEvents;
    }

    public synchronized String getVar(String name) {
        return vars.get(name);
    }

    public List<String> getReceived() {
        return received;
    }

    /**
     * What the viewer's native engine (the stand-in g2p-jni.c) sends the host of the session: the
     * host records it and, for a file the viewer asks for, starts a file transfer to the viewer.
     * Returns the host's answer: "credentials" when it shares a locked screen, "alive" to the
     * engine's keep-alive while it runs and is not silent, to the engine's receive what the host
     * sends it next (a clipboard text as "clipboard text"), to a file's link asked for the link
     * the file-sharing service makes, else empty. The
     * host answers one request at a time (a test holding the host holds its answers).
     */
    public static String fromEngine(String kind, String data) {
        StubHost host = current;
        if (host == null) {
            return "";
        }
        if (kind.equals("alive")) {
            // the engine's keep-alive: a host that runs and is not silent answers it
            return host.server.isClosed() || host.silent ? "" : "alive";
        }
        if (kind.equals("receive")) {
            // the engine's receive: what the host sends it next, if anything
            String next = host.toEngine.poll();
            return next == null ? "" : next;
        }
        synchronized (host) {
            host.received.add(kind + " " + data);
            if (kind.equals("download")) {
                host.push("startSimpleFileTransfer", "1");
            }
            // Sharing an application changes what the viewer is shown: its display info is sent again.
            host.displayChanged |= kind.equals("app");
            host.notifyAll();
            if (kind.equals("sharefile")) {
                return host.serviceDetails(data);
            }
            if (kind.equals("link")) {
                // the file-sharing service makes the file's link
                return "https://share.example.com/d/" + encode(data);
            }
            return kind.equals("screen") && host.asksCredentials ? "credentials" : "";
        }
    }

    /**
     * The file-sharing service's details for the account, one a line, as the engine hands them on
     * (shareFileRequestReturned): 1 when the service asked for is this host's (else 0), the
     * account's seats (1 for a single user), the whole days left on its plan (0 once it ended),
     * its e-mail, its name, its membership key and the service's host; empty without an account.
     */
    private String serviceDetails(String service) {
        stub.broker.StubBroker.Account a = account;
        if (a == null) {
            return "";
        }
        long left = java.time.Duration.between(java.time.Instant.now(), java.time.Instant.parse(a.planEnd)).getSeconds();
        return (hostName.equals(service) ? 1 : 0) + "\n" + ("single".equals(a.userType) ? 1 : 0) + "\n"
                + Math.max(0, (left + 86399) / 86400) + "\n" + a.email + "\n" + a.firstName + " " + a.lastName + "\n"
                + a.membershipKey + "\n" + hostName;
    }

    /** A text put on the host's clipboard: the host sends it to the viewer's engine, as it sends its clipboard's changes. */
    public void copy(String text) {
        toEngine.add("clipboard " + text);
    }

    /** Pushes a command from the host agent to the viewer, as its messenger expects it. */
    public synchronized void push(String command, String data) {
        String last = vars.get(HOST_AGENT + ".pushCmd");
        if (last != null && !last.equals(vars.get(HOST_AGENT + ".pushCmdR"))) {
            // one command at a time: the next waits until the viewer has taken this one
            pushes.add(new String[] {command, data});
            return;
        }
        put(HOST_AGENT + ".pushDataR", data);
        put(HOST_AGENT + ".pushCmd", (++pushId) + "&" + command);
    }

    private void put(String name, String value) {
        vars.put(name, value);
        version++;
    }

    // ---------------------------------------------------------------- connections

    private void serve(Socket s) throws IOException {
        InputStream in = s.getInputStream();
        String first = readLine(in);
        if (first == null) {
            return;
        }
        OutputStream out = s.getOutputStream();
        if (first.startsWith("JEDI ")) {
            out.write("JEDI response=0\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            return;
        }
        String line;
        while ((line = readLine(in)) != null && line.length() > 0) {
            // headers are not needed
        }
        String target = first.split(" ").length > 1 ? first.split(" ")[1] : "";
        Map<String, String> q = query(target);
        String request = q.get("request");
        if ("ping".equals(request)) {
            reply(out, "");
        } else if ("hello".equals(request)) {
            reply(out, hello(q) + "\r\n");
        } else if ("agent".equals(request)) {
            reply(out, agent(q));
        } else if ("auth".equals(request)) {
            auth(in, out, q);
        } else if ("viewer".equals(request)) {
            viewer(in, out, q);
        } else {
            out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        }
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                b.write(c);
            }
        }
        return (c < 0 && b.size() == 0) ? null : new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static void reply(OutputStream out, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.ISO_8859_1);
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + b.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(b);
    }

    private static Map<String, String> query(String target) {
        Map<String, String> q = new LinkedHashMap<String, String>();
        int mark = target.indexOf('?');
        if (mark < 0) {
            return q;
        }
        for (String pair : target.substring(mark + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- agent

    private synchronized String hello(Map<String, String> q) {
        if (!String.valueOf(sessionId).equals(q.get("session")) || !String.valueOf(clientId).equals(q.get("client"))) {
            return "response=1";
        }
        put("commsrv.type2", "client");
        put("commsrv.agent2", "join");
        put(VIEWER_AGENT + ".state", "join");
        put("commsrv.master", VIEWER_AGENT);
        return "response=0&agent=" + VIEWER_AGENT + "&ticket=" + ticket;
    }

    private synchronized String agent(Map<String, String> q) {
        if (!String.valueOf(sessionId).equals(q.get("session")) || !ticket.equals(q.get("ticket"))) {
            return "response=1&code=105\r\nThe session is not valid.\r\n";
        }
        Map<String, String> changed = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> e : q.entrySet()) {
            String name = e.getKey();
            if (name.indexOf('.') > 0) {
                String value = filter.decrypt(name, e.getValue());
                if (!value.equals(vars.get(name))) {
                    put(name, value);
                    changed.put(name, value);
                }
            }
        }
        // The host agent sees the request's changes together, as one update.
        for (Map.Entry<String, String> e : changed.entrySet()) {
            hostAgentSees(e.getKey(), e.getValue());
        }
        StringBuilder body = new StringBuilder("response=0\r\ntimestamp=").append(version).append("\r\n");
        for (Map.Entry<String, String> e : vars.entrySet()) {
            body.append(e.getKey()).append('=').append(encode(filter.encrypt(e.getKey(), e.getValue()))).append("\r\n");
        }
        return body.append("\r\n").toString();
    }

    /** What the host agent does when the viewer's variables change. */
    private void hostAgentSees(String name, String value) {
        if (name.equals(VIEWER_AGENT + ".state") && value.equals("active")) {
            put(HOST_AGENT + ".state", "active");
            put(HOST_AGENT + ".protocolVersion", vars.containsKey(VIEWER_AGENT + ".protocolVersion")
                    ? vars.get(VIEWER_AGENT + ".protocolVersion") : "none");
            // The host shares what the viewer can take, its whole display included.
            put(HOST_AGENT + ".agentInfo", (vars.containsKey(VIEWER_AGENT + ".agentInfo")
                    ? vars.get(VIEWER_AGENT + ".agentInfo") : "none") + "&SelectiveAppAccess=yes"
                    + (type != null ? "&type=" + type : ""));
        } else if (name.equals("master.pushCmd") && value.equals(vars.get(HOST_AGENT + ".pushCmd"))) {
            // the viewer took the last pushed command; the next one waiting goes out
            put(HOST_AGENT + ".pushCmdR", value);
            String[] next = pushes.poll();
            if (next != null) {
                push(next[0], next[1]);
            }
        }
    }

    // ---------------------------------------------------------------- sign-in

    private void auth(InputStream in, OutputStream out, Map<String, String> q) throws IOException {
        if (!String.valueOf(sessionId).equals(q.get("session"))) {
            return;
        }
        String challenge = Base64.getEncoder().encodeToString(
                "proto=srp&cs=idlc&dp=tlssrp1024&x=null".getBytes(StandardCharsets.US_ASCII))
                .replace('+', '(').replace('/', ')').replace('=', '*');
        send(out, "authMsg", "authType=AC&challenge=" + challenge);

        BigInteger n = SrpBase.defaultModulus;
        BigInteger g = SrpBase.defaultGenerator;
        int len = n.bitLength() / 8;
        byte[] salt = accessCodeSalt.getBytes(StandardCharsets.ISO_8859_1);
        BigInteger v = new BigInteger(1, SrpBase.computeVerifier(accessCode, salt));
        BigInteger b = new BigInteger(n.bitLength() - 1, new SecureRandom()).add(BigInteger.ONE);
        BigInteger bigB = v.multiply(BigInteger.valueOf(3)).add(g.modPow(b, n)).mod(n);
        BigInteger bigA = null;

        BufferedReader lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = lines.readLine()) != null) {
            int eq = line.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String type = decode(line.substring(0, eq));
            String data = decode(line.substring(eq + 1));
            authLog.add(type);
            if (!type.equals("srp")) {
                continue;
            }
            Map<String, String> fields = query("?" + data.replace("+", "%2B"));
            if (fields.containsKey("A")) {
                bigA = new BigInteger(fields.get("A"), 16);
                send(out, "srp", "B=" + bigB.toString(16));
            } else if (fields.containsKey("M1") && bigA != null) {
                byte[] a = SrpBase.toFixedBytes(bigA, len);
                byte[] bb = SrpBase.toFixedBytes(bigB, len);
                BigInteger u = new BigInteger(1, hash(a, bb));
                byte[] s = SrpBase.toFixedBytes(bigA.multiply(v.modPow(u, n)).modPow(b, n), len);
                byte[] m1 = hash(a, bb, s);
                byte[] sent = Base64.getMimeDecoder().decode(fields.get("M1"));
                if (java.util.Arrays.equals(m1, sent)) {
                    signedIn = true;
                    send(out, "srp", "M2=" + Base64.getEncoder().encodeToString(hash(a, m1, s)));
                    send(out, "beginSession", "viewerColor=24&prefFlags=0&configFlags=0&serverURL="
                            + encode("http://127.0.0.1:" + getPort() + "/Jedi"));
                    // The host agent opens the dashboard of the signed-in viewer.
                    push("startDashboardController", "1");
                } else {
                    refused = true;
                    send(out, "abort", "accessDenied&The access code is not correct.");
                }
            }
        }
    }

    /** The screen's display info: size, 24 bits a pixel, one rectangle. */
    private void displayInfo(DataOutputStream d) throws IOException {
        d.writeByte(0xc8);
        d.writeShort(screenWidth);
        d.writeShort(screenHeight);
        d.writeByte(1);
        d.writeByte(24);
        d.write(new byte[16]);
        d.writeShort(0);
        d.writeShort(0);
        d.writeShort(screenWidth);
        d.writeShort(screenHeight);
    }

    private static byte[] hash(byte[]... parts) {
        Digest d = SrpBase.newSha1Digest();
        d.reset();
        for (byte[] p : parts) {
            d.update(p, 0, p.length);
        }
        return d.digest();
    }

    private static void send(OutputStream out, String type, String data) throws IOException {
        synchronized (out) {
            out.write((encode(type) + "=" + encode(data) + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    // ---------------------------------------------------------------- screen

    /**
     * The screen's display info (size, 24 bits a pixel, one rectangle), then the whole screen as
     * one region in the codec stand-in's plain pixel rows, every half second; the input events
     * that come back are recorded.
     */
    private void viewer(InputStream in, OutputStream out, Map<String, String> q) throws IOException {
        if (!String.valueOf(sessionId).equals(q.get("session"))) {
            return;
        }
        // A locked screen is shared once the viewer has sent the user's credentials.
        synchronized (this) {
            while (asksCredentials && !received.toString().contains("credentials ")) {
                try {
                    wait(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        final DataOutputStream d = new DataOutputStream(out);
        displayInfo(d);
        d.flush();
        // The whole screen, again every half second while the channel is open, as a host sends
        // its screen's updates.
        Thread updates = new Thread("StubHost-screen") {
            public void run() {
                try {
                    while (true) {
                        if (silent) {
                            Thread.sleep(500);
                            continue;
                        }
                        boolean resend;
                        synchronized (StubHost.this) {
                            resend = displayChanged;
                            displayChanged = false;
                        }
                        synchronized (d) {
                            if (resend) {
                                displayInfo(d);
                            }
                            d.writeByte(0xca);
                            d.writeShort(0);
                            d.writeShort(0);
                            d.writeShort(screenWidth);
                            d.writeShort(screenHeight);
                            d.writeInt(screen.length);
                            d.write(screen);
                            d.flush();
                        }
                        Thread.sleep(500);
                    }
                } catch (IOException | InterruptedException e) {
                    // the channel closed
                }
            }
        };
        updates.setDaemon(true);
        updates.start();

        byte[] buf = new byte[256];
        int n;
        while ((n = in.read(buf)) > 0) {
            byte[] event = new byte[n];
            System.arraycopy(buf, 0, event, 0, n);
            inputEvents.add(event);
        }
    }
}
