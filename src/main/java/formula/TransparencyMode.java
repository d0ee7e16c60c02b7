package formula;

/**
 * Constant describing the background mode.
 *
 */
public enum TransparencyMode
{
    /** transparent background */
    _transparent(0x1), 
    /** opaque background */
    _opaque(0x2);
    
    private final int value;
    
    private TransparencyMode(int mode)
    {
        value = mode;
    }
    
    /**
     * Constant factory.
     * @param mode number
     * @return constant
     */
    public static TransparencyMode fromValue(int mode)
    {
        TransparencyMode d = _transparent;
        for (TransparencyMode m : values())
            if (m.value == mode)
            {
                d = m;
                break;
            }
        return d;
    }

} // enum TransparencyMode
