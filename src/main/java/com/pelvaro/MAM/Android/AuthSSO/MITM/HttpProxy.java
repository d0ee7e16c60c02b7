package com.pelvaro.MAM.Android.AuthSSO.MITM;

import android.content.Context;

import com.pelvaro.MAM.Android.AuthSSO.appdetector.AppDetector;
import com.pelvaro.MAM.Android.AuthSSO.rewritemode.AGRewriteSSLSocketFactory;
import com.pelvaro.sdk.ssl.androidnative.CitrixJSSEProvider;
import com.pelvaro.sdk.ssl.androidnative.CitrixSSLSocketFactory;
import com.pelvaro.worx.sdk.CtxLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class HttpProxy implements Runnable {

    private static final String TAG = "MDX-MITM-HttpProxy";
    private ServerSocket socket = null;
    /**
     * Used only on the abnormal-exit path when all-trust mode is on.
     */
    TrustManager[] trustAllCerts = new TrustManager[] {new TrustAllManager(this)};
    private MITMHttpsServer listener;
    LoopbackMITMHttpsServer mLoopbackHttpsListener;
    private boolean mModeSwitching = false;
    private boolean mHttpProxyMode = false;
    /**
     * Static, so every HttpProxy instance shares these 20 worker threads.
     */
    static final ExecutorService executor = SocketTaskExecutor.newFixedPool(20);
    private AppDetector mAppdetector;
    /**
     * Read only inside the constructor, so enableAllTrustMode must be called before an HttpProxy
     * is built to have any effect.
     */
    private static boolean sAllTrustMode = false;
    public static boolean sNetworkBlock = false;
    private MITMHttpServer httpListener;

    public HttpProxy(boolean isAbnormalExit, boolean isMITMStrategy, Context ctx,
            String proxyId, ArrayList<String> clientCertNames,boolean httpProxyMode,SplitTunnelRules stRules, boolean fipsMode) {
        
        mModeSwitching = isMITMStrategy;
        mHttpProxyMode = httpProxyMode;
        mAppdetector=new AppDetector(ctx);
        // FIPS mode is only used when the SSL SDK library can be loaded.
        if(fipsMode) {
            // FIPS handling is dropped, and fipsMode becomes false, when the native library fails
            // to load.
            fipsMode = loadSSLSDK();
        }
        
        if (fipsMode)
            CtxLog.Detail(TAG, "sslsdk loaded and fips mode will be enabled");
        
        // Opens a loopback server socket on a free port.
        try
        {
            // Port 0 lets the OS choose a free port; the backlog is 200 and only loopback clients
            // can connect.
            socket = new ServerSocket(0, 200, InetAddress.getByName("127.0.0.1"));
        }
        catch (Exception e)
        {
            // On failure nothing else is set up, so getPort returns -1 and isSocketClosed returns
            // true.
            return;
        }

        ConnectionFactory connFact = null;
        ConnectionFactory connFactHttp = null ;
        Map<String, SocketFactory> mapSocketFactory = new HashMap<String, SocketFactory>();
        Map<String, SocketFactory> mapSocketFactoryHttp = new HashMap<String, SocketFactory>();
        Map<String, RequestFactory> mapReqFactory = new HashMap<String, RequestFactory>();
        
        if (isAbnormalExit)
        {      
            if(sAllTrustMode)
            {
                
                try {
                    // Builds a TLS context whose trust managers are the trustAllCerts array, used
                    // as the "direct" socket factory.
                    SSLContext sc = SSLContext.getInstance("TLS");
                    sc.init(null, trustAllCerts, new SecureRandom());
                    mapSocketFactory.put("direct", sc.getSocketFactory());
                } catch (Exception e) {
                     CtxLog.Error(TAG,  "Exception caught!", e);
                }
            
            }else
            {
           
                mapSocketFactory.put("direct", ClientCertSSLSocketFactory.getDefaultFactory(ctx));
            }
            mapSocketFactory.put("AG", new AGRewriteSSLSocketFactory(ClientCertSSLSocketFactory.getDefaultFactory(ctx)));

            mapReqFactory.put("direct", new PassThruRequestFactory());
            // In this branch isAbnormalExit is true, so the first argument equals mModeSwitching;
            // in the other branch it is always true.
            mapReqFactory.put("AG", AGRequestFactory.getInstance(!isAbnormalExit || mModeSwitching, clientCertNames));
             
            connFact = new ConnectionFactory(stRules, mapSocketFactory, mapReqFactory, ctx);
            // The provider is removed while the HTTPS listener is built and inserted again at
            // position 1 once the HTTP listener exists.
            if(fipsMode) { 
                Security.removeProvider("CitrixJSSE");              
            }
            if (mHttpProxyMode)
                listener = new MITMHttpsServer(ctx, "direct", mModeSwitching, connFact);
            else
                mLoopbackHttpsListener=new LoopbackMITMHttpsServer(ctx, "direct", mModeSwitching, connFact);

             
            //handle HTTP requests on HTTPS port
            mapSocketFactoryHttp.put("direct", SocketFactory.getDefault());
            // For HTTP, "direct" uses a plain socket factory while "AG" still goes through the
            // wrapped client-certificate SSL factory.
            mapSocketFactoryHttp.put("AG", new AGRewriteSSLSocketFactory(ClientCertSSLSocketFactory.getDefaultFactory(ctx)));
            connFactHttp = new ConnectionFactory(stRules, mapSocketFactoryHttp, mapReqFactory, ctx);
            httpListener = new MITMHttpServer(ctx, "direct", mModeSwitching, connFactHttp);

            if(fipsMode) {
                CitrixJSSEProvider citrixProvider = new CitrixJSSEProvider();
                Security.insertProviderAt(citrixProvider, 1);
            }
           
        }
        else   // Setup everything related to "AG" mode
        {
            // Registers the provider first, sets up the SSL library and turns on FIPS when it
            // reports 0. The provider is removed again before the listeners are built and, unlike
            // the other branch, is not re-inserted afterwards.
            if(fipsMode) {
                CitrixJSSEProvider citrixProvider = new CitrixJSSEProvider();
                Security.insertProviderAt(citrixProvider, 1);
                CitrixSSLSocketFactory.setupSSLSDKwithCAs(0, null);

                if (CitrixSSLSocketFactory.getFIPSMode() == 0) {
                    if (CitrixSSLSocketFactory.setFIPSMode(1))
                        CtxLog.Debug1(TAG, "Setting up fips mode, fipsMode = " + fipsMode);
                }
            }            
            mapSocketFactoryHttp.put("direct", SocketFactory.getDefault());
            mapSocketFactoryHttp.put("AG", new AGRewriteSSLSocketFactory(ClientCertSSLSocketFactory.getDefaultFactory(ctx)));
            mapSocketFactory.put("direct", ClientCertSSLSocketFactory.getDefaultFactory(ctx));
            mapSocketFactory.put("AG", new AGRewriteSSLSocketFactory(ClientCertSSLSocketFactory.getDefaultFactory(ctx)));            
            mapReqFactory.put("direct", new PassThruRequestFactory());
            mapReqFactory.put("AG", AGRequestFactory.getInstance(!isAbnormalExit || mModeSwitching, clientCertNames));
            connFact = new ConnectionFactory(stRules, mapSocketFactory, mapReqFactory, ctx);
           

            if(fipsMode) { 
                Security.removeProvider("CitrixJSSE");              
            }
            if (mHttpProxyMode)
                listener = new MITMHttpsServer(ctx, "AG", mModeSwitching, connFact);
            else
                mLoopbackHttpsListener=new LoopbackMITMHttpsServer(ctx, "AG", mModeSwitching, connFact);
           
              
            //handle HTTP requests on HTTPS port
            connFactHttp = new ConnectionFactory(stRules, mapSocketFactoryHttp, mapReqFactory, ctx);
            httpListener = new MITMHttpServer(ctx, "AG", mModeSwitching, connFactHttp);
    
        }
        
               
        // Publishes the listening port, which is -1 if the bind failed.
        com.pelvaro.MAM.Android.AuthSSO.csreq.Utils.setProxyIdAndPort(ctx, getPort(), proxyId);
        // A loopback port is published only when the loopback HTTPS listener was created instead
        // of MITMHttpsServer.
        if (!mHttpProxyMode)
            com.pelvaro.MAM.Android.AuthSSO.csreq.Utils.setProxyLoopbackPort(ctx,mLoopbackHttpsListener.getPort());
    }

    public static void enableAllTrustMode()
    {
        sAllTrustMode = true;
    }
    /*
     * The UnsatisfiedLinkError is caught when the library cannot be loaded.
     */
    private boolean loadSSLSDK()
    {
        // Returns true only when System.loadLibrary succeeds.
        boolean isSsLsdkLoaded = false;
        try
        {
            System.loadLibrary("fullsslsdk");
            isSsLsdkLoaded = true;
        }
        catch (UnsatisfiedLinkError e)
        {           
            return isSsLsdkLoaded;
        }

        return isSsLsdkLoaded;
    }
    /**
     * Closing the server socket makes a blocked accept in run throw, after which the loop sees the
     * socket closed and stops.
     */
    public void closeSocket()
    {
        if (socket != null)
        {
            try
            {
                socket.close();
            }
            catch (IOException e)
            {
                CtxLog.Warning(TAG, "Exception thrown closing socket", e);
            }
        }
    }

    public int getPort() {
        if (socket == null) {
            return -1;
        }
        return socket.getLocalPort();
    }

    public boolean isSocketClosed() {
        // A socket that was never created counts as closed.
        return socket != null ? socket.isClosed() : true;
    }

    @Override
    public void run() {        
       
        // In loopback mode a second thread runs the loopback accept loop alongside this one.
        if(!mHttpProxyMode)
                        new Thread(new LoopbackAcceptLoop(this)).start();
        
        // Errors from accept or dispatch are logged and the loop continues, until the server
        // socket is closed.
        do {
           Socket srvSocket;
           try { 
                   srvSocket = socket.accept();
                   // AppDetector decides whether the connecting client may use the proxy; rejected
                   // sockets are closed at once.
                   if(mAppdetector.process(srvSocket))
                   {                                                 
                       executor.submit(new ProxyTask(srvSocket, listener,httpListener));
                   }
                   else
                   {
                       CtxLog.Warning(TAG,"Not allowed:"+srvSocket.toString());
                       srvSocket.close();
                   }
            }  
            catch (Exception e1) {
                CtxLog.Error(TAG,"Exception thrown", e1);
            } 
            } while (!isSocketClosed());    
         }

   
}
