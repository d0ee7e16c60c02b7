/*
 * Intercepts org.apache.http.conn.scheme.PlainSocketFactory so that connectSocket passes a
 * NetworkAspect connection check before the connection is made, while its other methods forward
 * directly to JniStubHelper. The static initializer creates the connectSocket join point's static
 * part once. Each connectSocket call builds a JoinPoint holding all seven arguments, and
 * connectSocketWithAspect reads the host from it and asks NetworkAspect whether the connection is
 * blocked. connectSocketImpl runs only when that check returns normally. The two createObject
 * overloads and getSocketFactory return PlainSocketFactory instances from JniStubHelper, while
 * equals, hashCode, isSecure and createSocket forward their calls without passing _this.
 */
package beltaNix.org.apache.http.conn.scheme;

import android.util.Log;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.util.JniStubHelper;

import java.net.InetAddress;
import java.net.Socket;

import org.apache.http.conn.scheme.HostNameResolver;
import org.apache.http.params.HttpParams;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.JoinPoint.StaticPart;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@Deprecated
public final class PlainSocketFactory {
    private static StaticPart connectSocketJoinPoint = null;

    static {
        // This has to run at class load, before connectSocket, because makeJP uses
        // connectSocketJoinPoint, which is null until initJoinPoints sets it.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("PlainSocketFactory.java", PlainSocketFactory.class);
        // The parameter types and names listed here mirror connectSocket's seven parameters in
        // order, with _this first as java.lang.Object.
        connectSocketJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "connectSocket", "beltaNix.org.apache.http.conn.scheme.PlainSocketFactory", "java.lang.Object:java.net.Socket:java.lang.String:int:java.net.InetAddress:int:org.apache.http.params.HttpParams", "arg0:arg1:arg2:arg3:arg4:arg5:arg6", "java.io.IOException", "java.net.Socket"), 0);
    }

    @InterceptMethod
    public static Socket connectSocket(Object _this, Socket socket, String host, int port, InetAddress localAddress, int localPort, HttpParams params) {
        // port and localPort are boxed with Conversions because join point arguments are held as
        // Objects; their order matches the signature built in initJoinPoints.
        JoinPoint createFactoryMJP = Factory.makeJP(connectSocketJoinPoint, null, null, new Object[]{_this, socket, host, Conversions.intObject(port), localAddress, Conversions.intObject(localPort), params});
        return (Socket) connectSocketWithAspect(_this, socket, host, port, localAddress, localPort, params, createFactoryMJP, NetworkAspect.aspectOf(), null, createFactoryMJP);
    }

    private static final Socket connectSocketImpl(Object _this, Socket socket, String host, int port, InetAddress localAddress, int localPort, HttpParams params, JoinPoint joinPoint) {
        Object[] objects = new Object[4];
        objects[0] = socket;
        objects[1] = host;
        objects[2] = localAddress;
        objects[3] = params;
        // Objects are passed as socket, host, localAddress, params and ints as port then
        // localPort; _this and joinPoint are not forwarded.
        return (Socket) JniStubHelper.b(objects, new boolean[0], new byte[0], new char[0], new short[0], new int[]{port, localPort}, new long[0], new float[0], new double[0]);
    }

    // Runs the connection policy check before the native call.
    private static final Object connectSocketWithAspect(Object target, Socket socket, String host, int port, InetAddress localAddress, int localPort, HttpParams params, JoinPoint joinPoint, NetworkAspect aspect, AroundClosure aroundClosure, JoinPoint adviceJoinPoint) {
        String url = null;
        Object[] theArgs = adviceJoinPoint.getArgs();
        // Index 2 is the host because index 0 is _this. Example: args {_this, socket, "api", 80,
        // null, 0, params} yield url "api"; a null host yields a null url, which still goes to the
        // check.
        if (theArgs.length > 2) {
            Object arg = theArgs[2];
            if (arg instanceof String) {
                url = (String) arg;
            } else if (arg != null) {
                Log.e("MDX-NetworkAspect", "Second argument is not a String! Second argument is a " + arg.getClass().toString());
            }
        }
        // A blocked connection surfaces as an exception from this call, so connectSocketImpl never
        // runs and no socket is connected.
        NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(url);
        return connectSocketImpl(target, socket, host, port, localAddress, localPort, params, joinPoint);
    }

    @InterceptMethod
    public static org.apache.http.conn.scheme.PlainSocketFactory createObject() {
        // The no-argument and HostNameResolver overloads differ only in whether the resolver is
        // placed in the Object array.
        return (org.apache.http.conn.scheme.PlainSocketFactory) JniStubHelper.i(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    @InterceptMethod
    public static org.apache.http.conn.scheme.PlainSocketFactory createObject(HostNameResolver hostNameResolver) {
        return (org.apache.http.conn.scheme.PlainSocketFactory) JniStubHelper.i(new Object[]{hostNameResolver}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    @InterceptMethod
    public static Socket createSocket(Object _this) {
        return (Socket) JniStubHelper.b(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    @InterceptMethod
    public static boolean equals(Object _this, Object other) {
        return JniStubHelper.c(new Object[]{other}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    @InterceptMethod
    public static org.apache.http.conn.scheme.PlainSocketFactory getSocketFactory() {
        return (org.apache.http.conn.scheme.PlainSocketFactory) JniStubHelper.b(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    @InterceptMethod
    public static int hashCode(Object _this) {
        return JniStubHelper.e(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    @InterceptMethod
    public static final boolean isSecure(Object _this, Socket socket) {
        return JniStubHelper.c(new Object[]{socket}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }
}
