/*
 * Checks whether a given host and port answer a fixed HTTP ping request, and reports true or false
 * to onResult. perform hands the request to sendAndExpect, which opens a socket with a five-second
 * timeout, writes the request and scans the response lines for the expected status line. Errors
 * inside sendAndExpect are caught and logged and become false rather than an onError call.
 */
package com.seltaren.airtop.tasks;

import com.seltaren.airtop.views.HomePageListener;
import com.seltaren.log.Log2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * This task tests a connection to a host on the given port by sending an HTTP ping
 * and checking for a successful response.
 */

public class PortCheckTask extends BaseTask {

	/**
	 * Set once by the constructor and exposed through getPort and getHost, so a listener can tell
	 * which endpoint a result belongs to.
	 */
	int port =0;
	String host ="";

    public PortCheckTask(String host, int port, TaskListener listener, HomePageListener view)
	{
		super(listener, view);
        this.host= host;
        this.port = port;
	}

    public PortCheckTask(String host, int port, TaskListener listener)
    {
        this(host, port, listener, null);
    }
	
	public int getPort() {
		return port;
	}

	public String getHost()
    {
        return host;
    }

	@Override
	protected Object perform() {

		Log2.debug("Checking port for HTTP:="+ port);
		return sendAndExpect("GET /Jedi?request=ping&jedi=100 HTTP/1.0\r\n", "HTTP/1.0 200 OK");
    }


    /**
     * Returns true only if some response line contains expect; a connection failure, a timeout, or
     * the end of the stream without a match all give false.
     */
    private boolean sendAndExpect(String send, String expect) {
    	
        Socket socket = null;
        BufferedWriter bufferedWriter = null;
        BufferedReader bufferedReader = null;
        boolean returnValue = false;

    	try {

            InetSocketAddress remote = new InetSocketAddress(host, port);
    		// Five seconds, used for connect and for each read.
    		int timeOut = 5000;
    		socket = citrix.java.net.Socket.createObject();
            citrix.java.net.Socket.connect(socket, remote, timeOut);//If the connection to port is successful proceed or throw error
            socket.setSoTimeout(timeOut);

    		
            OutputStream outputStream = citrix.java.net.Socket.getOutputStream(socket);
    		OutputStreamWriter outputWriter = new OutputStreamWriter(outputStream, "UTF8");
    		bufferedWriter = new BufferedWriter(outputWriter);
    		bufferedWriter.write(send);
    		// The extra CRLF after the request line, which already ends in CRLF, leaves a blank
    		// line that ends the header block, so the server sees a complete request.
    		bufferedWriter.write("\r\n");
    		bufferedWriter.flush();


            InputStream inputStream = citrix.java.net.Socket.getInputStream(socket);
    		InputStreamReader inputReader = new InputStreamReader(inputStream, "UTF8");
    		bufferedReader = new BufferedReader(inputReader);
    		
    		String line = bufferedReader.readLine();

    		while (line != null) {
                Log2.debug("Received response:=" + line);
                // contains is used rather than equals, so a status line with trailing text still
                // matches; reading stops at the first match.
                if (line.contains(expect)) {
                    returnValue = true;
                    break;
                }
                line = bufferedReader.readLine();
            }

    	} catch (Exception ex) {
            Log2.error("CheckPortAvailability:checkPort:Exception = " + ex.getMessage());
    	}
    	
        // Each close is tried separately and its failure ignored, so a failed writer or reader
        // close does not stop the socket from being closed.
        if(bufferedWriter != null)
            try {bufferedWriter.close();} catch(Exception ex) {}

        if(bufferedReader != null)
            try {bufferedReader.close();} catch(Exception ex) {}
    	
    	if(socket != null)
            try {citrix.java.net.Socket.close(socket);} catch(Exception ex) {}
    
        return returnValue;
    }
}
