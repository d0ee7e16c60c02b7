/*
 * Opens a raw TCP socket for an http URL, writes a minimal GET request and parses the response
 * headers by hand, leaving the body unread on the socket stream. The constructor splits the URL
 * string into protocol, host, port and path with the static parse helpers and starts the
 * connection at once. connect sends the request and fills the header table, which getHeader and
 * getContentLength then read. getInputStream hands back the socket's input stream for the body.
 */
package com.quamevio.network;

import citrix.java.net.URL;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URLConnection;
import java.util.Hashtable;

/**
 * URL connection that sends a plain HTTP GET request over a socket and reads
 * the response headers itself. Only http urls are supported.
 */

public class HttpRawConnection extends URLConnection {

    /**
     * Set before the socket is opened, so it stays true after a failed attempt and getInputStream
     * does not try again.
     */
    private boolean connectStarted;

    private Socket socket;

    private String protocol;
    private String host;
    private int port;
    private String path;

    /**
     * Keys are lower-cased header names; null until connect has read the headers.
     */
    private Hashtable headers;

    public HttpRawConnection (String url) throws IOException
    {
        super(URL.createObject(buildUrl(url)));
        this.connectStarted = false;
        this.socket = null;
        
        this.protocol = parseProtocol(url);
        this.host = parseHost(url);
        this.port = parsePort(url);
        this.path = parsePath(url);

        // A non-http scheme is rejected here, before any socket is opened.
        if (!this.protocol.equalsIgnoreCase("http")) {
            throw new MalformedURLException("MacURLConnection supports only http urls.");
        }

        if (!this.connectStarted) {
            citrix.java.net.URLConnection.connect(this);
        }
    }

    public void connect() throws IOException {
        try {
            if (!this.connected) {
                this.connectStarted = true;
                this.socket = citrix.java.net.Socket.createObject(this.host,this.port);

                // The request is written and the headers are read on the same socket; any failure
                // below closes the socket, clears it and rethrows.
                HttpRawConnection.sendRequest(citrix.java.net.Socket.getOutputStream(this.socket), this.path, this.host);
                this.headers = HttpRawConnection.readHeaders(citrix.java.net.Socket.getInputStream(this.socket));
            }

        }
        catch (Exception exception)
        {
            if (this.socket != null) {
                try {
                    this.socket.close();
                } catch (IOException closeException) {
                }
            }

            this.socket = null;
            throw exception;
        }
    }

    public InputStream getInputStream() throws IOException {
        InputStream in = null;

        if (!this.connectStarted) {
            citrix.java.net.URLConnection.connect(this);
        }
        
        // socket is null when connect failed, so the result is null rather than an exception; an
        // IOException while getting the stream also yields null.
        if (this.socket != null) {
            try {
                in = citrix.java.net.Socket.getInputStream(this.socket);
            } catch(java.io.IOException e) {
            }
        }
        return (in);
    }
    
    public int getContentLength() {
        int contentLength = 0;
        
        try {
            // A missing header comes back as "", which fails parseInt, so an absent or non-numeric
            // Content-Length gives 0.
            contentLength = Integer.parseInt(getHeader("Content-Length"));
        } catch(java.lang.NumberFormatException numberFormatException) {
        }
        
        return contentLength;
    }
    
    public String getHeader(String headerName) {
        // Lower-casing the lookup matches the keys stored by parseHeaderLine, so "Content-Length"
        // finds "content-length".
        String headerValue = this.headers == null ? null : (String)this.headers.get(headerName.toLowerCase());
        
        if (headerValue == null) {
            headerValue = "";
        }

        return headerValue;
    }

    public String toString() {
        return formatUrl();
    }

    private String formatUrl() {
        return this.protocol + "://" + this.host + ":" + this.port + this.path;
    }

    private static void sendRequest(OutputStream out, String path, String host)
            throws java.io.IOException {
        // For path "/a" and host "srv" this sends "GET /a HTTP/1.1\r\nHost: srv\r\n\r\n"; the Host
        // line carries no port and getBytes uses the platform charset.
        String request = "GET " + path + " " + "HTTP/1.1" + "\r\n";
        String info = "Host: " + host + "\r\n";
        request = request + info + "\r\n";
        out.write(request.getBytes());
    }

    private static Hashtable readHeaders(java.io.InputStream in)
            throws java.io.IOException {
        Hashtable headers = new Hashtable();
        String line = "";
        // Reads one byte at a time so nothing past the blank line is consumed; each byte becomes
        // one char, CR is dropped and each LF ends a line.
        while (true) {
            int c = in.read();
            if (c < 0) {
                break;
            } else if ((char) c == '\r') {
                continue;
            } else if ((char) c != '\n') {
                line += (char) c;
                continue;
            } else if (line.equals("")) {
                break;
            }

            // The status line, such as "HTTP/1.1 200 OK", holds no ": " and so adds nothing.
            HttpRawConnection.parseHeaderLine(line, headers);
            line = "";
        }

        return headers;
    }

    private static void parseHeaderLine(String line, Hashtable headers) {
        String headerSeparator = ": ";
        // Only the first ": " splits; a line with no space after the colon is skipped, and a
        // repeated name keeps the last value.
        int index = line.indexOf(headerSeparator);

        if (index >= 0) {
            headers.put(line.substring(0, index).toLowerCase(), line.substring(index
                    + headerSeparator.length()));
        }
    }
    
    private static String buildUrl(String rawUrl) {
        String protocol = HttpRawConnection.parseProtocol(rawUrl) ;
        String host = HttpRawConnection.parseHost(rawUrl);
        int port = HttpRawConnection.parsePort(rawUrl);

        return protocol + "://" + host + ":" + port+ "/";
    }

    private static String parseHost(String url) {
        String name = HttpRawConnection.parseAuthority(url);
        
        int index = name.indexOf(":");

        if (index >= 0) {
            name = name.substring(0, index);
        }

        return name;
    }

    private static int parsePort(String url) {
        String name = HttpRawConnection.parseAuthority(url);

        int index = name.indexOf(":");
        int result;

        if (index < 0) {
            String protocol = HttpRawConnection.parseProtocol(url);

            result = HttpRawConnection.defaultPort(protocol);
        } else {
            String value = name.substring(index + 1);

            result = Integer.parseInt(value);
        }

        return result;
    }
    
    private static String parseAuthority(String url) {
        int first = url.indexOf("://") + "://".length();
        int slash = url.substring(first).indexOf("/");
        int last = slash < 0 ? url.length() : slash + first;
        return url.substring(first, last);
    }

    private static String parseProtocol(String url) {
        return url.substring(0, url.indexOf("://"));
    }

    private static String parsePath(String url) {
        String remaining = url.substring(url.indexOf("://") + "://".length());

        int index = remaining.indexOf("/");
        return index < 0 ? "/" : remaining.substring(index);
    }

    private static int defaultPort(String protocol) {
        int result;

        // Only http has a default port, 80; any other scheme gets -1.
        if (protocol.equalsIgnoreCase("http")) {
            result = 80;
        } else {
            result = -1;
        }

        return result;
    }
}
