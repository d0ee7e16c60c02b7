/*
 * Extends LogFontRecord by reading three fixed-size Unicode name fields after the base font data:
 * 64, 32 and 32 characters into fullFaceName, styleFaceName and scriptFaceName. size5 adds their
 * byte length to the base size.
 */
package formula;

/**
 * Record describing an extended font.
 * <p>
 * The record builds on a <i>LogFontRecord</i> and appends three names.
 * </p>
 *
 */
public class ExtLogFontRecord extends LogFontRecord
{
    private char[] fullFaceName;
    private char[] styleFaceName;
    private char[] scriptFaceName;
    
    /**
     * Constructor
     */
    public ExtLogFontRecord()
    {
        super();
        fullFaceName = new char[64];
        styleFaceName = new char[32];
        scriptFaceName = new char[32];
    }
    
    @Override
    public void onReleased()
    {
        fullFaceName = null;
        styleFaceName = null;
        scriptFaceName = null;
    }    
    
    @Override
    public boolean read(DataReader stream)
    {
        boolean success = true;
        success = super.read(stream);
        // Each name is read only if the base read succeeded; the name reads themselves do not
        // change success.
        if (success)
            CurrencyData.readUnicodeString(stream, fullFaceName, 64);
        if (success)
            CurrencyData.readUnicodeString(stream, styleFaceName, 32);
        if (success)
            CurrencyData.readUnicodeString(stream, scriptFaceName, 32);
            
        return success;
    }

    @Override
    public int size5()
    {
        // Two bytes per character gives 128 + 64 + 64 = 256, so with the base 92 the total is 348.
        final int ExtendedSize = 64 * 2 + 32 * 2 + 32 * 2;
        return super.size5() + ExtendedSize;
    }

} // class ExtLogFontRecord
