/*
 * Optional-field record gated by three bits of an AccessFlags word: two 16-bit values and an
 * AnimationEffectAtom. readFrom fills each field whose bit is set. write first sets the bits from
 * which fields are non-null, then writes them. getSize counts bytes from the bits as they
 * currently stand.
 */
package formula;

final class ShapeOptions
  extends DocumentLayoutHelper
{

  private AccessFlags flags;

  private short[] hyperlinkIdOpt;/*optional*/

  private short[] hashCodeOpt;/*optional*/

  private AnimationEffectAtom animInfo;/*optional*/
        
  public ShapeOptions()
  {
    super();
    
    flags = new AccessFlags();
    hyperlinkIdOpt = null;
    hashCodeOpt = null;
    animInfo = null;
  }
  
  @Override
  public void onReleased()
  {
  
      // flags becomes null here, so readFrom, getSize and write must not run after release.
      if (flags != null)
      {
        flags.release();
        flags = null;
      }

      hyperlinkIdOpt = null;
      hashCodeOpt = null;

      if (animInfo != null)
      {
        animInfo.release();
        animInfo = null;
      }

  }
  
  /**
   * Fields must be read in the same order that write() writes them. A field whose flag bit is
   * clear stays null. This method always returns true.
   */
  public boolean readFrom(ByteArraySource stream, DrawingState shape)
  {
    this.flags.readFlags(stream);

    if (this.flags.flagBit8388608)
    {
      this.hyperlinkIdOpt = new short[1];
      this.hyperlinkIdOpt[0] = CurrencyData.readShort(stream);
    }

    if (this.flags.flagBit33554432)
    {
      this.hashCodeOpt = new short[1];
      this.hashCodeOpt[0] = CurrencyData.readShort(stream);
    }

    if (this.flags.flagBit16777216)
    {
      this.animInfo = new AnimationEffectAtom( );
      this.animInfo.readFields(stream);

    }
    
    return true;  
  }
  
  public int getSize()
  {
    // 4 bytes for the flag word, and the animation atom is counted as a fixed 4 bytes. Example: a
    // hyperlink id plus animation gives 4 + 2 + 4 = 10.
    int size = 4;

    if (this.flags.flagBit8388608)
    {
      size += 2;
    }
    if (this.flags.flagBit33554432)
    {
      size += 2;
    }
    if (this.flags.flagBit16777216)
    {
      size += 4;
    }

    return size;
  }
  
  public boolean write(ByteArrayWriter byteWriter, DrawingState shape)
  {
    // Deriving the bits from non-null fields keeps the flag word in agreement with the fields that
    // follow it.
    this.flags.flagBit8388608 = (this.hyperlinkIdOpt != null);
    this.flags.flagBit33554432 = (this.hashCodeOpt != null);
    this.flags.flagBit16777216 = (this.animInfo != null);

    boolean result = this.flags.writeFlags(byteWriter);

    if (this.flags.flagBit8388608)
    {
      // Chained with &&, so after a failed write the remaining writes are skipped.
      result = result && CurrencyData.writeShort(byteWriter, this.hyperlinkIdOpt[0]);
    }

    if (this.flags.flagBit33554432)
    {
      result = result && CurrencyData.writeShort(byteWriter, this.hashCodeOpt[0]);
    }

    if (this.flags.flagBit16777216)
    {
      result = result && this.animInfo.writeFields(byteWriter);
    }

    
    return result;
  }
}
