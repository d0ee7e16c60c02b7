package beltaNix.java.net;

import android.util.Log;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.APIContainment.helper.NetworkInputStream;
import com.pelvaro.APIContainment.helper.NetworkOutputStream;
import com.pelvaro.util.JniStubHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.SocketImplFactory;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.SocketChannel;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Every member is static, and instance operations of java.net.Socket appear here with the socket
 * moved into a leading Object parameter. As a result, a static synchronized method here locks this
 * class's Class object, not the socket passed in.
 */
public class Socket {
  // Static join points of the methods advised by NetworkAspect, set up in initJoinPoints()
  private static JoinPoint.StaticPart createSocketHostPortPoint;
  /**
   * Static part for createObject(String, int, InetAddress, int), the host-name form that also
   * takes a local address and port.
   */
  private static JoinPoint.StaticPart createSocketHostPortLocalPoint;
  private static JoinPoint.StaticPart createSocketHostPortStreamPoint;
  /**
   * Static part for createObject(InetAddress, int); the other InetAddress-based parts differ only
   * in their extra parameters.
   */
  private static JoinPoint.StaticPart createSocketAddressPortPoint;
  private static JoinPoint.StaticPart createSocketAddressPortLocalPoint;
  private static JoinPoint.StaticPart createSocketAddressPortStreamPoint;
  private static JoinPoint.StaticPart getInputStreamPoint;
  private static JoinPoint.StaticPart getOutputStreamPoint;
  /**
   * connectPoint is the two-argument connect; connectPortPoint, below it, is the overload that
   * adds the int timeout, as the signatures in initJoinPoints record.
   */
  private static JoinPoint.StaticPart connectPoint;
  private static JoinPoint.StaticPart connectPortPoint;

  /**
   * Not advised, so binding performs no host check. The arrays mirror the java.net.Socket
   * parameters after socketObject: one Object slot holds localAddr, and every other array is
   * empty.
   */
  @InterceptMethod
  public static void bind(Object socketObject, SocketAddress localAddr) {
    JniStubHelper.invokeVoid(new Object[]{localAddr}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  @InterceptMethod
  public static synchronized void close(Object socketObject) {
    JniStubHelper.invokeVoid(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  /**
   * Advised connect. The join point's arguments are {socketObject, remoteAddr}, and the same
   * JoinPoint object is passed as both joinPoint and scopedJoinPoint. NetworkAspect.aspectOf()
   * supplies the aspect instance, and the closure argument is null.
   */
  @InterceptMethod
  public static void connect(Object socketObject, SocketAddress remoteAddr) {
    JoinPoint joinPoint = Factory.makeJP(connectPoint, (Object) null, (Object) null, socketObject, remoteAddr);
    connectAdvice(socketObject, remoteAddr, joinPoint, NetworkAspect.aspectOf(), null, joinPoint);
  }

  /**
   * Follows the same path as the two-argument connect. With three arguments the Object[] form of
   * makeJP is used, and the timeout is boxed through Conversions.intObject, giving {socketObject,
   * remoteAddr, Integer timeout}.
   */
  @InterceptMethod
  public static void connect(Object socketObject, SocketAddress remoteAddr, int timeout) {
    JoinPoint joinPoint = Factory.makeJP(connectPortPoint, (Object) null, (Object) null, new Object[]{socketObject, remoteAddr, Conversions.intObject(timeout)});
    connectWithPortAdvice(socketObject, remoteAddr, timeout, joinPoint, NetworkAspect.aspectOf(), null, joinPoint);
  }

  /**
   * Reached only from connectAdvice after the host check has returned normally. remoteAddr is the
   * single object slot.
   */
  private static final void connectNative(Object socketObject, SocketAddress remoteAddr, JoinPoint joinPoint) {
    JniStubHelper.invokeVoid(new Object[]{remoteAddr}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  // Resolves the host from the last argument and lets NetworkAspect block the connection before it is made
  private static final Object connectAdvice(Object socketObject, SocketAddress remoteAddr, JoinPoint joinPoint, NetworkAspect aspectInstance, AroundClosure pjp, JoinPoint scopedJoinPoint) {
    // result is never assigned, so the advice always returns null and the void connect discards
    // it.
    Object result = null;
    Object[] args = scopedJoinPoint.getArgs();
    String serviceHostName = null;
    // The index is 1 rather than 0 because args[0] is the socket. If the array held only one
    // element, serviceHostName would stay null.
    if(args.length > 1) {
      Object nameObj = args[1];
      if(nameObj instanceof String) {
        serviceHostName = (String)nameObj;
      } else if(nameObj instanceof Inet4Address) {
        serviceHostName = ((Inet4Address)nameObj).getHostAddress();
      } else if(nameObj instanceof InetAddress) {
        serviceHostName = ((InetAddress)nameObj).getHostAddress();
      } else if(nameObj instanceof InetSocketAddress) {
        // A resolved InetSocketAddress yields its numeric address text. An unresolved one, whose
        // getAddress() is null, falls back to the host name it was created with, so name h gives h
        // without this code doing a lookup.
        serviceHostName = ((InetSocketAddress)nameObj).getAddress() != null ? ((InetSocketAddress)nameObj).getAddress().getHostAddress() : ((InetSocketAddress)nameObj).getHostName();
      } else if(nameObj != null) {
        // Any other non-null SocketAddress type is only logged, and serviceHostName stays null.
        Log.e("MDX-NetworkAspect", "First argument is not a String, Inet4Address, InetAddress, or InetSocketAddress! First argument was a " + nameObj.getClass().toString());
      }
    }

    // Runs before connectNative, so an exception from the check means no connection attempt is
    // made. Unlike the createObject advices, it is called even when serviceHostName is null, for
    // example for a null remoteAddr.
    NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(serviceHostName);
    connectNative(socketObject, remoteAddr, joinPoint);
    return result;
  }

  /**
   * remoteAddr is the single object, and timeout is the single element of the int array.
   */
  private static final void connectNativeWithPort(Object socketObject, SocketAddress remoteAddr, int timeout, JoinPoint joinPoint) {
    JniStubHelper.invokeVoid(new Object[]{remoteAddr}, new boolean[0], new byte[0], new char[0], new short[0], new int[]{timeout}, new long[0], new float[0], new double[0]);
  }

  /**
   * Uses the same extraction and ordering as connectAdvice. The args here are {socket, address,
   * boxed timeout}, so index 1 is still the address and the timeout never affects which host is
   * checked.
   */
  private static final Object connectWithPortAdvice(Object socketObject, SocketAddress remoteAddr, int timeout, JoinPoint joinPoint, NetworkAspect aspectInstance, AroundClosure pjp, JoinPoint scopedJoinPoint) {
    Object result = null;
    Object[] args = scopedJoinPoint.getArgs();
    String serviceHostName = null;
    if(args.length > 1) {
      Object nameObj = args[1];
      if(nameObj instanceof String) {
        serviceHostName = (String)nameObj;
      } else if(nameObj instanceof Inet4Address) {
        serviceHostName = ((Inet4Address)nameObj).getHostAddress();
      } else if(nameObj instanceof InetAddress) {
        serviceHostName = ((InetAddress)nameObj).getHostAddress();
      } else if(nameObj instanceof InetSocketAddress) {
        serviceHostName = ((InetSocketAddress)nameObj).getAddress() != null ? ((InetSocketAddress)nameObj).getAddress().getHostAddress() : ((InetSocketAddress)nameObj).getHostName();
      } else if(nameObj != null) {
        Log.e("MDX-NetworkAspect", "First argument is not a String, Inet4Address, InetAddress, or InetSocketAddress! First argument was a " + nameObj.getClass().toString());
      }
    }

    // As in connectAdvice, the check also runs with a null host, and connectNativeWithPort follows
    // only if it returns normally.
    NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(serviceHostName);
    connectNativeWithPort(socketObject, remoteAddr, timeout, joinPoint);
    return result;
  }

  /**
   * An unconnected socket names no destination, so this overload builds no join point, runs no
   * host check, and leaves every array empty.
   */
  @InterceptMethod
  public static java.net.Socket createObject() {
    return (java.net.Socket)JniStubHelper.invokeConstructor(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  /**
   * Advised: the join point holds {dstName, boxed dstPort}, and createSocketAdvice checks dstName
   * before any socket is created.
   */
  @InterceptMethod
  public static java.net.Socket createObject(String dstName, int dstPort) {
    JoinPoint joinPoint = Factory.makeJP(createSocketHostPortPoint, (Object) null, (Object) null, dstName, Conversions.intObject(dstPort));
    return (java.net.Socket)createSocketAdvice(dstName, dstPort, joinPoint, NetworkAspect.aspectOf(), null, joinPoint);
  }

  /**
   * Four arguments need the Object[] form of makeJP, with both ports boxed. Only dstName, at index
   * 0, feeds the check, while localAddr and localPort pass straight through.
   */
  @InterceptMethod
  public static java.net.Socket createObject(String dstName, int dstPort, InetAddress localAddr, int localPort) {
    JoinPoint joinPoint = Factory.makeJP(createSocketHostPortLocalPoint, (Object) null, (Object) null, new Object[]{dstName, Conversions.intObject(dstPort), localAddr, Conversions.intObject(localPort)});
    return (java.net.Socket)createSocketWithLocalAdvice(dstName, dstPort, localAddr, localPort, joinPoint, NetworkAspect.aspectOf(), null, joinPoint);
  }

  /**
   * The stream flag is boxed with Conversions.booleanObject so the join point can carry it. Only
   * dstName is checked.
   */
  @InterceptMethod
  public static java.net.Socket createObject(String dstName, int dstPort, boolean stream) {
    JoinPoint joinPoint = Factory.makeJP(createSocketHostPortStreamPoint, (Object) null, (Object) null, new Object[]{dstName, Conversions.intObject(dstPort), Conversions.booleanObject(stream)});
    return (java.net.Socket)createSocketWithBooleanAdvice(dstName, dstPort, stream, joinPoint, NetworkAspect.aspectOf(), null, joinPoint);
  }

  /**
   * The InetAddress form of the host-and-port constructor. The advice checks the address's numeric
   * text, not any name it may carry.
   */
  @InterceptMethod
  public static java.net.Socket createObject(InetAddress dstAddress, int dstPort) {
    JoinPoint joinPoint = Factory.makeJP(createSocketAddressPortPoint, (Object) null, (Object) null, dstAddress, Conversions.intObject(dstPort));
    return (java.net.Socket)createSocketInetAddressAdvice(dstAddress, dstPort, joinPoint, NetworkAspect.aspectOf(), null, joinPoint);
  }

  /**
   * Only dstAddress is checked; localAddress is forwarded untouched to
   * createSocketNativeInetWithLocal.
   */
  @InterceptMethod
  public static java.net.Socket createObject(InetAddress dstAddress, int dstPort, InetAddress localAddress, int localPort) {
    JoinPoint joinPoint = Factory.makeJP(createSocketAddressPortLocalPoint, (Object) null, (Object) null, new Object[]{dstAddress, Conversions.intObject(dstPort), localAddress, Conversions.intObject(localPort)});
    return (java.net.Socket)createSocketInetWithLocalAdvice(dstAddress, dstPort, localAddress, localPort, joinPoint, NetworkAspect.aspectOf(), null, joinPoint);
  }

  /**
   * The boolean stream is boxed into the join point, but only dstAddress at index 0 influences the
   * check.
   */
  @InterceptMethod
  public static java.net.Socket createObject(InetAddress dstAddress, int dstPort, boolean stream) {
    JoinPoint joinPoint = Factory.makeJP(createSocketAddressPortStreamPoint, (Object) null, (Object) null, new Object[]{dstAddress, Conversions.intObject(dstPort), Conversions.booleanObject(stream)});
    return (java.net.Socket)createSocketInetBooleanAdvice(dstAddress, dstPort, stream, joinPoint, NetworkAspect.aspectOf(), null, joinPoint);
  }

  /**
   * Not advised: a socket built with a Proxy gets no host check here, and the proxy is the only
   * object slot.
   */
  @InterceptMethod
  public static java.net.Socket createObject(Proxy proxy) {
    return (java.net.Socket)JniStubHelper.invokeConstructor(new Object[]{proxy}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  /**
   * dstName is the object slot and dstPort the single int, matching the constructor's parameter
   * order.
   */
  private static final java.net.Socket createSocketNative(String dstName, int dstPort, JoinPoint joinPoint) {
    return (java.net.Socket)JniStubHelper.invokeConstructor(new Object[]{dstName}, new boolean[0], new byte[0], new char[0], new short[0], new int[]{dstPort}, new long[0], new float[0], new double[0]);
  }

  /**
   * Reads args[0] because, for createObject, the first join point argument is the destination
   * rather than a socket.
   */
  private static final Object createSocketAdvice(String dstName, int dstPort, JoinPoint joinPoint, NetworkAspect aspectInstance, AroundClosure pjp, JoinPoint scopedJoinPoint) {
    Object[] args = scopedJoinPoint.getArgs();
    String serviceHostName = null;
    if(args.length > 0) {
      Object nameObj = args[0];
      // For this overload args[0] is the String dstName, so the host is checked exactly as the
      // caller spelled it, with no lookup or normalisation.
      if(nameObj instanceof String) {
        serviceHostName = (String)nameObj;
      } else if(nameObj instanceof Inet4Address) {
        serviceHostName = ((Inet4Address)nameObj).getHostAddress();
      } else if(nameObj instanceof InetAddress) {
        serviceHostName = ((InetAddress)nameObj).getHostAddress();
      } else if(nameObj instanceof InetSocketAddress) {
        serviceHostName = ((InetSocketAddress)nameObj).getAddress().getHostAddress();
      } else if(nameObj != null) {
        // An unexpected argument type only produces a log entry. With serviceHostName left null,
        // the guard below skips the check.
        Log.e("MDX-NetworkAspect", "First argument is not a String, Inet4Address, InetAddress, or InetSocketAddress! First argument was a " + nameObj.getClass().toString());
      }
    }

    // When dstName is null, no host is derived, the check is skipped, and createSocketNative is
    // still called. The connect advices, by contrast, always call the check.
    if(serviceHostName != null) {
      NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(serviceHostName);
    }

    // Reached only after the check, if it ran, returned without throwing.
    return createSocketNative(dstName, dstPort, joinPoint);
  }

  /**
   * Packs dstAddress as the object, stream as the boolean, and dstPort as the int, each in its own
   * typed array.
   */
  private static final java.net.Socket createSocketNativeInetBoolean(InetAddress dstAddress, int dstPort, boolean stream, JoinPoint joinPoint) {
    return (java.net.Socket)JniStubHelper.invokeConstructor(new Object[]{dstAddress}, new boolean[]{stream}, new byte[0], new char[0], new short[0], new int[]{dstPort}, new long[0], new float[0], new double[0]);
  }

  /**
   * Here args[0] is an InetAddress or null. An InetAddress built from a name is still checked in
   * its numeric form, because both the Inet4Address and InetAddress branches call
   * getHostAddress().
   */
  private static final Object createSocketInetBooleanAdvice(InetAddress dstAddress, int dstPort, boolean stream, JoinPoint joinPoint, NetworkAspect aspectInstance, AroundClosure pjp, JoinPoint scopedJoinPoint) {
    Object[] args = scopedJoinPoint.getArgs();
    String serviceHostName = null;
    if(args.length > 0) {
      Object nameObj = args[0];
      if(nameObj instanceof String) {
        serviceHostName = (String)nameObj;
      } else if(nameObj instanceof Inet4Address) {
        serviceHostName = ((Inet4Address)nameObj).getHostAddress();
      } else if(nameObj instanceof InetAddress) {
        serviceHostName = ((InetAddress)nameObj).getHostAddress();
      } else if(nameObj instanceof InetSocketAddress) {
        serviceHostName = ((InetSocketAddress)nameObj).getAddress().getHostAddress();
      } else if(nameObj != null) {
        Log.e("MDX-NetworkAspect", "First argument is not a String, Inet4Address, InetAddress, or InetSocketAddress! First argument was a " + nameObj.getClass().toString());
      }
    }

    // The same guard applies: a null dstAddress skips the check and the socket is still created.
    if(serviceHostName != null) {
      NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(serviceHostName);
    }

    return createSocketNativeInetBoolean(dstAddress, dstPort, stream, joinPoint);
  }

  /**
   * The object slots hold dstName then localAddr, and the int slots hold dstPort then localPort,
   * keeping each array in parameter order.
   */
  private static final java.net.Socket createSocketNativeWithLocal(String dstName, int dstPort, InetAddress localAddr, int localPort, JoinPoint joinPoint) {
    return (java.net.Socket)JniStubHelper.invokeConstructor(new Object[]{dstName, localAddr}, new boolean[0], new byte[0], new char[0], new short[0], new int[]{dstPort, localPort}, new long[0], new float[0], new double[0]);
  }

  /**
   * Only args[0], dstName, is examined; the local address and port play no part in the check.
   */
  private static final Object createSocketWithLocalAdvice(String dstName, int dstPort, InetAddress localAddr, int localPort, JoinPoint joinPoint, NetworkAspect aspectInstance, AroundClosure pjp, JoinPoint scopedJoinPoint) {
    Object[] args = scopedJoinPoint.getArgs();
    String serviceHostName = null;
    if(args.length > 0) {
      Object nameObj = args[0];
      if(nameObj instanceof String) {
        serviceHostName = (String)nameObj;
      } else if(nameObj instanceof Inet4Address) {
        serviceHostName = ((Inet4Address)nameObj).getHostAddress();
      } else if(nameObj instanceof InetAddress) {
        serviceHostName = ((InetAddress)nameObj).getHostAddress();
      } else if(nameObj instanceof InetSocketAddress) {
        serviceHostName = ((InetSocketAddress)nameObj).getAddress().getHostAddress();
      } else if(nameObj != null) {
        Log.e("MDX-NetworkAspect", "First argument is not a String, Inet4Address, InetAddress, or InetSocketAddress! First argument was a " + nameObj.getClass().toString());
      }
    }

    // A null dstName leaves serviceHostName null, so this guard skips the check.
    if(serviceHostName != null) {
      NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(serviceHostName);
    }

    return createSocketNativeWithLocal(dstName, dstPort, localAddr, localPort, joinPoint);
  }

  /**
   * dstName, stream and dstPort each go into their own typed array in parameter order.
   */
  private static final java.net.Socket createSocketNativeWithBoolean(String dstName, int dstPort, boolean stream, JoinPoint joinPoint) {
    return (java.net.Socket)JniStubHelper.invokeConstructor(new Object[]{dstName}, new boolean[]{stream}, new byte[0], new char[0], new short[0], new int[]{dstPort}, new long[0], new float[0], new double[0]);
  }

  /**
   * Derives the host from dstName, as createSocketAdvice does; the boxed stream flag at index 2 is
   * ignored by the check.
   */
  private static final Object createSocketWithBooleanAdvice(String dstName, int dstPort, boolean stream, JoinPoint joinPoint, NetworkAspect aspectInstance, AroundClosure pjp, JoinPoint scopedJoinPoint) {
    Object[] args = scopedJoinPoint.getArgs();
    String serviceHostName = null;
    if(args.length > 0) {
      Object nameObj = args[0];
      if(nameObj instanceof String) {
        serviceHostName = (String)nameObj;
      } else if(nameObj instanceof Inet4Address) {
        serviceHostName = ((Inet4Address)nameObj).getHostAddress();
      } else if(nameObj instanceof InetAddress) {
        serviceHostName = ((InetAddress)nameObj).getHostAddress();
      } else if(nameObj instanceof InetSocketAddress) {
        serviceHostName = ((InetSocketAddress)nameObj).getAddress().getHostAddress();
      } else if(nameObj != null) {
        Log.e("MDX-NetworkAspect", "First argument is not a String, Inet4Address, InetAddress, or InetSocketAddress! First argument was a " + nameObj.getClass().toString());
      }
    }

    if(serviceHostName != null) {
      NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(serviceHostName);
    }

    return createSocketNativeWithBoolean(dstName, dstPort, stream, joinPoint);
  }

  /**
   * dstAddress is the object slot and dstPort the single int.
   */
  private static final java.net.Socket createSocketNativeInetAddress(InetAddress dstAddress, int dstPort, JoinPoint joinPoint) {
    return (java.net.Socket)JniStubHelper.invokeConstructor(new Object[]{dstAddress}, new boolean[0], new byte[0], new char[0], new short[0], new int[]{dstPort}, new long[0], new float[0], new double[0]);
  }

  /**
   * args[0] is the InetAddress destination, so the check sees its numeric text from
   * getHostAddress().
   */
  private static final Object createSocketInetAddressAdvice(InetAddress dstAddress, int dstPort, JoinPoint joinPoint, NetworkAspect aspectInstance, AroundClosure pjp, JoinPoint scopedJoinPoint) {
    Object[] args = scopedJoinPoint.getArgs();
    String serviceHostName = null;
    if(args.length > 0) {
      Object nameObj = args[0];
      if(nameObj instanceof String) {
        serviceHostName = (String)nameObj;
      } else if(nameObj instanceof Inet4Address) {
        serviceHostName = ((Inet4Address)nameObj).getHostAddress();
      } else if(nameObj instanceof InetAddress) {
        serviceHostName = ((InetAddress)nameObj).getHostAddress();
      } else if(nameObj instanceof InetSocketAddress) {
        serviceHostName = ((InetSocketAddress)nameObj).getAddress().getHostAddress();
      } else if(nameObj != null) {
        Log.e("MDX-NetworkAspect", "First argument is not a String, Inet4Address, InetAddress, or InetSocketAddress! First argument was a " + nameObj.getClass().toString());
      }
    }

    if(serviceHostName != null) {
      NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(serviceHostName);
    }

    return createSocketNativeInetAddress(dstAddress, dstPort, joinPoint);
  }

  /**
   * Object slots hold dstAddress then localAddr, and int slots hold dstPort then localPort.
   */
  private static final java.net.Socket createSocketNativeInetWithLocal(InetAddress dstAddress, int dstPort, InetAddress localAddr, int localPort, JoinPoint joinPoint) {
    return (java.net.Socket)JniStubHelper.invokeConstructor(new Object[]{dstAddress, localAddr}, new boolean[0], new byte[0], new char[0], new short[0], new int[]{dstPort, localPort}, new long[0], new float[0], new double[0]);
  }

  /**
   * Only the destination at index 0 is checked; localAddr at index 2 is never turned into a host
   * string.
   */
  private static final Object createSocketInetWithLocalAdvice(InetAddress dstAddress, int dstPort, InetAddress localAddr, int localPort, JoinPoint joinPoint, NetworkAspect aspectInstance, AroundClosure pjp, JoinPoint scopedJoinPoint) {
    Object[] args = scopedJoinPoint.getArgs();
    String serviceHostName = null;
    if(args.length > 0) {
      Object nameObj = args[0];
      if(nameObj instanceof String) {
        serviceHostName = (String)nameObj;
      } else if(nameObj instanceof Inet4Address) {
        serviceHostName = ((Inet4Address)nameObj).getHostAddress();
      } else if(nameObj instanceof InetAddress) {
        serviceHostName = ((InetAddress)nameObj).getHostAddress();
      } else if(nameObj instanceof InetSocketAddress) {
        serviceHostName = ((InetSocketAddress)nameObj).getAddress().getHostAddress();
      } else if(nameObj != null) {
        Log.e("MDX-NetworkAspect", "First argument is not a String, Inet4Address, InetAddress, or InetSocketAddress! First argument was a " + nameObj.getClass().toString());
      }
    }

    if(serviceHostName != null) {
      NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(serviceHostName);
    }

    return createSocketNativeInetWithLocal(dstAddress, dstPort, localAddr, localPort, joinPoint);
  }

  /**
   * A plain forward with no host check; the returned channel is not wrapped.
   */
  @InterceptMethod
  public static SocketChannel getChannel(Object socketObject) {
    return (SocketChannel)JniStubHelper.invokeObject(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  @InterceptMethod
  public static InetAddress getInetAddress(Object socketObject) {
    return (InetAddress)JniStubHelper.invokeObject(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  /**
   * Advised: the join point holds only {socketObject}. The advice returns a NetworkInputStream
   * wrapping the real stream, so callers never receive the raw stream from this method.
   */
  @InterceptMethod
  public static InputStream getInputStream(Object socketObject) {
    JoinPoint joinPoint = Factory.makeJP(getInputStreamPoint, (Object) null, (Object) null, socketObject);
    return (InputStream)getInputStreamAdvice(socketObject, joinPoint, NetworkAspect.aspectOf(), null, joinPoint);
  }

  /**
   * Called only from getInputStreamAdvice, after the host check has passed.
   */
  private static final InputStream getInputStreamNative(Object socketObject, JoinPoint joinPoint) {
    return (InputStream)JniStubHelper.invokeObject(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  // Checks the remote host and wraps the stream so NetworkAspect can track it
  private static final Object getInputStreamAdvice(Object socketObject, JoinPoint joinPoint, NetworkAspect aspectInstance, AroundClosure pjp, JoinPoint scopedJoinPoint) {
    Object[] args = scopedJoinPoint.getArgs();
    scopedJoinPoint.getThis();
    String serviceHostName = null;
    // args[0] is socketObject itself. A java.net.Socket supplies its remote address, and a
    // URLConnection supplies its URL host.
    if(args.length > 0) {
      Object owner = args[0];
      if(owner instanceof java.net.Socket) {
        // getRemoteSocketAddress() is null for a socket that is not connected. In that case the
        // host stays null, but the check and wrapping still happen.
        SocketAddress baseStream = ((java.net.Socket)owner).getRemoteSocketAddress();
        if(baseStream != null && baseStream instanceof InetSocketAddress) {
          // Numeric text is used, so a socket connected by name is checked and tagged under its
          // address form rather than the name.
          serviceHostName = ((InetSocketAddress)baseStream).getAddress().getHostAddress();
        }
      } else if(owner instanceof URLConnection) {
        URL url = ((URLConnection)owner).getURL();
        if(url != null) {
          serviceHostName = url.getHost();
        }
      } else if(owner != null) {
        // Any other owner type is only logged, and the stream is still fetched and wrapped with a
        // null host.
        Log.e("MDX-NetworkAspect", "Expecting instance to be a Socket or a URLConnection. Instance was a " + owner.getClass().toString());
      }
    }

    // The check runs before the stream is fetched, so an exception here means no underlying stream
    // is obtained.
    NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(serviceHostName);
    InputStream baseStream1 = (InputStream)getInputStreamNative(socketObject, joinPoint);
    // The host, which may be null, is stored with the wrapper alongside the base stream.
    return new NetworkInputStream(baseStream1, serviceHostName);
  }

  @InterceptMethod
  public static boolean getKeepAlive(Object socketObject) {
    return JniStubHelper.invokeBoolean(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  @InterceptMethod
  public static InetAddress getLocalAddress(Object socketObject) {
    return (InetAddress)JniStubHelper.invokeObject(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  @InterceptMethod
  public static int getLocalPort(Object socketObject) {
    return JniStubHelper.invokeInt(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  @InterceptMethod
  public static SocketAddress getLocalSocketAddress(Object socketObject) {
    return (SocketAddress)JniStubHelper.invokeObject(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  @InterceptMethod
  public static boolean getOOBInline(Object socketObject) {
    return JniStubHelper.invokeBoolean(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  /**
   * Advised in the same way as getInputStream, returning a NetworkOutputStream around the real
   * stream.
   */
  @InterceptMethod
  public static OutputStream getOutputStream(Object socketObject) {
    JoinPoint joinPoint = Factory.makeJP(getOutputStreamPoint, (Object) null, (Object) null, socketObject);
    return (OutputStream)getOutputStreamAdvice(socketObject, joinPoint, NetworkAspect.aspectOf(), null, joinPoint);
  }

  /**
   * Called only from getOutputStreamAdvice, once the host check has returned.
   */
  private static final OutputStream getOutputStreamNative(Object socketObject, JoinPoint joinPoint) {
    return (OutputStream)JniStubHelper.invokeObject(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  /**
   * Uses the same host derivation and ordering as getInputStreamAdvice; only the wrapper type
   * differs.
   */
  private static final Object getOutputStreamAdvice(Object socketObject, JoinPoint joinPoint, NetworkAspect aspectInstance, AroundClosure pjp, JoinPoint scopedJoinPoint) {
    Object[] args = scopedJoinPoint.getArgs();
    String serviceHostName = null;
    if(args.length > 0) {
      Object owner = args[0];
      if(owner instanceof java.net.Socket) {
        // A socket that is not connected has no remote address, so the output wrapper also ends up
        // with a null host.
        SocketAddress baseStream = ((java.net.Socket)owner).getRemoteSocketAddress();
        if(baseStream != null && baseStream instanceof InetSocketAddress) {
          serviceHostName = ((InetSocketAddress)baseStream).getAddress().getHostAddress();
        }
      } else if(owner instanceof URLConnection) {
        URL url = ((URLConnection)owner).getURL();
        if(url != null) {
          serviceHostName = url.getHost();
        }
      } else if(owner != null) {
        Log.e("MDX-NetworkAspect", "Expecting instance to be a Socket or a URLConnection. Instance was a " + owner.getClass().toString());
      }
    }

    // Runs even for a null host, and must come before getOutputStreamNative so that a failed check
    // yields no stream.
    NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(serviceHostName);
    OutputStream baseStream1 = (OutputStream)getOutputStreamNative(socketObject, joinPoint);
    // Wraps the raw stream together with the derived host.
    return new NetworkOutputStream(baseStream1, serviceHostName);
  }

  /**
   * A plain forward: the port is returned exactly as JniStubHelper.invokeInt yields it.
   */
  @InterceptMethod
  public static int getPort(Object socketObject) {
    return JniStubHelper.invokeInt(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  @InterceptMethod
  public static synchronized int getReceiveBufferSize(Object socketObject) {
    return JniStubHelper.invokeInt(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  @InterceptMethod
  public static SocketAddress getRemoteSocketAddress(Object socketObject) {
    return (SocketAddress)JniStubHelper.invokeObject(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  @InterceptMethod
  public static boolean getReuseAddress(Object socketObject) {
    return JniStubHelper.invokeBoolean(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  @InterceptMethod
  public static synchronized int getSendBufferSize(Object socketObject) {
    return JniStubHelper.invokeInt(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  /**
   * The linger value comes straight from invokeInt; nothing here interprets it.
   */
  @InterceptMethod
  public static int getSoLinger(Object socketObject) {
    return JniStubHelper.invokeInt(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  @InterceptMethod
  public static synchronized int getSoTimeout(Object socketObject) {
    return JniStubHelper.invokeInt(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  @InterceptMethod
  public static boolean getTcpNoDelay(Object socketObject) {
    return JniStubHelper.invokeBoolean(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  @InterceptMethod
  public static int getTrafficClass(Object socketObject) {
    return JniStubHelper.invokeInt(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  @InterceptMethod
  public static boolean isBound(Object socketObject) {
    return JniStubHelper.invokeBoolean(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  @InterceptMethod
  public static boolean isClosed(Object socketObject) {
    return JniStubHelper.invokeBoolean(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  @InterceptMethod
  public static boolean isConnected(Object socketObject) {
    return JniStubHelper.invokeBoolean(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  @InterceptMethod
  public static boolean isInputShutdown(Object socketObject) {
    return JniStubHelper.invokeBoolean(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  @InterceptMethod
  public static boolean isOutputShutdown(Object socketObject) {
    return JniStubHelper.invokeBoolean(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  /**
   * value goes into the int array as its only element; no host check runs before the urgent byte
   * is sent.
   */
  @InterceptMethod
  public static void sendUrgentData(Object socketObject, int value) {
    JniStubHelper.invokeVoid(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[]{value}, new long[0], new float[0], new double[0]);
  }

  @InterceptMethod
  public static void setKeepAlive(Object socketObject, boolean keepAlive) {
    JniStubHelper.invokeVoid(new Object[0], new boolean[]{keepAlive}, new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  @InterceptMethod
  public static void setOOBInline(Object socketObject, boolean oobinline) {
    JniStubHelper.invokeVoid(new Object[0], new boolean[]{oobinline}, new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  /**
   * The three preferences fill the int array in parameter order: connectionTime, latency,
   * bandwidth.
   */
  @InterceptMethod
  public static void setPerformancePreferences(Object socketObject, int connectionTime, int latency, int bandwidth) {
    JniStubHelper.invokeVoid(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[]{connectionTime, latency, bandwidth}, new long[0], new float[0], new double[0]);
  }

  /**
   * Takes the class-wide lock before forwarding size as the single int.
   */
  @InterceptMethod
  public static synchronized void setReceiveBufferSize(Object socketObject, int size) {
    JniStubHelper.invokeVoid(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[]{size}, new long[0], new float[0], new double[0]);
  }

  @InterceptMethod
  public static void setReuseAddress(Object socketObject, boolean reuseAddress) {
    JniStubHelper.invokeVoid(new Object[0], new boolean[]{reuseAddress}, new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  @InterceptMethod
  public static synchronized void setSendBufferSize(Object socketObject, int size) {
    JniStubHelper.invokeVoid(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[]{size}, new long[0], new float[0], new double[0]);
  }

  /**
   * on and timeout go into separate typed arrays, the boolean array and the int array, each with
   * one element.
   */
  @InterceptMethod
  public static void setSoLinger(Object socketObject, boolean on, int timeout) {
    JniStubHelper.invokeVoid(new Object[0], new boolean[]{on}, new byte[0], new char[0], new short[0], new int[]{timeout}, new long[0], new float[0], new double[0]);
  }

  /**
   * Synchronized on the class, like the other timeout and buffer setters, before forwarding
   * timeout as the single int.
   */
  @InterceptMethod
  public static synchronized void setSoTimeout(Object socketObject, int timeout) {
    JniStubHelper.invokeVoid(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[]{timeout}, new long[0], new float[0], new double[0]);
  }

  @InterceptMethod
  public static synchronized void setSocketImplFactory(SocketImplFactory fac) {
    JniStubHelper.invokeVoid(new Object[]{fac}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  @InterceptMethod
  public static void setTcpNoDelay(Object socketObject, boolean on) {
    JniStubHelper.invokeVoid(new Object[0], new boolean[]{on}, new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  @InterceptMethod
  public static void setTrafficClass(Object socketObject, int value) {
    JniStubHelper.invokeVoid(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[]{value}, new long[0], new float[0], new double[0]);
  }

  @InterceptMethod
  public static void shutdownInput(Object socketObject) {
    JniStubHelper.invokeVoid(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  @InterceptMethod
  public static void shutdownOutput(Object socketObject) {
    JniStubHelper.invokeVoid(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  /**
   * Because it takes a parameter, this static toString(Object) overloads Object.toString() rather
   * than overriding it.
   */
  @InterceptMethod
  public static String toString(Object socketObject) {
    return (String)JniStubHelper.invokeObject(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  static {
    // Class initialization runs this before any static method here can execute, so all ten static
    // parts are set before any makeJP call reads them.
    initJoinPoints();
  }

  private static void initJoinPoints() {
    // The file name and declaring class passed here are recorded in every static part this factory
    // creates.
    Factory factory = new Factory("Socket.java", Socket.class);
    // The only signature that lists UnknownHostException along with IOException. Parameter names
    // are recorded as arg0 and arg1, not the Java names.
    createSocketHostPortPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "createObject", "beltaNix.java.net.Socket", "java.lang.String:int", "arg0:arg1", "java.net.UnknownHostException:java.io.IOException", "java.net.Socket"), 0);
    createSocketHostPortLocalPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "createObject", "beltaNix.java.net.Socket", "java.lang.String:int:java.net.InetAddress:int", "arg0:arg1:arg2:arg3", "java.io.IOException", "java.net.Socket"), 0);
    createSocketHostPortStreamPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "createObject", "beltaNix.java.net.Socket", "java.lang.String:int:boolean", "arg0:arg1:arg2", "java.io.IOException", "java.net.Socket"), 0);
    createSocketAddressPortPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "createObject", "beltaNix.java.net.Socket", "java.net.InetAddress:int", "arg0:arg1", "java.io.IOException", "java.net.Socket"), 0);
    createSocketAddressPortLocalPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "createObject", "beltaNix.java.net.Socket", "java.net.InetAddress:int:java.net.InetAddress:int", "arg0:arg1:arg2:arg3", "java.io.IOException", "java.net.Socket"), 0);
    createSocketAddressPortStreamPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "createObject", "beltaNix.java.net.Socket", "java.net.InetAddress:int:boolean", "arg0:arg1:arg2", "java.io.IOException", "java.net.Socket"), 0);
    getInputStreamPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getInputStream", "beltaNix.java.net.Socket", "java.lang.Object", "arg0", "java.io.IOException", "java.io.InputStream"), 0);
    getOutputStreamPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getOutputStream", "beltaNix.java.net.Socket", "java.lang.Object", "arg0", "java.io.IOException", "java.io.OutputStream"), 0);
    connectPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "connect", "beltaNix.java.net.Socket", "java.lang.Object:java.net.SocketAddress", "arg0:arg1", "java.io.IOException", "void"), 0);
    // The third parameter type, int, is the connect timeout, which is boxed into the join point's
    // argument array.
    connectPortPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "connect", "beltaNix.java.net.Socket", "java.lang.Object:java.net.SocketAddress:int", "arg0:arg1:arg2", "java.io.IOException", "void"), 0);
  }
}
