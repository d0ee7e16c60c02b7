/*
 * Record made of a 4-byte start offset, a 16-bit separator and a CharacterPropsSet, read and
 * written in that order; getSize is 4 + 2 + the set's size. limit is set at construction and is
 * not serialized.
 */
package formula;

final class TextRangeRecord
  extends DocumentLayoutHelper
{
/*begin struct*/
  public int startOffset;

  public char separator;
    
  public CharacterPropsSet content;

/*end struct*/

  public int limit;
  
  public TextRangeRecord(int limit)
  {
    super();
    
    this.startOffset = 0;
    this.separator = 0;
    
    this.content = new CharacterPropsSet();
    
    this.limit = limit;
  }
  
  @Override
  public void onReleased()
  {
      if (this.content != null)
      {
          this.content.release();
          this.content = null;
      }

  }

  public boolean readFrom(ByteArraySource stream, DrawingState shape)
  {
    this.startOffset = CurrencyData.readInt(stream);
    this.separator = CurrencyData.readChar(stream);
    // Returns only the property set's read result; the two leading reads are not checked.
    return this.content.read(stream, shape);
  }
  
  public int getSize()
  {
    return 4 + 2 + this.content.getSize();
  }
  
  public boolean write(ByteArrayWriter byteWriter, DrawingState shape)
  {
      // && stops at the first failed write and returns false.
      return CurrencyData.writeInt32(byteWriter, this.startOffset) &&
             CurrencyData.writeChar(byteWriter, this.separator) &&
             this.content.write(byteWriter, shape);
  }
  
  public void applyProperties(ShapeVisitor visitor)
  {
      content.applyFontToShape(visitor);
  }
}
