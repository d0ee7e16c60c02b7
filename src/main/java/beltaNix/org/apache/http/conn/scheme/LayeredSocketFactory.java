/*
 * Runs a NetworkAspect connection check before each layered createSocket call and then forwards
 * the call to JniStubHelper. The static initializer builds the join point's static part once.
 * createSocket wraps the actual arguments in a JoinPoint, and createSocketWithAspect takes the
 * host from it and calls throwExceptionIfConnectionBlocked. createSocketImpl runs only if that
 * check returns normally.
 */
package beltaNix.org.apache.http.conn.scheme;

import android.util.Log;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.util.JniStubHelper;

import java.net.Socket;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.JoinPoint.StaticPart;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@Deprecated
public class LayeredSocketFactory {
    private static StaticPart createSocketJoinPoint = null;

    static {
        // This must run before any createSocket call, because Factory.makeJP is given
        // createSocketJoinPoint, which stays null until initJoinPoints assigns it.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("LayeredSocketFactory.java", LayeredSocketFactory.class);
        createSocketJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "createSocket", "beltaNix.org.apache.http.conn.scheme.LayeredSocketFactory", "java.lang.Object:java.net.Socket:java.lang.String:int:boolean", "arg0:arg1:arg2:arg3:arg4", "java.io.IOException:java.net.UnknownHostException", "java.net.Socket"), 0);
    }

    @InterceptMethod
    public static Socket createSocket(Object _this, Socket socket, String host, int port, boolean autoClose) {
        // port and autoClose are boxed because join point arguments are Objects; the array starts
        // with _this, so the host lands at index 2.
        JoinPoint createFactoryMJP = Factory.makeJP(createSocketJoinPoint, null, null, new Object[]{_this, socket, host, Conversions.intObject(port), Conversions.booleanObject(autoClose)});
        return (Socket) createSocketWithAspect(_this, socket, host, port, autoClose, createFactoryMJP, NetworkAspect.aspectOf(), null, createFactoryMJP);
    }

    private static final Socket createSocketImpl(Object _this, Socket socket, String host, int port, boolean autoClose, JoinPoint joinPoint) {
        boolean[] booleans = new boolean[1];
        booleans[0] = autoClose;
        // autoClose travels in its own one-element boolean array and port in the int array,
        // separately from socket and host.
        return (Socket) JniStubHelper.b(new Object[]{socket, host}, booleans, new byte[0], new char[0], new short[0], new int[]{port}, new long[0], new float[0], new double[0]);
    }

    // Runs the connection policy check before the native call.
    private static final Object createSocketWithAspect(Object target, Socket socket, String host, int port, boolean autoClose, JoinPoint joinPoint, NetworkAspect aspect, AroundClosure aroundClosure, JoinPoint adviceJoinPoint) {
        Object[] theArgs = adviceJoinPoint.getArgs();
        String url = null;
        // Example: args {_this, socket, "api", 443, true} give url "api"; a null host leaves url
        // null, and null is still passed to the check.
        if (theArgs.length > 2) {
            Object arg = theArgs[2];
            if (arg instanceof String) {
                url = (String) arg;
            } else if (arg != null) {
                Log.e("MDX-NetworkAspect", "Second argument is not a String! Second argument is a " + arg.getClass().toString());
            }
        }
        // If this throws, createSocketImpl is never called, so no socket is layered for a blocked
        // host.
        NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(url);
        return createSocketImpl(target, socket, host, port, autoClose, joinPoint);
    }
}
