package com.seltaren.log;

import java.util.Vector;

/**
 * A sink that stores its messages in memory. The number of stored messages
 * is unbounded unless a maximum size is set with setMaxSize.
 */
public class MessageBufferSink extends AbstractLogSink
{
    /**
     * 0 means no limit.
     */
    private int        maxSize  = 0;
    /**
     * A null or empty array accepts every message.
     */
    private String[]   filters  = null;
    private Vector messages = new Vector();

    public MessageBufferSink( int level )
    {
        super( level );
    }

    /**
     * Set the maximum number of messages this log sink should accept before
     * trimming the underlying buffer. A size of zero (0) (the default) will
     * indicate no limit.
     */
    public void setMaxSize( int maxSize )
    {
        this.maxSize = maxSize;
        // Capacity is only preallocated here. Lowering maxSize removes nothing until the next
        // write calls trim.
        if ( maxSize > 0 )  messages.ensureCapacity( maxSize );
    }

    /**
     * Provide an optional list of strings (or string tokens), at least one of which must be
     * present in a message in order for the message to be stored by this sink.
     */
    public void setFilters( String[] filters )
    {
        this.filters = filters;
    }

    /**
     * Returns all messages in the buffer, or <code>null</code> if there are no messages.
     */
    public String[] getMessages()
    {
        int size  = messages.size();
        String[] copy = null;
        // Callers get null, not an empty array, when nothing is stored.
        if ( size == 0 )  copy = null;
        else
        {
            copy = new String[ size ];
            for ( int i = 0 ; i < size ; i++ )  copy[ i ] = (String)messages.elementAt( i );
        }
        return copy;
    }

    /**
     * Clears all messages from the buffer.
     */
    public void clear()
    {
        messages.removeAllElements();
    }

    @Override
    protected void write( String message )
    {
        // The filter runs before trim, so a rejected message never evicts stored ones.
        if ( passesFilter( message ) )
        {
            // trim removes from index 0, so the oldest messages go first.
            trim();
            messages.addElement( message );
        }
    }

    private boolean passesFilter( String message )
    {
        boolean passed = true;
        // Matching is a case-sensitive substring test, and one matching filter is enough.
        if ( filters != null && filters.length >= 1 )
        {
            int len = filters.length;
            for ( int i = 0 ; i < len ; i++ )
            {
                // Null entries are skipped. If every entry is null, no message passes.
                if ( filters[ i ] == null )  continue;
                else if ( message.indexOf( filters[ i ] ) >= 0 )  return passed;
            }
            passed = false;
        }
        return passed;
    }

    private void trim()
    {
        if ( maxSize > 0 )
        {
            for ( int i = messages.size() - maxSize + 1 ; i > 0 ; i-- )
            {
                messages.removeElementAt( 0 );
            }
        }
    }
}
