/*
 * Collects every message that passes the level check in AbstractLogSink into one growing buffer,
 * one message per line, which toString returns.
 */
package com.seltaren.log;

/**
 * A sink that appends all log messages to a StringBuffer.
 *
 */
public class StringLogSink extends AbstractLogSink
{
    private StringBuffer buffer = new StringBuffer();

    public StringLogSink( int level )
    {
        super( level );
    }

    @Override
    public void write( String message )
    {
        // A null message is skipped, so no literal text for it is added to the buffer.
        if ( message != null )
        {
            buffer.append( message ).append( "\n" );
        }
    }

    @Override
    public String toString()
    {
        return buffer.toString();
    }

    public void release()
    {
        buffer = null;
    }
}
