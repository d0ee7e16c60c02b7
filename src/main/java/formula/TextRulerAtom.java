/*
 * Record whose whole body is one ParagraphFlags. readBody, getCount and writeBody all delegate to
 * it, passing the context cast to DrawingState.
 */
package formula;

final class TextRulerAtom
    extends LineStyle
{
  /*begin struct*/

  public ParagraphFlags flags = null;

  /*end struct*/

  public TextRulerAtom()
  {
    super((byte)0, (char)0, (char)RecordTypes.RT_TextRulerAtom.code);
    /*verNum*//*instance*//*typeID*/

    this.flags = null;

    this.flags = new ParagraphFlags();
  }

  @Override
  public void onReleased()
  {
    if (this.flags != null)
    {
      this.flags.release();
      this.flags = null;
    }
  }

  @Override
  public boolean readBody(ByteArraySource byteReader,
      IdCounter defaultContext)
  {
    DrawingState shape = (DrawingState) defaultContext;

    return this.flags.readFrom(byteReader, shape);
  }

  @Override
  public int getCount()
  {
    int result = super.getCount();

    // ParagraphFlags sizes itself from the presence flags of its last read or write, so this count
    // is exact right after either.
    result += this.flags.getSize();

    return result;
  }

  @Override
  public boolean writeBody(ByteArrayWriter byteWriter, IdCounter defaultContext)
  {
    DrawingState shape = (DrawingState) defaultContext;

    return this.flags.write(byteWriter, shape);
  }
}
