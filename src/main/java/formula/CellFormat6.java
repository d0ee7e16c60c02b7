/*
 * Cell format built from six optional parts (number format, alignment, font, border, pattern and
 * protection) plus xf, parent and style indexes. The getters it inherits from ComparableFormat
 * read these parts and fall back to defaults when a part is null. The copy constructor builds a
 * new object for each part that is present, and onReleased releases and nulls each part.
 * formatNumber renders a number through the number format part, or through FormatSpec's shared
 * routine when there is none. This format accepts numeric values only.
 */
package formula;

public final class CellFormat6 extends ComparableFormat
{
  private FormatSpec numberFormat = null;
  private CellAlignment alignment = null;
  private FontFormat font = null;
  private BorderSet3 border = null;
  private PatternFormat pattern = null;
  private FlagPair protection = null;
  private int xfIndex = 0;
  private int parentIndex = 0;
  private int styleIndex = 0;

  public CellFormat6()
  {
    super();

    // The parent index is -1 after every constructor, and only setParentIndex changes it.
    this.styleIndex = -1;
    this.parentIndex = -1;

    this.numberFormat = null;
    this.alignment = null;
    this.font = null;
    this.border = null;
    this.pattern = null;
    this.protection = null;
    this.xfIndex = 65535;
  }

  public CellFormat6(int style, FormatSpec numberFormat, CellAlignment alignment, FontFormat font,
          BorderSet3 border, PatternFormat pattern, FlagPair protection, int xf)
  {
    super();

    // These -1 presets are overwritten below for the style index, while parentIndex stays -1.
    this.styleIndex = -1;
    this.parentIndex = -1;

    this.styleIndex = style;
    this.numberFormat = numberFormat;
    this.alignment = alignment;
    this.font = font;
    this.border = border;
    this.pattern = pattern;
    this.protection = protection;
    this.xfIndex = xf;
    this.parentIndex = -1;
  }

  public CellFormat6(CellFormat6 source)
  {
    super();

    this.styleIndex = -1;
    this.parentIndex = -1;

    this.styleIndex = source.styleIndex;
    // Each present part is rebuilt through its own copy constructor and a null part stays null;
    // the parent index is not copied and resets to -1.
    this.numberFormat = (source.numberFormat != null ? new FormatSpec(source.numberFormat) : null);
    this.alignment = (source.alignment != null ? new CellAlignment(source.alignment) : null);
    this.font = (source.font != null ? new FontFormat(source.font) : null);
    this.border = (source.border != null ? new BorderSet3(source.border) : null);
    this.pattern = (source.pattern != null ? new PatternFormat(source.pattern) : null);
    this.protection = (source.protection != null ? new FlagPair(source.protection) : null);
    this.xfIndex = source.xfIndex;
    this.parentIndex = -1;
  }

  @Override
  public final void onReleased()
  {
    // Each part is released and then nulled, so a second call finds nothing left to release.
    if (numberFormat != null)
    {
      numberFormat.release();
      numberFormat = null;
    }
    if (alignment != null)
    {
      alignment.release();
      alignment = null;
    }
    if (font != null)
    {
      font.release();
      font = null;
    }
    if (border != null)
    {
      border.release();
      border = null;
    }
    if (pattern != null)
    {
      pattern.release();
      pattern = null;
    }
    if (protection != null)
    {
      protection.release();
      protection = null;
    }
  }

  /**
   * Only the font part is set, to FontFormat.defaultFont(), with style -1 and xf 65535. Font
   * getters therefore report that font, and every other inherited getter reports its default.
   */
  public static CellFormat6 defaultFormat()
  {
    FontFormat defaultFont = FontFormat.defaultFont();
    return new CellFormat6(-1, null, null, defaultFont, null, null, null, 65535);
  }

  @Override
  public final FormatSpec getNumberFormat()
  {
    return this.numberFormat;
  }

  @Override
  public final CellAlignment getAlignment()
  {
    return this.alignment;
  }

  @Override
  public final FontFormat getFont()
  {
    return this.font;
  }

  @Override
  public final BorderSet3 getBorder()
  {
    return this.border;
  }

  @Override
  public final PatternFormat getPattern()
  {
    return this.pattern;
  }

  @Override
  public final FlagPair getProtection()
  {
    return this.protection;
  }

  public final int getXfIndex()
  {
    return this.xfIndex;
  }

  public final int getParentIndex()
  {
    return this.parentIndex;
  }

  public final void setParentIndex(int index)
  {
    this.parentIndex = index;
  }

  public final int getStyleIndex()
  {
    return this.styleIndex;
  }

  public final StringValue formatNumber(IndexedEntry entry, double d, boolean fromDefn)
  {
    // Passes the number cell type and _dt_invalid, so without a number format part formatWith uses
    // the general data type.
    return formatWith(entry, CellType._ct_number, d, null, NumberDataType._dt_invalid, null, fromDefn);
  }

  private StringValue formatWith(IndexedEntry entry, CellType ct, double d,
          StringValue text, NumberDataType dt, StringValue formatSpec, boolean fromDefn)
  {
    // A number format part does the formatting itself. Otherwise the shared routine runs with
    // fixed default arguments and _dt_invalid is replaced by _dt_general, which is always the case
    // when formatNumber is the caller.
    if (this.numberFormat != null)
      return this.numberFormat.formatValue(entry, ct, d, dt, fromDefn);
    else
      return FormatSpec.formatValueWith(entry, ct, d, null,
              dt != NumberDataType._dt_invalid ? dt : NumberDataType._dt_general,
              2, false,
              true, false, CurrencyFormat.currency_locale_specific,
              null, fromDefn, null, null);
  }

  @Override
  public final boolean visitCell(IconSetHolder iconSet, IntHolder2 flag)
  {
    return false;
  }

  @Override
  public final ShapeSpec getFormula(Accumulator acc)
  {
    return null;
  }

  @Override
  public final boolean allowsNumeric()
  {
    // Unlike the base class, this format allows numbers and reports text and boolean values as not
    // allowed.
    return true;
  }

  @Override
  public final boolean allowsText()
  {
    return false;
  }

  @Override
  public final boolean allowsBoolean()
  {
    return false;
  }
}
