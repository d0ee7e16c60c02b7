/*
 * Holds a short text string as raw bytes, with a one-byte character count and a Unicode flag, and
 * moves it between that form, a StringValue and a stream. On the stream it is a count byte, then a
 * flags byte whose lowest bit marks UTF-16, then the text bytes. readText, getByteLength and
 * writeText all size the text from the count in the same way. createCopy makes an empty instance
 * and attachTo fills it from another atom, so a full copy needs both calls.
 */
package formula;

/** A string atom for a short string whose length fits in a byte */
final class ByteStringAtom extends TextNode  
{    
	/* character count; when unicode the byte count is length * 2 */
	private byte length;
	
    /*  if the string is unicode then extract 2*length for the string */
    private boolean isUnicode; 
    
    /* if the string is unicode, then we need to treat it as 2*length bytes. */
    private byte[] textBytes;
   
    public ByteStringAtom()
    {
       length = 0;
       isUnicode = false;
       textBytes = null;
    }
    
    public final void onReleased()
    {
        textBytes = null;
    }

    public final StringValue createHandler()
    {
        // The count is a signed byte, so it is masked to 0..255 before doubling. A count of 200 is
        // stored as -56, and in UTF-16 it gives 400 bytes.
        int len = isUnicode ? (length & 0xFF) << 1: (length & 0xFF);
        return CurrencyData.createFromBytesWithEncoding(this.textBytes, 0, len, (isUnicode ? TextEncoding.NSUnicodeStringEncoding : TextEncoding.NSASCIIStringEncoding));
    }

    public final void fromText (StringValue s)
    {
        textBytes = null;
        // The cast keeps only the low eight bits of the character count. The text is stored as
        // UTF-16 whatever its source.
        length = (byte)CurrencyData.lengthOfElc(s);
        isUnicode = true;
        textBytes = CurrencyData.toUtf16Bytes(s);
    }

    public final boolean readText(DataReader reader)
    {
        this.length = (byte)CurrencyData.readByte(reader);
        // Only bit 0 of the flags byte is kept. writeText later writes every other flag bit as
        // zero.
        this.isUnicode = ((int)CurrencyData.readByte(reader) & 0x01)!= 0;
        int len = this.isUnicode ? (length & 0xFF) << 1 : (length & 0xFF);
        this.textBytes = new byte[len];
        CurrencyData.readBytes(reader, this.textBytes, 0 , len, true);
        return true;
    }
    
    public final int getByteLength()
    {
        /* a length byte and a flags byte precede the text */
        if (this.isUnicode)
            return  2 + ((this.length & 0xFF) << 1);
        else
            return  2 + (this.length & 0xFF);
    }

	public final boolean writeText(BinaryOutput writer)
    {
        boolean result = CurrencyData.writeByte(writer, this.length); 
        byte u8Flags = 0;
        u8Flags |= this.isUnicode ? (byte)0x01 : 0;
        result = result && CurrencyData.writeByte(writer, u8Flags);
        int len = this.isUnicode ? (this.length & 0xFF) << 1 : (this.length & 0xFF);
        result = result &&  CurrencyData.writeBytes(writer, this.textBytes, 0, len);
        
        return result;
    }
    
    final public TextNode createCopy()
    {
        return new ByteStringAtom();
    }
    
    public final void attachTo(TextNode obj)
    {
        super.attachTo(obj);

        // obj must be a ByteStringAtom or the cast throws. The counted text bytes go into a new
        // array, so the two atoms do not share storage.
        ByteStringAtom stringAtom = (ByteStringAtom)obj;
        this.length = stringAtom.length;
        this.isUnicode = stringAtom.isUnicode;
        int len = isUnicode ? (length & 0xFF) << 1: (length & 0xFF);
        this.textBytes = new byte[len];
        ArrayUtils.copyBytes(this.textBytes, stringAtom.textBytes, len);
    }
    
    final public boolean canAttach(TextNode obj)
    {
        boolean result = super.canAttach(obj);
        ByteStringAtom stringAtom = (ByteStringAtom)obj;
        
        // Two atoms match only when the count, the Unicode flag and the counted text bytes all
        // agree.
        result = result && (this.length == stringAtom.length);
        result = result && (this.isUnicode == stringAtom.isUnicode);
        int len =  this.isUnicode ? (this.length & 0xFF) << 1: (this.length & 0xFF);
        result = result && (ArrayUtils.compareBytes(this.textBytes, stringAtom.textBytes, len) == 0);
        
        return result;
    }
}
