package beltaNix.java.net;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.util.JniStubHelper;

import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketImplFactory;
import java.nio.channels.ServerSocketChannel;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class ServerSocket {

	@InterceptMethod
	public static ServerSocketChannel getChannel(Object instance) {
		// The arrays always come in the same order (Object, boolean, byte, char, short, int, long,
		// float, double), so each argument must go into the array that matches its type; here all
		// nine are empty.
		return (ServerSocketChannel) JniStubHelper.b(new Object[] {}, new boolean[] {}, new byte[] {},
				new char[] {}, new short[] {}, new int[] {}, new long[] {}, new float[] {}, new double[] {});
	}

	@InterceptMethod
	public static InetAddress getInetAddress(Object instance) {
		return (InetAddress) JniStubHelper.b(new Object[] {}, new boolean[] {}, new byte[] {}, new char[] {},
				new short[] {}, new int[] {}, new long[] {}, new float[] {}, new double[] {});
	}

	@InterceptMethod
	public static int getLocalPort(Object instance) {
		// Here the call's result is returned directly as an int, with no cast as in the
		// object-returning getters above.
		return JniStubHelper.e(new Object[] {}, new boolean[] {}, new byte[] {}, new char[] {},
				new short[] {}, new int[] {}, new long[] {}, new float[] {}, new double[] {});
	}

	@InterceptMethod
	public static SocketAddress getLocalSocketAddress(Object instance) {
		return (SocketAddress) JniStubHelper.b(new Object[] {}, new boolean[] {}, new byte[] {},
				new char[] {}, new short[] {}, new int[] {}, new long[] {}, new float[] {}, new double[] {});
	}

	@InterceptMethod
	public static int getReceiveBufferSize(Object instance) {
		return JniStubHelper.e(new Object[] {}, new boolean[] {}, new byte[] {}, new char[] {},
				new short[] {}, new int[] {}, new long[] {}, new float[] {}, new double[] {});
	}

	@InterceptMethod
	public static boolean getReuseAddress(Object instance) {
		return JniStubHelper.c(new Object[] {}, new boolean[] {}, new byte[] {}, new char[] {},
				new short[] {}, new int[] {}, new long[] {}, new float[] {}, new double[] {});
	}

	@InterceptMethod
	public static synchronized int getSoTimeout(Object instance) {
		return JniStubHelper.e(new Object[] {}, new boolean[] {}, new byte[] {}, new char[] {},
				new short[] {}, new int[] {}, new long[] {}, new float[] {}, new double[] {});
	}

	@InterceptMethod
	public static boolean isBound(Object instance) {
		return JniStubHelper.c(new Object[] {}, new boolean[] {}, new byte[] {}, new char[] {},
				new short[] {}, new int[] {}, new long[] {}, new float[] {}, new double[] {});
	}

	@InterceptMethod
	public static boolean isClosed(Object instance) {
		return JniStubHelper.c(new Object[] {}, new boolean[] {}, new byte[] {}, new char[] {},
				new short[] {}, new int[] {}, new long[] {}, new float[] {}, new double[] {});
	}

	@InterceptMethod
	public static void setPerformancePreferences(Object instance, int connectionTime, int latency, int bandwidth) {
		// The three preferences go into the int array in parameter order (connectionTime, latency,
		// bandwidth), so that order has to match whatever reads the array.
		JniStubHelper.a(new Object[] {}, new boolean[] {}, new byte[] {}, new char[] {}, new short[] {},
				new int[] { connectionTime, latency, bandwidth }, new long[] {}, new float[] {}, new double[] {});
	}

	@InterceptMethod
	public static void setReceiveBufferSize(Object instance, int size) {
		JniStubHelper.a(new Object[] {}, new boolean[] {}, new byte[] {}, new char[] {}, new short[] {},
				new int[] { size }, new long[] {}, new float[] {}, new double[] {});
	}

	@InterceptMethod
	public static void setReuseAddress(Object instance, boolean reuseAddress) {
		// The single flag is the only non-empty array, passed in the boolean slot.
		JniStubHelper.a(new Object[] {}, new boolean[] { reuseAddress }, new byte[] {}, new char[] {}, new short[] {},
				new int[] {}, new long[] {}, new float[] {}, new double[] {});
	}

	@InterceptMethod
	public static synchronized void setSoTimeout(Object instance, int timeout) {
		JniStubHelper.a(new Object[] {}, new boolean[] {}, new byte[] {}, new char[] {}, new short[] {},
				new int[] { timeout }, new long[] {}, new float[] {}, new double[] {});
	}

	@InterceptMethod
	public static synchronized void setSocketFactory(SocketImplFactory factory) {
		JniStubHelper.a(new Object[] { factory }, new boolean[] {}, new byte[] {}, new char[] {}, new short[] {},
				new int[] {}, new long[] {}, new float[] {}, new double[] {});
	}

	@InterceptMethod
	public static String toString(Object instance) {
		return (String) JniStubHelper.b(new Object[] {}, new boolean[] {}, new byte[] {}, new char[] {},
				new short[] {}, new int[] {}, new long[] {}, new float[] {}, new double[] {});
	}

	@InterceptMethod
	public static void bind(Object instance, SocketAddress localAddr) {
		JniStubHelper.a(new Object[] { localAddr }, new boolean[] {}, new byte[] {}, new char[] {}, new short[] {},
				new int[] {}, new long[] {}, new float[] {}, new double[] {});
	}

	@InterceptMethod
	public static void bind(Object instance, SocketAddress localAddr, int backlog) {
		// The address goes in the Object slot and the backlog in the int slot, so the two bind
		// overloads differ only by whether the int array is empty.
		JniStubHelper.a(new Object[] { localAddr }, new boolean[] {}, new byte[] {}, new char[] {}, new short[] {},
				new int[] { backlog }, new long[] {}, new float[] {}, new double[] {});
	}

	@InterceptMethod
	public static void close(Object instance) {
		JniStubHelper.a(new Object[] {}, new boolean[] {}, new byte[] {}, new char[] {}, new short[] {}, new int[] {},
				new long[] {}, new float[] {}, new double[] {});
	}

	@InterceptMethod
	public static java.net.Socket accept(Object instance) {
		// The result is cast to the platform Socket type, spelled out in full because this class's
		// own simple name is ServerSocket.
		return (java.net.Socket) JniStubHelper.b(new Object[] {}, new boolean[] {}, new byte[] {}, new char[] {},
				new short[] {}, new int[] {}, new long[] {}, new float[] {}, new double[] {});
	}

	// Creates a server socket; the network aspect's advice runs before the native stub.
	@InterceptMethod
	public static java.net.ServerSocket createObject() {
		// Both the "this" and target arguments are null because the intercepted method is static;
		// with no arguments, the join point's getArgs yields an empty array.
		JoinPoint thisJoinPoint = Factory.makeJP(ServerSocket.ajc$tjp_0, null, null);
		return (java.net.ServerSocket) createObjectBody1$advice(thisJoinPoint, NetworkAspect.aspectOf(), null,
				thisJoinPoint);
	}

	/**
	 * Does the real work for the no-argument overload and is reached only through the advice
	 * below, after the host check has passed.
	 */
	private static final java.net.ServerSocket createObjectBody0(JoinPoint thisJoinPoint) {
		return (java.net.ServerSocket) JniStubHelper.i(new Object[] {}, new boolean[] {}, new byte[] {}, new char[] {},
				new short[] {}, new int[] {}, new long[] {}, new float[] {}, new double[] {});
	}

	private static final Object createObjectBody1$advice(JoinPoint thisJoinPoint, NetworkAspect accessBlockerAspect,
			AroundClosure aroundClosure, JoinPoint thisJoinPoint2) {

		String hostname = null;
		Object[] args = thisJoinPoint2.getArgs();
		// Only join points with at least two arguments are examined, so the no-argument overload
		// never reaches the check.
		if (args.length > 1) {
			// Despite the variable name, this takes the last argument, which is where the bind
			// address sits in the three-argument overload.
			Object firstArgument = args[args.length - 1];
			if (firstArgument instanceof String) {
				hostname = (String) firstArgument;
			} else if (firstArgument instanceof java.net.Inet4Address) {
				// The Inet4Address test comes before the general InetAddress test; both produce
				// the same text form of the address.
				hostname = ((java.net.Inet4Address) firstArgument).getHostAddress();
			} else if (firstArgument instanceof java.net.InetAddress) {
				hostname = ((java.net.InetAddress) firstArgument).getHostAddress();
			} else if (firstArgument instanceof java.net.InetSocketAddress) {
				// An InetSocketAddress is reduced to its resolved address's text form, leaving out
				// the port.
				hostname = ((java.net.InetSocketAddress) firstArgument).getAddress().getHostAddress();
			} else {
				// A null last argument is passed over without logging, leaving hostname null so
				// that no check is made.
				if (firstArgument != null) {
					android.util.Log
							.e("MDX-NetworkAspect",
									"First argument is not a String, Inet4Address, InetAddress, or InetSocketAddress! "
											+ "First argument was a " + firstArgument.getClass().toString());
				}
			}
		}
		if (hostname != null) {
			// This check runs before the socket is created, so if it throws, createObjectBody0 is
			// never reached.
			NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(
					hostname);
		}
		// Control reaches the body only when the last argument yielded no hostname or the check
		// returned normally.
		return createObjectBody0(thisJoinPoint);
	}

	// Creates a server socket on the given port, after the network aspect's check.
	@InterceptMethod
	public static java.net.ServerSocket createObject(int port) {
		// The int is boxed with Conversions.intObject so the join point's argument array holds
		// Objects.
		JoinPoint thisJoinPoint = Factory.makeJP(ServerSocket.ajc$tjp_1, null, null, Conversions.intObject(port));
		return (java.net.ServerSocket) createObjectBody3$advice(port, thisJoinPoint, NetworkAspect.aspectOf(), null,
				thisJoinPoint);
	}

	private static final java.net.ServerSocket createObjectBody2(int port, JoinPoint thisJoinPoint) {
		return (java.net.ServerSocket) JniStubHelper.i(new Object[] {}, new boolean[] {}, new byte[] {}, new char[] {},
				new short[] {}, new int[] { port }, new long[] {}, new float[] {}, new double[] {});
	}

	private static final Object createObjectBody3$advice(int port, JoinPoint thisJoinPoint,
			NetworkAspect accessBlockerAspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint2) {

		String hostname = null;
		Object[] args = thisJoinPoint2.getArgs();
		// With a single port argument getArgs has length 1, so this branch is skipped and the
		// socket is created without a host check.
		if (args.length > 1) {
			Object firstArgument = args[args.length - 1];
			if (firstArgument instanceof String) {
				hostname = (String) firstArgument;
			} else if (firstArgument instanceof java.net.Inet4Address) {
				hostname = ((java.net.Inet4Address) firstArgument).getHostAddress();
			} else if (firstArgument instanceof java.net.InetAddress) {
				hostname = ((java.net.InetAddress) firstArgument).getHostAddress();
			} else if (firstArgument instanceof java.net.InetSocketAddress) {
				hostname = ((java.net.InetSocketAddress) firstArgument).getAddress().getHostAddress();
			} else {
				if (firstArgument != null) {
					android.util.Log
							.e("MDX-NetworkAspect",
									"First argument is not a String, Inet4Address, InetAddress, or InetSocketAddress! "
											+ "First argument was a " + firstArgument.getClass().toString());
				}
			}
		}
		if (hostname != null) {
			NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(
					hostname);
		}
		return createObjectBody2(port, thisJoinPoint);
	}

	// Creates a server socket with port and backlog, after the network aspect's check.
	@InterceptMethod
	public static java.net.ServerSocket createObject(int port, int backlog) {
		// Port and backlog are boxed in declaration order, giving getArgs a length of 2.
		JoinPoint thisJoinPoint = Factory.makeJP(ServerSocket.ajc$tjp_2, null, null, Conversions.intObject(port),
				Conversions.intObject(backlog));
		return (java.net.ServerSocket) createObjectBody5$advice(port, backlog, thisJoinPoint, NetworkAspect.aspectOf(),
				null, thisJoinPoint);
	}

	private static final java.net.ServerSocket createObjectBody4(int port, int backlog, JoinPoint thisJoinPoint) {
		return (java.net.ServerSocket) JniStubHelper.i(new Object[] {}, new boolean[] {}, new byte[] {}, new char[] {},
				new short[] {}, new int[] { port, backlog }, new long[] {}, new float[] {}, new double[] {});
	}

	private static final Object createObjectBody5$advice(int port, int backlog, JoinPoint thisJoinPoint,
			NetworkAspect accessBlockerAspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint2) {
		String hostname = null;
		Object[] args = thisJoinPoint2.getArgs();
		// Here the length is 2 and the last argument is the boxed backlog (an Integer), so control
		// falls to the final else, logs an error and leaves hostname null; no check is made.
		if (args.length > 1) {
			Object firstArgument = args[args.length - 1];
			if (firstArgument instanceof String) {
				hostname = (String) firstArgument;
			} else if (firstArgument instanceof java.net.Inet4Address) {
				hostname = ((java.net.Inet4Address) firstArgument).getHostAddress();
			} else if (firstArgument instanceof java.net.InetAddress) {
				hostname = ((java.net.InetAddress) firstArgument).getHostAddress();
			} else if (firstArgument instanceof java.net.InetSocketAddress) {
				hostname = ((java.net.InetSocketAddress) firstArgument).getAddress().getHostAddress();
			} else {
				if (firstArgument != null) {
					android.util.Log
							.e("MDX-NetworkAspect",
									"First argument is not a String, Inet4Address, InetAddress, or InetSocketAddress! "
											+ "First argument was a " + firstArgument.getClass().toString());
				}
			}
		}
		if (hostname != null) {
			NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(
					hostname);
		}
		return createObjectBody4(port, backlog, thisJoinPoint);
	}

	// Creates a server socket with port, backlog and bind address, after the network aspect's check.
	@InterceptMethod
	public static java.net.ServerSocket createObject(int port, int backlog, InetAddress bindAddr) {
		// With three arguments, this uses the array form of makeJP rather than the fixed-argument
		// overloads.
		JoinPoint thisJoinPoint = Factory.makeJP(ServerSocket.ajc$tjp_3, null, null,
				new Object[] { Conversions.intObject(port), Conversions.intObject(backlog), bindAddr });
		return (java.net.ServerSocket) createObjectBody7$advice(port, backlog, bindAddr, thisJoinPoint,
				NetworkAspect.aspectOf(), null, thisJoinPoint);
	}

	private static final java.net.ServerSocket createObjectBody6(int port, int backlog, InetAddress bindAddr,
			JoinPoint thisJoinPoint) {

		// bindAddr goes in the Object slot, and port and backlog go in the int slot in that order.
		return (java.net.ServerSocket) JniStubHelper.i(new Object[] { bindAddr }, new boolean[] {}, new byte[] {},
				new char[] {}, new short[] {}, new int[] { port, backlog }, new long[] {}, new float[] {},
				new double[] {});
	}

	private static final Object createObjectBody7$advice(int port, int backlog, InetAddress bindAddr,
			JoinPoint thisJoinPoint, NetworkAspect accessBlockerAspect, AroundClosure aroundClosure,
			JoinPoint thisJoinPoint2) {
		String hostname = null;
		Object[] args = thisJoinPoint2.getArgs();
		if (args.length > 1) {
			// The last argument here is bindAddr, so a non-null address such as an Inet4Address
			// yields its dotted text and is then checked; a null bindAddr skips both the log and
			// the check.
			Object firstArgument = args[args.length - 1];
			if (firstArgument instanceof String) {
				hostname = (String) firstArgument;
			} else if (firstArgument instanceof java.net.Inet4Address) {
				hostname = ((java.net.Inet4Address) firstArgument).getHostAddress();
			} else if (firstArgument instanceof java.net.InetAddress) {
				hostname = ((java.net.InetAddress) firstArgument).getHostAddress();
			} else if (firstArgument instanceof java.net.InetSocketAddress) {
				hostname = ((java.net.InetSocketAddress) firstArgument).getAddress().getHostAddress();
			} else {
				if (firstArgument != null) {
					android.util.Log
							.e("MDX-NetworkAspect",
									"First argument is not a String, Inet4Address, InetAddress, or InetSocketAddress! "
											+ "First argument was a " + firstArgument.getClass().toString());
				}
			}
		}
		if (hostname != null) {
			NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(
					hostname);
		}
		// The body receives the original primitive port and backlog, not the boxed copies held by
		// the join point.
		return createObjectBody6(port, backlog, bindAddr, thisJoinPoint);
	}

	// Builds the AspectJ static join points for the createObject methods.
	private static void initJoinPoints() {
		// The file name and class given here are recorded in every static part this factory makes.
		Factory factory = new Factory("ServerSocket.java", ServerSocket.class);
		// The modifier string "9" is read as the reflective modifier bits 1 | 8, that is, public
		// static; an empty parameter list describes the no-argument overload.
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("9", "createObject", "beltaNix.java.net.ServerSocket", "", "",
						"java.io.IOException", "java.net.ServerSocket"),
				0);
		// Parameter types and names are colon-separated lists, so each signature must have as many
		// names as types.
		ajc$tjp_1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("9", "createObject", "beltaNix.java.net.ServerSocket", "int", "arg0",
						"java.io.IOException", "java.net.ServerSocket"),
				0);
		ajc$tjp_2 = factory.makeSJP("method-execution",
				factory.makeMethodSig("9", "createObject", "beltaNix.java.net.ServerSocket", "int:int", "arg0:arg1",
						"java.io.IOException", "java.net.ServerSocket"),
				0);
		// ajc$tjp_3 describes the three-argument overload, ending with the InetAddress type.
		ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "createObject",
				"beltaNix.java.net.ServerSocket", "int:int:java.net.InetAddress", "arg0:arg1:arg2",
				"java.io.IOException", "java.net.ServerSocket"), 0);
	}

	static {
		// The static parts must exist before any createObject call reads them. This initializer
		// runs first, and the later field declarations have no initializers, so the values it sets
		// are kept.
		initJoinPoints();
	}

	/**
	 * Each static part is assigned once in initJoinPoints and read by the createObject overload
	 * with the same index (0 to 3).
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;

	private static JoinPoint.StaticPart ajc$tjp_1;

	private static JoinPoint.StaticPart ajc$tjp_2;

	private static JoinPoint.StaticPart ajc$tjp_3;
}
