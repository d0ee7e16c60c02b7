package com.pelvaro.MAM.Android.AuthSSO.MITM;

import com.pelvaro.MAM.Android.AuthSSO.csreq.Utils;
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
 * A worker for a single HTTP request response receiver
 */
public class MITMHttpsServer$Worker extends SocketUsingTask<Object>  {
    private final HttpService httpservice;
    private final HttpServerConnection conn;
    HttpContext context;
    private final Socket MITMSocket;
    private Connection ctxConn;
    private final String hostName;
    private final int port;
    final MITMHttpsServer outer;
    
    public MITMHttpsServer$Worker(MITMHttpsServer outer, 
                      final HttpService httpservice, 
                      final HttpContext context,
                      final HttpServerConnection conn, Socket MITMSocket, Connection ctxConn, String remoteHostName, int remotePort) {
        super();
        this.outer = outer;
        this.httpservice = httpservice;
        this.context=context;
        this.conn = conn;
        this.MITMSocket = MITMSocket;
        this.ctxConn = ctxConn;
        this.hostName = remoteHostName;
        this.port = remotePort;
    }

    @Override
    public Object call()
    {
        run();
        return null;
    }

    /**
     * Serves requests on one client TLS connection until the thread is interrupted or a request
     * finishes without keep-alive. The handler may swap the upstream connection in the context
     * between requests.
     */
    public void run() {
        try {
            context.setAttribute("remoteHost",  hostName);
            context.setAttribute("remotePort",  port);
            context.setAttribute("worker",  this);
            context.setAttribute("wrappedSocket", ctxConn);
            context.setAttribute("mitmsocket", MITMSocket);
            CtxLog.Detail(MITMHttpsServer.TAG, "Started proxy for connection to" + hostName + ":" + port);
            
            // Thread.interrupted() also clears the interrupt flag.
            while (!Thread.interrupted()) {
                // Receive request
            	ctxConn=(Connection)context.getAttribute("wrappedSocket"); //Update ctx connection in the previous loop iteration
            	if (ctxConn != null) {
            		// Upstream reading toward the client socket is started again before each
            		// request.
            		ctxConn.startReading(MITMSocket);
                }
                
                this.httpservice.handleRequest(conn, context);
                
                // A missing or non-true "keepalive" ends the session. The attribute is not reset
                // here, so it keeps the last value the handler stored.
                Boolean keep=(Boolean)context.getAttribute("keepalive");
                if(!Boolean.TRUE.equals(keep)){
                	if (ctxConn != null) {
            			ctxConn.close();
                	}
            		conn.close();
            		break;                   	
                }
                System.out.println("Connection kept alive...");
                
            }

        }
        catch(CookieExpiredException e){
        	// An expired cookie ends this session, and the cookie is passed on for validation.
        	ConnectionParameters.getInstance().validateCookieAndSendMessage(e.getCookie(), this.outer.mContext);
        }catch(SSLException ssle) {
        	CtxLog.Error(MITMHttpsServer.TAG, this.hostName + " throws SSLException:" + ssle.getLocalizedMessage());
        	// Reads the current upstream connection from the context, which may have been replaced
        	// since the loop began.
        	Connection wrappedSocket=(Connection)context.getAttribute("wrappedSocket");
        	if (!Utils.handleClientCertException(this.outer.mContext, wrappedSocket.isMode("AG"), ssle))
            	if (this.outer.startMode == "AG") {
                	CtxLog.Detail(MITMHttpsServer.TAG, "Network will be blocked");
                	HttpProxy.sNetworkBlock = true;
            	}
        } catch (IOException ex) {
            CtxLog.Error(MITMHttpsServer.TAG, "Unexpected IOException", ex);                
        } catch (HttpException ex) {
            CtxLog.Error(MITMHttpsServer.TAG, "Unexpected HttpException", ex);                
        } catch (Exception ex) {
        	CtxLog.Error(MITMHttpsServer.TAG, "Exception caught", ex);                
        } finally {
            // Always shut down both connections
            try {
            	CtxLog.Detail(MITMHttpsServer.TAG, "pair:httpsClose " + this.MITMSocket.toString());
            	// Runs on every exit path. shutdown() closes the connection without flushing
            	// pending output.
            	this.conn.shutdown();
            } catch (Exception e2) {
            	CtxLog.Error(MITMHttpsServer.TAG, "Ignoring exception while shutting down connection", e2);
            }
            if (ctxConn != null) {
            	try {
					ctxConn.shutdown();
				} catch (IOException e) {
					CtxLog.Error(MITMHttpsServer.TAG, "Ignoring exception while shutting down ctx connection", e);
				}
            }
        }
        
    }
    
    /**
     * Returns true only when a new connection in mode `method` was created, stored in the context
     * and started. Returns false when the current connection is already in that mode, or when
     * switching fails.
     */
    public boolean updateConnection(HttpContext context, String remoteHostName, int remotePort, String method) {
		Connection wrappedSocket = (Connection) context.getAttribute("wrappedSocket");
		if (wrappedSocket != null) {
			// An existing connection already in the requested mode is kept as it is.
			if (wrappedSocket.isMode(method)) {
				return false;
			}
			
			// The old connection is shut down and closed before the new one is created, so two
			// upstream connections never run at once.
			wrappedSocket.shutDownClientSide();
			try {
				wrappedSocket.close();
			} catch (IOException e1) {
			}
		}
		
		
		try {
			try {
				// Set before the factory call, as when the first connection was made.
				context.setAttribute("modeSwitching", this.outer.mModeSwitching);
				wrappedSocket = this.outer.mConnFact.createConnection(method, remoteHostName, remotePort, context);
			} catch (SSLException ssle) {
				CtxLog.Error(MITMHttpsServer.TAG, remoteHostName + " throws SSLException:", ssle);
			}
			context.setAttribute("wrappedSocket", wrappedSocket);
		    // The new connection pumps responses to the client TLS socket stored under
		    // "mitmsocket".
		    wrappedSocket.startReading((Socket)context.getAttribute("mitmsocket"));
			CtxLog.Detail(MITMHttpsServer.TAG, "Switched to " + method + " connection");
			return true;

		} catch (UnknownHostException e2) {
			CtxLog.Error(MITMHttpsServer.TAG, " UnknownHostException", e2);
            return false;
		} catch (SSLException ssle) {
        	// Creation errors are caught in the inner block, so this branch handles SSL errors
        	// raised while starting to read.
        	CtxLog.Error(MITMHttpsServer.TAG, remoteHostName + " throws SSLException:" + ssle.getLocalizedMessage());
        	if (wrappedSocket != null && !Utils.handleClientCertException(this.outer.mContext, wrappedSocket.isMode("AG"), ssle)) {
            	if (this.outer.startMode == "AG") {
	            	CtxLog.Detail(MITMHttpsServer.TAG, "Network will be blocked");
	            	HttpProxy.sNetworkBlock = true;
            	}
			}
        	return false;
       } catch (IOException e) {	        	
        	CtxLog.Error(MITMHttpsServer.TAG, "IOException caught", e);
            return false;
        }
    }
}
