/*
 * Turns a throwable's stack trace into text, puts it on a new line after the message, and sends
 * the result through Log2.log at the given level.
 */
package com.seltaren.log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogExceptions
{
    public static void log( int level, String msg, Throwable t )
    {
        Log2.log( level, new StringBuffer().append( msg ).append( "\n" ).append( stackTraceToString( t ) ).toString() );
    }

    private static String stackTraceToString( Throwable t )
    {
        StringWriter w = new StringWriter();
        t.printStackTrace( new PrintWriter( w ) );
        return w.toString();
    }
}
