/*
 * Holds four border on/off flags and carries them after the parent record's data as one int: bit
 * 0x1 is left, 0x2 right, 0x4 top and 0x8 bottom. Reading and writing touch the flags only when
 * the parent step succeeded, so a failed header leaves the fields unchanged.
 */
package formula;

final class BorderFlags2
  extends WrapperNode
{
  private boolean leftBorder   = false;
  private boolean rightBorder  = false;
  private boolean topBorder    = false;
  private boolean bottomBorder = false;

  public BorderFlags2()
  {
    leftBorder   = false;
    rightBorder  = false;
    topBorder    = false;
    bottomBorder = false;
  }


  @Override
  public final void onReleased()
  {
  }


  @Override
  public final boolean readContents(ByteArraySource aInput, IdCounter aContext)
  // - read this object
  {
    boolean retVal = super.readContents(aInput, aContext);

    if (retVal)
    {
      int flags = CurrencyData.readRecordInt(aInput);

      this.leftBorder   = (flags & 0x1) != 0;
      this.rightBorder  = (flags & 0x2) != 0;
      this.topBorder    = (flags & 0x4) != 0;
      this.bottomBorder = (flags & 0x8) != 0;
    }

    return retVal;
  }


  @Override
  public final boolean writeContents(ByteArrayWriter aOutput, IdCounter srcRef)
  // - write this object
  {
    boolean oK = super.writeContents(aOutput, srcRef);

    if (oK)
    {
      // The bits are distinct, so the sum acts as a bitwise OR: left and top set gives 0x1 + 0x4 =
      // 0x5.
      int flags = (this.leftBorder ? 0x1 : 0)
                + (this.rightBorder ? 0x2 : 0)
                + (this.topBorder ? 0x4 : 0)
                + (this.bottomBorder ? 0x8 : 0);

      oK &= CurrencyData.writeRecordInt(aOutput, flags);
    }

    return oK;
  }
}
