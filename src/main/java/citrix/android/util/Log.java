/*
 * Replaces the platform logger with the same static API. Each level method (d, e, i, v, w, wtf)
 * checks LoggingAspect.ajc$cflowCounter$0. It then either enters a private advice method or goes
 * straight to a private native* wrapper around android.util.Log. An advice method asks
 * PolicyManager for an ILogMapper and whether system logs are redirected. The message goes to the
 * mapper only when a mapper exists and redirection is on; otherwise it falls back to the matching
 * native* method. Every step inside an advice raises the shared counter and lowers it in a finally
 * block. getStackTraceString, isLoggable and println always pass straight to android.util.Log.
 */
package citrix.android.util;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.helper.ILogMapper;
import com.pelvaro.APIContainment.policies.PolicyManager;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Final class with only static members. It exposes the same level names, overloads and int return
 * values as android.util.Log, and chooses the logging path per call rather than per instance.
 */
public final class Log {
  /**
   * Priority values use the same numbers as android.util.Log, VERBOSE 2 through ASSERT 7. They can
   * be handed unchanged to isLoggable and println below, which forward them to the platform.
   */
  public static final int ASSERT = 7;
  public static final int DEBUG = 3;
  public static final int ERROR = 6;
  public static final int INFO = 4;

  public static final int VERBOSE = 2;
  public static final int WARN = 5;

  /**
   * Debug message. When LoggingAspect.ajc$cflowCounter$0.isValid() is false, the call goes through
   * debugAdvice, which may hand it to the policy's log mapper. When it is true, the call goes
   * straight to nativeDebug and so to android.util.Log.d.
   */
  @InterceptMethod
  public static int d(String key, String value) {
    // The key and value are passed twice: once as the join-point arguments and once as the bound
    // arguments that the advice body reads. aspectOf() supplies the aspect instance and the
    // closure is null. Conversions.intValue turns the advice's Object result back into the int
    // that callers expect, for example 1 when the mapper class is missing.
    return !LoggingAspect.ajc$cflowCounter$0.isValid()
        ? Conversions.intValue(debugAdvice(key, value, LoggingAspect.aspectOf(), key, value, null))
        : nativeDebug(key, value);
  }

  /**
   * Debug with a throwable. It is routed like d(String, String), through debugThrowableAdvice or
   * nativeDebugThrowable, and the throwable travels with the message on whichever path is taken.
   */
  @InterceptMethod
  public static int d(String key, String value, Throwable th) {
    return !LoggingAspect.ajc$cflowCounter$0.isValid()
        ? Conversions.intValue(
            debugThrowableAdvice(key, value, th, LoggingAspect.aspectOf(), key, value, th, null))
        : nativeDebugThrowable(key, value, th);
  }

  /**
   * Error level. A counter that is not valid sends the call through errorAdvice, where a redirect
   * policy can capture it. Otherwise nativeError writes it to the platform log.
   */
  @InterceptMethod
  public static int e(String key, String value) {
    return !LoggingAspect.ajc$cflowCounter$0.isValid()
        ? Conversions.intValue(errorAdvice(key, value, LoggingAspect.aspectOf(), key, value, null))
        : nativeError(key, value);
  }

  /**
   * Error with a throwable. It uses errorThrowableAdvice or nativeErrorThrowable, choosing by the
   * same isValid test as every other level method.
   */
  @InterceptMethod
  public static int e(String key, String value, Throwable th) {
    return !LoggingAspect.ajc$cflowCounter$0.isValid()
        ? Conversions.intValue(
            errorThrowableAdvice(key, value, th, LoggingAspect.aspectOf(), key, value, th, null))
        : nativeErrorThrowable(key, value, th);
  }

  /**
   * Formats the throwable with the platform helper directly. No policy or counter is involved, so
   * the text is the same whether or not logs are redirected.
   */
  @InterceptMethod
  public static String getStackTraceString(Throwable th) {
    return android.util.Log.getStackTraceString(th);
  }

  /**
   * Info level. It is routed through infoAdvice when the counter is not valid, and otherwise
   * written by nativeInfo.
   */
  @InterceptMethod
  public static int i(String key, String value) {
    return !LoggingAspect.ajc$cflowCounter$0.isValid()
        ? Conversions.intValue(infoAdvice(key, value, LoggingAspect.aspectOf(), key, value, null))
        : nativeInfo(key, value);
  }

  /**
   * Info with a throwable. It goes through infoThrowableAdvice, or through nativeInfoThrowable
   * when the counter is valid.
   */
  @InterceptMethod
  public static int i(String key, String value, Throwable th) {
    return !LoggingAspect.ajc$cflowCounter$0.isValid()
        ? Conversions.intValue(
            infoThrowableAdvice(key, value, th, LoggingAspect.aspectOf(), key, value, th, null))
        : nativeInfoThrowable(key, value, th);
  }

  /**
   * Answers from the platform's per-tag level settings only. It can therefore report a level as
   * loggable even while messages of that level are being sent to the log mapper.
   */
  @InterceptMethod
  public static boolean isLoggable(String key, int level) {
    return android.util.Log.isLoggable(key, level);
  }

  /**
   * Writes at the given priority straight to android.util.Log without any advice. Unlike the level
   * methods, it never hands the message to the log mapper.
   */
  @InterceptMethod
  public static int println(int priority, String key, String value) {
    return android.util.Log.println(priority, key, value);
  }

  /**
   * Verbose level, the lowest priority (2). It is routed through verboseAdvice or nativeVerbose by
   * the counter test.
   */
  @InterceptMethod
  public static int v(String key, String value) {
    return !LoggingAspect.ajc$cflowCounter$0.isValid()
        ? Conversions.intValue(verboseAdvice(key, value, LoggingAspect.aspectOf(), key, value, null))
        : nativeVerbose(key, value);
  }

  /**
   * Verbose with a throwable. It goes through verboseThrowableAdvice, or through
   * nativeVerboseThrowable when the counter is valid.
   */
  @InterceptMethod
  public static int v(String key, String value, Throwable th) {
    return !LoggingAspect.ajc$cflowCounter$0.isValid()
        ? Conversions.intValue(
            verboseThrowableAdvice(key, value, th, LoggingAspect.aspectOf(), key, value, th, null))
        : nativeVerboseThrowable(key, value, th);
  }

  /**
   * Warning with a message. It goes through warnAdvice or nativeWarn.
   */
  @InterceptMethod
  public static int w(String key, String value) {
    return !LoggingAspect.ajc$cflowCounter$0.isValid()
        ? Conversions.intValue(warnAdvice(key, value, LoggingAspect.aspectOf(), key, value, null))
        : nativeWarn(key, value);
  }

  /**
   * Warning with a message and a throwable. It goes through warnThrowableAdvice or
   * nativeWarnThrowable.
   */
  @InterceptMethod
  public static int w(String key, String value, Throwable th) {
    return !LoggingAspect.ajc$cflowCounter$0.isValid()
        ? Conversions.intValue(
            warnThrowableAdvice(key, value, th, LoggingAspect.aspectOf(), key, value, th, null))
        : nativeWarnThrowable(key, value, th);
  }

  /**
   * Warning with only a throwable and no message. It uses the two-argument (key, throwable)
   * overloads of both the mapper and the platform, through warnCauseAdvice or nativeWarnCause.
   */
  @InterceptMethod
  public static int w(String key, Throwable th) {
    return !LoggingAspect.ajc$cflowCounter$0.isValid()
        ? Conversions.intValue(warnCauseAdvice(key, th, LoggingAspect.aspectOf(), key, th, null))
        : nativeWarnCause(key, th);
  }

  /**
   * wtf with a message. It goes through wtfAdvice or nativeWtf; on the native path the platform's
   * own wtf handling applies.
   */
  @InterceptMethod
  public static int wtf(String key, String value) {
    return !LoggingAspect.ajc$cflowCounter$0.isValid()
        ? Conversions.intValue(wtfAdvice(key, value, LoggingAspect.aspectOf(), key, value, null))
        : nativeWtf(key, value);
  }

  /**
   * wtf with a message and a throwable. It goes through wtfThrowableAdvice or nativeWtfThrowable.
   */
  @InterceptMethod
  public static int wtf(String key, String value, Throwable th) {
    return !LoggingAspect.ajc$cflowCounter$0.isValid()
        ? Conversions.intValue(
            wtfThrowableAdvice(key, value, th, LoggingAspect.aspectOf(), key, value, th, null))
        : nativeWtfThrowable(key, value, th);
  }

  /**
   * wtf with only a throwable. It uses the (key, throwable) overloads through wtfCauseAdvice or
   * nativeWtfCause.
   */
  @InterceptMethod
  public static int wtf(String key, Throwable th) {
    return !LoggingAspect.ajc$cflowCounter$0.isValid()
        ? Conversions.intValue(wtfCauseAdvice(key, th, LoggingAspect.aspectOf(), key, th, null))
        : nativeWtfCause(key, th);
  }

  /**
   * The native* methods are the fallback path. Each forwards its arguments to the android.util.Log
   * method of the same level and returns its int result. They are reached from a public method
   * when the counter is valid, and from an advice when no mapper is set or redirection is off.
   */
  private static final int nativeDebug(String key, String value) {
    return android.util.Log.d(key, value);
  }

  /**
   * Platform debug with a throwable, whose stack trace the platform logger appends to the message.
   */
  private static final int nativeDebugThrowable(String key, String value, Throwable th) {
    return android.util.Log.d(key, value, th);
  }

  /**
   * Error-level fallback, shared by e(String, String) and errorAdvice.
   */
  private static final int nativeError(String key, String value) {
    return android.util.Log.e(key, value);
  }

  /**
   * Error fallback with a throwable, shared by the public overload and errorThrowableAdvice.
   */
  private static final int nativeErrorThrowable(String key, String value, Throwable th) {
    return android.util.Log.e(key, value, th);
  }

  /**
   * Info-level fallback, shared by i(String, String) and infoAdvice.
   */
  private static final int nativeInfo(String key, String value) {
    return android.util.Log.i(key, value);
  }

  private static final int nativeInfoThrowable(String key, String value, Throwable th) {
    return android.util.Log.i(key, value, th);
  }

  /**
   * Verbose-level fallback, shared by v(String, String) and verboseAdvice.
   */
  private static final int nativeVerbose(String key, String value) {
    return android.util.Log.v(key, value);
  }

  private static final int nativeVerboseThrowable(String key, String value, Throwable th) {
    return android.util.Log.v(key, value, th);
  }

  /**
   * Warning fallback, shared by w(String, String) and warnAdvice.
   */
  private static final int nativeWarn(String key, String value) {
    return android.util.Log.w(key, value);
  }

  private static final int nativeWarnThrowable(String key, String value, Throwable th) {
    return android.util.Log.w(key, value, th);
  }

  /**
   * Message-less warning fallback, which passes only the tag and the throwable to the platform.
   */
  private static final int nativeWarnCause(String key, Throwable th) {
    return android.util.Log.w(key, th);
  }

  /**
   * wtf fallback, shared by wtf(String, String) and wtfAdvice.
   */
  private static final int nativeWtf(String key, String value) {
    return android.util.Log.wtf(key, value);
  }

  private static final int nativeWtfThrowable(String key, String value, Throwable th) {
    return android.util.Log.wtf(key, value, th);
  }

  /**
   * Message-less wtf fallback, which passes only the tag and the throwable to the platform.
   */
  private static final int nativeWtfCause(String key, Throwable th) {
    return android.util.Log.wtf(key, th);
  }

  // Routes the call through the policy's log mapper when system logs are redirected.
  private static final Object debugAdvice(
      String key, String value, LoggingAspect aspect, String boundKey, String boundValue,
      AroundClosure closure) {
    // Raises the counter for the whole advice body. The outer finally at the end lowers it on
    // every exit, including the early returns from the mapper branch, so each call leaves the
    // count as it found it.
    LoggingAspect.ajc$cflowCounter$0.inc();
    try {
      ILogMapper logMapper;
      // Both LoggingAspect.ajc$cflowCounter$0 and ClipboardAspect.ajc$cflowCounter$0 are raised
      // around the PolicyManager lookup. They are released inner first, Clipboard then Logging, in
      // nested finally blocks, so an exception from the lookup still restores both counts.
      LoggingAspect.ajc$cflowCounter$0.inc();
      try {
        ClipboardAspect.ajc$cflowCounter$0.inc();
        try {
          logMapper = PolicyManager.getLogMapper();
        } finally {
          ClipboardAspect.ajc$cflowCounter$0.dec();
        }
      } finally {
        LoggingAspect.ajc$cflowCounter$0.dec();
      }
      // A null mapper means there is no redirect target. In that case the policy flag is not read
      // at all and the message goes to nativeDebug below.
      if (logMapper != null) {
        boolean redirect;
        LoggingAspect.ajc$cflowCounter$0.inc();
        try {
          ClipboardAspect.ajc$cflowCounter$0.inc();
          try {
            // The flag is read under the same pair of counter raises as the mapper lookup.
            redirect = PolicyManager.redirectSystemLogs();
          } finally {
            ClipboardAspect.ajc$cflowCounter$0.dec();
          }
        } finally {
          LoggingAspect.ajc$cflowCounter$0.dec();
        }
        // Redirecting needs both conditions: a mapper present and redirectSystemLogs() true. With
        // a mapper but the flag false, d("T", "x") still lands in nativeDebug.
        if (redirect) {
          try {
            LoggingAspect.ajc$cflowCounter$0.inc();
            try {
              // The mapper's result is returned as is and becomes the int that the public d
              // returns. The counter is raised around this call too, so a log call made inside the
              // mapper runs with the count above its entry value.
              return logMapper.d(boundKey, boundValue);
            } finally {
              LoggingAspect.ajc$cflowCounter$0.dec();
            }
          } catch (NoClassDefFoundError e) {
            // Only NoClassDefFoundError from the mapper call is caught here. Errors from the
            // PolicyManager calls above, and other throwables from the mapper, propagate to the
            // caller once the finally blocks have restored the counters.
            LoggingAspect.ajc$cflowCounter$0.inc();
            try {
              // The warning goes to android.util.Log directly rather than through this class, so
              // reporting the missing class does not start another routing decision.
              android.util.Log.w("MDX-LoggingAspect", "No class definition found; " + e.getMessage());
            } finally {
              LoggingAspect.ajc$cflowCounter$0.dec();
            }
            // A fixed result of 1 is returned when the mapper cannot run. In this case the
            // original message is not written to the platform log either.
            return 1;
          }
        }
      }
      // The fallback when there is no mapper or redirection is off. Conversions.intObject boxes
      // the platform's int to fit the Object return type that every advice method shares.
      return Conversions.intObject(nativeDebug(boundKey, boundValue));
    } finally {
      LoggingAspect.ajc$cflowCounter$0.dec();
    }
  }

  // Routes the call through the policy's log mapper when system logs are redirected.
  private static final Object debugThrowableAdvice(
      String key, String value, Throwable th, LoggingAspect aspect,
      String boundKey, String boundValue, Throwable boundThrowable, AroundClosure closure) {
    // Same flow as debugAdvice, with the throwable carried to whichever logger is chosen. This
    // outer raise spans the whole body and is undone by the final finally.
    LoggingAspect.ajc$cflowCounter$0.inc();
    try {
      ILogMapper logMapper;
      LoggingAspect.ajc$cflowCounter$0.inc();
      try {
        ClipboardAspect.ajc$cflowCounter$0.inc();
        try {
          // The mapper is looked up again on every call, so a policy change takes effect on the
          // next message with no caching in this class.
          logMapper = PolicyManager.getLogMapper();
        } finally {
          ClipboardAspect.ajc$cflowCounter$0.dec();
        }
      } finally {
        LoggingAspect.ajc$cflowCounter$0.dec();
      }
      // A missing mapper skips the policy flag and goes straight to nativeDebugThrowable.
      if (logMapper != null) {
        boolean redirect;
        LoggingAspect.ajc$cflowCounter$0.inc();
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
            try {
              // The three-argument mapper overload gets both the message and the throwable. Its
              // result is returned unchanged, with no platform write.
              return logMapper.d(boundKey, boundValue, boundThrowable);
            } finally {
              LoggingAspect.ajc$cflowCounter$0.dec();
            }
          } catch (NoClassDefFoundError e) {
            LoggingAspect.ajc$cflowCounter$0.inc();
            try {
              android.util.Log.w("MDX-LoggingAspect", "No class definition found; " + e.getMessage());
            } finally {
              LoggingAspect.ajc$cflowCounter$0.dec();
            }
            // As in the other advice methods, a missing mapper class yields 1 and no platform
            // output for this message.
            return 1;
          }
        }
      }
      // Both the message and the throwable go to the platform when redirection does not apply.
      return Conversions.intObject(nativeDebugThrowable(boundKey, boundValue, boundThrowable));
    } finally {
      LoggingAspect.ajc$cflowCounter$0.dec();
    }
  }

  // Routes the call through the policy's log mapper when system logs are redirected.
  private static final Object errorAdvice(
      String key, String value, LoggingAspect aspect, String boundKey, String boundValue,
      AroundClosure closure) {
    // Error-level routing. The counters and decision order match debugAdvice; only the mapper and
    // native targets differ.
    LoggingAspect.ajc$cflowCounter$0.inc();
    try {
      ILogMapper logMapper;
      LoggingAspect.ajc$cflowCounter$0.inc();
      try {
        ClipboardAspect.ajc$cflowCounter$0.inc();
        try {
          logMapper = PolicyManager.getLogMapper();
        } finally {
          ClipboardAspect.ajc$cflowCounter$0.dec();
        }
      } finally {
        LoggingAspect.ajc$cflowCounter$0.dec();
      }
      // Without a mapper, e("T", "x") writes to the platform error log via nativeError and returns
      // the platform's int.
      if (logMapper != null) {
        boolean redirect;
        LoggingAspect.ajc$cflowCounter$0.inc();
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
        // With a mapper and redirection on, the error goes only to the mapper; it is not also
        // written to the platform log.
        if (redirect) {
          try {
            LoggingAspect.ajc$cflowCounter$0.inc();
            try {
              // The bound key and value are the same references the public e received, so the
              // mapper sees the caller's tag and message unchanged.
              return logMapper.e(boundKey, boundValue);
            } finally {
              LoggingAspect.ajc$cflowCounter$0.dec();
            }
          } catch (NoClassDefFoundError e) {
            LoggingAspect.ajc$cflowCounter$0.inc();
            try {
              android.util.Log.w("MDX-LoggingAspect", "No class definition found; " + e.getMessage());
            } finally {
              LoggingAspect.ajc$cflowCounter$0.dec();
            }
            // 1 is returned in place of the mapper's result when its class cannot be loaded.
            return 1;
          }
        }
      }
      // Platform fallback for the error level, boxed to Object for the Object-returning signature.
      return Conversions.intObject(nativeError(boundKey, boundValue));
    } finally {
      LoggingAspect.ajc$cflowCounter$0.dec();
    }
  }

  // Routes the call through the policy's log mapper when system logs are redirected.
  private static final Object errorThrowableAdvice(
      String key, String value, Throwable th, LoggingAspect aspect,
      String boundKey, String boundValue, Throwable boundThrowable, AroundClosure closure) {
    // Error routing with a throwable. It follows the same three steps: look up the mapper, read
    // the redirect flag, then call the mapper or the platform.
    LoggingAspect.ajc$cflowCounter$0.inc();
    try {
      ILogMapper logMapper;
      LoggingAspect.ajc$cflowCounter$0.inc();
      try {
        ClipboardAspect.ajc$cflowCounter$0.inc();
        try {
          logMapper = PolicyManager.getLogMapper();
        } finally {
          ClipboardAspect.ajc$cflowCounter$0.dec();
        }
      } finally {
        LoggingAspect.ajc$cflowCounter$0.dec();
      }
      if (logMapper != null) {
        boolean redirect;
        LoggingAspect.ajc$cflowCounter$0.inc();
        try {
          ClipboardAspect.ajc$cflowCounter$0.inc();
          try {
            // The flag is consulted only after a non-null mapper has been found. When the mapper
            // is null, this call never happens.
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
            try {
              // The mapper's three-argument error overload receives the throwable as well.
              return logMapper.e(boundKey, boundValue, boundThrowable);
            } finally {
              LoggingAspect.ajc$cflowCounter$0.dec();
            }
          } catch (NoClassDefFoundError e) {
            LoggingAspect.ajc$cflowCounter$0.inc();
            try {
              android.util.Log.w("MDX-LoggingAspect", "No class definition found; " + e.getMessage());
            } finally {
              LoggingAspect.ajc$cflowCounter$0.dec();
            }
            return 1;
          }
        }
      }
      // The platform fallback keeps the throwable, so its stack trace still reaches the platform
      // log.
      return Conversions.intObject(nativeErrorThrowable(boundKey, boundValue, boundThrowable));
    } finally {
      LoggingAspect.ajc$cflowCounter$0.dec();
    }
  }

  // Routes the call through the policy's log mapper when system logs are redirected.
  private static final Object infoAdvice(
      String key, String value, LoggingAspect aspect, String boundKey, String boundValue,
      AroundClosure closure) {
    // Info-level routing, with the same counter nesting and fallback order as the other advice
    // methods.
    LoggingAspect.ajc$cflowCounter$0.inc();
    try {
      ILogMapper logMapper;
      LoggingAspect.ajc$cflowCounter$0.inc();
      try {
        ClipboardAspect.ajc$cflowCounter$0.inc();
        try {
          logMapper = PolicyManager.getLogMapper();
        } finally {
          ClipboardAspect.ajc$cflowCounter$0.dec();
        }
      } finally {
        LoggingAspect.ajc$cflowCounter$0.dec();
      }
      // A null mapper means i("T", "x") is written by nativeInfo whatever the redirect flag says.
      if (logMapper != null) {
        boolean redirect;
        LoggingAspect.ajc$cflowCounter$0.inc();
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
            try {
              // Redirected info messages go only to the mapper's i, which supplies the returned
              // value.
              return logMapper.i(boundKey, boundValue);
            } finally {
              LoggingAspect.ajc$cflowCounter$0.dec();
            }
          } catch (NoClassDefFoundError e) {
            LoggingAspect.ajc$cflowCounter$0.inc();
            try {
              android.util.Log.w("MDX-LoggingAspect", "No class definition found; " + e.getMessage());
            } finally {
              LoggingAspect.ajc$cflowCounter$0.dec();
            }
            // When the mapper's class is missing, a warning is written under the
            // "MDX-LoggingAspect" tag and 1 is returned.
            return 1;
          }
        }
      }
      // Info fallback, boxed for the Object return type.
      return Conversions.intObject(nativeInfo(boundKey, boundValue));
    } finally {
      LoggingAspect.ajc$cflowCounter$0.dec();
    }
  }

  // Routes the call through the policy's log mapper when system logs are redirected.
  private static final Object infoThrowableAdvice(
      String key, String value, Throwable th, LoggingAspect aspect,
      String boundKey, String boundValue, Throwable boundThrowable, AroundClosure closure) {
    // Info routing with a throwable. The throwable follows the message to the mapper or to the
    // platform.
    LoggingAspect.ajc$cflowCounter$0.inc();
    try {
      ILogMapper logMapper;
      LoggingAspect.ajc$cflowCounter$0.inc();
      try {
        ClipboardAspect.ajc$cflowCounter$0.inc();
        try {
          logMapper = PolicyManager.getLogMapper();
        } finally {
          ClipboardAspect.ajc$cflowCounter$0.dec();
        }
      } finally {
        LoggingAspect.ajc$cflowCounter$0.dec();
      }
      if (logMapper != null) {
        boolean redirect;
        LoggingAspect.ajc$cflowCounter$0.inc();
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
            try {
              // The mapper's three-argument info overload is used, so the throwable is not dropped
              // on the redirected path.
              return logMapper.i(boundKey, boundValue, boundThrowable);
            } finally {
              LoggingAspect.ajc$cflowCounter$0.dec();
            }
          } catch (NoClassDefFoundError e) {
            LoggingAspect.ajc$cflowCounter$0.inc();
            try {
              android.util.Log.w("MDX-LoggingAspect", "No class definition found; " + e.getMessage());
            } finally {
              LoggingAspect.ajc$cflowCounter$0.dec();
            }
            return 1;
          }
        }
      }
      // Platform fallback with the throwable kept.
      return Conversions.intObject(nativeInfoThrowable(boundKey, boundValue, boundThrowable));
    } finally {
      LoggingAspect.ajc$cflowCounter$0.dec();
    }
  }

  // Routes the call through the policy's log mapper when system logs are redirected.
  private static final Object verboseAdvice(
      String key, String value, LoggingAspect aspect, String boundKey, String boundValue,
      AroundClosure closure) {
    // Verbose-level routing. Even the lowest priority (2) is checked against the policy on each
    // call.
    LoggingAspect.ajc$cflowCounter$0.inc();
    try {
      ILogMapper logMapper;
      LoggingAspect.ajc$cflowCounter$0.inc();
      try {
        ClipboardAspect.ajc$cflowCounter$0.inc();
        try {
          logMapper = PolicyManager.getLogMapper();
        } finally {
          ClipboardAspect.ajc$cflowCounter$0.dec();
        }
      } finally {
        LoggingAspect.ajc$cflowCounter$0.dec();
      }
      // With no mapper, the message goes to nativeVerbose; the platform then applies its own level
      // filtering.
      if (logMapper != null) {
        boolean redirect;
        LoggingAspect.ajc$cflowCounter$0.inc();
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
            try {
              // Redirected verbose messages go only to the mapper's v.
              return logMapper.v(boundKey, boundValue);
            } finally {
              LoggingAspect.ajc$cflowCounter$0.dec();
            }
          } catch (NoClassDefFoundError e) {
            LoggingAspect.ajc$cflowCounter$0.inc();
            try {
              android.util.Log.w("MDX-LoggingAspect", "No class definition found; " + e.getMessage());
            } finally {
              LoggingAspect.ajc$cflowCounter$0.dec();
            }
            return 1;
          }
        }
      }
      // Verbose fallback, boxed to Object.
      return Conversions.intObject(nativeVerbose(boundKey, boundValue));
    } finally {
      LoggingAspect.ajc$cflowCounter$0.dec();
    }
  }

  // Routes the call through the policy's log mapper when system logs are redirected.
  private static final Object verboseThrowableAdvice(
      String key, String value, Throwable th, LoggingAspect aspect,
      String boundKey, String boundValue, Throwable boundThrowable, AroundClosure closure) {
    // Verbose routing with a throwable, using the same counter pairing and decision order as the
    // other advice methods.
    LoggingAspect.ajc$cflowCounter$0.inc();
    try {
      ILogMapper logMapper;
      LoggingAspect.ajc$cflowCounter$0.inc();
      try {
        ClipboardAspect.ajc$cflowCounter$0.inc();
        try {
          logMapper = PolicyManager.getLogMapper();
        } finally {
          ClipboardAspect.ajc$cflowCounter$0.dec();
        }
      } finally {
        LoggingAspect.ajc$cflowCounter$0.dec();
      }
      if (logMapper != null) {
        boolean redirect;
        LoggingAspect.ajc$cflowCounter$0.inc();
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
            try {
              // The three-argument mapper overload carries the throwable on the redirected path.
              return logMapper.v(boundKey, boundValue, boundThrowable);
            } finally {
              LoggingAspect.ajc$cflowCounter$0.dec();
            }
          } catch (NoClassDefFoundError e) {
            LoggingAspect.ajc$cflowCounter$0.inc();
            try {
              android.util.Log.w("MDX-LoggingAspect", "No class definition found; " + e.getMessage());
            } finally {
              LoggingAspect.ajc$cflowCounter$0.dec();
            }
            return 1;
          }
        }
      }
      // Platform fallback keeping the throwable.
      return Conversions.intObject(nativeVerboseThrowable(boundKey, boundValue, boundThrowable));
    } finally {
      LoggingAspect.ajc$cflowCounter$0.dec();
    }
  }

  // Routes the call through the policy's log mapper when system logs are redirected.
  private static final Object warnAdvice(
      String key, String value, LoggingAspect aspect, String boundKey, String boundValue,
      AroundClosure closure) {
    // Warning routing for the (key, message) overload.
    LoggingAspect.ajc$cflowCounter$0.inc();
    try {
      ILogMapper logMapper;
      LoggingAspect.ajc$cflowCounter$0.inc();
      try {
        ClipboardAspect.ajc$cflowCounter$0.inc();
        try {
          logMapper = PolicyManager.getLogMapper();
        } finally {
          ClipboardAspect.ajc$cflowCounter$0.dec();
        }
      } finally {
        LoggingAspect.ajc$cflowCounter$0.dec();
      }
      // A missing mapper sends w("T", "x") to nativeWarn without reading the redirect flag.
      if (logMapper != null) {
        boolean redirect;
        LoggingAspect.ajc$cflowCounter$0.inc();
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
            try {
              // The mapper's two-argument w is chosen here; the (key, throwable) form is handled
              // separately in warnCauseAdvice.
              return logMapper.w(boundKey, boundValue);
            } finally {
              LoggingAspect.ajc$cflowCounter$0.dec();
            }
          } catch (NoClassDefFoundError e) {
            LoggingAspect.ajc$cflowCounter$0.inc();
            try {
              android.util.Log.w("MDX-LoggingAspect", "No class definition found; " + e.getMessage());
            } finally {
              LoggingAspect.ajc$cflowCounter$0.dec();
            }
            // 1 is returned without writing the warning to the platform log.
            return 1;
          }
        }
      }
      return Conversions.intObject(nativeWarn(boundKey, boundValue));
    } finally {
      LoggingAspect.ajc$cflowCounter$0.dec();
    }
  }

  // Routes the call through the policy's log mapper when system logs are redirected.
  private static final Object warnThrowableAdvice(
      String key, String value, Throwable th, LoggingAspect aspect,
      String boundKey, String boundValue, Throwable boundThrowable, AroundClosure closure) {
    // Warning routing with a message and a throwable.
    LoggingAspect.ajc$cflowCounter$0.inc();
    try {
      ILogMapper logMapper;
      LoggingAspect.ajc$cflowCounter$0.inc();
      try {
        ClipboardAspect.ajc$cflowCounter$0.inc();
        try {
          logMapper = PolicyManager.getLogMapper();
        } finally {
          ClipboardAspect.ajc$cflowCounter$0.dec();
        }
      } finally {
        LoggingAspect.ajc$cflowCounter$0.dec();
      }
      if (logMapper != null) {
        boolean redirect;
        LoggingAspect.ajc$cflowCounter$0.inc();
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
            try {
              // The three-argument mapper overload receives the message and the throwable
              // together.
              return logMapper.w(boundKey, boundValue, boundThrowable);
            } finally {
              LoggingAspect.ajc$cflowCounter$0.dec();
            }
          } catch (NoClassDefFoundError e) {
            LoggingAspect.ajc$cflowCounter$0.inc();
            try {
              android.util.Log.w("MDX-LoggingAspect", "No class definition found; " + e.getMessage());
            } finally {
              LoggingAspect.ajc$cflowCounter$0.dec();
            }
            return 1;
          }
        }
      }
      // Platform fallback for a warning with a throwable.
      return Conversions.intObject(nativeWarnThrowable(boundKey, boundValue, boundThrowable));
    } finally {
      LoggingAspect.ajc$cflowCounter$0.dec();
    }
  }

  // Routes the call through the policy's log mapper when system logs are redirected.
  private static final Object warnCauseAdvice(
      String key, Throwable th, LoggingAspect aspect, String boundKey, Throwable boundThrowable,
      AroundClosure closure) {
    // Warning routing for the message-less overload. Its parameter list carries only the key and
    // the throwable, both as join-point and as bound arguments.
    LoggingAspect.ajc$cflowCounter$0.inc();
    try {
      ILogMapper logMapper;
      LoggingAspect.ajc$cflowCounter$0.inc();
      try {
        ClipboardAspect.ajc$cflowCounter$0.inc();
        try {
          logMapper = PolicyManager.getLogMapper();
        } finally {
          ClipboardAspect.ajc$cflowCounter$0.dec();
        }
      } finally {
        LoggingAspect.ajc$cflowCounter$0.dec();
      }
      // Without a mapper, the throwable alone goes to nativeWarnCause.
      if (logMapper != null) {
        boolean redirect;
        LoggingAspect.ajc$cflowCounter$0.inc();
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
            try {
              // This calls the (key, throwable) mapper overload, which is distinct from the (key,
              // message) overload used in warnAdvice.
              return logMapper.w(boundKey, boundThrowable);
            } finally {
              LoggingAspect.ajc$cflowCounter$0.dec();
            }
          } catch (NoClassDefFoundError e) {
            LoggingAspect.ajc$cflowCounter$0.inc();
            try {
              android.util.Log.w("MDX-LoggingAspect", "No class definition found; " + e.getMessage());
            } finally {
              LoggingAspect.ajc$cflowCounter$0.dec();
            }
            return 1;
          }
        }
      }
      // Platform fallback that passes only the tag and the throwable.
      return Conversions.intObject(nativeWarnCause(boundKey, boundThrowable));
    } finally {
      LoggingAspect.ajc$cflowCounter$0.dec();
    }
  }

  // Routes the call through the policy's log mapper when system logs are redirected.
  private static final Object wtfAdvice(
      String key, String value, LoggingAspect aspect, String boundKey, String boundValue,
      AroundClosure closure) {
    // wtf routing for the (key, message) overload, with the same counter nesting as the other
    // levels.
    LoggingAspect.ajc$cflowCounter$0.inc();
    try {
      ILogMapper logMapper;
      LoggingAspect.ajc$cflowCounter$0.inc();
      try {
        ClipboardAspect.ajc$cflowCounter$0.inc();
        try {
          logMapper = PolicyManager.getLogMapper();
        } finally {
          ClipboardAspect.ajc$cflowCounter$0.dec();
        }
      } finally {
        LoggingAspect.ajc$cflowCounter$0.dec();
      }
      // A null mapper sends the message to nativeWtf, where the platform's wtf handling applies.
      if (logMapper != null) {
        boolean redirect;
        LoggingAspect.ajc$cflowCounter$0.inc();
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
            try {
              // When redirected, the platform's wtf is not called at all; only the mapper sees the
              // message.
              return logMapper.wtf(boundKey, boundValue);
            } finally {
              LoggingAspect.ajc$cflowCounter$0.dec();
            }
          } catch (NoClassDefFoundError e) {
            LoggingAspect.ajc$cflowCounter$0.inc();
            try {
              android.util.Log.w("MDX-LoggingAspect", "No class definition found; " + e.getMessage());
            } finally {
              LoggingAspect.ajc$cflowCounter$0.dec();
            }
            return 1;
          }
        }
      }
      // wtf fallback, boxed to Object.
      return Conversions.intObject(nativeWtf(boundKey, boundValue));
    } finally {
      LoggingAspect.ajc$cflowCounter$0.dec();
    }
  }

  // Routes the call through the policy's log mapper when system logs are redirected.
  private static final Object wtfThrowableAdvice(
      String key, String value, Throwable th, LoggingAspect aspect,
      String boundKey, String boundValue, Throwable boundThrowable, AroundClosure closure) {
    // wtf routing with a message and a throwable.
    LoggingAspect.ajc$cflowCounter$0.inc();
    try {
      ILogMapper logMapper;
      LoggingAspect.ajc$cflowCounter$0.inc();
      try {
        ClipboardAspect.ajc$cflowCounter$0.inc();
        try {
          logMapper = PolicyManager.getLogMapper();
        } finally {
          ClipboardAspect.ajc$cflowCounter$0.dec();
        }
      } finally {
        LoggingAspect.ajc$cflowCounter$0.dec();
      }
      if (logMapper != null) {
        boolean redirect;
        LoggingAspect.ajc$cflowCounter$0.inc();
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
            try {
              // The three-argument mapper overload receives the throwable as well.
              return logMapper.wtf(boundKey, boundValue, boundThrowable);
            } finally {
              LoggingAspect.ajc$cflowCounter$0.dec();
            }
          } catch (NoClassDefFoundError e) {
            LoggingAspect.ajc$cflowCounter$0.inc();
            try {
              android.util.Log.w("MDX-LoggingAspect", "No class definition found; " + e.getMessage());
            } finally {
              LoggingAspect.ajc$cflowCounter$0.dec();
            }
            return 1;
          }
        }
      }
      // Platform wtf fallback, keeping the throwable.
      return Conversions.intObject(nativeWtfThrowable(boundKey, boundValue, boundThrowable));
    } finally {
      LoggingAspect.ajc$cflowCounter$0.dec();
    }
  }

  // Routes the call through the policy's log mapper when system logs are redirected.
  private static final Object wtfCauseAdvice(
      String key, Throwable th, LoggingAspect aspect, String boundKey, Throwable boundThrowable,
      AroundClosure closure) {
    // wtf routing for the message-less overload, which carries only the tag and the throwable.
    LoggingAspect.ajc$cflowCounter$0.inc();
    try {
      ILogMapper logMapper;
      LoggingAspect.ajc$cflowCounter$0.inc();
      try {
        ClipboardAspect.ajc$cflowCounter$0.inc();
        try {
          logMapper = PolicyManager.getLogMapper();
        } finally {
          ClipboardAspect.ajc$cflowCounter$0.dec();
        }
      } finally {
        LoggingAspect.ajc$cflowCounter$0.dec();
      }
      if (logMapper != null) {
        boolean redirect;
        LoggingAspect.ajc$cflowCounter$0.inc();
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
            try {
              // This calls the (key, throwable) mapper overload for wtf.
              return logMapper.wtf(boundKey, boundThrowable);
            } finally {
              LoggingAspect.ajc$cflowCounter$0.dec();
            }
          } catch (NoClassDefFoundError e) {
            LoggingAspect.ajc$cflowCounter$0.inc();
            try {
              android.util.Log.w("MDX-LoggingAspect", "No class definition found; " + e.getMessage());
            } finally {
              LoggingAspect.ajc$cflowCounter$0.dec();
            }
            // As in every advice method, a missing mapper class yields 1 and no platform write.
            return 1;
          }
        }
      }
      // Platform fallback with only the tag and the throwable.
      return Conversions.intObject(nativeWtfCause(boundKey, boundThrowable));
    } finally {
      // This final lowering balances the raise made at entry, leaving the counter at its value
      // before the call.
      LoggingAspect.ajc$cflowCounter$0.dec();
    }
  }
}
