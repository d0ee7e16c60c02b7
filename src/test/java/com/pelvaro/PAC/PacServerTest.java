package com.pelvaro.PAC;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PacServerTest {

    @Test
    public void withoutAScriptTheRequestGoesDirectToItsHost() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final ServerSocket web = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread server = new Thread(() -> {
            try (Socket s = web.accept()) {
                InputStream in = s.getInputStream();
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                int c;
                while ((c = in.read()) != -1) {
                    head.write(c);
                    if (head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                        break;
                    }
                }
                // A direct request reaches the server with the path only.
                String body = head.toString("ISO-8859-1").startsWith("GET /page?x=1 HTTP/1.1") ? "direct" : "wrong form";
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
}
