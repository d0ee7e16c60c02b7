/*
 * Reads, sizes and writes a record made of a header atom, a 4-byte type, a 4-byte flags value and,
 * only when the type is 0x28, a color block. readFrom keeps the color block only for that type and
 * drops it for any other. getLength, writeTo and createHandler all branch on the same type value.
 * createHandler turns the color into an int when it is an RGB color and otherwise returns -256.
 */
package formula;

final class ConditionalBlock extends TextNode
{
	private CellRecord flagsAtom = new CellRecord();
	
    private int recordType;
    
    private char recordFlags;
    
    private ColorAtom2 colorBlock;
    
    public ConditionalBlock()
    {
        flagsAtom.code = '\u0862';
        recordType = 0x14;
        recordFlags = 0x7F;
        colorBlock = null;
    }

    public final void onReleased()
    {
        flagsAtom = null;
        colorBlock = null;
    }

    /**
     * Read this from the provided reader; the color block is only present for type 0x28.
     * 
     * @param reader
     */
    final public boolean readFrom(@SuppressWarnings("unused") CharCode shouldValidate, DataReader reader, @SuppressWarnings("unused") int recordLength)
    {
        boolean result = true;
                
        result =  flagsAtom.readFrom(reader);
        recordType = (int)CurrencyData.readInt(reader);
        // Flags are read as a full int but kept as a 16-bit char, so only the low 16 bits reach
        // writeTo.
        recordFlags = (char)CurrencyData.readInt(reader);

        if (recordType == 0x28)
        {
            // An existing color block is reused when the record is read again.
            if (colorBlock == null) 
                colorBlock = new ColorAtom2();

            result = result && colorBlock.readFlags(reader);
        }
        else
        {
            colorBlock = null;
        }
        return result;
    }

    /**
     * Get the length of this record
     */
    final public int getLength(@SuppressWarnings("unused") CharCode shouldValidate)
    {
        /*
         * The header atom, then 4 bytes for the type and 4 bytes for the flags.
         */
        int length = (4  + 4) + flagsAtom.getByteLength();
        if ( recordType  == 0x28)
            return (length + colorBlock.getByteLength());
        return length;
    }

    /**
     * write this to the output stream.
     * 
     * @param shouldValidate
     * @param writer
     */
    final public boolean writeTo(@SuppressWarnings("unused") CharCode shouldValidate, BinaryOutput writer)
    {
        boolean result = true;
        
         result = result && flagsAtom.writeTo(writer);
         result = result && CurrencyData.writeInt(writer, recordType);
         result = result && CurrencyData.writeInt(writer, (int) recordFlags);
            
         if (recordType  == 0x28)
             result = result && colorBlock.writeFlags(writer);
        
        return result;
    }
    
    
    final public int createHandler()
    {
        int fContColor = -256;
       
        if ( recordType  == 0x28 
            && colorBlock != null
                && colorBlock.createHandler() != null )
        {
            RgbColor pColor = colorBlock.createHandler();
           // Only an RGB-typed color is converted. Any other color type leaves the -256 default.
           switch(ColorType.forValue(pColor.createHandler()))
           {
               case xclrRGB:
               {
            	   IntHolder2 temp = new IntHolder2();
                  pColor.toColor(temp);
                   fContColor = temp.value;
                    break;
               }
               default:
                   break;
           }
           
        }

        return fContColor;
    }
}
