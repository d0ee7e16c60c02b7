/*
 * Parses and writes a flag-driven record: a 4-byte mask whose low thirteen bits say which optional
 * fields follow. Each field is a single 16-bit value, except bit 2, which is a nested ShapeOptions
 * record. readFrom sets the presence booleans from the mask and fills one-element arrays. write
 * recomputes the booleans from which arrays are non-null, so a caller adds or removes a field by
 * assigning or nulling its array. getSize sums the bytes from the same booleans.
 */
package formula;

final class ParagraphFlags
  extends DocumentLayoutHelper
{

/*begin struct*/
  private boolean hasSecondaryValue;/*conditional*/

  /**
   * Each presence flag mirrors one mask bit: secondary is bit 0, primary is bit 1, the nested
   * record is bit 2, and every hasBitN flag is bit N.
   */
  private boolean hasPrimaryValue;/*conditional*/

  private boolean hasNestedRecord;/*conditional*/

  private boolean hasBit3Value;/*conditional*/

  public boolean hasBit4Value;/*conditional*/

  public boolean hasBit5Value;/*conditional*/

  public boolean hasBit6Value;/*conditional*/

  public boolean hasBit7Value;/*conditional*/

  private boolean hasBit8Value;/*conditional*/

  private boolean hasBit9Value;/*conditional*/

  private boolean hasBit10Value;/*conditional*/

  private boolean hasBit11Value;/*conditional*/

  private boolean hasBit12Value;/*conditional*/

  /**
   * Optional values are one-element arrays so that null can mean absent; only index 0 is ever read
   * or written.
   */
  private short[] primaryValue;/*optional*/

  private short[] secondaryValue;/*optional*/

  /**
   * Owned by this object and released in onReleased.
   */
  private ShapeOptions nestedRecord;/*optional*/

  private short[] bit3Value;/*optional*/

  private short[] bit8Value;/*optional*/

  public short[] bit4Value;/*optional*/

  private short[] bit9Value;/*optional*/

  public short[] bit5Value;/*optional*/

  private short[] bit10Value;/*optional*/

  public short[] bit6Value;/*optional*/

  private short[] bit11Value;/*optional*/

  public short[] bit7Value;/*optional*/

  private short[] bit12Value;/*optional*/

/*end struct*/

  public ParagraphFlags()
  {
    // Everything starts absent, so a fresh instance writes only a zero mask, 4 bytes in all.
    super();
    
    this.hasSecondaryValue = false;
    this.hasPrimaryValue = false;
    this.hasNestedRecord = false;
    this.hasBit3Value = false;
    this.hasBit4Value = false;
    this.hasBit5Value = false;
    this.hasBit6Value = false;
    this.hasBit7Value = false;
    this.hasBit8Value = false;
    this.hasBit9Value = false;
    this.hasBit10Value = false;
    this.hasBit11Value = false;
    this.hasBit12Value = false;

    this.primaryValue = null;
    this.secondaryValue = null;
    this.nestedRecord = null;
    this.bit3Value = null;
    this.bit8Value = null;
    this.bit4Value = null;
    this.bit9Value = null;
    this.bit5Value = null;
    this.bit10Value = null;
    this.bit6Value = null;
    this.bit11Value = null;
    this.bit7Value = null;
    this.bit12Value = null;

  }
  
  @Override
  public void onReleased()
  {   
    // Only the nested record needs an explicit release; the value arrays are simply dropped.
    this.primaryValue = null;
    this.secondaryValue = null;
    if (this.nestedRecord != null)
    {
      this.nestedRecord.release();
      this.nestedRecord = null;
    }
    
    this.bit3Value = null;
    this.bit8Value = null;
    this.bit4Value = null;
    this.bit9Value = null;
    this.bit5Value = null;
    this.bit10Value = null;
    this.bit6Value = null;
    this.bit11Value = null;
    this.bit7Value = null;
    this.bit12Value = null;

  }
  
  public boolean readFrom(ByteArraySource stream, DrawingState shape)
  {
    // Ends up holding only the nested record's read result; none of the 16-bit reads are checked.
    boolean result = false;

    int flags = CurrencyData.readInt(stream);

    // Example: a mask of 0x0103 sets bits 0, 1 and 8, so primary, secondary and bit8 values are
    // read, and getSize later gives 4 + 2 + 2 + 2 = 10.
    this.hasSecondaryValue = ((flags & (1 << 0)) != 0);
    this.hasPrimaryValue   = ((flags & (1 << 1)) != 0);
    this.hasNestedRecord   = ((flags & (1 << 2)) != 0);
    this.hasBit3Value      = ((flags & (1 << 3)) != 0);
    this.hasBit4Value      = ((flags & (1 << 4)) != 0);
    this.hasBit5Value      = ((flags & (1 << 5)) != 0);
    this.hasBit6Value      = ((flags & (1 << 6)) != 0);
    this.hasBit7Value      = ((flags & (1 << 7)) != 0);
    this.hasBit8Value      = ((flags & (1 << 8)) != 0);
    this.hasBit9Value      = ((flags & (1 << 9)) != 0);
    this.hasBit10Value     = ((flags & (1 << 10)) != 0);
    this.hasBit11Value     = ((flags & (1 << 11)) != 0);
    this.hasBit12Value     = ((flags & (1 << 12)) != 0);
    
    // Read order is not bit order. Primary (bit 1) comes before secondary (bit 0), and after the
    // nested record the values alternate 3, 8, 4, 9, 5, 10, 6, 11, 7, 12. getSize and write use
    // the same order, and changing one alone shifts every later field.
    if (this.hasPrimaryValue)
    {
       this.primaryValue = new short[1];
       this.primaryValue[0] = CurrencyData.readShort(stream);
    }
    if (this.hasSecondaryValue)
    {
       this.secondaryValue = new short[1];
       this.secondaryValue[0] = CurrencyData.readShort(stream);
    }
    // When the nested record is present, its result becomes the method's result; when it is
    // absent, the read counts as a success.
    if (this.hasNestedRecord)
    {
       this.nestedRecord = new ShapeOptions( );
       result = this.nestedRecord.readFrom(stream, shape);
    }
    else
    {
        result = true;
    }

    if (this.hasBit3Value)
    {
      this.bit3Value = new short[1];
      this.bit3Value[0] = CurrencyData.readShort(stream);
    }
    if (this.hasBit8Value)
    {
      this.bit8Value = new short[1];
      this.bit8Value[0] = CurrencyData.readShort(stream);
    }
    if (this.hasBit4Value)
    {
      this.bit4Value = new short[1];
      this.bit4Value[0] = CurrencyData.readShort(stream);
    }
    if (this.hasBit9Value)
    {
      this.bit9Value = new short[1];
      this.bit9Value[0] = CurrencyData.readShort(stream);
    }
    if (this.hasBit5Value)
    {
      this.bit5Value = new short[1];
      this.bit5Value[0] = CurrencyData.readShort(stream);
    }
    if (this.hasBit10Value)
    {
      this.bit10Value = new short[1];
      this.bit10Value[0] = CurrencyData.readShort(stream);
    }
    if (this.hasBit6Value)
    {
      this.bit6Value = new short[1];
      this.bit6Value[0] = CurrencyData.readShort(stream);
    }
    if (this.hasBit11Value)
    {
      this.bit11Value = new short[1];
      this.bit11Value[0] = CurrencyData.readShort(stream);
    }
    if (this.hasBit7Value)
    {
      this.bit7Value = new short[1];
      this.bit7Value[0] = CurrencyData.readShort(stream);
    }
    if (this.hasBit12Value)
    {
      this.bit12Value = new short[1];
      this.bit12Value[0] = CurrencyData.readShort(stream);
    }
    
    return result;  
  }
  
  /**
   * Uses the presence booleans from the last readFrom or write. Assigning a public bitN array
   * directly leaves this size stale until write runs.
   */
  public int getSize()
  {
    // The 4 bytes for the mask match the writeInt32 call in write.
    int size = 4;

    if (this.hasPrimaryValue)
    {
      size += 2;
    }
    if (this.hasSecondaryValue)
    {
      size += 2;
    }
    if (this.hasNestedRecord)
    {
      // The nested record's size depends on its own flags, so it is asked rather than counted as a
      // constant.
      size += this.nestedRecord.getSize();
    }
    if (this.hasBit3Value)
    {
      size += 2;
    }
    if (this.hasBit8Value)
    {
      size += 2;
    }
    if (this.hasBit4Value)
    {
      size += 2;
    }
    if (this.hasBit9Value)
    {
      size += 2;
    }
    if (this.hasBit5Value)
    {
      size += 2;
    }
    if (this.hasBit10Value)
    {
      size += 2;
    }
    if (this.hasBit6Value)
    {
      size += 2;
    }
    if (this.hasBit11Value)
    {
      size += 2;
    }
    if (this.hasBit7Value)
    {
      size += 2;
    }
    if (this.hasBit12Value)
    {
      size += 2;
    }

    return size;
  }

  /**
   * Writes the mask, then each present field in the same order readFrom reads them.
   */
  public boolean write(ByteArrayWriter byteWriter, DrawingState shape)
  {
      
    int flags = 0;
    boolean result = true;
     
    // Deriving the flags from non-null arrays makes the arrays the single source of truth, so
    // after this runs, getSize agrees with what was written.
    this.hasSecondaryValue = (this.secondaryValue != null);
    this.hasPrimaryValue = (this.primaryValue != null);
    this.hasNestedRecord = (this.nestedRecord != null);
    this.hasBit3Value = (this.bit3Value != null);
    this.hasBit4Value = (this.bit4Value != null);
    this.hasBit5Value = (this.bit5Value != null);
    this.hasBit6Value = (this.bit6Value != null);
    this.hasBit7Value = (this.bit7Value != null);
    this.hasBit8Value = (this.bit8Value != null);
    this.hasBit9Value = (this.bit9Value != null);
    this.hasBit10Value = (this.bit10Value != null);
    this.hasBit11Value = (this.bit11Value != null);
    this.hasBit12Value = (this.bit12Value != null);
    
    // Example: with only nestedRecord and bit4Value set, flags = (1 << 2) | (1 << 4) = 0x14.
    flags = (this.hasSecondaryValue ? 1 << 0 : 0) |
            (this.hasPrimaryValue ? 1 << 1 : 0) |
            (this.hasNestedRecord ? 1 << 2 : 0) |
            (this.hasBit3Value ? 1 << 3 : 0) |
            (this.hasBit4Value ? 1 << 4 : 0) |
            (this.hasBit5Value ? 1 << 5 : 0) |
            (this.hasBit6Value ? 1 << 6 : 0) |
            (this.hasBit7Value ? 1 << 7 : 0) |
            (this.hasBit8Value ? 1 << 8 : 0) |
            (this.hasBit9Value ? 1 << 9 : 0) |
            (this.hasBit10Value ? 1 << 10 : 0) |
            (this.hasBit11Value ? 1 << 11 : 0) |
            (this.hasBit12Value ? 1 << 12 : 0);

    // Later writes are chained with &&, so after the first failure the remaining writes are
    // skipped and false is returned.
    result = CurrencyData.writeInt32(byteWriter, flags);
    
    if (this.hasPrimaryValue)
    {
      // Only index 0 is written, matching the single short that readFrom stores.
      result = result && CurrencyData.writeShort(byteWriter, this.primaryValue[0]);
    }
    if (this.hasSecondaryValue)
    {
      result = result && CurrencyData.writeShort(byteWriter, this.secondaryValue[0]);
    }
    if (this.hasNestedRecord)
    {
       result = result && nestedRecord.write(byteWriter, shape);
    }

    if (this.hasBit3Value)
    {
      result = result && CurrencyData.writeShort(byteWriter, this.bit3Value[0]);
    }
    if (this.hasBit8Value)
    {
      result = result && CurrencyData.writeShort(byteWriter, this.bit8Value[0]);
    }
    if (this.hasBit4Value)
    {
      result = result && CurrencyData.writeShort(byteWriter, this.bit4Value[0]);
    }
    if (this.hasBit9Value)
    {
      result = result && CurrencyData.writeShort(byteWriter, this.bit9Value[0]);
    }
    if (this.hasBit5Value)
    {
      result = result && CurrencyData.writeShort(byteWriter, this.bit5Value[0]);
    }
    if (this.hasBit10Value)
    {
      result = result && CurrencyData.writeShort(byteWriter, this.bit10Value[0]);
    }
    if (this.hasBit6Value)
    {
      result = result && CurrencyData.writeShort(byteWriter, this.bit6Value[0]);
    }
    if (this.hasBit11Value)
    {
      result = result && CurrencyData.writeShort(byteWriter, this.bit11Value[0]);
    }
    if (this.hasBit7Value)
    {
      result = result && CurrencyData.writeShort(byteWriter, this.bit7Value[0]);
    }
    if (this.hasBit12Value)
    {
      result = result && CurrencyData.writeShort(byteWriter, this.bit12Value[0]);
    }
    
    return result;
  }
}
