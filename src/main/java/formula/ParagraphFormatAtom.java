/*
 * Record whose body is a 16-bit leading field followed by a CharacterPropsSet. It reads, sizes and
 * writes that body, and forwards alignment, bullet-flag and kerning setters to the set it owns.
 */
package formula;

final class ParagraphFormatAtom
  extends LineStyle
{

  public CharacterPropsSet contents;

  public ParagraphFormatAtom()
  {
    // Version and instance are zero; the type id is the paragraph format exception record code.
    super((byte) 0, (char) 0, (char) RecordTypes.RT_TextParagraphFormatExceptionAtom.code);/*verNum*//*instance*//*typeID*/

    this.contents = null;
    
    this.contents = new CharacterPropsSet();
  }
  
  @Override
  public void onReleased()
  {
      if (this.contents != null)
      {
        this.contents.release();
        this.contents = null;
      }

  }
  
  @Override
  public boolean readBody(ByteArraySource byteReader, IdCounter defaultContext)
  {
    // The context must be a DrawingState, or the cast throws ClassCastException.
    DrawingState shape = (DrawingState)defaultContext;

    // the leading 16-bit field is read and not kept
    CurrencyData.readChar(byteReader);

    return this.contents.read(byteReader, shape);
  }
  
  @Override
  public int getCount()
  {
    int result = super.getCount();

    // Adds 2 bytes for the leading field that readBody skips and writeBody writes as zero.
    result += 2;
    
    result += this.contents.getSize();

    
    return result;
  }
  
  @Override
  public boolean writeBody(ByteArrayWriter byteWriter, IdCounter defaultContext)
  {
    DrawingState shape = (DrawingState)defaultContext;

    // The leading field is written as zero because its read value is not kept.
    boolean result = CurrencyData.writeChar(byteWriter, '\0');
    
    result = result && this.contents.write(byteWriter, shape);

    return result;
  }

  public void setCharacterFormat(TextAlignType format)
  {
    contents.setAlignment(format);
  }

  public void setAllFlags(boolean bulletBlip, boolean bulletChar, boolean bulletFont)
  {
    contents.setExtraFlags(bulletBlip, bulletChar, bulletFont);
  }
  
  public void setRulerFormat(TextDirection format)
  {
    contents.setKerning(format);
  }
}
