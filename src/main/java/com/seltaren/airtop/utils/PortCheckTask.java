/*
 * Off the UI thread, probes a fixed host on the given port twice, each time on a new socket. The
 * first probe is a JEDI ping and the second an HTTP GET carrying the same ping. The Listener then
 * receives, on the UI thread, the overall result (true only when both probes pass) along with each
 * probe's flag. jediOk and httpOk are written in doInBackground and read in onResult, which
 * AsyncTask runs afterwards.
 */
package com.seltaren.airtop.utils;

import android.os.AsyncTask;

import com.seltaren.log.Log2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

public class PortCheckTask extends AsyncTask<Void, Void, Boolean> {
    public interface Listener {
        public void onPortCheckResult(boolean open, int port, boolean jediOk, boolean httpOk);
    };
    private Listener listener = null;

    private int port;
    private boolean jediOk = false;
    private boolean httpOk = false;

    public PortCheckTask(int port, Listener listener) {
        this.port = port;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return checkPorts(params);
    }

    protected Boolean checkPorts(Void... params) {
        Log2.debug("Checking port for JEDI:=" + port);
        // The probes run one after the other, and the HTTP probe runs even when the JEDI probe
        // failed.
        jediOk = checkPort("JEDI request=ping&jedi=100 HTTP/1.0\r\n", "JEDI response=0");
        Log2.debug("Checking port for HTTP:=" + port);
        httpOk = checkPort("GET /Jedi?request=ping&jedi=100 HTTP/1.0\r\n", "HTTP/1.0 200 OK");
        // For example, jediOk true and httpOk false give false, and the listener still sees jediOk
        // as true.
        return jediOk && httpOk;
    }

    /**
     * Returns true as soon as any response line contains searchStr. A refused connection, a
     * timeout, or a stream that ends without a match all return false.
     */
    private boolean checkPort(String sendStr, String searchStr) {
        BufferedReader bufReader = null;
        boolean found = false;
        BufferedWriter bufWriter = null;
        Socket socket = null;
        try {
            InetSocketAddress address = new InetSocketAddress("connecttest.example", port);
            socket = citrix.java.net.Socket.createObject();
            // Waits up to 5000 ms to connect; setSoTimeout then limits each read to 5000 ms.
            citrix.java.net.Socket.connect(socket, address, 5000);
            socket.setSoTimeout(5000);
            OutputStream out = citrix.java.net.Socket.getOutputStream(socket);
            OutputStreamWriter outWriter = new OutputStreamWriter(out, "UTF8");
            bufWriter = new BufferedWriter(outWriter);

            String str = sendStr;
            bufWriter.write(str);
            // sendStr already ends with CRLF, so this extra CRLF adds a blank line, which ends the
            // request headers.
            bufWriter.write("\r\n");
            bufWriter.flush();

            InputStream in = citrix.java.net.Socket.getInputStream(socket);
            InputStreamReader inReader = new InputStreamReader(in, "UTF8");
            bufReader = new BufferedReader(inReader);

            str = bufReader.readLine();
            while (str != null) {
                Log2.debug("Received response:=" + str);
                if (str.contains(searchStr)) {
                    found = true;
                    break;
                }
                str = bufReader.readLine();
            }
        } catch (Exception ex) {
            // The error is only logged, and the probe counts as failed.
            Log2.info("CheckPortAvailability:checkPort:Exception=" + ex.getMessage());
        }
        // Each close is in its own try block, so a failure closing one does not stop the others
        // from closing.
        if (bufWriter != null) {
            try {
                bufWriter.close();
            } catch (Exception ex) {
            }
        }
        if (bufReader != null) {
            try {
                bufReader.close();
            } catch (Exception ex) {
            }
        }
        if (socket != null) {
            try {
                citrix.java.net.Socket.close(socket);
            } catch (Exception ex) {
            }
        }
        return found;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onResult(result);
    }

    /**
     * With no listener, the result is discarded.
     */
    protected void onResult(Boolean result) {
        if (listener != null) {
            listener.onPortCheckResult(result, port, jediOk, httpOk);
        }
    }
}
