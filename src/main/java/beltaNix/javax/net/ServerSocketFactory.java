package beltaNix.javax.net;

import citrix.InterceptMethod;

import com.pelvaro.util.JniStubHelper;

import java.net.InetAddress;
import java.net.ServerSocket;

public class ServerSocketFactory {
   
   @InterceptMethod
    public static ServerSocket createServerSocket(Object obj,int arg0, int arg1, InetAddress arg2) {
        // Arguments are sorted into one array per type in the order Object, boolean, byte, char,
        // short, int, long, float, double, so the InetAddress lands in the Object array and both
        // ints in the int array, with empty arrays for unused types.
        return (ServerSocket)JniStubHelper.b(new Object[]{arg2},new boolean[]{},new byte[]{},new char[]{},new short[]{},new int[]{arg0, arg1},new long[]{},new float[]{},new double[]{});
    }

    @InterceptMethod
    public static ServerSocket createServerSocket(Object obj) {
        return (ServerSocket)JniStubHelper.b(new Object[]{},new boolean[]{},new byte[]{},new char[]{},new short[]{},new int[]{},new long[]{},new float[]{},new double[]{});
    }

    @InterceptMethod
    public static ServerSocket createServerSocket(Object obj,int arg0) {
        return (ServerSocket)JniStubHelper.b(new Object[]{},new boolean[]{},new byte[]{},new char[]{},new short[]{},new int[]{arg0},new long[]{},new float[]{},new double[]{});
    }

    @InterceptMethod
    public static ServerSocket createServerSocket(Object obj,int arg0, int arg1) {
        return (ServerSocket)JniStubHelper.b(new Object[]{},new boolean[]{},new byte[]{},new char[]{},new short[]{},new int[]{arg0, arg1},new long[]{},new float[]{},new double[]{});
    }

    @InterceptMethod
    public static synchronized javax.net.ServerSocketFactory getDefault() {
        return (javax.net.ServerSocketFactory)JniStubHelper.b(new Object[]{},new boolean[]{},new byte[]{},new char[]{},new short[]{},new int[]{},new long[]{},new float[]{},new double[]{});
    }
}
