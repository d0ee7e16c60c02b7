/*
 * Stands in for constructors and instance methods of java.net.MulticastSocket by packing each
 * call's arguments into nine arrays, always in the order Object, boolean, byte, char, short, int,
 * long, float, double, and passing them to one JniStubHelper entry point. Each array has exactly
 * as many slots as the call has arguments of that type, so a call with no arguments passes nine
 * empty arrays. Constructors go through i and void methods through a. Getters go through b for
 * objects, c for boolean, d for byte and e for int, with the result cast where needed.
 */
package beltaNix.java.net;

import citrix.InterceptMethod;

import com.pelvaro.util.JniStubHelper;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketAddress;

/**
 * Intercepted replacements for the constructors and methods of
 * java.net.MulticastSocket. Each call is forwarded to JniStubHelper, with its
 * arguments sorted into one array per type.
 */
public class MulticastSocket extends DatagramSocket {

	/**
	 * Replaces new java.net.MulticastSocket().
	 */
	@InterceptMethod
	public static java.net.MulticastSocket createObject() {
		// There are no arguments, so all nine arrays are empty. The returned Object is cast to
		// java.net.MulticastSocket, which throws ClassCastException for any other non-null type.
		return (java.net.MulticastSocket) JniStubHelper.i(new Object[0], new boolean[0], new byte[0], new char[0],
				new short[0], new int[0], new long[0], new float[0], new double[0]);
	}

	/**
	 * Replaces new java.net.MulticastSocket(int).
	 * 
	 * Parameters: port - the port number to which the socket is bound
	 */
	@InterceptMethod
	public static java.net.MulticastSocket createObject(int port) {
		// Only the int array gets a slot, because port is the single argument. The other eight
		// arrays stay empty so that each type keeps its fixed position in the call.
		Object[] os = new Object[0];
		boolean[] zs = new boolean[0];
		byte[] bs = new byte[0];
		char[] cs = new char[0];
		short[] ss = new short[0];
		int[] is = new int[1];
		long[] ls = new long[0];
		float[] fs = new float[0];
		double[] ds = new double[0];
		// For example, createObject(5000) passes is = {5000} alongside eight empty arrays.
		is[0] = port;
		return (java.net.MulticastSocket) JniStubHelper.i(os, zs, bs, cs, ss, is, ls, fs, ds);
	}

	/**
	 * Replaces new java.net.MulticastSocket(SocketAddress).
	 * 
	 * Parameters: address - local socket address to bind
	 */
	@InterceptMethod
	public static java.net.MulticastSocket createObject(SocketAddress address) {
		// The address is an object, so it goes into os. A null address is stored as null in slot 0
		// and is not rejected here.
		Object[] os = new Object[1];
		boolean[] zs = new boolean[0];
		byte[] bs = new byte[0];
		char[] cs = new char[0];
		short[] ss = new short[0];
		int[] is = new int[0];
		long[] ls = new long[0];
		float[] fs = new float[0];
		double[] ds = new double[0];
		os[0] = address;
		return (java.net.MulticastSocket) JniStubHelper.i(os, zs, bs, cs, ss, is, ls, fs, ds);
	}

	/**
	 * Replaces MulticastSocket.getInterface().
	 */
	@InterceptMethod
	public static InetAddress getInterface(Object socket) {
		// Nine empty arrays are passed and the result of b is cast to InetAddress. A null result
		// passes the cast without error.
		return (InetAddress) JniStubHelper.b(new Object[0], new boolean[0], new byte[0], new char[0], new short[0],
				new int[0], new long[0], new float[0], new double[0]);
	}

	/**
	 * Replaces MulticastSocket.getLoopbackMode().
	 */
	@InterceptMethod
	public static boolean getLoopbackMode(Object socket) {
		// This is the same empty-array call as the other getters, but through c, whose boolean
		// result is returned unchanged.
		return JniStubHelper.c(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0],
				new long[0], new float[0], new double[0]);
	}

	/**
	 * Replaces MulticastSocket.getNetworkInterface().
	 */
	@InterceptMethod
	public static NetworkInterface getNetworkInterface(
			Object socket) {
		// This uses b like getInterface, so one Object-returning entry serves both getters and
		// only the cast differs.
		return (NetworkInterface) JniStubHelper.b(new Object[0], new boolean[0], new byte[0], new char[0],
				new short[0], new int[0], new long[0], new float[0], new double[0]);
	}

	/**
	 * Replaces MulticastSocket.getTTL().
	 */
	@InterceptMethod
	public static byte getTTL(Object socket) {
		// The byte result of d is returned without conversion. getTimeToLive below uses e for the
		// int form.
		return JniStubHelper.d(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0],
				new long[0], new float[0], new double[0]);
	}

	/**
	 * Replaces MulticastSocket.getTimeToLive().
	 */
	@InterceptMethod
	public static int getTimeToLive(Object socket) {
		// The int result of e is returned directly, with no cast needed.
		return JniStubHelper.e(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0],
				new long[0], new float[0], new double[0]);
	}

	/**
	 * Replaces MulticastSocket.joinGroup(InetAddress).
	 * 
	 * Parameters: address - the multicast address to join
	 */
	@InterceptMethod
	public static void joinGroup(Object socket, InetAddress address) {
		// There is one object argument, so os has length 1 and every primitive array is empty.
		Object[] os = new Object[1];
		boolean[] zs = new boolean[0];
		byte[] bs = new byte[0];
		char[] cs = new char[0];
		short[] ss = new short[0];
		int[] is = new int[0];
		long[] ls = new long[0];
		float[] fs = new float[0];
		double[] ds = new double[0];
		os[0] = address;
		JniStubHelper.a(os, zs, bs, cs, ss, is, ls, fs, ds);
	}

	/**
	 * Replaces MulticastSocket.joinGroup(SocketAddress, NetworkInterface).
	 * 
	 * Parameters: address - the multicast address to join, networkInterface -
	 * the NetworkInterface to use
	 */
	@InterceptMethod
	public static void joinGroup(Object socket, SocketAddress address,
			NetworkInterface networkInterface) {
		// Both arguments are objects and travel in the same array, so slot order alone separates
		// them: address at 0, networkInterface at 1.
		Object[] os = new Object[2];
		boolean[] zs = new boolean[0];
		byte[] bs = new byte[0];
		char[] cs = new char[0];
		short[] ss = new short[0];
		int[] is = new int[0];
		long[] ls = new long[0];
		float[] fs = new float[0];
		double[] ds = new double[0];
		os[0] = address;
		os[1] = networkInterface;
		JniStubHelper.a(os, zs, bs, cs, ss, is, ls, fs, ds);
	}

	/**
	 * Replaces MulticastSocket.leaveGroup(InetAddress).
	 * 
	 * Parameters: address - the multicast address to leave
	 */
	@InterceptMethod
	public static void leaveGroup(Object socket, InetAddress address) {
		Object[] os = new Object[1];
		boolean[] zs = new boolean[0];
		byte[] bs = new byte[0];
		char[] cs = new char[0];
		short[] ss = new short[0];
		int[] is = new int[0];
		long[] ls = new long[0];
		float[] fs = new float[0];
		double[] ds = new double[0];
		os[0] = address;
		JniStubHelper.a(os, zs, bs, cs, ss, is, ls, fs, ds);
	}

	/**
	 * Replaces MulticastSocket.leaveGroup(SocketAddress, NetworkInterface).
	 * 
	 * Parameters: address - the multicast address to leave, networkInterface -
	 * the NetworkInterface to use
	 */
	@InterceptMethod
	public static void leaveGroup(Object socket, SocketAddress address,
			NetworkInterface networkInterface) {
		// This uses the same two-slot layout as the two-argument joinGroup, so the two methods are
		// told apart only by which method is intercepted, not by the arrays.
		Object[] os = new Object[2];
		boolean[] zs = new boolean[0];
		byte[] bs = new byte[0];
		char[] cs = new char[0];
		short[] ss = new short[0];
		int[] is = new int[0];
		long[] ls = new long[0];
		float[] fs = new float[0];
		double[] ds = new double[0];
		os[0] = address;
		os[1] = networkInterface;
		JniStubHelper.a(os, zs, bs, cs, ss, is, ls, fs, ds);
	}

	/**
	 * Replaces MulticastSocket.send(DatagramPacket, byte), where the byte is
	 * the packet's TTL.
	 */
	@InterceptMethod
	public static void send(Object socket, DatagramPacket packet, byte ttl) {
		// Arguments of mixed types fill two arrays: the packet goes into os and the TTL into bs,
		// each at index 0.
		Object[] os = new Object[1];
		boolean[] zs = new boolean[0];
		byte[] bs = new byte[1];
		char[] cs = new char[0];
		short[] ss = new short[0];
		int[] is = new int[0];
		long[] ls = new long[0];
		float[] fs = new float[0];
		double[] ds = new double[0];
		os[0] = packet;
		// For example, send(s, p, (byte) 1) passes os = {p} and bs = {1}, with the other seven
		// arrays empty.
		bs[0] = ttl;
		JniStubHelper.a(os, zs, bs, cs, ss, is, ls, fs, ds);
	}

	/**
	 * Replaces MulticastSocket.setInterface(InetAddress).
	 */
	@InterceptMethod
	public static void setInterface(Object socket, InetAddress address) {
		// The address is the only forwarded value, held in os slot 0.
		Object[] os = new Object[1];
		boolean[] zs = new boolean[0];
		byte[] bs = new byte[0];
		char[] cs = new char[0];
		short[] ss = new short[0];
		int[] is = new int[0];
		long[] ls = new long[0];
		float[] fs = new float[0];
		double[] ds = new double[0];
		os[0] = address;
		JniStubHelper.a(os, zs, bs, cs, ss, is, ls, fs, ds);
	}

	/**
	 * Replaces MulticastSocket.setLoopbackMode(boolean).
	 */
	@InterceptMethod
	public static void setLoopbackMode(Object socket, boolean disable) {
		// The flag goes into the boolean array; this is the only method here that fills zs.
		Object[] os = new Object[0];
		boolean[] zs = new boolean[1];
		byte[] bs = new byte[0];
		char[] cs = new char[0];
		short[] ss = new short[0];
		int[] is = new int[0];
		long[] ls = new long[0];
		float[] fs = new float[0];
		double[] ds = new double[0];
		// For example, setLoopbackMode(s, true) passes zs = {true} and eight empty arrays.
		zs[0] = disable;
		JniStubHelper.a(os, zs, bs, cs, ss, is, ls, fs, ds);
	}

	/**
	 * Replaces MulticastSocket.setNetworkInterface(NetworkInterface).
	 */
	@InterceptMethod
	public static void setNetworkInterface(Object socket, NetworkInterface networkInterface) {
		// The interface object is the only forwarded value, held in os slot 0.
		Object[] os = new Object[1];
		boolean[] zs = new boolean[0];
		byte[] bs = new byte[0];
		char[] cs = new char[0];
		short[] ss = new short[0];
		int[] is = new int[0];
		long[] ls = new long[0];
		float[] fs = new float[0];
		double[] ds = new double[0];
		os[0] = networkInterface;
		JniStubHelper.a(os, zs, bs, cs, ss, is, ls, fs, ds);
	}

	/**
	 * Replaces MulticastSocket.setTTL(byte).
	 */
	@InterceptMethod
	public static void setTTL(Object socket, byte ttl) {
		// The byte TTL goes into bs, while setTimeToLive below puts its int TTL into is. The two
		// setters differ only in which array carries the value.
		Object[] os = new Object[0];
		boolean[] zs = new boolean[0];
		byte[] bs = new byte[1];
		char[] cs = new char[0];
		short[] ss = new short[0];
		int[] is = new int[0];
		long[] ls = new long[0];
		float[] fs = new float[0];
		double[] ds = new double[0];
		bs[0] = ttl;
		JniStubHelper.a(os, zs, bs, cs, ss, is, ls, fs, ds);
	}

	/**
	 * Replaces MulticastSocket.setTimeToLive(int).
	 */
	@InterceptMethod
	public static void setTimeToLive(Object socket, int ttl) {
		Object[] os = new Object[0];
		boolean[] zs = new boolean[0];
		byte[] bs = new byte[0];
		char[] cs = new char[0];
		short[] ss = new short[0];
		int[] is = new int[1];
		long[] ls = new long[0];
		float[] fs = new float[0];
		double[] ds = new double[0];
		// For example, setTimeToLive(s, 64) passes is = {64}. No range check is made here, so any
		// int value is forwarded.
		is[0] = ttl;
		JniStubHelper.a(os, zs, bs, cs, ss, is, ls, fs, ds);
	}
}
