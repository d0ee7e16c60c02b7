package com.seltaren.log;

/**
 * An abstract implementation of the LogSink interface that defers
 * the writing of log messages to the sub classes.
 *
 */
public abstract class AbstractLogSink implements LogSink
{
    private int level;

    public AbstractLogSink( int level )
    {
        this.level = level;
    }

    @Override
    public int getLevel()
    {
        return level;
    }

    @Override
    public void setLevel( int level )
    {
        this.level = level;
        // The global threshold depends on every sink's level, so it is recomputed after any
        // change, even if this sink is not registered.
        Log2.updateThreshold();
    }

    @Override
    public boolean isEnabled( int testLevel )
    {
        return ( level <= testLevel );
    }

    @Override
    public void log( int level, String message )
    {
        // This is a second check after Log2's. A message that passes the global minimum can still
        // be below this sink's level.
        if ( this.level <= level )  write( message );
    }

    /**
     * Write the given message to the underlying storage for this log.
     */
    protected abstract void write( String message );
}
