package com.seltaren.log;

/**
 * An object that receives and stores log messages. Log sinks receive
 * messages once they are registered with Log2.addSink.
 */
public interface LogSink
{
    /**
     * Returns the level at which this sink will accept messages.
     */
    int getLevel();

    /**
     * Store the given message in the log at using the specified level. If the
     * level is below this sink's threshold, the message is discarded.
     *
     * @param level  The level at which the message should be considered.
     * @param message The message to be written to the log.
     */
    void log( int level, String message );

    /**
     * Returns true if this log sink is enabled at the given level.
     */
    boolean isEnabled( int level );

    /**
     * Sets the threshold at which this log sink will accept messages.
     */
    void setLevel( int threshold );
}
