package formula;

/**
 * Constant describing the mode of color information supplied by a Windows DIB.
 *
 */
public enum DibColorUsage
{
    /** RGB color values */
    _dib_rgb_colors(0),
    /** palette color indexes */
    _dib_pal_colors(1), 
    /** palette indices */
    _dib_pal_indices(2);
    
    private final int value;
    
    private DibColorUsage(int mode)
    {
        value = mode;
    }
    
    /**
     * Constant factory.
     * @param mode number
     * @return constant
     */
    public static DibColorUsage fromValue(int mode)
    {
        DibColorUsage d = _dib_rgb_colors;
        for (DibColorUsage m : values())
           if (m.value == mode)
           {
               d = m;
               break;
           }
        return d;
    }

} // enum DibColorUsage
