/*
 * Reads, sizes and writes an 8-byte record of two chars and four bytes, plus any bytes the caller
 * says follow them. Those extra bytes are kept as extraData and extraLength. getLength reports 8
 * plus the extra length, which matches what writeTo emits. The accessors get and set single
 * fields, and setLeading and getLeading work on the fourth byte field, not the third.
 */
package formula;

import java.util.Arrays;

/**  
 * Record of two char fields and four byte fields, followed by optional extra bytes.
 */
class MetricsAtom extends TextNode
{
	private char leftBearing;
	private char rightBearing;
	
	private byte ascent; 
	private byte descent;
	private byte leading;
	private byte extra;
	/* Bytes that follow the first 8 bytes of the record. */
	private byte[] extraData;
	private int extraLength;
	
    public final void setLeftBearing(char _leftBearing)
    {
        this.leftBearing = _leftBearing;
    }
    
    /**
     * Returns the first char field.
     */
    public final char createHandler()
    {
        return this.leftBearing;
    }
    
    public final void setRightBearing(char _rightBearing)
    {
        this.rightBearing = _rightBearing;
    }
    
    public final char getRightBearing()
    {
        return this.rightBearing;
    }

    public final void setAscent(byte _ascent)
    {
        this.ascent = _ascent;
    }
    
    public final byte getAscent()
    {
        return this.ascent;
    }

    public final void setDescent(byte _descent)
    {
        this.descent = _descent;
    }
    
    public final byte getDescent()
    {
        return this.descent;
    }
    
    public final void setLeading(byte _leading)
    {
        this.extra = _leading;
    }
    
    public final byte getLeading()
    {
        return this.extra;
    }
    
    public final byte[] getExtraData() { return  this.extraData; }
    public final int getExtraLength() { return this.extraLength; }
    
    public MetricsAtom()
    {
    	this.leftBearing = 0;
    	this.rightBearing = 0;
    	this.ascent = 0;
    	this.descent = 0;
    	this.leading = 0;
    	this.extra = 0;
    	this.extraData = null;
    }
    
    public void onReleased()
    {
    	this.extraData = null;
    }
    
    final public boolean readFrom(@SuppressWarnings("unused") CharCode shouldValidate,DataReader reader, int bytesToRead)
    {
        boolean result = true;
        
        this.leftBearing = CurrencyData.readChar(reader);
        this.rightBearing = CurrencyData.readChar(reader);
                       
        this.ascent = CurrencyData.readByte(reader);
        this.descent = CurrencyData.readByte(reader);
        this.leading = CurrencyData.readByte(reader); 
        this.extra = CurrencyData.readByte(reader);
     
        // Eight bytes were consumed above, and anything beyond that in bytesToRead is extra data.
        // At 8 or less, no extra is read and extraLength keeps its earlier value.
        if (bytesToRead > 8) {
        	
        	int remaining = bytesToRead - 8;
        	
        	/* grow the buffer only as the bytes are actually read */
        	byte[] data = new byte[Math.min(remaining, 8192)];
        	int filled = 0;
        	while (result && filled < remaining)
        	{
        		// A full buffer doubles, capped at remaining. With 20000 extra bytes it grows
        		// 8192, 16384, 20000.
        		if (filled == data.length)
        			data = Arrays.copyOf(data, (int) Math.min((long) remaining, (long) data.length * 2));
        		// Each read fills only the free space up to remaining, so the loop ends with
        		// filled equal to remaining unless a read reports failure.
        		int chunk = Math.min(data.length - filled, remaining - filled);
        		result = CurrencyData.readBytes(reader, data, filled, chunk, true);
        		filled += chunk;
        	}
        	
        	extraData = data;
        	// filled counts every chunk requested, including one whose read returned false.
        	extraLength = filled;
        }

        return result;
    }
    
    public final int getLength(@SuppressWarnings("unused") CharCode shouldValidate)
    {
        return (8 + extraLength);
    }
    
    /**
     * write this to the output stream.
     * 
     * @param shouldValidate
     * @param writer
     */
    public boolean writeTo(@SuppressWarnings("unused") CharCode shouldValidate, BinaryOutput writer)
    {
        boolean result = true;
        
         result = result && CurrencyData.writeChar(writer, this.leftBearing);
         result = result && CurrencyData.writeChar(writer, this.rightBearing);
                
         result = result && CurrencyData.writeByte(writer, this.ascent);
         result = result && CurrencyData.writeByte(writer, this.descent);
         result = result && CurrencyData.writeByte(writer, this.leading);
         result = result && CurrencyData.writeByte(writer, this.extra);
         
         // Extra bytes are written only when present, which keeps the written size equal to
         // getLength.
         if (extraData != null)
         {
        	 result = result && CurrencyData.writeBytes(writer, extraData, 0, extraLength);
         }

        return result;
    }
    
    public final void setExtraBytes(byte[] newData, int len)
    {
    	// Copies len bytes from newData into a fresh array, so newData must hold at least len
    	// bytes.
    	this.extraData = null;
    	this.extraData = new byte[len];
    	ArrayUtils.copyBytes(extraData, newData, len);
    	extraLength = len;
    }
}
