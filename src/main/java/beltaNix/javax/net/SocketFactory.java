package beltaNix.javax.net;

import android.util.Log;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.util.JniStubHelper;

import java.net.InetAddress;
import java.net.Socket;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class SocketFactory {
    
    /**
     * Builds one method-execution static part per createSocket overload, giving modifiers, name,
     * declaring type, parameter types, parameter names, declared exceptions and return type as
     * colon-separated strings, whose order must match the Java signature of the overload
     * described.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("SocketFactory.java", SocketFactory.class);
        // The modifier string 9 is public (1) plus static (8) in java.lang.reflect.Modifier bits,
        // matching the static overloads.
        createSocketJoinPoint0 = SocketFactory.createSocketJoinPoint0 = factory.makeSJP("method-execution",factory.makeMethodSig("9", "createSocket", "beltaNix.javax.net.SocketFactory", "java.lang.Object", "arg0", "java.io.IOException", "java.net.Socket"), 0);
        createSocketJoinPoint1 = SocketFactory.createSocketJoinPoint1 = factory.makeSJP("method-execution",factory.makeMethodSig("9", "createSocket", "beltaNix.javax.net.SocketFactory", "java.lang.Object:java.lang.String:int", "arg0:arg1:arg2", "java.io.IOException:java.net.UnknownHostException", "java.net.Socket"), 0);
        createSocketJoinPoint2 = SocketFactory.createSocketJoinPoint2 = factory.makeSJP("method-execution",factory.makeMethodSig("9", "createSocket", "beltaNix.javax.net.SocketFactory", "java.lang.Object:java.lang.String:int:java.net.InetAddress:int", "arg0:arg1:arg2:arg3:arg4", "java.io.IOException:java.net.UnknownHostException", "java.net.Socket"), 0);
        createSocketJoinPoint3 = SocketFactory.createSocketJoinPoint3 = factory.makeSJP("method-execution",factory.makeMethodSig("9", "createSocket", "beltaNix.javax.net.SocketFactory", "java.lang.Object:java.net.InetAddress:int", "arg0:arg1:arg2", "java.io.IOException", "java.net.Socket"), 0);
        createSocketJoinPoint4 = SocketFactory.createSocketJoinPoint4 = factory.makeSJP("method-execution",factory.makeMethodSig("9", "createSocket", "beltaNix.javax.net.SocketFactory", "java.lang.Object:java.net.InetAddress:int:java.net.InetAddress:int", "arg0:arg1:arg2:arg3:arg4", "java.io.IOException", "java.net.Socket"), 0);
    }
   
    @InterceptMethod
    public static Socket createSocket(Object obj)  {
        // Static methods have no this or target, so both are null, and obj is the only argument
        // recorded.
        JoinPoint jp = Factory.makeJP(createSocketJoinPoint0, null, null, obj);
   return (Socket) createSocketAdvice1(obj, jp, NetworkAspect.aspectOf(), null, jp);

    }
private static final Socket createSocketBody0(Object obj, JoinPoint jp)  {
        return (Socket)JniStubHelper.b(new Object[]{},new boolean[]{},new byte[]{},new char[]{},new short[]{},new int[]{},new long[]{},new float[]{},new double[]{});

}

/**
 * Extracts a host from the join point, runs the connection check, then builds the socket through
 * createSocketBody0.
 */
private static final Object createSocketAdvice1(Object obj, JoinPoint jp, NetworkAspect aspect, AroundClosure initialClosure, JoinPoint jjp) { 

        // This join point was made with obj alone, so args has length 1, the length test below is
        // false and host stays null when passed to the check.
        Object[] args = jjp.getArgs();        		
		String host = null;
        
		// The host is taken from the last argument, either a String or an InetAddress
		if (args.length > 1) {			
			Object candidate = args[args.length - 1];
			if (candidate instanceof String) {
				host = (String) candidate;
			}
			else if (candidate instanceof InetAddress){
				host = ((InetAddress) candidate).getHostAddress();
			}
			else if (candidate != null) {
				Log.e("MDX-NetworkAspect", "First argument is not an InetAddress or String! First argument was a " + candidate.getClass().toString());
			}
		}
		
		// If this check throws, the body never runs and no socket is created; otherwise control
		// falls through to the body.
		NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(host);

    	return   createSocketBody0(obj,  jp);
        
    } 


    @InterceptMethod
    public static Socket createSocket(Object obj,String arg0, int arg1) {
        // obj comes first in the argument array, ahead of host and port, and the port is boxed by
        // Conversions.intObject because the join point stores Objects.
        JoinPoint jp = Factory.makeJP(createSocketJoinPoint1, null, null, new Object[]{obj,arg0, Conversions.intObject(arg1)});
   return (Socket) createSocketAdvice3(obj, arg0, arg1,jp, NetworkAspect.aspectOf(), null, jp);
    }

/**
 * The host string goes in the Object array and the port in the int array; neither obj nor the join
 * point is forwarded.
 */
private static final Socket createSocketBody2(Object obj,String arg0, int arg1, JoinPoint jp) {
        return (Socket)JniStubHelper.b(new Object[]{arg0},new boolean[]{},new byte[]{},new char[]{},new short[]{},new int[]{arg1},new long[]{},new float[]{},new double[]{});

}

private static final Object createSocketAdvice3(Object obj,String arg0, int arg1, JoinPoint jp, NetworkAspect aspect, AroundClosure initialClosure, JoinPoint jjp)  {
    
    Object[] args = jjp.getArgs();             
    String host = null;
    
    // The host is taken from the destination argument, either a String or an InetAddress
    if (args.length > 1) {           
        // Index 0 holds obj, so index 1 is the destination: for createSocket(obj, name, 80) args
        // is [obj, name, 80] and host becomes name unchanged.
        Object candidate = args[1];
        if (candidate instanceof String) {
            host = (String) candidate;
        }
        else if (candidate instanceof InetAddress){
            host = ((InetAddress) candidate).getHostAddress();
        }
        else if (candidate != null) {
            Log.e("MDX-NetworkAspect", "First argument is not an InetAddress or String! First argument was a " + candidate.getClass().toString());
        }
    }
    
    // The check sees the host exactly as the caller passed it, a name or a literal address, with
    // no lookup done here.
    NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(host);
    return   createSocketBody2(obj, arg0, arg1, jp); 

       }



    @InterceptMethod
    public static Socket createSocket(Object obj,String arg0, int arg1, InetAddress arg2, int arg3) {
        // arg2 and arg3 are recorded too, but the advice reads only args[1], so they never reach
        // the host check.
        JoinPoint jp = Factory.makeJP(createSocketJoinPoint2, null, null, new Object[]{obj,arg0, Conversions.intObject(arg1), arg2, Conversions.intObject(arg3)});
   return (Socket) createSocketAdvice5(obj, arg0, arg1, arg2, arg3, jp, NetworkAspect.aspectOf(), null, jp);
    }

private static final Socket createSocketBody4(Object obj,String arg0, int arg1, InetAddress arg2, int arg3, JoinPoint jp) {
        // Both reference values go in the Object array in order, arg0 then arg2, and both ints in
        // the int array, arg1 then arg3.
        return (Socket)JniStubHelper.b(new Object[]{arg0, arg2},new boolean[]{},new byte[]{},new char[]{},new short[]{},new int[]{arg1, arg3},new long[]{},new float[]{},new double[]{});

}

private static final Object createSocketAdvice5(Object obj,String arg0, int arg1, InetAddress arg2, int arg3, JoinPoint jp, NetworkAspect aspect, AroundClosure initialClosure, JoinPoint jjp)  {
    
    Object[] args = jjp.getArgs();             
    String host = null;
    
    // The host is taken from the destination argument, either a String or an InetAddress
    if (args.length > 1) {           
        // A null arg0 passes neither instanceof test and is not logged, so the check receives a
        // null host.
        Object candidate = args[1];
        if (candidate instanceof String) {
            host = (String) candidate;
        }
        else if (candidate instanceof InetAddress){
            host = ((InetAddress) candidate).getHostAddress();
        }
        else if (candidate != null) {
            Log.e("MDX-NetworkAspect", "First argument is not an InetAddress or String! First argument was a " + candidate.getClass().toString());
        }
    }
    
    NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(host);
    return   createSocketBody4(obj, arg0, arg1, arg2, arg3, jp); 

       }

    

    @InterceptMethod
    public static Socket createSocket(Object obj,InetAddress arg0, int arg1) {
        // Here the destination is an InetAddress, so args[1] holds that address rather than a
        // string.
        JoinPoint jp = Factory.makeJP(createSocketJoinPoint3, null, null, new Object[]{obj, arg0, Conversions.intObject(arg1)});
   return (Socket) createSocketAdvice7(obj, arg0, arg1, jp, NetworkAspect.aspectOf(), null, jp);
    }

private static final Socket createSocketBody6(Object obj,InetAddress arg0, int arg1, JoinPoint jp) {
        return (Socket)JniStubHelper.b(new Object[]{arg0},new boolean[]{},new byte[]{},new char[]{},new short[]{},new int[]{arg1},new long[]{},new float[]{},new double[]{});

}

private static final Object createSocketAdvice7(Object obj,InetAddress arg0, int arg1, JoinPoint jp, NetworkAspect aspect, AroundClosure initialClosure, JoinPoint jjp)  {
    
    Object[] args = jjp.getArgs();             
    String host = null;
    
    // The host is taken from the destination argument, either a String or an InetAddress
    if (args.length > 1) {           
        Object candidate = args[1];
        if (candidate instanceof String) {
            host = (String) candidate;
        }
        else if (candidate instanceof InetAddress){
            // getHostAddress gives the textual IP, so for InetAddress overloads the check sees an
            // address literal, not a host name.
            host = ((InetAddress) candidate).getHostAddress();
        }
        else if (candidate != null) {
            Log.e("MDX-NetworkAspect", "First argument is not an InetAddress or String! First argument was a " + candidate.getClass().toString());
        }
    }
    
    NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(host);
    return   createSocketBody6(obj, arg0, arg1, jp); 

       }

    

    @InterceptMethod
    public static Socket createSocket(Object obj,InetAddress arg0, int arg1, InetAddress arg2, int arg3) {
        // Same layout as the four-argument String overload, with an InetAddress in the destination
        // slot.
        JoinPoint jp = Factory.makeJP(createSocketJoinPoint4, null, null, new Object[]{obj, arg0, Conversions.intObject(arg1), arg2, Conversions.intObject(arg3)});
  return (Socket) createSocketAdvice9(obj, arg0, arg1, arg2, arg3, jp, NetworkAspect.aspectOf(), null, jp);
    }

private static final Socket createSocketBody8(Object obj,InetAddress arg0, int arg1, InetAddress arg2, int arg3, JoinPoint jp) {
        return (Socket)JniStubHelper.b(new Object[]{arg0, arg2},new boolean[]{},new byte[]{},new char[]{},new short[]{},new int[]{arg1, arg3},new long[]{},new float[]{},new double[]{});

}

private static final Object createSocketAdvice9(Object obj,InetAddress arg0, int arg1, InetAddress arg2, int arg3, JoinPoint jp, NetworkAspect aspect,  AroundClosure initialClosure, JoinPoint jjp) {

       Object[] args = jjp.getArgs();             
       String host = null;
       
       // The host is taken from the destination argument, either a String or an InetAddress
       if (args.length > 1) {           
           // Only arg0 is examined; arg2 plays no part in the host extraction.
           Object candidate = args[1];
           if (candidate instanceof String) {
               host = (String) candidate;
           }
           else if (candidate instanceof InetAddress){
               host = ((InetAddress) candidate).getHostAddress();
           }
           else if (candidate != null) {
               Log.e("MDX-NetworkAspect", "First argument is not an InetAddress or String! First argument was a " + candidate.getClass().toString());
           }
       }
       
       NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(host);
       return   createSocketBody8(obj, arg0, arg1, arg2, arg3, jp);   
       
       }

    /**
     * No join point is built and no host check runs here; static synchronized locks on
     * SocketFactory.class.
     */
    @InterceptMethod
    public static synchronized javax.net.SocketFactory getDefault()  {
        return (javax.net.SocketFactory)JniStubHelper.b(new Object[]{},new boolean[]{},new byte[]{},new char[]{},new short[]{},new int[]{},new long[]{},new float[]{},new double[]{});
    }
    
        /**
         * These fields are declared before the static block that calls initJoinPoints, and Java
         * runs static initializers in textual order, so the null assignments come first; moving
         * the block above them would let these nulls overwrite the built static parts.
         */
        private static JoinPoint.StaticPart createSocketJoinPoint0 = null;
        
        private static JoinPoint.StaticPart createSocketJoinPoint1 = null;
        
        private static JoinPoint.StaticPart createSocketJoinPoint2 = null;
        
        private static JoinPoint.StaticPart createSocketJoinPoint3 = null;
        
        private static JoinPoint.StaticPart createSocketJoinPoint4 = null;



           static { initJoinPoints();}
           
    
}
