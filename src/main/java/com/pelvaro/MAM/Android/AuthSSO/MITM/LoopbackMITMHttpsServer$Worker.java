package com.pelvaro.MAM.Android.AuthSSO.MITM;

import static com.pelvaro.MAM.Android.AuthSSO.MITM.LoopbackMITMHttpsServer.TAG;

import com.pelvaro.MAM.Android.AuthSSO.rewritemode.ConnectionParameters;
import com.pelvaro.worx.sdk.CtxLog;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpService;

/**
 * Serves one accepted client socket, handling requests in a loop until keep-alive ends or an error
 * occurs.
 */
public class LoopbackMITMHttpsServer$Worker extends SocketUsingTask<Object>
{
  final LoopbackMITMHttpsServer server;
  private final HttpService httpservice;
  private final HttpServerConnection conn;
  private final Socket MITMSocket;
  HttpContext context;
  
  public LoopbackMITMHttpsServer$Worker(LoopbackMITMHttpsServer server, HttpService httpService, HttpContext context, HttpServerConnection conn, Socket socket)
  {
    this.server = server;
    this.httpservice = httpService;
    this.context = context;
    this.conn = conn;
    this.MITMSocket = socket;
  }
  @Override
  public Object call(){
	run();  	
    return null;
  }
  public void run(){
    Connection connection = null;
    try{
    	 // "worker" lets request handling reach updateConnection. "wrappedSocket" starts null
    	 // until an upstream connection is set, and "mitmsocket" is the client side.
    	 context.setAttribute("worker", this);
    	 context.setAttribute("wrappedSocket", null);
    	 context.setAttribute("mitmsocket", this.MITMSocket);
    	 while(true){
    		 if(Thread.interrupted())
    		   break;
      		// Re-read on every pass because updateConnection may replace the upstream connection
      		// during a request.
      		connection = (Connection)context.getAttribute("wrappedSocket");
      		if (connection != null)  
    			connection.startReading(this.MITMSocket);   
      		this.httpservice.handleRequest(this.conn, this.context); 
      		
      		Boolean keepAlive = (Boolean) context.getAttribute("keepalive"); 
			// Only an explicit TRUE keeps the connection open. A missing or false value closes
			// both ends.
			if  (!Boolean.TRUE.equals(keepAlive)){
				if (connection != null)  connection.close();
				this.conn.close();        		
				break;
			}
			System.out.println("Connection kept alive...");
    }
    
    } catch (CookieExpiredException ce) {
    	// An expired cookie ends the loop. The cookie is handed on with the app context for
    	// validation.
    	ConnectionParameters.getInstance().validateCookieAndSendMessage(ce.getCookie(), server.mContext);
    }catch (IOException ex) {

    } catch (HttpException ex) {
    		
    } catch (Exception e) {
      CtxLog.Error(TAG, "Exception caught!",e); 
    } finally {
    	if (connection != null)
    		try {
				connection.shutdown(); 
			    } catch (IOException e) {
				CtxLog.Error(TAG,"IOException", e);
			    }
  		  CtxLog.Detail(TAG, "httpsClose " + MITMSocket.toString()); 
    	  try { 
    	      		conn.shutdown();
    	    } catch (Exception e) {            	    	
    	    }
      	if (connection != null)
      		try {
				connection.shutdown(); 
			    } catch (IOException e) {	
			    }
    	         	
    }
  }  
  /**
   * Switches the upstream connection to mode. It returns false when the current one is already in
   * that mode, and true once a new one is stored and reading. It requires "wrappedSocket" to be
   * non-null.
   */
  public boolean updateConnection(HttpContext context, String host, int port, String mode)
  {
    Connection connection = (Connection)context.getAttribute("wrappedSocket");
    boolean result = false;
    if (connection.isMode(mode)){
    	return false;
    }
      connection = (Connection)context.getAttribute("wrappedSocket");
      if(connection != null)
      {
        // The old upstream's client side is shut down before it is closed.
        connection.shutDownClientSide();
        try{
          connection.close();
        }
        catch (IOException e){  	  
          
        }     
      }
      try
      {
 		 try {
	        	connection = server.mConnFact.createConnection(mode, host, port, context);
           }
	        catch	(SSLException e) {
	        	CtxLog.Error(TAG, host + " throws SSLException:", e );		            
	        }
          // Stored before reading starts, so run() picks up the new connection on its next pass.
          context.setAttribute("wrappedSocket",connection);
          connection.startReading((Socket)context.getAttribute("mitmsocket"));
          result = true;
      }
      catch (UnknownHostException e)	
      {
    	  CtxLog.Error(TAG, "UnknownHostException when creating connection", e);
    	  result = false;   	  
      }
      catch (IOException e)  
      {
    	  CtxLog.Error(TAG, "IOException when creating connection", e);
         result = false;
      }
        return result;
  }  
}
