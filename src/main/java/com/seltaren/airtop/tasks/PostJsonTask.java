/*
 * Posts a JSON string over HTTPS to the endpoint URL taken from the server configuration, and
 * returns null to onResult once the request completes. I/O failures propagate to BaseTask, which
 * maps them to its result codes.
 */
package com.seltaren.airtop.tasks;

import citrix.java.net.URL;

import com.seltaren.airtop.utils.ServerConfig;

import java.io.IOException;
import java.io.OutputStream;

import javax.net.ssl.HttpsURLConnection;

public class PostJsonTask extends BaseTask {

    private String body;
    public PostJsonTask(TaskListener listener, String body) {
        super(listener);
        this.body = body;
    }

    @Override
    protected Object perform() throws IOException {
        HttpsURLConnection connection = (HttpsURLConnection) URL.openConnection(URL.createObject(ServerConfig.getQdUrl()));
        citrix.javax.net.ssl.HttpsURLConnection.setDoOutput(connection, true);
        citrix.javax.net.ssl.HttpsURLConnection.setRequestMethod(connection, "POST");
        citrix.javax.net.ssl.HttpsURLConnection.setRequestProperty(connection, "Accepts","*/*");
        citrix.javax.net.ssl.HttpsURLConnection.setRequestProperty(connection, "Content-Type","application/json; charset=UTF-8");
        // Content-Length counts UTF-8 bytes rather than characters so it matches the bytes written
        // below; for example "é" is one character but two bytes.
        citrix.javax.net.ssl.HttpsURLConnection.setRequestProperty(connection, "Content-Length", "" + body.getBytes("UTF-8").length);
        try {
            OutputStream outputStream = citrix.javax.net.ssl.HttpsURLConnection.getOutputStream(connection);
            try {
                // Send data
                outputStream.write(body.getBytes("UTF-8"));
                outputStream.flush();
            } finally {
                outputStream.close();
            }

            // The status is read so the request is actually sent, but it is not checked, so success
            // only means the request completed without an exception.
            citrix.javax.net.ssl.HttpsURLConnection.getResponseCode(connection);
        } finally {
            // The connection is disconnected even when writing the body or reading the status
            // throws.
            citrix.javax.net.ssl.HttpsURLConnection.disconnect(connection);
        }
        return null;
    }
}
