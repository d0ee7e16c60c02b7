/*
 * Reads a fixed font layout and keeps height, width, escapement, the italic byte and a
 * 32-character face name, consuming the other fields. size5 returns 92, and subclasses add to it.
 */
package formula;

/**
 * Record describing a font.
 *
 */
public class LogFontRecord extends DocumentLayoutHelper
{
    public int          height;
    public int          width;
    public int          escapement;
    public byte         italic;
    public char[]       faceName;

    /**
     * Constructor
     */
    public LogFontRecord()
    {
        super();
        height = 0;
        width = 0;
        escapement = 0;
        italic = 0;
        faceName = new char[32];
    }
    
    @Override
    public void onReleased()
    {
        faceName = null;
    } 

    public boolean read(DataReader stream)
    {
        boolean success = true;
        
        height = CurrencyData.readInt32(stream);
        // Two values between height and width are consumed and discarded. The read order fixes the
        // byte layout, so reordering these calls shifts every later field.
        CurrencyData.readInt32(stream);
        CurrencyData.readInt32(stream);
        width = CurrencyData.readInt32(stream);
        escapement = CurrencyData.readInt32(stream);
        italic = CurrencyData.readByte(stream);
        // Seven bytes after italic are skipped to reach the face name.
        CurrencyData.readByte(stream);
        CurrencyData.readByte(stream);
        CurrencyData.readByte(stream);
        CurrencyData.readByte(stream);
        CurrencyData.readByte(stream);
        CurrencyData.readByte(stream);
        CurrencyData.readByte(stream);
        CurrencyData.readUnicodeString(stream, faceName, 32);
       
        return success;
    }

    /**
     * Return size.
     * @return size
     */
    public int size5()
    {
        // 5 × 4 integer bytes + 8 single bytes + 32 × 2 name bytes = 92.
        return 92;
    }

} // class LogFontRecord
