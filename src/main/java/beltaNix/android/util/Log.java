/*
 * Routes logging calls to either a policy-supplied log mapper or a set of packing methods that
 * hand their arguments to JniStubHelper. Each public logging method first asks whether the
 * LoggingAspect control-flow counter is valid. If no logging advice is already running, the call
 * goes through an advice routine that may pass the message to the policy's ILogMapper. Otherwise,
 * and whenever the policy declines, the arguments are packed into typed arrays for JniStubHelper.
 * The LoggingAspect and ClipboardAspect counters are the only shared state, raised by inc and
 * lowered by dec in try/finally pairs. getStackTraceString, isLoggable and println skip the
 * counter check and the mapper entirely.
 */
package beltaNix.android.util;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.helper.ILogMapper;
import com.pelvaro.APIContainment.policies.PolicyManager;
import com.pelvaro.util.JniStubHelper;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Stand-in for android.util.Log. Logging calls made outside the logging aspect's control flow
// are offered to the policy's log mapper first; otherwise they go to the native stub.
public final class Log {
	/**
	 * Chooses the path from the LoggingAspect counter. When isValid is false, no advice in this
	 * class is running, so the call goes through dAdvice and the boxed Integer it returns is
	 * unboxed by Conversions.intValue. When isValid is true, a logging call is already being
	 * handled higher up the stack, so the arguments go straight to dNative; this stops the advice
	 * from re-entering itself.
	 */
	@InterceptMethod
	public static int d(String tag, String msg) {
		// Trace: with the counter at zero, isValid is false and dAdvice runs, raising the counter
		// to one before anything else. Any Log.d made by PolicyManager or the mapper during that
		// time sees isValid true and takes dNative instead.
		return (!LoggingAspect.ajc$cflowCounter$0.isValid())
				? Conversions.intValue(dAdvice(tag, msg, LoggingAspect.aspectOf(), tag, msg, (AroundClosure) null))
				: dNative(tag, msg);
	}

	/**
	 * Same gate as the two-argument d, but the Throwable is carried through both branches. On the
	 * advice branch, tag, msg and tr are each passed twice: once as the leading arguments and once
	 * as the copies the advice uses.
	 */
	@InterceptMethod
	public static int d(String tag, String msg,
			Throwable tr) {
		return (!LoggingAspect.ajc$cflowCounter$0.isValid())
				? Conversions.intValue(dAdviceTr(tag, msg, tr, LoggingAspect.aspectOf(), tag, msg, tr,
						(AroundClosure) null))
				: dNativeTr(tag, msg, tr);
	}

	// The native stub receives the arguments packed into one array per type.
	private static final int dNative(String tag, String msg) {
		// Only the objects array carries data here. Every primitive array is created with length
		// zero because d has no primitive parameters, yet all nine arrays are still handed over so
		// the JniStubHelper.e signature stays the same across calls.
		Object[] objects = new Object[2];
		boolean[] booleans = new boolean[0];
		byte[] bytes = new byte[0];
		char[] chars = new char[0];
		short[] shorts = new short[0];
		int[] ints = new int[0];
		long[] longs = new long[0];
		float[] floats = new float[0];
		double[] doubles = new double[0];
		// The slot order is fixed: tag in slot 0, message in slot 1. Swapping them would hand the
		// message where the tag is read.
		objects[0] = tag;
		objects[1] = msg;
		return JniStubHelper.e(objects, booleans, bytes, chars, shorts, ints, longs, floats, doubles);
	}

	/**
	 * Packs three references: tag at 0, message at 1 and the Throwable at 2. The primitive arrays
	 * are again empty because d has no primitive arguments.
	 */
	private static final int dNativeTr(String tag, String msg, Throwable tr) {
		Object[] objects = new Object[3];
		boolean[] booleans = new boolean[0];
		byte[] bytes = new byte[0];
		char[] chars = new char[0];
		short[] shorts = new short[0];
		int[] ints = new int[0];
		long[] longs = new long[0];
		float[] floats = new float[0];
		double[] doubles = new double[0];
		objects[0] = tag;
		objects[1] = msg;
		objects[2] = tr;
		return JniStubHelper.e(objects, booleans, bytes, chars, shorts, ints, longs, floats, doubles);
	}

	/**
	 * Runs the redirect decision for d(tag, msg). It looks up the policy's mapper, asks whether
	 * system logs are redirected, and calls the mapper when both allow it. Otherwise it falls back
	 * to dNative. The result is returned boxed as an Object for the caller to unbox. Only
	 * aspectTag and aspectMsg are passed on to the mapper or the packing method.
	 */
	private static final Object dAdvice(String tag,
			String msg, LoggingAspect aspect, String aspectTag, String aspectMsg,
			AroundClosure closure) {
		// This outer raise lasts for the whole method and is undone only by the final finally. It
		// keeps the counter at one or more while PolicyManager and the mapper run, so their own
		// logging is not redirected again.
		LoggingAspect.ajc$cflowCounter$0.inc();
		try {
			// Each policy call is bracketed by a further raise of both counters, taking
			// LoggingAspect to two and ClipboardAspect up by one. The matching finally blocks
			// lower them even if getLogMapper throws.
			LoggingAspect.ajc$cflowCounter$0.inc();
			ILogMapper mapper;
			try {
				ClipboardAspect.ajc$cflowCounter$0.inc();
				try {
					mapper = PolicyManager.getLogMapper();
				} finally {
					ClipboardAspect.ajc$cflowCounter$0.dec();
				}
			} finally {
				LoggingAspect.ajc$cflowCounter$0.dec();
			}
			// A null mapper skips the redirect check and falls through to dNative below, so
			// logging still happens with no policy in place.
			if (mapper != null) {
				LoggingAspect.ajc$cflowCounter$0.inc();
				boolean redirect;
				try {
					ClipboardAspect.ajc$cflowCounter$0.inc();
					try {
						redirect = PolicyManager.redirectSystemLogs();
					} finally {
						ClipboardAspect.ajc$cflowCounter$0.dec();
					}
				} finally {
					LoggingAspect.ajc$cflowCounter$0.dec();
				}
				// When redirectSystemLogs returns false, the mapper is not called and control
				// falls through to the dNative fallback.
				if (redirect) {
					try {
						LoggingAspect.ajc$cflowCounter$0.inc();
						int i;
						try {
							// The mapper's d is called with the counter at two. Its int return
							// value becomes this method's boxed result, and dNative is not called
							// on this path.
							i = mapper.d(aspectTag, aspectMsg);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							return Integer.valueOf(i);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
					} catch (NoClassDefFoundError e) {
						// A NoClassDefFoundError thrown inside the try, most likely from the
						// mapper call, is caught here. A warning is written straight to the
						// platform android.util.Log rather than to this class, so it cannot loop
						// back through the advice. The message is then treated as handled.
						LoggingAspect.ajc$cflowCounter$0.inc();
						LoggingAspect.ajc$cflowCounter$0.dec();
						LoggingAspect.ajc$cflowCounter$0.inc();
						StringBuilder append;
						try {
							append = new StringBuilder("No class definition found; ");
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						String message;
						try {
							// getMessage may return null; StringBuilder.append then adds the text
							// "null". For example, a message of "X" gives the warning "No class
							// definition found; X".
							message = e.getMessage();
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							android.util.Log.w("MDX-LoggingAspect", append.append(message).toString());
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							// The constant 1 is returned in place of a mapper result, so the
							// caller of d receives 1 after a missing class, and dNative is not
							// tried.
							return Integer.valueOf(1);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
					}
				}
			}
			// Reached when there is no mapper or redirection is off. dNative's int is boxed by
			// Conversions.intObject to match the Object return type, and the public d unboxes it
			// again.
			return Conversions.intObject(dNative(aspectTag, aspectMsg));
		} finally {
			// Brings the counter back to the value it had before the call, on every exit including
			// thrown errors. A missed dec would leave isValid true and send every later call on
			// this flow straight to the native path.
			LoggingAspect.ajc$cflowCounter$0.dec();
		}
	}

	/**
	 * Follows the same steps as dAdvice for the three-argument d. The Throwable copy
	 * aspectThrowable goes to both the mapper and dNativeTr.
	 */
	private static final Object dAdviceTr(String tag, String msg, Throwable throwable, LoggingAspect aspect,
			String aspectTag, String aspectMsg, Throwable aspectThrowable, AroundClosure closure) {
		LoggingAspect.ajc$cflowCounter$0.inc();
		try {
			LoggingAspect.ajc$cflowCounter$0.inc();
			ILogMapper mapper;
			try {
				ClipboardAspect.ajc$cflowCounter$0.inc();
				try {
					mapper = PolicyManager.getLogMapper();
				} finally {
					ClipboardAspect.ajc$cflowCounter$0.dec();
				}
			} finally {
				LoggingAspect.ajc$cflowCounter$0.dec();
			}
			if (mapper != null) {
				LoggingAspect.ajc$cflowCounter$0.inc();
				boolean redirect;
				try {
					ClipboardAspect.ajc$cflowCounter$0.inc();
					try {
						redirect = PolicyManager.redirectSystemLogs();
					} finally {
						ClipboardAspect.ajc$cflowCounter$0.dec();
					}
				} finally {
					LoggingAspect.ajc$cflowCounter$0.dec();
				}
				if (redirect) {
					try {
						LoggingAspect.ajc$cflowCounter$0.inc();
						int i;
						try {
							// The mapper receives the Throwable as its third argument. A
							// NoClassDefFoundError from here is handled exactly as in dAdvice,
							// returning 1.
							i = mapper.d(aspectTag, aspectMsg, aspectThrowable);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							return Integer.valueOf(i);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
					} catch (NoClassDefFoundError e) {
						LoggingAspect.ajc$cflowCounter$0.inc();
						LoggingAspect.ajc$cflowCounter$0.dec();
						LoggingAspect.ajc$cflowCounter$0.inc();
						StringBuilder append;
						try {
							append = new StringBuilder("No class definition found; ");
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						String message;
						try {
							message = e.getMessage();
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							android.util.Log.w("MDX-LoggingAspect", append.append(message).toString());
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							return Integer.valueOf(1);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
					}
				}
			}
			// The fallback keeps the three-slot layout, so the Throwable reaches slot 2 of the
			// objects array.
			return Conversions.intObject(dNativeTr(aspectTag, aspectMsg, aspectThrowable));
		} finally {
			LoggingAspect.ajc$cflowCounter$0.dec();
		}
	}

	/**
	 * Error-level counterpart of d. The same counter check chooses between eAdvice, whose boxed
	 * result is unboxed, and the direct eNative packing path.
	 */
	@InterceptMethod
	public static int e(String tag, String msg) {
		return (!LoggingAspect.ajc$cflowCounter$0.isValid())
				? Conversions.intValue(eAdvice(tag, msg, LoggingAspect.aspectOf(), tag, msg, (AroundClosure) null))
				: eNative(tag, msg);
	}

	/**
	 * Three-argument error call. tr travels with tag and msg to eAdviceTr or to eNativeTr,
	 * depending on whether logging advice is already running.
	 */
	@InterceptMethod
	public static int e(String tag, String msg, Throwable tr) {
		return (!LoggingAspect.ajc$cflowCounter$0.isValid())
				? Conversions.intValue(eAdviceTr(tag, msg, tr, LoggingAspect.aspectOf(), tag, msg, tr,
						(AroundClosure) null))
				: eNativeTr(tag, msg, tr);
	}

	/**
	 * Identical packing to dNative: tag in slot 0, msg in slot 1 and no primitive values. The int
	 * from JniStubHelper.e is returned unchanged.
	 */
	private static final int eNative(String tag, String msg) {
		Object[] objects = new Object[2];
		boolean[] booleans = new boolean[0];
		byte[] bytes = new byte[0];
		char[] chars = new char[0];
		short[] shorts = new short[0];
		int[] ints = new int[0];
		long[] longs = new long[0];
		float[] floats = new float[0];
		double[] doubles = new double[0];
		objects[0] = tag;
		objects[1] = msg;
		return JniStubHelper.e(objects, booleans, bytes, chars, shorts, ints, longs, floats, doubles);
	}

	/**
	 * Adds the Throwable as objects[2] after tag and message, matching the three-slot layout used
	 * by every Tr variant.
	 */
	private static final int eNativeTr(String tag, String msg, Throwable tr) {
		Object[] objects = new Object[3];
		boolean[] booleans = new boolean[0];
		byte[] bytes = new byte[0];
		char[] chars = new char[0];
		short[] shorts = new short[0];
		int[] ints = new int[0];
		long[] longs = new long[0];
		float[] floats = new float[0];
		double[] doubles = new double[0];
		objects[0] = tag;
		objects[1] = msg;
		objects[2] = tr;
		return JniStubHelper.e(objects, booleans, bytes, chars, shorts, ints, longs, floats, doubles);
	}

	/**
	 * Error-level version of the redirect decision: mapper lookup, redirect check, then the mapper
	 * or eNative. All counter raises are paired with lowers in finally blocks.
	 */
	private static final Object eAdvice(String tag,
			String msg, LoggingAspect aspect, String aspectTag, String aspectMsg,
			AroundClosure closure) {
		LoggingAspect.ajc$cflowCounter$0.inc();
		try {
			LoggingAspect.ajc$cflowCounter$0.inc();
			ILogMapper mapper;
			try {
				ClipboardAspect.ajc$cflowCounter$0.inc();
				try {
					mapper = PolicyManager.getLogMapper();
				} finally {
					ClipboardAspect.ajc$cflowCounter$0.dec();
				}
			} finally {
				LoggingAspect.ajc$cflowCounter$0.dec();
			}
			if (mapper != null) {
				LoggingAspect.ajc$cflowCounter$0.inc();
				boolean redirect;
				try {
					ClipboardAspect.ajc$cflowCounter$0.inc();
					try {
						redirect = PolicyManager.redirectSystemLogs();
					} finally {
						ClipboardAspect.ajc$cflowCounter$0.dec();
					}
				} finally {
					LoggingAspect.ajc$cflowCounter$0.dec();
				}
				if (redirect) {
					try {
						LoggingAspect.ajc$cflowCounter$0.inc();
						int i;
						try {
							// Calls the mapper's own e with the tag and message copies. Its int
							// result is returned boxed.
							i = mapper.e(aspectTag, aspectMsg);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							return Integer.valueOf(i);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
					} catch (NoClassDefFoundError e) {
						LoggingAspect.ajc$cflowCounter$0.inc();
						LoggingAspect.ajc$cflowCounter$0.dec();
						LoggingAspect.ajc$cflowCounter$0.inc();
						StringBuilder append;
						try {
							append = new StringBuilder("No class definition found; ");
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						String message;
						try {
							message = e.getMessage();
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							android.util.Log.w("MDX-LoggingAspect", append.append(message).toString());
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							return Integer.valueOf(1);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
					}
				}
			}
			// No mapper, or redirection switched off, ends here with the packed native call.
			return Conversions.intObject(eNative(aspectTag, aspectMsg));
		} finally {
			LoggingAspect.ajc$cflowCounter$0.dec();
		}
	}

	/**
	 * Same structure as eAdvice, with aspectThrowable forwarded to the mapper and to eNativeTr.
	 */
	private static final Object eAdviceTr(String tag, String msg, Throwable throwable,
			LoggingAspect aspect, String aspectTag, String aspectMsg, Throwable aspectThrowable,
			AroundClosure closure) {
		LoggingAspect.ajc$cflowCounter$0.inc();
		try {
			LoggingAspect.ajc$cflowCounter$0.inc();
			ILogMapper mapper;
			try {
				ClipboardAspect.ajc$cflowCounter$0.inc();
				try {
					mapper = PolicyManager.getLogMapper();
				} finally {
					ClipboardAspect.ajc$cflowCounter$0.dec();
				}
			} finally {
				LoggingAspect.ajc$cflowCounter$0.dec();
			}
			if (mapper != null) {
				LoggingAspect.ajc$cflowCounter$0.inc();
				boolean redirect;
				try {
					ClipboardAspect.ajc$cflowCounter$0.inc();
					try {
						redirect = PolicyManager.redirectSystemLogs();
					} finally {
						ClipboardAspect.ajc$cflowCounter$0.dec();
					}
				} finally {
					LoggingAspect.ajc$cflowCounter$0.dec();
				}
				if (redirect) {
					try {
						LoggingAspect.ajc$cflowCounter$0.inc();
						int i;
						try {
							// The three-argument mapper call runs while the LoggingAspect counter
							// stands at two, so logging done inside it is not redirected again.
							i = mapper.e(aspectTag, aspectMsg, aspectThrowable);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							return Integer.valueOf(i);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
					} catch (NoClassDefFoundError e) {
						LoggingAspect.ajc$cflowCounter$0.inc();
						LoggingAspect.ajc$cflowCounter$0.dec();
						LoggingAspect.ajc$cflowCounter$0.inc();
						StringBuilder append;
						try {
							append = new StringBuilder("No class definition found; ");
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						String message;
						try {
							message = e.getMessage();
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							android.util.Log.w("MDX-LoggingAspect", append.append(message).toString());
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							return Integer.valueOf(1);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
					}
				}
			}
			// The boxed fallback result keeps the Object return type shared by every advice method
			// in this class.
			return Conversions.intObject(eNativeTr(aspectTag, aspectMsg, aspectThrowable));
		} finally {
			LoggingAspect.ajc$cflowCounter$0.dec();
		}
	}

	/**
	 * Has no counter check and no mapper lookup, so the policy never sees this call. The Throwable
	 * is the only packed value. The result of JniStubHelper.b is cast to String, and the cast
	 * throws ClassCastException if a value of another type comes back.
	 */
	@InterceptMethod
	public static String getStackTraceString(Throwable tr) {
		Object[] objects = new Object[1];
		boolean[] booleans = new boolean[0];
		byte[] bytes = new byte[0];
		char[] chars = new char[0];
		short[] shorts = new short[0];
		int[] ints = new int[0];
		long[] longs = new long[0];
		float[] floats = new float[0];
		double[] doubles = new double[0];
		objects[0] = tr;
		return (java.lang.String) JniStubHelper.b(objects, booleans, bytes, chars, shorts, ints, longs, floats,
				doubles);
	}

	/**
	 * Info-level entry. The counter check gives one advice pass per outermost call and sends
	 * nested calls to iNative.
	 */
	@InterceptMethod
	public static int i(String tag, String msg) {
		return (!LoggingAspect.ajc$cflowCounter$0.isValid())
				? Conversions.intValue(iAdvice(tag, msg, LoggingAspect.aspectOf(), tag, msg, (AroundClosure) null))
				: iNative(tag, msg);
	}

	/**
	 * Info level with a Throwable. It follows the same routing as the two-argument form, with tr
	 * kept alongside tag and msg on both branches.
	 */
	@InterceptMethod
	public static int i(String tag, String msg, Throwable tr) {
		return (!LoggingAspect.ajc$cflowCounter$0.isValid())
				? Conversions.intValue(iAdviceTr(tag, msg, tr, LoggingAspect.aspectOf(), tag, msg, tr,
						(AroundClosure) null))
				: iNativeTr(tag, msg, tr);
	}

	/**
	 * Packs tag and msg into slots 0 and 1 with all primitive arrays empty, mirroring the other
	 * two-argument packers.
	 */
	private static final int iNative(String tag, String msg) {
		Object[] objects = new Object[2];
		boolean[] booleans = new boolean[0];
		byte[] bytes = new byte[0];
		char[] chars = new char[0];
		short[] shorts = new short[0];
		int[] ints = new int[0];
		long[] longs = new long[0];
		float[] floats = new float[0];
		double[] doubles = new double[0];
		objects[0] = tag;
		objects[1] = msg;
		return JniStubHelper.e(objects, booleans, bytes, chars, shorts, ints, longs, floats, doubles);
	}

	/**
	 * Three-slot packing for the Throwable variant. The order tag, message, Throwable is the same
	 * as in every other Tr packer.
	 */
	private static final int iNativeTr(String tag, String msg, Throwable tr) {
		Object[] objects = new Object[3];
		boolean[] booleans = new boolean[0];
		byte[] bytes = new byte[0];
		char[] chars = new char[0];
		short[] shorts = new short[0];
		int[] ints = new int[0];
		long[] longs = new long[0];
		float[] floats = new float[0];
		double[] doubles = new double[0];
		objects[0] = tag;
		objects[1] = msg;
		objects[2] = tr;
		return JniStubHelper.e(objects, booleans, bytes, chars, shorts, ints, longs, floats, doubles);
	}

	/**
	 * Info-level redirect decision. PolicyManager is asked first for the mapper and then for the
	 * redirect flag, and only the second answer decides whether the mapper is called.
	 */
	private static final Object iAdvice(String tag,
			String msg, LoggingAspect aspect, String aspectTag, String aspectMsg,
			AroundClosure closure) {
		LoggingAspect.ajc$cflowCounter$0.inc();
		try {
			LoggingAspect.ajc$cflowCounter$0.inc();
			ILogMapper mapper;
			try {
				ClipboardAspect.ajc$cflowCounter$0.inc();
				try {
					mapper = PolicyManager.getLogMapper();
				} finally {
					ClipboardAspect.ajc$cflowCounter$0.dec();
				}
			} finally {
				LoggingAspect.ajc$cflowCounter$0.dec();
			}
			if (mapper != null) {
				LoggingAspect.ajc$cflowCounter$0.inc();
				boolean redirect;
				try {
					ClipboardAspect.ajc$cflowCounter$0.inc();
					try {
						redirect = PolicyManager.redirectSystemLogs();
					} finally {
						ClipboardAspect.ajc$cflowCounter$0.dec();
					}
				} finally {
					LoggingAspect.ajc$cflowCounter$0.dec();
				}
				if (redirect) {
					try {
						LoggingAspect.ajc$cflowCounter$0.inc();
						int i;
						try {
							// The mapper's i result is passed back boxed. If the mapper class
							// cannot be loaded, the catch below logs a warning and returns 1.
							i = mapper.i(aspectTag, aspectMsg);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							return Integer.valueOf(i);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
					} catch (NoClassDefFoundError e) {
						LoggingAspect.ajc$cflowCounter$0.inc();
						LoggingAspect.ajc$cflowCounter$0.dec();
						LoggingAspect.ajc$cflowCounter$0.inc();
						StringBuilder append;
						try {
							append = new StringBuilder("No class definition found; ");
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						String message;
						try {
							message = e.getMessage();
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							android.util.Log.w("MDX-LoggingAspect", append.append(message).toString());
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							return Integer.valueOf(1);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
					}
				}
			}
			return Conversions.intObject(iNative(aspectTag, aspectMsg));
		} finally {
			LoggingAspect.ajc$cflowCounter$0.dec();
		}
	}

	/**
	 * Same sequence as iAdvice with a Throwable threaded through. Every inc has its dec in a
	 * finally block.
	 */
	private static final Object iAdviceTr(String tag, String msg, Throwable throwable, LoggingAspect aspect,
			String aspectTag, String aspectMsg, Throwable aspectThrowable, AroundClosure closure) {
		LoggingAspect.ajc$cflowCounter$0.inc();
		try {
			LoggingAspect.ajc$cflowCounter$0.inc();
			ILogMapper mapper;
			try {
				ClipboardAspect.ajc$cflowCounter$0.inc();
				try {
					mapper = PolicyManager.getLogMapper();
				} finally {
					ClipboardAspect.ajc$cflowCounter$0.dec();
				}
			} finally {
				LoggingAspect.ajc$cflowCounter$0.dec();
			}
			if (mapper != null) {
				LoggingAspect.ajc$cflowCounter$0.inc();
				boolean redirect;
				try {
					ClipboardAspect.ajc$cflowCounter$0.inc();
					try {
						redirect = PolicyManager.redirectSystemLogs();
					} finally {
						ClipboardAspect.ajc$cflowCounter$0.dec();
					}
				} finally {
					LoggingAspect.ajc$cflowCounter$0.dec();
				}
				if (redirect) {
					try {
						LoggingAspect.ajc$cflowCounter$0.inc();
						int i;
						try {
							// The Throwable copy is the third mapper argument, matching the order
							// of the public method's parameters.
							i = mapper.i(aspectTag, aspectMsg, aspectThrowable);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							return Integer.valueOf(i);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
					} catch (NoClassDefFoundError e) {
						LoggingAspect.ajc$cflowCounter$0.inc();
						LoggingAspect.ajc$cflowCounter$0.dec();
						LoggingAspect.ajc$cflowCounter$0.inc();
						StringBuilder append;
						try {
							append = new StringBuilder("No class definition found; ");
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						String message;
						try {
							message = e.getMessage();
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							android.util.Log.w("MDX-LoggingAspect", append.append(message).toString());
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							return Integer.valueOf(1);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
					}
				}
			}
			return Conversions.intObject(iNativeTr(aspectTag, aspectMsg, aspectThrowable));
		} finally {
			LoggingAspect.ajc$cflowCounter$0.dec();
		}
	}

	/**
	 * Has no counter check and no mapper, so the result never depends on the log policy. The tag
	 * goes in objects[0] and the level in ints[0]; this is the only use of the ints array besides
	 * println. For example, isLoggable("T", DEBUG) packs 3 into ints[0].
	 */
	@InterceptMethod
	public static boolean isLoggable(String tag, int level) {
		Object[] objects = new Object[1];
		boolean[] booleans = new boolean[0];
		byte[] bytes = new byte[0];
		char[] chars = new char[0];
		short[] shorts = new short[0];
		int[] ints = new int[1];
		long[] longs = new long[0];
		float[] floats = new float[0];
		double[] doubles = new double[0];
		objects[0] = tag;
		ints[0] = level;
		return JniStubHelper.c(objects, booleans, bytes, chars, shorts, ints, longs, floats, doubles);
	}

	/**
	 * println never goes through an advice method. Its output is therefore not sent to the mapper
	 * even when redirectSystemLogs would return true. priority is placed in ints[0], tag and msg
	 * in objects[0] and objects[1].
	 */
	@InterceptMethod
	public static int println(int priority, String tag, String msg) {
		Object[] objects = new Object[2];
		boolean[] booleans = new boolean[0];
		byte[] bytes = new byte[0];
		char[] chars = new char[0];
		short[] shorts = new short[0];
		int[] ints = new int[1];
		long[] longs = new long[0];
		float[] floats = new float[0];
		double[] doubles = new double[0];
		ints[0] = priority;
		objects[0] = tag;
		objects[1] = msg;
		return JniStubHelper.e(objects, booleans, bytes, chars, shorts, ints, longs, floats, doubles);
	}

	/**
	 * Verbose-level entry with the same counter gate: vAdvice for outermost calls, vNative for
	 * calls made while an advice is running.
	 */
	@InterceptMethod
	public static int v(String tag, String msg) {
		return (!LoggingAspect.ajc$cflowCounter$0.isValid())
				? Conversions.intValue(vAdvice(tag, msg, LoggingAspect.aspectOf(), tag, msg, (AroundClosure) null))
				: vNative(tag, msg);
	}

	/**
	 * Verbose level with a Throwable, routed to vAdviceTr or vNativeTr by the same check.
	 */
	@InterceptMethod
	public static int v(String tag, String msg, Throwable tr) {
		return (!LoggingAspect.ajc$cflowCounter$0.isValid())
				? Conversions.intValue(vAdviceTr(tag, msg, tr, LoggingAspect.aspectOf(), tag, msg, tr,
						(AroundClosure) null))
				: vNativeTr(tag, msg, tr);
	}

	/**
	 * Two reference slots and empty primitive arrays, the layout shared by every two-argument
	 * logging packer here.
	 */
	private static final int vNative(String tag, String msg) {
		Object[] objects = new Object[2];
		boolean[] booleans = new boolean[0];
		byte[] bytes = new byte[0];
		char[] chars = new char[0];
		short[] shorts = new short[0];
		int[] ints = new int[0];
		long[] longs = new long[0];
		float[] floats = new float[0];
		double[] doubles = new double[0];
		objects[0] = tag;
		objects[1] = msg;
		return JniStubHelper.e(objects, booleans, bytes, chars, shorts, ints, longs, floats, doubles);
	}

	/**
	 * Same three-slot packing as the other Tr variants, with the Throwable last.
	 */
	private static final int vNativeTr(String tag, String msg, Throwable tr) {
		Object[] objects = new Object[3];
		boolean[] booleans = new boolean[0];
		byte[] bytes = new byte[0];
		char[] chars = new char[0];
		short[] shorts = new short[0];
		int[] ints = new int[0];
		long[] longs = new long[0];
		float[] floats = new float[0];
		double[] doubles = new double[0];
		objects[0] = tag;
		objects[1] = msg;
		objects[2] = tr;
		return JniStubHelper.e(objects, booleans, bytes, chars, shorts, ints, longs, floats, doubles);
	}

	/**
	 * Verbose-level redirect decision. A null mapper or a false redirect flag both lead to
	 * vNative.
	 */
	private static final Object vAdvice(String tag,
			String msg, LoggingAspect aspect, String aspectTag, String aspectMsg,
			AroundClosure closure) {
		LoggingAspect.ajc$cflowCounter$0.inc();
		try {
			LoggingAspect.ajc$cflowCounter$0.inc();
			ILogMapper mapper;
			try {
				ClipboardAspect.ajc$cflowCounter$0.inc();
				try {
					mapper = PolicyManager.getLogMapper();
				} finally {
					ClipboardAspect.ajc$cflowCounter$0.dec();
				}
			} finally {
				LoggingAspect.ajc$cflowCounter$0.dec();
			}
			if (mapper != null) {
				LoggingAspect.ajc$cflowCounter$0.inc();
				boolean redirect;
				try {
					ClipboardAspect.ajc$cflowCounter$0.inc();
					try {
						redirect = PolicyManager.redirectSystemLogs();
					} finally {
						ClipboardAspect.ajc$cflowCounter$0.dec();
					}
				} finally {
					LoggingAspect.ajc$cflowCounter$0.dec();
				}
				if (redirect) {
					try {
						LoggingAspect.ajc$cflowCounter$0.inc();
						int i;
						try {
							// The result of the mapper's v call becomes the value returned by the
							// public v.
							i = mapper.v(aspectTag, aspectMsg);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							return Integer.valueOf(i);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
					} catch (NoClassDefFoundError e) {
						LoggingAspect.ajc$cflowCounter$0.inc();
						LoggingAspect.ajc$cflowCounter$0.dec();
						LoggingAspect.ajc$cflowCounter$0.inc();
						StringBuilder append;
						try {
							append = new StringBuilder("No class definition found; ");
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						String message;
						try {
							message = e.getMessage();
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							android.util.Log.w("MDX-LoggingAspect", append.append(message).toString());
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							return Integer.valueOf(1);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
					}
				}
			}
			return Conversions.intObject(vNative(aspectTag, aspectMsg));
		} finally {
			LoggingAspect.ajc$cflowCounter$0.dec();
		}
	}

	/**
	 * Verbose variant carrying a Throwable. The steps and counter pairing are the same as in
	 * vAdvice.
	 */
	private static final Object vAdviceTr(String tag, String msg, Throwable throwable, LoggingAspect aspect,
			String aspectTag, String aspectMsg, Throwable aspectThrowable, AroundClosure closure) {
		LoggingAspect.ajc$cflowCounter$0.inc();
		try {
			LoggingAspect.ajc$cflowCounter$0.inc();
			ILogMapper mapper;
			try {
				ClipboardAspect.ajc$cflowCounter$0.inc();
				try {
					mapper = PolicyManager.getLogMapper();
				} finally {
					ClipboardAspect.ajc$cflowCounter$0.dec();
				}
			} finally {
				LoggingAspect.ajc$cflowCounter$0.dec();
			}
			if (mapper != null) {
				LoggingAspect.ajc$cflowCounter$0.inc();
				boolean redirect;
				try {
					ClipboardAspect.ajc$cflowCounter$0.inc();
					try {
						redirect = PolicyManager.redirectSystemLogs();
					} finally {
						ClipboardAspect.ajc$cflowCounter$0.dec();
					}
				} finally {
					LoggingAspect.ajc$cflowCounter$0.dec();
				}
				if (redirect) {
					try {
						LoggingAspect.ajc$cflowCounter$0.inc();
						int i;
						try {
							// The mapper gets the Throwable as its third argument. A
							// NoClassDefFoundError here is logged as a warning and yields 1.
							i = mapper.v(aspectTag, aspectMsg, aspectThrowable);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							return Integer.valueOf(i);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
					} catch (NoClassDefFoundError e) {
						LoggingAspect.ajc$cflowCounter$0.inc();
						LoggingAspect.ajc$cflowCounter$0.dec();
						LoggingAspect.ajc$cflowCounter$0.inc();
						StringBuilder append;
						try {
							append = new StringBuilder("No class definition found; ");
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						String message;
						try {
							message = e.getMessage();
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							android.util.Log.w("MDX-LoggingAspect", append.append(message).toString());
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							return Integer.valueOf(1);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
					}
				}
			}
			return Conversions.intObject(vNativeTr(aspectTag, aspectMsg, aspectThrowable));
		} finally {
			LoggingAspect.ajc$cflowCounter$0.dec();
		}
	}

	/**
	 * Warning level, two-string form. It has the same gate as the other levels, choosing between
	 * wAdvice and wNative.
	 */
	@InterceptMethod
	public static int w(String tag, String msg) {
		return (!LoggingAspect.ajc$cflowCounter$0.isValid())
				? Conversions.intValue(wAdvice(tag, msg, LoggingAspect.aspectOf(), tag, msg, (AroundClosure) null))
				: wNative(tag, msg);
	}

	/**
	 * Warning level with message and Throwable. It routes to wAdviceTr or wNativeTr.
	 */
	@InterceptMethod
	public static int w(String tag, String msg, Throwable tr) {
		return (!LoggingAspect.ajc$cflowCounter$0.isValid())
				? Conversions.intValue(wAdviceTr(tag, msg, tr, LoggingAspect.aspectOf(), tag, msg, tr,
						(AroundClosure) null))
				: wNativeTr(tag, msg, tr);
	}

	/**
	 * Warning form with no message: the Throwable takes the message's place. It routes to
	 * wAdviceThrow or wNativeThrow, and both pass only tag and tr.
	 */
	@InterceptMethod
	public static int w(String tag, Throwable tr) {
		return (!LoggingAspect.ajc$cflowCounter$0.isValid())
				? Conversions.intValue(wAdviceThrow(tag, tr, LoggingAspect.aspectOf(), tag, tr, (AroundClosure) null))
				: wNativeThrow(tag, tr);
	}

	/**
	 * Tag and message in slots 0 and 1. The primitive arrays are empty as in the other packers.
	 */
	private static final int wNative(String tag, String msg) {
		Object[] objects = new Object[2];
		boolean[] booleans = new boolean[0];
		byte[] bytes = new byte[0];
		char[] chars = new char[0];
		short[] shorts = new short[0];
		int[] ints = new int[0];
		long[] longs = new long[0];
		float[] floats = new float[0];
		double[] doubles = new double[0];
		objects[0] = tag;
		objects[1] = msg;
		return JniStubHelper.e(objects, booleans, bytes, chars, shorts, ints, longs, floats, doubles);
	}

	/**
	 * Three-slot packing with the Throwable at index 2.
	 */
	private static final int wNativeTr(String tag, String msg, Throwable tr) {
		Object[] objects = new Object[3];
		boolean[] booleans = new boolean[0];
		byte[] bytes = new byte[0];
		char[] chars = new char[0];
		short[] shorts = new short[0];
		int[] ints = new int[0];
		long[] longs = new long[0];
		float[] floats = new float[0];
		double[] doubles = new double[0];
		objects[0] = tag;
		objects[1] = msg;
		objects[2] = tr;
		return JniStubHelper.e(objects, booleans, bytes, chars, shorts, ints, longs, floats, doubles);
	}

	/**
	 * Still two object slots, but slot 1 holds the Throwable rather than a message string. The
	 * layout length matches wNative while the element type differs.
	 */
	private static final int wNativeThrow(String tag, Throwable tr) {
		Object[] objects = new Object[2];
		boolean[] booleans = new boolean[0];
		byte[] bytes = new byte[0];
		char[] chars = new char[0];
		short[] shorts = new short[0];
		int[] ints = new int[0];
		long[] longs = new long[0];
		float[] floats = new float[0];
		double[] doubles = new double[0];
		objects[0] = tag;
		objects[1] = tr;
		return JniStubHelper.e(objects, booleans, bytes, chars, shorts, ints, longs, floats, doubles);
	}

	/**
	 * Warning-level redirect decision for tag and message. If the policy declines, wNative is the
	 * fallback.
	 */
	private static final Object wAdvice(String tag,
			String msg, LoggingAspect aspect, String aspectTag, String aspectMsg,
			AroundClosure closure) {
		LoggingAspect.ajc$cflowCounter$0.inc();
		try {
			LoggingAspect.ajc$cflowCounter$0.inc();
			ILogMapper mapper;
			try {
				ClipboardAspect.ajc$cflowCounter$0.inc();
				try {
					mapper = PolicyManager.getLogMapper();
				} finally {
					ClipboardAspect.ajc$cflowCounter$0.dec();
				}
			} finally {
				LoggingAspect.ajc$cflowCounter$0.dec();
			}
			if (mapper != null) {
				LoggingAspect.ajc$cflowCounter$0.inc();
				boolean redirect;
				try {
					ClipboardAspect.ajc$cflowCounter$0.inc();
					try {
						redirect = PolicyManager.redirectSystemLogs();
					} finally {
						ClipboardAspect.ajc$cflowCounter$0.dec();
					}
				} finally {
					LoggingAspect.ajc$cflowCounter$0.dec();
				}
				if (redirect) {
					try {
						LoggingAspect.ajc$cflowCounter$0.inc();
						int i;
						try {
							// The mapper's two-argument w is called with strings here.
							// wAdviceThrow calls the overload that takes a Throwable instead.
							i = mapper.w(aspectTag, aspectMsg);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							return Integer.valueOf(i);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
					} catch (NoClassDefFoundError e) {
						LoggingAspect.ajc$cflowCounter$0.inc();
						LoggingAspect.ajc$cflowCounter$0.dec();
						LoggingAspect.ajc$cflowCounter$0.inc();
						StringBuilder append;
						try {
							append = new StringBuilder("No class definition found; ");
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						String message;
						try {
							message = e.getMessage();
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							android.util.Log.w("MDX-LoggingAspect", append.append(message).toString());
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							return Integer.valueOf(1);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
					}
				}
			}
			return Conversions.intObject(wNative(aspectTag, aspectMsg));
		} finally {
			LoggingAspect.ajc$cflowCounter$0.dec();
		}
	}

	/**
	 * Same steps as wAdvice with the Throwable forwarded. Counters are restored in finally on
	 * every path.
	 */
	private static final Object wAdviceTr(String tag, String msg, Throwable throwable, LoggingAspect aspect,
			String aspectTag, String aspectMsg, Throwable aspectThrowable, AroundClosure closure) {
		LoggingAspect.ajc$cflowCounter$0.inc();
		try {
			LoggingAspect.ajc$cflowCounter$0.inc();
			ILogMapper mapper;
			try {
				ClipboardAspect.ajc$cflowCounter$0.inc();
				try {
					mapper = PolicyManager.getLogMapper();
				} finally {
					ClipboardAspect.ajc$cflowCounter$0.dec();
				}
			} finally {
				LoggingAspect.ajc$cflowCounter$0.dec();
			}
			if (mapper != null) {
				LoggingAspect.ajc$cflowCounter$0.inc();
				boolean redirect;
				try {
					ClipboardAspect.ajc$cflowCounter$0.inc();
					try {
						redirect = PolicyManager.redirectSystemLogs();
					} finally {
						ClipboardAspect.ajc$cflowCounter$0.dec();
					}
				} finally {
					LoggingAspect.ajc$cflowCounter$0.dec();
				}
				if (redirect) {
					try {
						LoggingAspect.ajc$cflowCounter$0.inc();
						int i;
						try {
							// The three-argument mapper call takes the tag, the message and then
							// the Throwable.
							i = mapper.w(aspectTag, aspectMsg, aspectThrowable);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							return Integer.valueOf(i);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
					} catch (NoClassDefFoundError e) {
						LoggingAspect.ajc$cflowCounter$0.inc();
						LoggingAspect.ajc$cflowCounter$0.dec();
						LoggingAspect.ajc$cflowCounter$0.inc();
						StringBuilder append;
						try {
							append = new StringBuilder("No class definition found; ");
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						String message;
						try {
							message = e.getMessage();
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							android.util.Log.w("MDX-LoggingAspect", append.append(message).toString());
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							return Integer.valueOf(1);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
					}
				}
			}
			return Conversions.intObject(wNativeTr(aspectTag, aspectMsg, aspectThrowable));
		} finally {
			LoggingAspect.ajc$cflowCounter$0.dec();
		}
	}

	/**
	 * Advice for w(tag, tr). It has no message argument, so only aspectTag and aspectThrowable
	 * reach the mapper or wNativeThrow.
	 */
	private static final Object wAdviceThrow(String tag, Throwable throwable, LoggingAspect aspect,
			String aspectTag, Throwable aspectThrowable, AroundClosure closure) {
		LoggingAspect.ajc$cflowCounter$0.inc();
		try {
			LoggingAspect.ajc$cflowCounter$0.inc();
			ILogMapper mapper;
			try {
				ClipboardAspect.ajc$cflowCounter$0.inc();
				try {
					mapper = PolicyManager.getLogMapper();
				} finally {
					ClipboardAspect.ajc$cflowCounter$0.dec();
				}
			} finally {
				LoggingAspect.ajc$cflowCounter$0.dec();
			}
			if (mapper != null) {
				LoggingAspect.ajc$cflowCounter$0.inc();
				boolean redirect;
				try {
					ClipboardAspect.ajc$cflowCounter$0.inc();
					try {
						redirect = PolicyManager.redirectSystemLogs();
					} finally {
						ClipboardAspect.ajc$cflowCounter$0.dec();
					}
				} finally {
					LoggingAspect.ajc$cflowCounter$0.dec();
				}
				if (redirect) {
					try {
						LoggingAspect.ajc$cflowCounter$0.inc();
						int i;
						try {
							// Calls the mapper's w overload that takes a Throwable as its second
							// argument. Its int is returned boxed.
							i = mapper.w(aspectTag, aspectThrowable);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							return Integer.valueOf(i);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
					} catch (NoClassDefFoundError e) {
						LoggingAspect.ajc$cflowCounter$0.inc();
						LoggingAspect.ajc$cflowCounter$0.dec();
						LoggingAspect.ajc$cflowCounter$0.inc();
						StringBuilder append;
						try {
							append = new StringBuilder("No class definition found; ");
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						String message;
						try {
							message = e.getMessage();
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							android.util.Log.w("MDX-LoggingAspect", append.append(message).toString());
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							return Integer.valueOf(1);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
					}
				}
			}
			// The fallback uses the two-slot packer whose second slot holds the Throwable.
			return Conversions.intObject(wNativeThrow(aspectTag, aspectThrowable));
		} finally {
			LoggingAspect.ajc$cflowCounter$0.dec();
		}
	}

	/**
	 * wtf with tag and message. It has the same counter gate, choosing wtfAdvice or wtfNative.
	 */
	@InterceptMethod
	public static int wtf(String tag, String msg) {
		return (!LoggingAspect.ajc$cflowCounter$0.isValid())
				? Conversions.intValue(wtfAdvice(tag, msg, LoggingAspect.aspectOf(), tag, msg, (AroundClosure) null))
				: wtfNative(tag, msg);
	}

	/**
	 * wtf with a Throwable as well. It routes to wtfAdviceTr or wtfNativeTr.
	 */
	@InterceptMethod
	public static int wtf(String tag, String msg,
			Throwable tr) {
		return (!LoggingAspect.ajc$cflowCounter$0.isValid())
				? Conversions.intValue(wtfAdviceTr(tag, msg, tr, LoggingAspect.aspectOf(), tag, msg, tr,
						(AroundClosure) null))
				: wtfNativeTr(tag, msg, tr);
	}

	/**
	 * wtf with only a tag and a Throwable, parallel to w(tag, tr). It goes to wtfAdviceThrow or
	 * wtfNativeThrow.
	 */
	@InterceptMethod
	public static int wtf(String tag, Throwable tr) {
		return (!LoggingAspect.ajc$cflowCounter$0.isValid())
				? Conversions.intValue(wtfAdviceThrow(tag, tr, LoggingAspect.aspectOf(), tag, tr,
						(AroundClosure) null))
				: wtfNativeThrow(tag, tr);
	}

	/**
	 * Two reference slots, tag then message, and no primitive values.
	 */
	private static final int wtfNative(String tag, String msg) {
		Object[] objects = new Object[2];
		boolean[] booleans = new boolean[0];
		byte[] bytes = new byte[0];
		char[] chars = new char[0];
		short[] shorts = new short[0];
		int[] ints = new int[0];
		long[] longs = new long[0];
		float[] floats = new float[0];
		double[] doubles = new double[0];
		objects[0] = tag;
		objects[1] = msg;
		return JniStubHelper.e(objects, booleans, bytes, chars, shorts, ints, longs, floats, doubles);
	}

	/**
	 * Tag, message and Throwable in slots 0 to 2.
	 */
	private static final int wtfNativeTr(String tag, String msg, Throwable tr) {
		Object[] objects = new Object[3];
		boolean[] booleans = new boolean[0];
		byte[] bytes = new byte[0];
		char[] chars = new char[0];
		short[] shorts = new short[0];
		int[] ints = new int[0];
		long[] longs = new long[0];
		float[] floats = new float[0];
		double[] doubles = new double[0];
		objects[0] = tag;
		objects[1] = msg;
		objects[2] = tr;
		return JniStubHelper.e(objects, booleans, bytes, chars, shorts, ints, longs, floats, doubles);
	}

	/**
	 * Slot 1 carries the Throwable, the same layout as wNativeThrow.
	 */
	private static final int wtfNativeThrow(String tag, Throwable tr) {
		Object[] objects = new Object[2];
		boolean[] booleans = new boolean[0];
		byte[] bytes = new byte[0];
		char[] chars = new char[0];
		short[] shorts = new short[0];
		int[] ints = new int[0];
		long[] longs = new long[0];
		float[] floats = new float[0];
		double[] doubles = new double[0];
		objects[0] = tag;
		objects[1] = tr;
		return JniStubHelper.e(objects, booleans, bytes, chars, shorts, ints, longs, floats, doubles);
	}

	/**
	 * wtf-level redirect decision. The mapper's wtf result is returned if redirection is on;
	 * otherwise the result comes from wtfNative.
	 */
	private static final Object wtfAdvice(String tag,
			String msg, LoggingAspect aspect, String aspectTag, String aspectMsg,
			AroundClosure closure) {
		LoggingAspect.ajc$cflowCounter$0.inc();
		try {
			LoggingAspect.ajc$cflowCounter$0.inc();
			ILogMapper mapper;
			try {
				ClipboardAspect.ajc$cflowCounter$0.inc();
				try {
					mapper = PolicyManager.getLogMapper();
				} finally {
					ClipboardAspect.ajc$cflowCounter$0.dec();
				}
			} finally {
				LoggingAspect.ajc$cflowCounter$0.dec();
			}
			if (mapper != null) {
				LoggingAspect.ajc$cflowCounter$0.inc();
				boolean redirect;
				try {
					ClipboardAspect.ajc$cflowCounter$0.inc();
					try {
						redirect = PolicyManager.redirectSystemLogs();
					} finally {
						ClipboardAspect.ajc$cflowCounter$0.dec();
					}
				} finally {
					LoggingAspect.ajc$cflowCounter$0.dec();
				}
				if (redirect) {
					try {
						LoggingAspect.ajc$cflowCounter$0.inc();
						int i;
						try {
							// A NoClassDefFoundError from this call is caught below. It produces a
							// platform warning and the value 1 instead of falling back to
							// wtfNative.
							i = mapper.wtf(aspectTag, aspectMsg);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							return Integer.valueOf(i);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
					} catch (NoClassDefFoundError e) {
						LoggingAspect.ajc$cflowCounter$0.inc();
						LoggingAspect.ajc$cflowCounter$0.dec();
						LoggingAspect.ajc$cflowCounter$0.inc();
						StringBuilder append;
						try {
							append = new StringBuilder("No class definition found; ");
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						String message;
						try {
							message = e.getMessage();
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							android.util.Log.w("MDX-LoggingAspect", append.append(message).toString());
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							return Integer.valueOf(1);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
					}
				}
			}
			return Conversions.intObject(wtfNative(aspectTag, aspectMsg));
		} finally {
			LoggingAspect.ajc$cflowCounter$0.dec();
		}
	}

	/**
	 * Same as wtfAdvice with aspectThrowable passed to the mapper and to wtfNativeTr.
	 */
	private static final Object wtfAdviceTr(String tag, String msg, Throwable throwable,
			LoggingAspect aspect, String aspectTag, String aspectMsg, Throwable aspectThrowable,
			AroundClosure closure) {
		LoggingAspect.ajc$cflowCounter$0.inc();
		try {
			LoggingAspect.ajc$cflowCounter$0.inc();
			ILogMapper mapper;
			try {
				ClipboardAspect.ajc$cflowCounter$0.inc();
				try {
					mapper = PolicyManager.getLogMapper();
				} finally {
					ClipboardAspect.ajc$cflowCounter$0.dec();
				}
			} finally {
				LoggingAspect.ajc$cflowCounter$0.dec();
			}
			if (mapper != null) {
				LoggingAspect.ajc$cflowCounter$0.inc();
				boolean redirect;
				try {
					ClipboardAspect.ajc$cflowCounter$0.inc();
					try {
						redirect = PolicyManager.redirectSystemLogs();
					} finally {
						ClipboardAspect.ajc$cflowCounter$0.dec();
					}
				} finally {
					LoggingAspect.ajc$cflowCounter$0.dec();
				}
				if (redirect) {
					try {
						LoggingAspect.ajc$cflowCounter$0.inc();
						int i;
						try {
							// The three-argument mapper call runs with the LoggingAspect counter
							// raised to two.
							i = mapper.wtf(aspectTag, aspectMsg, aspectThrowable);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							return Integer.valueOf(i);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
					} catch (NoClassDefFoundError e) {
						LoggingAspect.ajc$cflowCounter$0.inc();
						LoggingAspect.ajc$cflowCounter$0.dec();
						LoggingAspect.ajc$cflowCounter$0.inc();
						StringBuilder append;
						try {
							append = new StringBuilder("No class definition found; ");
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						String message;
						try {
							message = e.getMessage();
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							android.util.Log.w("MDX-LoggingAspect", append.append(message).toString());
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							return Integer.valueOf(1);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
					}
				}
			}
			return Conversions.intObject(wtfNativeTr(aspectTag, aspectMsg, aspectThrowable));
		} finally {
			LoggingAspect.ajc$cflowCounter$0.dec();
		}
	}

	/**
	 * Advice for wtf(tag, tr). Only the tag and Throwable copies are used on both the mapper and
	 * the fallback paths.
	 */
	private static final Object wtfAdviceThrow(String tag, Throwable throwable, LoggingAspect aspect,
			String aspectTag, Throwable aspectThrowable, AroundClosure closure) {
		LoggingAspect.ajc$cflowCounter$0.inc();
		try {
			LoggingAspect.ajc$cflowCounter$0.inc();
			ILogMapper mapper;
			try {
				ClipboardAspect.ajc$cflowCounter$0.inc();
				try {
					mapper = PolicyManager.getLogMapper();
				} finally {
					ClipboardAspect.ajc$cflowCounter$0.dec();
				}
			} finally {
				LoggingAspect.ajc$cflowCounter$0.dec();
			}
			if (mapper != null) {
				LoggingAspect.ajc$cflowCounter$0.inc();
				boolean redirect;
				try {
					ClipboardAspect.ajc$cflowCounter$0.inc();
					try {
						redirect = PolicyManager.redirectSystemLogs();
					} finally {
						ClipboardAspect.ajc$cflowCounter$0.dec();
					}
				} finally {
					LoggingAspect.ajc$cflowCounter$0.dec();
				}
				if (redirect) {
					try {
						LoggingAspect.ajc$cflowCounter$0.inc();
						int i;
						try {
							// Calls the mapper's wtf overload that takes a Throwable. The result
							// is returned boxed unless a NoClassDefFoundError is caught.
							i = mapper.wtf(aspectTag, aspectThrowable);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							return Integer.valueOf(i);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
					} catch (NoClassDefFoundError e) {
						LoggingAspect.ajc$cflowCounter$0.inc();
						LoggingAspect.ajc$cflowCounter$0.dec();
						LoggingAspect.ajc$cflowCounter$0.inc();
						StringBuilder append;
						try {
							append = new StringBuilder("No class definition found; ");
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						String message;
						try {
							message = e.getMessage();
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							android.util.Log.w("MDX-LoggingAspect", append.append(message).toString());
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
						LoggingAspect.ajc$cflowCounter$0.inc();
						try {
							return Integer.valueOf(1);
						} finally {
							LoggingAspect.ajc$cflowCounter$0.dec();
						}
					}
				}
			}
			// Fallback through the two-slot packer, with the Throwable in slot 1.
			return Conversions.intObject(wtfNativeThrow(aspectTag, aspectThrowable));
		} finally {
			LoggingAspect.ajc$cflowCounter$0.dec();
		}
	}

	/**
	 * These priority values equal the constants of android.util.Log. A caller using them with
	 * println or isLoggable passes the same number, for example WARN as 5, into ints[0].
	 */
	public static final int ASSERT = 7;
	public static final int DEBUG = 3;
	public static final int ERROR = 6;
	public static final int INFO = 4;
	public static final int VERBOSE = 2;
	public static final int WARN = 5;
}
