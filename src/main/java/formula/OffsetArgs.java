/*
 * Holds the dx, dy and dz option strings of one XML element. create wraps the element and lets
 * readAll pass each option to readOption, which keeps those three names unquoted and hands all
 * others to the superclass. onReleased releases and clears whichever strings were set.
 */
package formula;

final class OffsetArgs
  extends BaseColorElement
{
  private StringValue deltaX = null;
  private StringValue deltaY = null;
  private StringValue deltaZ = null;
  
  @Override
  public final void onReleased()
  {
    if (this.deltaX != null)
    {
      this.deltaX.release();
      this.deltaX = null;
    }
    if (this.deltaY != null)
    {
      this.deltaY.release();
      this.deltaY = null;
    }
    if (this.deltaZ != null)
    {
      this.deltaZ.release();
      this.deltaZ = null;
    }
  }
  
  public static OffsetArgs create(XmlElement item, ShapeContext peer)
  {
    OffsetArgs offset = new OffsetArgs(item);
    offset.readAll(peer);
    return offset;
  }
  
  @Override
  public final boolean readOption(LiteralValue property, ShapeContext peer)
  {
    boolean handled = true;
    if (property.hasName("dx")) {
      this.deltaX = property.unquoted(true);
    } else if (property.hasName("dy")) {
      this.deltaY = property.unquoted(true);
    } else if (property.hasName("dz")) {
      this.deltaZ = property.unquoted(true);
    } else {
      handled = super.readOption(property, peer);
    }
    return handled;
  }
  
  private OffsetArgs(XmlElement element)
  {
    super(element);
    this.deltaX = null;
    this.deltaY = null;
    this.deltaZ = null;
  }
}
