package com.pelvaro.PAC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PacServerTest {

    /** An HTTP request's head, read up to its blank line. */
    private static String readHead(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c;
        while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n") && (c = in.read()) != -1) {
            head.write(c);
        }
        return head.toString("ISO-8859-1");
    }

    @Test
    public void withoutAScriptTheRequestGoesDirectToItsHost() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final ServerSocket web = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread server = new Thread(() -> {
            try (Socket s = web.accept()) {
                String head = readHead(s.getInputStream());
                // A direct request reaches the server with the path only.
                String body = head.startsWith("GET /page?x=1 HTTP/1.1") ? "direct" : "wrong form";
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length() + "\r\nConnection: close\r\n\r\n" + body)
                        .getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            } catch (Exception e) {
                // reported by the client side
            }
        });
        server.setDaemon(true);
        server.start();

        // The PAC file's server does not answer, so the script never arrives.
        int closedPort;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = probe.getLocalPort();
        }
        PacScript script = new PacScript(context, "http://127.0.0.1:" + closedPort + "/proxy.pac", null);

        try (ServerSocket front = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
             Socket client = new Socket(InetAddress.getByName("127.0.0.1"), front.getLocalPort())) {
            client.setSoTimeout(15000);
            client.getOutputStream().write(("GET http://127.0.0.1:" + web.getLocalPort() + "/page?x=1 HTTP/1.1\r\n"
                    + "Host: 127.0.0.1\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            client.getOutputStream().flush();
            // What the PAC server's accept loop does with a connection from the app.
            Thread handler = new Thread(new PacConnectionHandler(front.accept(), script));
            handler.setDaemon(true);
            handler.start();

            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            InputStream in = client.getInputStream();
            while ((n = in.read(buf)) != -1) {
                answer.write(buf, 0, n);
            }
            String text = answer.toString("ISO-8859-1");
            assertTrue(text, text.startsWith("HTTP/1.1 200"));
            assertTrue(text, text.endsWith("direct"));
        } finally {
            web.close();
        }
    }

    /** A PAC server on 127.0.0.1 that answers one request with the script. */
    private static ServerSocket servePac(String pac) throws java.io.IOException {
        ServerSocket pacServer = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread server = new Thread(() -> {
            try (Socket s = pacServer.accept()) {
                readHead(s.getInputStream());
                s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/x-ns-proxy-autoconfig\r\nContent-Length: "
                        + pac.length() + "\r\nConnection: close\r\n\r\n" + pac).getBytes(StandardCharsets.ISO_8859_1));
            } catch (Exception e) {
                // reported by the client side
            }
        });
        server.setDaemon(true);
        server.start();
        return pacServer;
    }

    @Test
    public void theScriptNamesTheProxyForEachHost() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String pac = "function FindProxyForURL(url, host) {\n"
                + "  return dnsDomainIs(host, '.corp.example') ? 'PROXY 127.0.0.1:3128' : 'DIRECT';\n}\n";
        final ServerSocket pacServer = servePac(pac);
        PacScript script = new PacScript(context, "http://127.0.0.1:" + pacServer.getLocalPort() + "/proxy.pac", null);

        // Asked as the PAC server's connections ask it, off the main thread, where the script runs.
        FutureTask<String> corp = new FutureTask<String>(() -> script.findProxyForURL("http://intra.corp.example/a").toString());
        FutureTask<String> other = new FutureTask<String>(() -> script.findProxyForURL("http://www.example.org/b").toString());
        new Thread(() -> { corp.run(); other.run(); }).start();
        long end = System.currentTimeMillis() + 15000;
        while (!other.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("[HTTP @ 127.0.0.1/<unresolved>:3128]", corp.get());
        assertEquals("[DIRECT]", other.get());
        pacServer.close();
    }

    @Test
    public void aSocksRouteGoesThroughTheSocksProxy() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A SOCKS5 proxy that reaches the named host for the app and answers as its web server.
        final ServerSocket socks = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread proxy = new Thread(() -> {
            try (Socket s = socks.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                OutputStream out = s.getOutputStream();
                in.readUnsignedByte(); // version 5
                in.readFully(new byte[in.readUnsignedByte()]); // the offered methods
                out.write(new byte[] {5, 0}); // no authentication
                in.readFully(new byte[4]); // version, CONNECT, 0, a host name follows
                in.readFully(new byte[in.readUnsignedByte() + 2]); // the host name and port
                out.write(new byte[] {5, 0, 0, 1, 0, 0, 0, 0, 0, 0}); // connected
                readHead(in);
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 5\r\nConnection: close\r\n\r\nsocks".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            } catch (Exception e) {
                // reported by the client side
            }
        });
        proxy.setDaemon(true);
        proxy.start();
        String pac = "function FindProxyForURL(url, host) {\n  return 'SOCKS 127.0.0.1:" + socks.getLocalPort() + "';\n}\n";
        final ServerSocket pacServer = servePac(pac);
        PacScript script = new PacScript(context, "http://127.0.0.1:" + pacServer.getLocalPort() + "/proxy.pac", null);

        try (ServerSocket front = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
             Socket client = new Socket(InetAddress.getByName("127.0.0.1"), front.getLocalPort())) {
            client.setSoTimeout(15000);
            // The host is known only behind the proxy.
            client.getOutputStream().write(("GET http://intra.corp.example/page HTTP/1.1\r\n"
                    + "Host: intra.corp.example\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            client.getOutputStream().flush();
            Thread handler = new Thread(new PacConnectionHandler(front.accept(), script));
            handler.setDaemon(true);
            handler.start();
            long end = System.currentTimeMillis() + 15000;
            while (handler.isAlive() && client.getInputStream().available() == 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            InputStream in = client.getInputStream();
            while ((n = in.read(buf)) != -1) {
                answer.write(buf, 0, n);
            }
            String text = answer.toString("ISO-8859-1");
            assertTrue(text, text.endsWith("socks"));
        } finally {
            socks.close();
            pacServer.close();
        }
    }

    @Test
    public void releaseStopsTheServerWhileNoClientConnects() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final PacConnection connection = new PacConnection();
        assertTrue(connection.connect(context, "http://127.0.0.1:1/proxy.pac", null, null));
        FutureTask<Void> release = new FutureTask<Void>(() -> connection.release(context), null);
        Thread releaser = new Thread(release);
        releaser.setDaemon(true);
        releaser.start();
        release.get(10, TimeUnit.SECONDS);
        assertEquals(PacHelper.INVALID_PORT, connection.getBoundPort());
    }
}
