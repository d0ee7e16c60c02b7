// Stand-in for the broker (the sign-in service and directory of computers that
// rest.BrokerRestClient talks to) and for the file-sharing service's token endpoint: an HTTPS
// server on 127.0.0.1 that answers the app's form posts with length-delimited protobuf messages
// (a BrokerResponse, then the payload) from a small accounts-and-computers file
// (stubs/broker/accounts.txt). It keeps its state in memory; a connect starts a host stand-in
// (stub.host.StubHost) on a port of this machine and names it in the answer. Its accounts are
// unpaid (free, in trial or expired); only a test's own setPaid call makes one paid.
package stub.broker;

import com.pelvaro.g2p.interfaces.rest.protobuf.RestMessages;
import com.google.protobuf.MessageLite;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

import stub.host.StubHost;

public class StubBroker {
    /** The port that the app's resource strings name. */
    public static final int DEFAULT_PORT = 18443;
    /** A trial's span: the 30-day demo period the app's code names (WorxDemoLicense.DEMO_DAYS). */
    static final int TRIAL_DAYS = 30;

    public static class Account {
        public final String email;
        public String password;
        public final String firstName;
        public final String lastName;
        public final String userType;
        public final String planType;
        public final String planEnd;
        public final long membershipKey;

        Account(String email, String password, String firstName, String lastName, String userType,
                String planType, String planEnd, long membershipKey) {
            this.email = email;
            this.password = password;
            this.firstName = firstName;
            this.lastName = lastName;
            this.userType = userType;
            this.planType = planType;
            this.planEnd = planEnd;
            this.membershipKey = membershipKey;
        }
    }

    public static class Computer {
        public final String owner;
        public final long machineNameKey;
        public final long machineKey;
        public int status;
        public final int build;
        public final String os;
        public String name;
        public final Map<String, String> accessTimes = new LinkedHashMap<String, String>();
        /** The code the computer's host accepts; null: the one-time code of each connect. */
        public String accessCode;
        /** The host's sharing type (its agent info's "type", e.g. "FileServer"); null: none. */
        public String hostType;
        /** Whether the computer's screen is locked: its host asks for the user's credentials. */
        public boolean asksCredentials;

        Computer(String owner, long machineNameKey, long machineKey, int status, int build, String os, String name) {
            this.owner = owner;
            this.machineNameKey = machineNameKey;
            this.machineKey = machineKey;
            this.status = status;
            this.build = build;
            this.os = os;
            this.name = name;
        }
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private final List<Computer> computers = new CopyOnWriteArrayList<Computer>();
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<String, String>();
    /** Every request the stand-in served, as "path operation", for a reader to check. */
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    /** Installer links mailed, feedback and issue reports received, log bundles uploaded. */
    public final List<String> mails = new CopyOnWriteArrayList<String>();
    public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<Map<String, String>>();
    public final List<Map<String, String>> issues = new CopyOnWriteArrayList<Map<String, String>>();
    public final List<Integer> uploads = new CopyOnWriteArrayList<Integer>();

    private HttpsServer server;
    private int port;
    private long nextMembershipKey = 5000;

    private static StubBroker shared;
    /** The host stand-in of the latest connect. */
    public volatile StubHost lastHost;

    /**
     * The stand-in of this JVM on the port the resources name, started on first use.
     */
    public static synchronized StubBroker shared() throws Exception {
        if (shared == null) {
            StubBroker broker = new StubBroker(findFile("stubs/broker/accounts.txt"));
            broker.start(DEFAULT_PORT, findFile("target/stub-broker/broker.p12"));
            shared = broker;
        }
        return shared;
    }

    static File findFile(String relative) {
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File f = new File(dir, relative);
            if (f.exists()) {
                return f;
            }
            dir = dir.getParentFile();
        }
        throw new IllegalStateException("not found: " + relative);
    }

    public StubBroker(File dataFile) throws IOException {
        load(dataFile);
    }

    /** Re-reads the accounts-and-computers file and forgets every session and token. */
    public synchronized void load(File dataFile) throws IOException {
        accounts.clear();
        computers.clear();
        sessions.clear();
        codes.clear();
        accessTokens.clear();
        refreshTokens.clear();
        requests.clear();
        mails.clear();
        feedback.clear();
        issues.clear();
        uploads.clear();
        if (lastHost != null) {
            lastHost.stop();
            lastHost = null;
        }
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\s+");
            if (f[0].equals("account")) {
                // The file gives no paid plan (a paid plan type reads as none: only setPaid makes
                // one) and no plan end: a plan ends TRIAL_DAYS after the start the file gives.
                accounts.put(f[1], new Account(f[1], f[2], f[3], f[4], f[5], f[6].equals("paid") ? "none" : f[6],
                        planEnd(f[7]), Long.parseLong(f[8])));
            } else if (f[0].equals("computer")) {
                computers.add(new Computer(f[1], Long.parseLong(f[2]), Long.parseLong(f[3]), Integer.parseInt(f[4]),
                        Integer.parseInt(f[5]), f[6], join(f, 7)));
            } else if (f[0].equals("access")) {
                Computer c = computer(Long.parseLong(f[1]));
                if (c != null) {
                    c.accessTimes.put(f[2], join(f, 3));
                }
            }
        }
    }

    private static String join(String[] f, int from) {
        StringBuilder b = new StringBuilder();
        for (int i = from; i < f.length; i++) {
            if (b.length() > 0) {
                b.append(' ');
            }
            b.append(f[i]);
        }
        return b.toString();
    }

    private static String daysFromNow(int days) {
        return java.time.Instant.now().plus(java.time.Duration.ofDays(days)).truncatedTo(java.time.temporal.ChronoUnit.SECONDS)
                .toString();
    }

    /** The end of a plan that starts at the given time (ISO 8601; "-" or a time still to come: now). */
    private static String planEnd(String start) {
        java.time.Instant from = start.equals("-") ? null : java.time.Instant.parse(start);
        if (from == null || from.isAfter(java.time.Instant.now())) {
            return daysFromNow(TRIAL_DAYS);
        }
        return from.plus(java.time.Duration.ofDays(TRIAL_DAYS)).toString();
    }

    /** A test's own purchase: the account's plan becomes paid for a year from now. */
    public void setPaid(String email) {
        Account a = accounts.get(email);
        accounts.put(email, new Account(a.email, a.password, a.firstName, a.lastName, a.userType, "paid", daysFromNow(365),
                a.membershipKey));
    }

    public Account account(String email) {
        return accounts.get(email);
    }

    public Computer computer(long machineNameKey) {
        for (Computer c : computers) {
            if (c.machineNameKey == machineNameKey) {
                return c;
            }
        }
        return null;
    }

    public List<Computer> computersOf(String email) {
        List<Computer> list = new ArrayList<Computer>();
        for (Computer c : computers) {
            if (c.owner.equals(email)) {
                list.add(c);
            }
        }
        return list;
    }

    public int getPort() {
        return port;
    }

    public synchronized void start(int port, File keyFile) throws Exception {
        // The app's broker client pins TLS 1.2 with AES128-SHA; TLS 1.0 and 1.1, which the JDK turns
        // off by default, stay allowed on this JVM's server side.
        String disabled = Security.getProperty("jdk.tls.disabledAlgorithms");
        if (disabled != null) {
            Security.setProperty("jdk.tls.disabledAlgorithms",
                    disabled.replaceAll("\\bTLSv1(\\.1)?\\s*,", "").replaceAll(",\\s*TLSv1(\\.1)?\\b", ""));
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyFile)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, "changeit".toCharArray());
        // Under Robolectric the device's TLS provider (Conscrypt) is installed; the server then
        // uses it too, so that both ends share the old protocol the app pins.
        final SSLContext ssl = (Security.getProvider("Conscrypt") != null)
                ? SSLContext.getInstance("TLS", Security.getProvider("Conscrypt"))
                : SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);

        long deadline = System.currentTimeMillis() + 180000;
        while (true) {
            try {
                server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 16);
                break;
            } catch (BindException e) {
                // Another run of the stand-in holds the port: wait for it to finish.
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters p = ssl.getDefaultSSLParameters();
                List<String> protocols = new ArrayList<String>();
                for (String s : ssl.getSupportedSSLParameters().getProtocols()) {
                    if (s.startsWith("TLS")) {
                        protocols.add(s);
                    }
                }
                p.setProtocols(protocols.toArray(new String[0]));
                List<String> suites = new ArrayList<String>();
                Collections.addAll(suites, p.getCipherSuites());
                for (String suite : ssl.getSupportedSSLParameters().getCipherSuites()) {
                    if (suite.equals("TLS_RSA_WITH_AES_128_CBC_SHA") && !suites.contains(suite)) {
                        suites.add(suite);
                    }
                }
                p.setCipherSuites(suites.toArray(new String[0]));
                params.setSSLParameters(p);
            }
        });
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (RuntimeException e) {
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        this.port = server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        if (body == null || body.isEmpty()) {
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException e) {
                form.put(k, v);
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static void reply(HttpExchange ex, MessageLite payload) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RestMessages.BrokerResponse.newBuilder().setResponseCode("Success").build().writeDelimitedTo(out);
        payload.writeDelimitedTo(out);
        send(ex, 200, "application/x-protobuf", out.toByteArray());
    }

    private static void fail(HttpExchange ex, String code, String description) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RestMessages.BrokerResponse.newBuilder().setResponseCode(code).setErrorDescription(description).build()
                .writeDelimitedTo(out);
        send(ex, 200, "application/x-protobuf", out.toByteArray());
    }

    private String newSession(String email) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, email);
        return id;
    }

    private RestMessages.LoginResponse loginResponse(Account a, String session) {
        return RestMessages.LoginResponse.newBuilder().setBrokerSessionId(session).setEmail(a.email)
                .setFirstName(a.firstName).setLastName(a.lastName).build();
    }

    private RestMessages.Host host(Computer c) {
        return RestMessages.Host.newBuilder().setName(c.name).setStatus(c.status).setMachineNameKey(c.machineNameKey)
                .setHostOs(c.os).setMachineKey(c.machineKey).setBuild(c.build).setThirdPartyOwner("")
                .setLastConnectionTime("").build();
    }

    private static RestMessages.SettingVO settings() {
        return RestMessages.SettingVO.newBuilder().setInactivityTimeOut(30).setSavePasswordOnDevice(true)
                .setFileTransferEnabled(true).setSoundEnabled(false).build();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> form = parseForm(body);
        if (ex.getRequestURI().getRawQuery() != null) {
            for (Map.Entry<String, String> e : parseForm(ex.getRequestURI().getRawQuery()).entrySet()) {
                if (!form.containsKey(e.getKey())) {
                    form.put(e.getKey(), e.getValue());
                }
            }
        }
        requests.add(path + " " + form.get("operation"));

        if (path.startsWith("/oauth/")) {
            serveOAuth(ex, path, form);
            return;
        }
        if (path.startsWith("/pages/")) {
            String page = path.substring("/pages/".length());
            send(ex, 200, "text/html", ("<html><body><h1>" + page + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.equals("/upload/logs")) {
            send(ex, 200, "application/json", ("{\"ChunkUri\":\"https://127.0.0.1:" + port + "/upload/chunk\"}")
                    .getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.equals("/upload/chunk")) {
            uploads.add(body.length());
            send(ex, 200, "text/plain", new byte[0]);
            return;
        }
        if (path.equals("/qd")) {
            send(ex, 200, "text/plain", new byte[0]);
            return;
        }
        if (path.equals("/rest/authenticate")) {
            authenticate(ex, form);
            return;
        }
        if (path.equals("/rest/registration")) {
            String email = form.get("email");
            if (email == null || email.isEmpty() || form.get("password") == null || form.get("password").isEmpty()) {
                fail(ex, "InvalidArgument", "email and password are required");
            } else if (accounts.containsKey(email)) {
                fail(ex, "MemberExists", "Member exists");
            } else {
                Account a = new Account(email, form.get("password"), form.get("firstName"), form.get("lastName"),
                        "single", "trial", daysFromNow(TRIAL_DAYS), nextMembershipKey++);
                accounts.put(email, a);
                String token = UUID.randomUUID().toString();
                accessTokens.put(token, email);
                reply(ex, RestMessages.ShareFileRegResponse.newBuilder().setAccessCode(token)
                        .setSubDomain("127.0.0.1:" + port).setDomain("127.0.0.1:" + port).build());
            }
            return;
        }
        if (path.equals("/rest/combineddata")) {
            String email = accessTokens.get(String.valueOf(form.get("accessToken")));
            if (email == null) {
                fail(ex, "AuthenticationFailed", "Invalid access token");
                return;
            }
            Account a = accounts.get(email);
            RestMessages.CombinedData.Builder b = RestMessages.CombinedData.newBuilder()
                    .setLoginResponse(loginResponse(a, newSession(email))).setSettings(settings())
                    .setMembership(RestMessages.Membership.newBuilder().setMembershipKey(a.membershipKey));
            for (Computer c : computersOf(email)) {
                b.addHost(host(c));
            }
            reply(ex, b.build());
            return;
        }

        // Everything below needs a broker session.
        String email = sessions.get(String.valueOf(form.get("brokerSessionId")));
        if (email == null && form.containsKey("sessionId") && path.equals("/rest/feedback")) {
            email = "";
        }
        if (email == null) {
            fail(ex, "AuthenticationFailed", "Invalid broker session Id");
            return;
        }
        Account a = accounts.get(email);
        if (path.equals("/rest/memberships")) {
            reply(ex, RestMessages.MembershipListResponse.newBuilder()
                    .addMembership(RestMessages.Membership.newBuilder().setMembershipKey(a.membershipKey)).build());
        } else if (path.equals("/rest/membershipFeatureSet")) {
            reply(ex, RestMessages.MembershipFeatureSet.newBuilder().setMembershipKey(a.membershipKey)
                    .addFeature("all").build());
        } else if (path.equals("/rest/member")) {
            reply(ex, RestMessages.Member.newBuilder().setEmail(a.email).setFirstName(a.firstName)
                    .setLastName(a.lastName).setUserType(a.userType).setPlanType(a.planType)
                    .setPlanEndDate(a.planEnd).build());
        } else if (path.equals("/rest/hostlist")) {
            if (!String.valueOf(a.membershipKey).equals(form.get("membershipId"))) {
                fail(ex, "MembershipInvalid", "Unknown membership");
                return;
            }
            RestMessages.HostListResponse.Builder b = RestMessages.HostListResponse.newBuilder();
            for (Computer c : computersOf(email)) {
                b.addHost(host(c));
            }
            reply(ex, b.build());
        } else if (path.equals("/rest/machinename")) {
            machineName(ex, email, form);
        } else if (path.equals("/rest/hostdownloadlinkmail")) {
            String link = "https://127.0.0.1:" + port + "/pages/install?membership=" + a.membershipKey;
            mails.add(a.email + " " + link);
            reply(ex, RestMessages.HostDownloadLink.newBuilder().setDownloadLink(link).build());
        } else if (path.equals("/rest/clientAccessTimes")) {
            Computer c = owned(email, form.get("machineKey"));
            if (c == null) {
                fail(ex, "MachineNotAuthorized", "Unknown computer");
                return;
            }
            RestMessages.ClientAccessTimesResponse.Builder b = RestMessages.ClientAccessTimesResponse.newBuilder();
            for (Map.Entry<String, String> e : c.accessTimes.entrySet()) {
                b.addClientAccessTimes(RestMessages.ClientAccessTimes.newBuilder().setDay(e.getKey()).setAccessTime(e.getValue()));
            }
            reply(ex, b.build());
        } else if (path.equals("/rest/wakeup")) {
            Computer c = owned(email, form.get("machineNameKey"));
            if (c == null) {
                fail(ex, "MachineNotAuthorized", "Unknown computer");
                return;
            }
            // The computer answers the wake-up: it is online (status 2) from now on.
            c.status = 2;
            reply(ex, RestMessages.WakeUpResponse.newBuilder().setWakeupTimeout(60).build());
        } else if (path.equals("/rest/connect")) {
            Computer c = owned(email, form.get("machineNameKey"));
            if (c == null || c.status != 2) {
                fail(ex, c == null ? "MachineNotAuthorized" : "MachineOffline", "The computer is not online");
                return;
            }
            // A host stand-in for this session, on a port of this machine: it accepts the
            // one-time access code handed out here (or the code a test gave the computer).
            SecureRandom random = new SecureRandom();
            int session = 1 + random.nextInt(1 << 30);
            int client = 1 + random.nextInt(1 << 30);
            String code = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
            String salt = Long.toString(random.nextLong() & Long.MAX_VALUE, 16);
            String sek = UUID.randomUUID().toString().replace("-", "");
            StubHost host = new StubHost(session, client, c.accessCode != null ? c.accessCode : code, salt, c.name,
                    sek, 64, 48);
            host.type = c.hostType;
            host.asksCredentials = c.asksCredentials;
            host.account = account(email);
            int hostPort = host.start();
            if (lastHost != null) {
                lastHost.stop();
            }
            lastHost = host;
            // The viewer reads the session from clientId and its own slot from sessionId.
            reply(ex, RestMessages.MachineConnectResponse.newBuilder().setCommServerHostName("127.0.0.1")
                    .setProxyHost("127.0.0.1").setProxyPort(Integer.toString(hostPort)).setClientId(session)
                    .setSessionId(client).setGuestToken(email).setSEK(sek).setTempAccessCode(code)
                    .setAccessCodeSalt(salt).setDirectConnectParams("http://127.0.0.1:" + hostPort + "/Jedi?request=ping")
                    .setHostBuildNumber(c.build).setFlowCtlPacketSize(4096).setFlowCtlTokens(8)
                    .setAudioFlowCtlPacketSize(1024).setAudioFlowCtlTokens(4).build());
        } else if (path.equals("/rest/feedback")) {
            feedback.add(form);
            reply(ex, RestMessages.GenericOperation.newBuilder().setSuccessful(true).build());
        } else if (path.equals("/rest/reportissue")) {
            issues.add(form);
            reply(ex, RestMessages.GenericOperation.newBuilder().setSuccessful(true).build());
        } else {
            fail(ex, "InvalidServiceURI", "Unknown path " + path);
        }
    }

    /** A computer of the account, named by its machine name key or by its machine key. */
    private Computer owned(String email, String key) {
        try {
            long k = Long.parseLong(String.valueOf(key));
            Computer c = computer(k);
            if (c == null) {
                for (Computer other : computers) {
                    if (other.machineKey == k) {
                        c = other;
                    }
                }
            }
            return (c != null && c.owner.equals(email)) ? c : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void authenticate(HttpExchange ex, Map<String, String> form) throws IOException {
        String op = String.valueOf(form.get("operation"));
        if (op.equalsIgnoreCase("DELETE")) {
            boolean known = sessions.remove(String.valueOf(form.get("brokerSessionId"))) != null;
            reply(ex, RestMessages.LogOutResponse.newBuilder().setResult(known).build());
            return;
        }
        Account a;
        if ("shareFile".equals(form.get("authProvider"))) {
            String email = accessTokens.get(String.valueOf(form.get("accessToken")));
            a = (email == null) ? null : accounts.get(email);
            if (a == null) {
                fail(ex, "AuthenticationFailed", "Invalid access token");
                return;
            }
        } else {
            a = accounts.get(String.valueOf(form.get("email")));
            if (a == null || !a.password.equals(form.get("password"))) {
                fail(ex, "AuthenticationFailed", "Invalid email or password");
                return;
            }
        }
        reply(ex, loginResponse(a, newSession(a.email)));
    }

    private void machineName(HttpExchange ex, String email, Map<String, String> form) throws IOException {
        Computer c = owned(email, form.get("machineNameKey"));
        String result;
        if (c == null) {
            result = "{\"Responses\":[{\"responseCode\":\"MachineNotAuthorized\",\"errorMessage\":\"Unknown computer\"}]}";
        } else if ("delete".equalsIgnoreCase(form.get("operation"))) {
            computers.remove(c);
            result = "{\"Responses\":[{\"responseCode\":\"Success\"},{\"result\":\"true\"}]}";
        } else {
            String name = String.valueOf(form.get("Name")).trim();
            boolean duplicate = false;
            for (Computer other : computersOf(email)) {
                if (other != c && other.name.equalsIgnoreCase(name)) {
                    duplicate = true;
                }
            }
            if (duplicate) {
                result = "{\"Responses\":[{\"responseCode\":\"Success\"},{\"result\":\"false\",\"errorMsg\":\"Duplicate Machine Name\"}]}";
            } else {
                c.name = name;
                result = "{\"Responses\":[{\"responseCode\":\"Success\"},{\"result\":\"true\"}]}";
            }
        }
        send(ex, 200, "application/json", result.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The file-sharing service's sign-in: /oauth/authorize checks e-mail and password and sends
     * the browser to the redirect address with a one-time code; /oauth/token trades a code or a
     * refresh token for tokens.
     */
    private void serveOAuth(HttpExchange ex, String path, Map<String, String> form) throws IOException {
        if (path.equals("/oauth/authorize")) {
            String redirect = form.get("redirect_uri");
            Account a = accounts.get(String.valueOf(form.get("email")));
            if (a == null || !a.password.equals(form.get("password"))) {
                String page = "<html><body><form method=\"post\" action=\"/oauth/authorize\">"
                        + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + redirect + "\"/>"
                        + "<input name=\"email\"/><input name=\"password\" type=\"password\"/>"
                        + "<button type=\"submit\">Sign in</button></form></body></html>";
                send(ex, form.containsKey("email") ? 401 : 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            String code = UUID.randomUUID().toString();
            codes.put(code, a.email);
            ex.getResponseHeaders().set("Location", redirect + "?code=" + code + "&subdomain="
                    + URLEncoder.encode("127.0.0.1", "UTF-8") + "&appcp=" + URLEncoder.encode("127.0.0.1:" + port, "UTF-8")
                    + "&apicp=" + URLEncoder.encode("127.0.0.1:" + port, "UTF-8"));
            send(ex, 302, "text/plain", new byte[0]);
        } else if (path.equals("/oauth/token")) {
            String email = null;
            if ("refresh_token".equals(form.get("grant_type"))) {
                email = refreshTokens.get(String.valueOf(form.get("refresh_token")));
            } else if ("authorization_code".equals(form.get("grant_type"))) {
                email = codes.remove(String.valueOf(form.get("code")));
            }
            if (email == null) {
                send(ex, 400, "application/json", "{\"error\":\"invalid_grant\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String access = UUID.randomUUID().toString();
            String refresh = UUID.randomUUID().toString();
            accessTokens.put(access, email);
            refreshTokens.put(refresh, email);
            String json = "{\"access_token\":\"" + access + "\",\"refresh_token\":\"" + refresh
                    + "\",\"token_type\":\"bearer\",\"expires_in\":\"28800\",\"subdomain\":\"127.0.0.1\",\"apicp\":\"127.0.0.1:"
                    + port + "\",\"appcp\":\"127.0.0.1:" + port + "\"}";
            send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/oauth/done")) {
            send(ex, 200, "text/html", "<html><body>Signed in</body></html>".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }
}
