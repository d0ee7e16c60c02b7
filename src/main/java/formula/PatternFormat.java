/*
 * Pattern part holding an index and an optional gradient and AreaRef; both objects are retained on
 * construction and copy and released in onReleased.
 */
package formula;

public class PatternFormat extends BaseFormat
{
  protected int formatIndex = 0;                  //dtPat
  protected GradientFill pattern = null;              //binPat
  protected AreaRef numberFormat = null;      //pefPat

  public PatternFormat()
  {
    super();

    // A pattern without arguments has index -256, the same value getIndex gives whenever a
    // gradient is set.
    this.formatIndex = -256;
    this.pattern = null;
    this.numberFormat = null;
  }

  public PatternFormat(int index, GradientFill content, AreaRef number)
  {
    super();

    this.formatIndex = index;
    this.pattern = (GradientFill) (content == null ? null : content.retain());
    this.numberFormat = (AreaRef) (number == null ? null : number.retain());
  }

  public PatternFormat(PatternFormat source)
  {
    super(source);

    this.formatIndex = source.formatIndex;
    this.pattern = (GradientFill) (source.pattern == null ? null : source.pattern.retain());
    this.numberFormat = (AreaRef) (source.numberFormat == null ? null : source.numberFormat.retain());
  }

  @Override
  public void onReleased()
  {
    if (pattern != null)
    {
      pattern.release();
      pattern = null;
    }
    if (numberFormat != null)
    {
      numberFormat.release();
      numberFormat = null;
    }
  }

  public final int getIndex()
  {
    // A gradient hides the stored index, e.g. index 5 with a gradient reports -256.
    return (this.pattern == null ? this.formatIndex : -256);
  }

  public final int getDtKind()
  {
    return ColorUtil.toArgb(this.formatIndex);
  }

  public final GradientFill getBin()
  {
    return this.pattern;
  }

  public final boolean sameAs(PatternFormat source)
  {
    // Requires equal raw indexes, even when a gradient is present, and gradients that are both
    // absent or isSameAs; the AreaRef takes no part.
    return (this.formatIndex == source.formatIndex
            && (this.pattern == null) == (source.pattern == null)
            && (this.pattern == null || this.pattern.isSameAs(source.pattern)));
  }
}
