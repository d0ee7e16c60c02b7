package com.seltaren.error;

/**
 * 
 * Internal exception used to indicate cryptology-specific issues.
 * 
 */
public class CryptoException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private String source = null;
    private Exception cause = null;

    /**
     * Create a cryptology exception
     * 
     * @param source
     *            Class in which exception occurred (or a String containing
     *            description of the source)
     * @param text
     *            a brief description of the error
     */
    public CryptoException(Object source, String text)
    {
        super(text);
        if (source instanceof String)
        {
            this.source = (String) source;
        }
        else
        {
            this.source = source.getClass().getName();
        }
    }

    /**
     * Create a cryptology exception
     * 
     * @param source
     *            Class in which exception occurred (or a String containing
     *            description of the source)
     * @param text
     *            a brief description of the error
     * @param t
     *            original exception that generated this exception
     */
    public CryptoException(Object source, String text, Exception t)
    {
        this(source, text);
        cause = t;
    }

    /**
     * @return a string representation of the error, preceded by the original
     *         exception (if available)
     */
    @Override
    public String toString()
    {
        StringBuffer msg = new StringBuffer();
        msg.append(source);
        msg.append(": ");
        msg.append(getMessage());
        if (cause != null)
        {
            StringBuffer tmp = new StringBuffer();
            tmp.append(cause.toString());
            tmp.append('\n');
            tmp.append(msg.toString());
            msg = tmp;
        }
        return msg.toString();
    }
}
