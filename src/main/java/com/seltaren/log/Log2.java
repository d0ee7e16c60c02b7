package com.seltaren.log;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Static facade. The threshold is the lowest level of any registered sink, so dispatch can skip
 * formatting when no sink would accept the message.
 */
public abstract class Log2
{
    /**
     * A higher number is more severe. A level passes when it is at least the threshold.
     */
    public static final int LEVEL_ALL     =  1;
    public static final int LEVEL_VERBOSE =  5;
    public static final int LEVEL_DEBUG   = 10;
    public static final int LEVEL_INFO    = 20;
    public static final int LEVEL_WARN    = 30;
    public static final int LEVEL_ERROR   = 40;
    public static final int LEVEL_FATAL   = 50;
    /**
     * Taken at class initialization. format reports milliseconds elapsed since then.
     */
    public static final long    START_TIME  = System.currentTimeMillis();

    /**
     * The thread that initializes this class is always reported as "main", whatever its real name.
     */
    private static final Thread MAIN_THREAD = Thread.currentThread();

    /**
     * Integer.MAX_VALUE means no sink has been added, so isEnabled is false for every level until
     * addSink lowers it.
     */
    private static int threshold = Integer.MAX_VALUE;

    private static Vector sinks = new Vector();

    private static final String[] LABELS = createLabels();

    private static String[] createLabels()
    {
        // The array is indexed directly by level, so it holds LEVEL_FATAL + 1 = 51 slots, and
        // levels without a label stay null.
        String[] labels = new String[ LEVEL_FATAL + 1 ];
        labels[ LEVEL_ALL     ] = " a: ";
        labels[ LEVEL_VERBOSE ] = " v: ";
        labels[ LEVEL_DEBUG   ] = " d: ";
        labels[ LEVEL_INFO    ] = " i: ";
        labels[ LEVEL_WARN    ] = " w: ";
        labels[ LEVEL_ERROR   ] = " e: ";
        labels[ LEVEL_FATAL   ] = " f: ";
        return labels;
    }

    /**
     * Returns the label associated with the specified level.
     *
     * @param level A logging level.
     * @see #LEVEL_ALL
     * @see #LEVEL_VERBOSE
     * @see #LEVEL_DEBUG
     * @see #LEVEL_INFO
     * @see #LEVEL_WARN
     * @see #LEVEL_ERROR
     * @see #LEVEL_FATAL
     */
    public static String labelFor( int level )
    {
        // A level outside 0..50 throws ArrayIndexOutOfBoundsException. An unlabelled level such as
        // 15 yields " 15: ".
        String label = LABELS[ level ];
        if ( label == null )  label = new StringBuffer().append( " " ).append( level ).append( ": " ).toString();
        return label;
    }

    /**
     * Formats and returns a log message to include the thread name,
     * the time elapsed since startup and the level label.
     *
     * @param level The logging level.
     * @param msg   The message to format.
     * @return      A formatted log message.
     */
    public static String format( int level, String msg )
    {
        long elapsed = System.currentTimeMillis() - START_TIME;
        Thread cThread = Thread.currentThread();
        String threadName;
        if ( cThread == MAIN_THREAD )  threadName = "main";
        else threadName = cThread.getName();
        // For example, thread "worker-1" at 1234 ms with LEVEL_WARN gives "worker-1 @ 1234 w: disk
        // full".
        return new StringBuffer().append( threadName ).append( " @ " ).append( elapsed ).append( labelFor( level ) ).append( msg ).toString();
    }

    /**
     * Returns true if the specified logging level is loggable.
     *
     * @param testLevel A logging level.
     */
    public static boolean isEnabled( int testLevel )
    {
        // For example, with threshold 20, INFO (20) and above are enabled but DEBUG (10) is not.
        return ( threshold <= testLevel );
    }

    /**
     * Logs the given message at the LEVEL_VERBOSE level, if such logging is enabled.
     *
     * @param msg The message to log.
     */
    public static void verbose( String msg )
    {
        dispatch( LEVEL_VERBOSE, msg );
    }

    /**
     * Logs the given message at the LEVEL_DEBUG level, if such logging is enabled.
     *
     * @param msg The message to log.
     */
    public static void debug( String msg )
    {
        dispatch( LEVEL_DEBUG, msg );
    }

    /**
     * Logs the given message at the LEVEL_INFO level, if such logging is enabled.
     *
     * @param msg The message to log.
     */
    public static void info( String msg )
    {
        dispatch( LEVEL_INFO, msg );
    }

    /**
     * Logs the given message at the LEVEL_WARN level, if such logging is enabled.
     *
     * @param msg The message to log.
     */
    public static void warn( String msg )
    {
        dispatch( LEVEL_WARN, msg );
    }

    /**
     * Logs the given message at the LEVEL_ERROR level, if such logging is enabled.
     *
     * @param msg The message to log.
     */
    public static void error( String msg )
    {
        dispatch( LEVEL_ERROR, msg );
    }

    /**
     * Logs the given message at the LEVEL_ERROR level, if such logging is enabled.
     *
     * @param msg The message to log.
     * @param t   An exception to log.
     */
    public static void error( String msg, Throwable t )
    {
        // LogExceptions goes back through Log2.log, so the message with its trace passes the same
        // threshold check.
        LogExceptions.log( LEVEL_ERROR, msg, t );
    }

    /**
     * Logs the given exception at the LEVEL_ERROR level.
     *
     * @param t The exception to log.
     */
    public static void error( Throwable t )
    {
        LogExceptions.log( LEVEL_ERROR, "", t );
    }

    /**
     * Logs the given message at the LEVEL_FATAL level, if such logging is enabled.
     *
     * @param msg The message to log.
     */
    public static void fatal( String msg )
    {
        dispatch( LEVEL_FATAL, msg );
    }

    /**
     * Logs the given message at the LEVEL_FATAL level, if such logging is enabled.
     *
     * @param msg The message to log.
     * @param t   An exception to log.
     */
    public static void fatal( String msg, Throwable t )
    {
        LogExceptions.log( LEVEL_FATAL, msg, t );
    }

    /**
     * Logs the given exception at the LEVEL_FATAL level.
     *
     * @param t The exception to log.
     */
    public static void fatal( Throwable t )
    {
        LogExceptions.log( LEVEL_FATAL, "", t );
    }

    /**
     * Logs a message at the specified level.
     */
    public static void log( int level, String msg )
    {
        dispatch( level, msg );
    }

    /**
     * Logs a message and stack trace (of the location from which this method is
     * called) at the specified level.
     */
    public static void logWithStack( int level, String msg )
    {
        try
        {
            // The Exception records its stack trace when it is created, so the logged trace shows
            // where logWithStack was called from.
            throw new Exception();
        }
        catch ( Exception exn ) // "catch" the exception that this method throws!
        {
            LogExceptions.log( level, msg, exn );
        }
    }

    private static void dispatch( int level, String msg )
    {
        // Null messages are dropped silently. The level is checked before any string building.
        if ( msg == null || ! isEnabled( level ) ) return;
        int numSinks = sinks.size();
        if ( numSinks < 1 ) return;
        // The message is formatted once and shared by every sink. Each sink still applies its own
        // level, because the threshold is only the lowest of them.
        String formatted = format( level, msg );
        for ( int i = 0 ; i < numSinks ; i++ )
        {
            LogSink sink = (LogSink)sinks.elementAt( i );
            sink.log( level, formatted );
        }
    }

    public static StringLogSink createStringSink( int level )
    {
        StringLogSink sink = new StringLogSink( level );
        addSink( sink );
        return sink;
    }

    public static MessageBufferSink createMessageSink( int level )
    {
        MessageBufferSink sink = new MessageBufferSink( level );
        addSink( sink );
        return sink;
    }

    /**
     * Adds the specified sink to the list of receivers for log messages.
     */
    public static void addSink( LogSink sink )
    {
        sinks.addElement( sink );
        int level = sink.getLevel();
        // The threshold is only lowered here. Raising it takes removeSink or updateThreshold.
        if ( threshold > level )  threshold = level;
    }

    /**
     * Removes the specified sink from the list of receivers for log messages.
     */
    public static void removeSink( LogSink sink )
    {
        // Vector.removeElement removes only the first equal entry, so a sink added twice stays
        // registered once.
        sinks.removeElement( sink );
        updateThreshold();
    }

    /**
     * Recalculate the "minimum level" at which the logger will accept messages
     * based on the current set of log sinks.
     */
    public static void updateThreshold()
    {
        // With no sinks this leaves LEVEL_FATAL rather than Integer.MAX_VALUE, so
        // isEnabled(LEVEL_FATAL) is true, but dispatch still returns because the sink list is
        // empty.
        threshold = LEVEL_FATAL;
        Enumeration e = sinks.elements();
        while ( e.hasMoreElements() )
        {
            LogSink sink = (LogSink)e.nextElement();
            int level = sink.getLevel();
            if ( level < threshold )  threshold = level;
        }
    }
}
