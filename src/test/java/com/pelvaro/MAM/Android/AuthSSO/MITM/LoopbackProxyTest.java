package com.pelvaro.MAM.Android.AuthSSO.MITM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;

import com.pelvaro.MAM.Android.AuthSSO.proxy.Helper;
import com.pelvaro.MAM.Android.ManagedApp.CtxMITMContentProvider;
import com.pelvaro.MAM.Android.ManagedApp.CtxMITMService;
import com.seltaren.airtop.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.broker.StubBroker;
import stub.device.ShadowDevicePackageManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoopbackProxyTest {

    /** A one-shot web server on 127.0.0.1 that answers any request with the given body. */
    private static ServerSocket webServer(final String body) throws Exception {
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                int c;
                while ((c = in.read()) != -1) {
                    head.write(c);
                    if (head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                        break;
                    }
                }
                byte[] b = body.getBytes(StandardCharsets.UTF_8);
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + b.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(b);
                out.flush();
            } catch (Exception e) {
                // the client side reports the failure
            }
        });
        t.setDaemon(true);
        t.start();
        return server;
    }

    /**
     * Runs command from the app's uid, as the app's own sockets are opened (as root: a child
     * process under the app's uid), and returns what it prints.
     */
    private static String runAsTheApp(String... command) throws Exception {
        List<String> line = new ArrayList<String>();
        if (ShadowDevicePackageManager.machineUid() == 0) {
            int uid = ShadowDevicePackageManager.APP_UID_AS_ROOT;
            line.addAll(Arrays.asList("setpriv", "--reuid=" + uid, "--regid=" + uid, "--clear-groups"));
        }
        line.add("timeout");
        line.add("20");
        line.addAll(Arrays.asList(command));
        Process child = new ProcessBuilder(line).redirectErrorStream(true).start();
        child.getOutputStream().close();
        byte[] answer = child.getInputStream().readAllBytes();
        child.waitFor();
        return new String(answer, StandardCharsets.ISO_8859_1);
    }

    /** Sends request to the proxy at port as the app and returns the answer up to the line holding until. */
    private static String sendAsTheApp(int port, String request, String until) throws Exception {
        return runAsTheApp("bash", "-c", "exec 3<>/dev/tcp/127.0.0.1/$0; printf %s \"$1\" >&3; "
                + "while IFS= read -r l <&3; do echo \"$l\"; case \"$l\" in *\"$2\"*) exit;; esac; done",
                String.valueOf(port), request, until);
    }

    @Test
    public void agentStartsTheLoopbackProxyWhichForwardsTheAppsRequests() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // What the agent sends the app's proxy service (the manifest's CtxMITMService) to start secure browse.
        // With it, the certificates the user accepted: the app's own trust store (which trusts the broker stand-in).
        Intent start = new Intent("com.pelvaro.MAM.intent.action.StartProxySvc").putExtra("direct", true).putExtra("startProxy", true)
                .putExtra("USER_ACCEPTED_CERTS_KEY_STORE", Files.readAllBytes(Paths.get("src/main/res/raw/cacerts")))
                .putExtra("USER_ACCEPTED_CERTS_KEY_STORE_PASSWORD", "changeit".toCharArray());
        Robolectric.buildService(CtxMITMService.class, start).create().startCommand(0, 1);
        AppTestSupport.await(() -> Helper.getPort() > 0, 10000);
        // The app's MITM provider (the manifest's CtxMITMCPWrapper) reports the proxy's socket open.
        assertFalse(CtxMITMContentProvider.querySocketClosed(context));

        // A request of the app's is forwarded to the host it names.
        ServerSocket web = webServer("hello through the proxy\n");
        try {
            String request = "GET http://127.0.0.1:" + web.getLocalPort() + "/hello HTTP/1.1\r\n"
                    + "Host: 127.0.0.1:" + web.getLocalPort() + "\r\nConnection: close\r\n\r\n";
            String text = sendAsTheApp(Helper.getPort(), request, "hello");
            assertTrue(text, text.startsWith("HTTP/1.1 200"));
            assertTrue(text, text.contains("hello through the proxy"));
        } finally {
            web.close();
        }
        // A request the proxy cannot read (no method, no target) is refused as a bad request.
        String text = sendAsTheApp(Helper.getPort(), "not a request\r\n\r\n", "HTTP/");
        assertTrue(text, text.startsWith("HTTP/1.") && text.contains(" 400 "));

        // An HTTPS request (CONNECT) to the broker stand-in: the proxy answers the app's TLS with the
        // certificate of its own key store (not the host's), which it loads at its start.
        StubBroker broker = AppTestSupport.broker();
        text = runAsTheApp("openssl", "s_client", "-proxy", "127.0.0.1:" + Helper.getPort(), "-connect", "127.0.0.1:" + broker.getPort());
        assertTrue(text, text.contains("-----BEGIN CERTIFICATE-----"));
        String served = text.substring(text.indexOf("-----BEGIN CERTIFICATE-----"), text.indexOf("-----END CERTIFICATE-----"));
        String host = new String(Files.readAllBytes(Paths.get("target/stub-broker/broker.crt")), StandardCharsets.ISO_8859_1);
        assertFalse(text, host.replaceAll("\\s", "").contains(served.replaceAll("\\s", "")));
    }

    /** The agent (re)starts secure browse as it does when the proxy's cookie expired: the proxy starts anew from start. */
    private static void restartProxy(Intent start) throws Exception {
        int before = Helper.getPort();
        Robolectric.buildService(CtxMITMService.class, new Intent("ACTION_COOKIE_EXPIRED")).create().startCommand(0, 1)
                .withIntent(start).startCommand(0, 2);
        AppTestSupport.await(() -> Helper.getPort() > 0 && Helper.getPort() != before, 10000);
    }

    @Test
    public void theGatewayMustShowTheKeyTheAgentPinnedForIt() throws Exception {
        // The agent starts secure browse through a gateway (the broker stand-in), with its pinned key for the
        // gateway's host: the gateway's own key.
        StubBroker broker = AppTestSupport.broker();
        String key = android.util.Base64.encodeToString(java.security.cert.CertificateFactory.getInstance("X.509")
                .generateCertificate(Files.newInputStream(Paths.get("target/stub-broker/broker.crt"))).getPublicKey().getEncoded(),
                android.util.Base64.DEFAULT);
        Intent start = new Intent("com.pelvaro.MAM.intent.action.StartProxySvc").putExtra("startProxy", true)
                .putExtra("url", "https://127.0.0.1:" + broker.getPort())
                .putExtra("USER_ACCEPTED_CERTS_KEY_STORE", Files.readAllBytes(Paths.get("src/main/res/raw/cacerts")))
                .putExtra("USER_ACCEPTED_CERTS_KEY_STORE_PASSWORD", "changeit".toCharArray())
                .putExtra("NUM_PINNED_KEYS", 1).putExtra("PINNED_KEY0", key)
                .putStringArrayListExtra("PINNED_HOST0", new ArrayList<String>(Arrays.asList("127.0.0.1")));
        restartProxy(start);
        // The app's request goes through the gateway, which answers it.
        String request = "GET http://intranet.example/hello HTTP/1.1\r\nHost: intranet.example\r\nConnection: close\r\n\r\n";
        assertTrue(sendAsTheApp(Helper.getPort(), request, "HTTP/").startsWith("HTTP/1.1 200"));
        // With another key pinned for the gateway's host, the gateway's connection is refused: no answer.
        restartProxy(start.putExtra("PINNED_KEY0", key.replace(key.charAt(60), key.charAt(60) == 'A' ? 'B' : 'A')));
        assertEquals("", sendAsTheApp(Helper.getPort(), request, "HTTP/"));
    }

    @Test
    public void aServerReachedByAddressMustShowACertificateNamingIt() throws Exception {
        // The proxy's upstream TLS, set up at its start with the certificates the user accepted (the broker stand-in's).
        restartProxy(new Intent("com.pelvaro.MAM.intent.action.StartProxySvc").putExtra("direct", true).putExtra("startProxy", true)
                .putExtra("USER_ACCEPTED_CERTS_KEY_STORE", Files.readAllBytes(Paths.get("src/main/res/raw/cacerts")))
                .putExtra("USER_ACCEPTED_CERTS_KEY_STORE_PASSWORD", "changeit".toCharArray()));
        int port = AppTestSupport.broker().getPort();
        byte[] loopback = {127, 0, 0, 1};
        // Reached by its address under a name its certificate gives (localhost), the broker stand-in is accepted...
        new ClientCertSSLSocketFactory().createSocket(InetAddress.getByAddress("localhost", loopback), port).close();
        // ...under a name its certificate does not give, it is refused, as a connection by that name is.
        try {
            new ClientCertSSLSocketFactory().createSocket(InetAddress.getByAddress("intranet.example", loopback), port).close();
            fail("the certificate's names were not checked");
        } catch (ClientCertSSLSocketFactory.HostVerificationFailedException expected) {
        }
    }

    @Test
    public void underTunneledNetworkAccessARequestWithHandlerAndContextGoesToTheProxy() throws Exception {
        restartProxy(new Intent("com.pelvaro.MAM.intent.action.StartProxySvc").putExtra("direct", true).putExtra("startProxy", true)
                .putExtra("USER_ACCEPTED_CERTS_KEY_STORE", Files.readAllBytes(Paths.get("src/main/res/raw/cacerts")))
                .putExtra("USER_ACCEPTED_CERTS_KEY_STORE_PASSWORD", "changeit".toCharArray()));
        // The policy the agent hands the app: its network access is tunneled (secure browse through the proxy).
        com.pelvaro.APIContainment.policies.PolicyManager.initialize(RuntimeEnvironment.getApplication());
        java.util.HashMap<String, String> policies = new java.util.HashMap<String, String>();
        policies.put("NetworkAccess", "NetworkAccessTunneled");
        com.pelvaro.MAM.Android.ManagedApp.ManagedAppInfoProvider.pushPolicies(policies);
        // The app's request with a response handler and a context of its own, through the layer's client wrapper.
        org.apache.http.client.methods.HttpGet get = new org.apache.http.client.methods.HttpGet("http://127.0.0.1:1/hello");
        try {
            citrix.org.apache.http.client.HttpClient.execute(new org.apache.http.impl.client.DefaultHttpClient(), get,
                    new org.apache.http.impl.client.BasicResponseHandler(), new org.apache.http.protocol.BasicHttpContext());
        } catch (java.io.IOException e) {
            // no server on that port (and the proxy answers only the app's uid)
        }
        assertEquals(new org.apache.http.HttpHost("localhost", Helper.getPort()),
                get.getParams().getParameter(org.apache.http.conn.params.ConnRoutePNames.DEFAULT_PROXY));
    }
}
