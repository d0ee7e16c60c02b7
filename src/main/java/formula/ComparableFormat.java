/*
 * Base format whose six part getters return null; subclasses supply the real parts. Each derived
 * getter reads one attribute from the relevant part and returns a fixed default when the part is
 * absent; names, format codes and border colours return null instead. sameField compares one
 * attribute, chosen by a ComparisonKind constant, through these same getters. An absent part
 * therefore compares equal to a present part that holds the default value, e.g. no font and a
 * size-11 font both give FONT_SIZE 11. The allow methods accept every value type here, and
 * visitCell and getFormula report nothing.
 */
package formula;

public class ComparableFormat extends DocumentLayoutHelper
{
  @Override
  public void onReleased()
  {
  }

  /**
   * All six part getters return null in this class, so a plain ComparableFormat reports every
   * attribute at its default.
   */
  public FormatSpec getNumberFormat()
  {
    return null;
  }

  public BorderSet3 getBorder()
  {
    return null;
  }

  public FontFormat getFont()
  {
    return null;
  }

  public CellAlignment getAlignment()
  {
    return null;
  }

  public FlagPair getProtection()
  {
    return null;
  }

  public PatternFormat getPattern()
  {
    return null;
  }

  /**
   * Compares the attribute selected by kind through the getters below; an unknown kind yields
   * false rather than an exception.
   */
  public final boolean sameField(int kind, ComparableFormat other)
  {
    boolean match = true;
    switch (kind)
    {
      case ComparisonKind.DATA_TYPE:
        if (this.getDataType() != other.getDataType())
          match = false;
        break;
      case ComparisonKind.FORMAT_ID:
        if (this.getFormatId() != other.getFormatId())
          match = false;
        break;
      case ComparisonKind.NUMBER_KIND:
        if (this.getNumberKind() != other.getNumberKind())
          match = false;
        break;
      case ComparisonKind.DATE_FORMAT:
        if (this.isDateFormat() != other.isDateFormat())
          match = false;
        break;
      case ComparisonKind.LOCALE:
        if (this.getLocale() != other.getLocale())
          match = false;
        break;
      case ComparisonKind.FRACTION_TYPE:
        if (this.getFractionType() != other.getFractionType())
          match = false;
        break;
      // The name references are compared with !=, so two separate StringValue objects with the
      // same text do not match here; DEFAULT_FONT_NAME compares text.
      case ComparisonKind.FONT_NAME:
        if (this.getFontName() != other.getFontName())
          match = false;
        break;
      // Compares text ignoring case, with the Helvetica fallback on both sides, so a format with
      // no font matches one whose font is named Helvetica.
      case ComparisonKind.DEFAULT_FONT_NAME:
        match = CurrencyData.equalsIgnoreCase3(this.getFontNameOrDefault(), other.getFontNameOrDefault());
        break;
      // Sizes are doubles compared exactly, and an absent font counts as 11.
      case ComparisonKind.FONT_SIZE:
        if (this.getFontSize() != other.getFontSize())
          match = false;
        break;
      case ComparisonKind.FAMILY_INDEX:
        if (this.getFamilyIndex() != other.getFamilyIndex())
          match = false;
        break;
      case ComparisonKind.CHARSET_INDEX:
        if (this.getCharsetIndex() != other.getCharsetIndex())
          match = false;
        break;
      case ComparisonKind.FONT_BOLD:
        if (this.isFontBold() != other.isFontBold())
          match = false;
        break;
      case ComparisonKind.FONT_ITALIC:
        if (this.isFontItalic() != other.isFontItalic())
          match = false;
        break;
      case ComparisonKind.UNDERLINE_KIND:
        if (this.getUnderlineKind() != other.getUnderlineKind())
          match = false;
        break;
      case ComparisonKind.UNDERLINE:
        if (this.isUnderline() != other.isUnderline())
          match = false;
        break;
      case ComparisonKind.STRIKE:
        if (this.isStrike() != other.isStrike())
          match = false;
        break;
      case ComparisonKind.OUTLINE:
        if (this.isOutline() != other.isOutline())
          match = false;
        break;
      case ComparisonKind.VERT_ALIGN:
        if (this.getVertAlign() != other.getVertAlign())
          match = false;
        break;
      case ComparisonKind.COLOR_INDEX:
        if (this.getColorIndex() != other.getColorIndex())
          match = false;
        break;
      // Both a missing pattern and a pattern with a gradient give -256, so those two cases match
      // here; GRADIENT_FILL tells them apart.
      case ComparisonKind.PATTERN_INDEX:
        if (this.getPatternIndex() != other.getPatternIndex())
          match = false;
        break;
      case ComparisonKind.FORMAT_CODE:
        if (this.getFormatCode() != other.getFormatCode())
          match = false;
        break;
      // Two absent fills match, exactly one absent fill does not, and two present fills are
      // compared with isSameAs.
      case ComparisonKind.GRADIENT_FILL:
        GradientFill thisFill = this.getGradientFill();
        GradientFill thatFill = other.getGradientFill();
        if ((thisFill == null) != (thatFill == null))
          match = false;
        else if (thisFill != null)
          match = thisFill.isSameAs(thatFill);
        break;
      case ComparisonKind.HORIZONTAL_ALIGN:
        if (this.getHorizontalAlign() != other.getHorizontalAlign())
          match = false;
        break;
      case ComparisonKind.VERTICAL_ALIGN:
        if (this.getVerticalAlign() != other.getVerticalAlign())
          match = false;
        break;
      case ComparisonKind.INDENT:
        if (this.getIndent() != other.getIndent())
          match = false;
        break;
      case ComparisonKind.WRAP_TEXT:
        if (this.isWrapText() != other.isWrapText())
          match = false;
        break;
      case ComparisonKind.LOCKED:
        if (this.isLocked() != other.isLocked())
          match = false;
        break;
      // Kinds not listed above never match.
      default:
        match = false;
        break;
    }
    return match;
  }

  public boolean visitCell(IconSetHolder iconSet, IntHolder2 flag)
  {
    return false;
  }

  public ShapeSpec getFormula(Accumulator acc)
  {
    return null;
  }

  /**
   * The base accepts every value type; CellFormat6 narrows this to numbers only.
   */
  public boolean allowsNumeric()
  {
    return true;
  }

  public boolean allowsText()
  {
    return true;
  }

  public boolean allowsBoolean()
  {
    return true;
  }

  /**
   * The general data type without a number format, otherwise the number format's own type.
   */
  public final NumberDataType getDataType()
  {
    NumberDataType value = NumberDataType._dt_general;
    FormatSpec nf = this.getNumberFormat();
    if (nf != null)
      value = nf.getType();
    return value;
  }

  /**
   * Returns the number format's decimal place count, or 2 without a number format; FORMAT_ID
   * compares this value.
   */
  public final int getFormatId()
  {
    int value = 2;
    FormatSpec nf = this.getNumberFormat();
    if (nf != null)
      value = nf.getDecimalPlaces();
    return value;
  }

  /**
   * Delegates the offset for the given cell to the number format, and returns -256 without one.
   */
  public final int getOffset(CellData2 element)
  {
    int offset = -256;
    FormatSpec nf = this.getNumberFormat();
    if (nf != null)
      offset = nf.getOffset(element);
    return offset;
  }

  /**
   * Reports the number format's usesThousands flag, or false without a number format; DATE_FORMAT
   * compares this value.
   */
  public final boolean isDateFormat()
  {
    boolean value = false;
    FormatSpec nf = this.getNumberFormat();
    if (nf != null)
      value = nf.usesThousands();
    return value;
  }

  /**
   * The minus sign style when there is no number format.
   */
  public final NegativeNumberStyle getNumberKind()
  {
    NegativeNumberStyle value = NegativeNumberStyle._nfns_minus;
    FormatSpec nf = this.getNumberFormat();
    if (nf != null)
      value = nf.getSignStyle();
    return value;
  }

  /**
   * Locale-specific currency when there is no number format.
   */
  public final CurrencyFormat getLocale()
  {
    CurrencyFormat value = CurrencyFormat.currency_locale_specific;
    FormatSpec nf = this.getNumberFormat();
    if (nf != null)
      value = nf.getCurrencyLocale();
    return value;
  }

  /**
   * The font's name as stored, which may be null; getFontNameOrDefault substitutes a name instead.
   */
  public final StringValue getFontName()
  {
    StringValue value = null;
    FontFormat fn = this.getFont();
    if (fn != null)
      value = fn.getName();
    return value;
  }

  /**
   * Up-to-two-digit fractions when there is no number format.
   */
  private FractionType getFractionType()
  {
    FractionType value = FractionType._ft_up_to_two_digit;
    FormatSpec nf = this.getNumberFormat();
    if (nf != null)
      value = nf.getFractionFormat();
    return value;
  }

  public final StringValue getFormatCode()
  {
    StringValue value = null;
    FormatSpec nf = this.getNumberFormat();
    if (nf != null)
      value = nf.getFormatCode();
    return value;
  }

  /**
   * Returns a new Helvetica string whenever CurrencyData.isLengthZero holds for the name found,
   * otherwise the stored name itself.
   */
  public final StringValue getFontNameOrDefault()
  {
    StringValue value = null;
    FontFormat fn = this.getFont();
    if (fn != null)
      value = fn.getName();
    if (CurrencyData.isLengthZero(value))
      value = new StringValue("Helvetica");
    return value;
  }

  /**
   * The value 11 without a font, the same size FontFormat's no-argument constructor and
   * defaultFont use.
   */
  public final double getFontSize()
  {
    double value = 11;
    FontFormat fn = this.getFont();
    if (fn != null)
      value = fn.getSize();
    return value;
  }

  /**
   * Family and charset indexes both default to 0, matching FontFormat's no-argument constructor.
   */
  private int getFamilyIndex()
  {
    int value = 0;
    FontFormat fn = this.getFont();
    if (fn != null)
      value = fn.getFamilyIndex();
    return value;
  }

  private int getCharsetIndex()
  {
    int value = 0;
    FontFormat fn = this.getFont();
    if (fn != null)
      value = fn.getCharsetIndex();
    return value;
  }

  /**
   * This flag and the italic, underline, strike and outline flags below all default to false
   * without a font part.
   */
  public final boolean isFontBold()
  {
    boolean value = false;
    FontFormat fn = this.getFont();
    if (fn != null)
      value = fn.isBold();
    return value;
  }

  public final boolean isFontItalic()
  {
    boolean value = false;
    FontFormat fn = this.getFont();
    if (fn != null)
      value = fn.isItalic();
    return value;
  }

  /**
   * No underline when there is no font.
   */
  public final UnderlineType2 getUnderlineKind()
  {
    UnderlineType2 value = UnderlineType2._ut_none;
    FontFormat fn = this.getFont();
    if (fn != null)
      value = fn.getUnderlineType();
    return value;
  }

  private boolean isUnderline()
  {
    boolean value = false;
    FontFormat fn = this.getFont();
    if (fn != null)
      value = fn.isUnderline();
    return value;
  }

  private boolean isStrike()
  {
    boolean value = false;
    FontFormat fn = this.getFont();
    if (fn != null)
      value = fn.isStrike();
    return value;
  }

  private boolean isOutline()
  {
    boolean value = false;
    FontFormat fn = this.getFont();
    if (fn != null)
      value = fn.isOutline();
    return value;
  }

  /**
   * Baseline position when there is no font.
   */
  private FontVerticalType getVertAlign()
  {
    FontVerticalType value = FontVerticalType._fvt_baseline;
    FontFormat fn = this.getFont();
    if (fn != null)
      value = fn.getVertAlign();
    return value;
  }

  /**
   * The value 255 without a font, the same colour index FontFormat's defaults use.
   */
  public final int getColorIndex()
  {
    int value = 255;
    FontFormat fn = this.getFont();
    if (fn != null)
      value = fn.getColorIndex();
    return value;
  }

  /**
   * Returns -256 without a pattern; PatternFormat.getIndex also returns -256 when its gradient is
   * set.
   */
  public final int getPatternIndex()
  {
    int value = -256;
    PatternFormat format = this.getPattern();
    if (format != null)
      value = format.getIndex();
    return value;
  }

  /**
   * Null when there is no pattern or when the pattern holds no gradient.
   */
  private GradientFill getGradientFill()
  {
    GradientFill gradient = null;
    PatternFormat format = this.getPattern();
    if (format != null)
      gradient = format.getBin();
    return gradient;
  }

  /**
   * This and the other border colour getters return null without a border part, not a default
   * colour.
   */
  public final Color2 getRightColor()
  {
    Color2 value = null;
    BorderSet3 bb = this.getBorder();
    if (bb != null)
      value = bb.getRight();
    return value;
  }

  public final Color2 getLeftColor()
  {
    Color2 value = null;
    BorderSet3 bb = this.getBorder();
    if (bb != null)
      value = bb.getLeft();
    return value;
  }

  public final Color2 getBottomColor()
  {
    Color2 value = null;
    BorderSet3 bb = this.getBorder();
    if (bb != null)
      value = bb.getBottom();
    return value;
  }

  public final Color2 getTopColor()
  {
    Color2 value = null;
    BorderSet3 bb = this.getBorder();
    if (bb != null)
      value = bb.getTop();
    return value;
  }

  /**
   * The alignment getters default to general horizontal, bottom vertical, indent 0 and no wrap
   * when there is no alignment part.
   */
  public final HorizontalAlignment getHorizontalAlign()
  {
    HorizontalAlignment value = HorizontalAlignment._cf_ha_general;
    CellAlignment aln = this.getAlignment();
    if (aln != null)
      value = aln.getHorizontal();
    return value;
  }

  public final VerticalAlignment getVerticalAlign()
  {
    VerticalAlignment value = VerticalAlignment._cf_va_bottom;
    CellAlignment aln = this.getAlignment();
    if (aln != null)
      value = aln.getVertical();
    return value;
  }

  public final int getIndent()
  {
    int value = 0;
    CellAlignment aln = this.getAlignment();
    if (aln != null)
      value = aln.getIndent();
    return value;
  }

  public final boolean isWrapText()
  {
    boolean value = false;
    CellAlignment aln = this.getAlignment();
    if (aln != null)
      value = aln.isWrapText();
    return value;
  }

  /**
   * A cell counts as locked without a protection part; otherwise the protection's enabled flag
   * decides.
   */
  public final boolean isLocked()
  {
    boolean value = true;
    FlagPair prot = this.getProtection();
    if (prot != null)
      value = prot.getEnabled();
    return value;
  }

  // The sheet reads these attributes under the names below.
  public final boolean isWrapped() { return this.isWrapText(); }
  public final boolean isItalic() { return this.isFontItalic(); }
  public final boolean isBold() { return this.isFontBold(); }
  public final VerticalAlignment getVerticalAlignment() { return this.getVerticalAlign(); }
  public final HorizontalAlignment getHorizontalAlignment() { return this.getHorizontalAlign(); }
  /**
   * Foreground colour is the font's colour index, so it is 255 without a font.
   */
  public final int getForegroundColor() { return this.getColorIndex(); }
  /**
   * Background colour is the pattern index, so it is -256 both without a pattern and when the
   * pattern has a gradient.
   */
  public final int getBackgroundColor() { return this.getPatternIndex(); }
  /**
   * sameProperty is sameField under another name, with the same rules per kind.
   */
  public final boolean sameProperty(int kind, ComparableFormat other) { return this.sameField(kind, other); }
  /** The text effect is the font's vertical position: superscript, subscript or baseline. */
  public final FontVerticalType getTextEffect() { return this.getVertAlign(); }

  /** The orientation is the text rotation of the alignment; 0 without one. */
  public final int getOrientation()
  {
    CellAlignment aln = this.getAlignment();
    return aln != null ? aln.getTextRotation() : 0;
  }

  /** Hidden formulas come from the protection part; without one a formula shows. */
  public final boolean isFormulaHidden()
  {
    // Reads the selected flag of the same FlagPair whose enabled flag drives isLocked.
    FlagPair prot = this.getProtection();
    return prot != null && prot.getSelected();
  }

  /** A format of its own; a resolver for a sheet position overrides this. */
  public boolean isExplicit()
  {
    return true;
  }
}
