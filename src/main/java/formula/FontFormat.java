/*
 * Font part of a cell format: name, size, family and charset indexes, style flags, underline type,
 * vertical position and colour index, plus two flags that steer sameAs. The no-argument
 * constructor sets the values hasFontChanges treats as unchanged: no name, size 11, colour 255 and
 * every flag off. defaultFont, by contrast, builds a Calibri font at size 11. onReleased releases
 * only the name string; the other fields are plain values.
 */
package formula;

public class FontFormat extends BaseFormat
{
  //Data members
  protected StringValue fontName = null;  //hsz
  protected double fontSize = 0;          //dyHeight
  private int familyIndex = 0;
  private int charsetIndex = 0;
  protected boolean bold = false;         //fBold
  protected boolean italic = false;       //fItalic
  protected boolean underline = false;
  private boolean strike = false;         //fStrikeOut
  private boolean outline = false;        //fOutline
  protected UnderlineType2 underlineType = UnderlineType2._ut_none;  //uls
  /**
   * Holds the font's vertical position, which getVertAlign returns and sameAs compares.
   */
  protected FontVerticalType shadow = FontVerticalType._fvt_baseline;
  protected int colorIndex = 0;           //icv

  /**
   * When set on this font, sameAs takes its starting result from the other font's matching flag;
   * useFlagH is checked first.
   */
  protected boolean useFlagH = false;
  protected boolean useFlagI = false;

  public FontFormat()
  {
    super();

    this.fontName = null;
    this.fontSize = 11;
    this.familyIndex = 0;
    this.charsetIndex = 0;
    this.bold = false;
    this.italic = false;
    this.underline = false;
    this.strike = false;
    this.outline = false;
    this.underlineType = UnderlineType2._ut_none;
    this.shadow = FontVerticalType._fvt_baseline;
    this.colorIndex = 255;
    this.useFlagH = false;
    this.useFlagI = false;
  }

  public FontFormat(StringValue hsz, boolean fUsedH, boolean fUsedI, double dyHeight,
            int sRgf, int icss,
            boolean fBold, boolean fItalic, boolean fUnderline, boolean fStrike, boolean fOutline,
            UnderlineType2 uls, FontVerticalType fvt, int icv)
  {
    super();

    // The name goes through CurrencyData.copyElcOrDefault, as in the copy constructor, and that
    // result is what onReleased later releases.
    this.fontName = CurrencyData.copyElcOrDefault(hsz, false, TriBool._invalid_bool);
    this.useFlagH = fUsedH;
    this.useFlagI = fUsedI;

    this.fontSize = dyHeight;
    this.familyIndex = sRgf;
    this.charsetIndex = icss;
    this.bold = fBold;
    this.italic = fItalic;
    this.underline = fUnderline;
    this.strike = fStrike;
    this.outline = fOutline;
    this.underlineType = uls;
    this.shadow = fvt;
    this.colorIndex = icv;
  }

  public FontFormat(FontFormat source)
  {
    // super(source) also carries the base flags over.
    super(source);

    this.fontName = CurrencyData.copyElcOrDefault(source.fontName, false, TriBool._invalid_bool);
    this.useFlagH = source.useFlagH;
    this.useFlagI = source.useFlagI;
    this.fontSize = source.fontSize;
    this.familyIndex = source.familyIndex;
    this.charsetIndex = source.charsetIndex;
    this.bold = source.bold;
    this.italic = source.italic;
    this.underline = source.underline;
    this.strike = source.strike;
    this.outline = source.outline;
    this.underlineType = source.underlineType;
    this.shadow = source.shadow;
    this.colorIndex = source.colorIndex;
  }

  @Override
  public void onReleased()
  {
    // Releases only the name; nulling it makes a second call do nothing.
    if (fontName != null)
    {
      fontName.release();
      fontName = null;
    }
  }

  /**
   * The Calibri name makes hasFontChanges true for this font, even though every other attribute is
   * at its default.
   */
  public static FontFormat defaultFont()
  {
    return new FontFormat(new StringValue("Calibri"), false, false, 11,
            0, 0, false, false, false, false, false,
            UnderlineType2._ut_none, FontVerticalType._fvt_baseline, 255);
  }
  
  public final StringValue getName()
  {
    return this.fontName;
  }

  public final double getSize()
  {
    return this.fontSize;
  }

  public final int getFamilyIndex()
  {
    return this.familyIndex;
  }

  public final int getCharsetIndex()
  {
    return this.charsetIndex;
  }

  public final boolean isBold()
  {
    return this.bold;
  }

  public final boolean isItalic()
  {
    return this.italic;
  }

  public final UnderlineType2 getUnderlineType()
  {
    return this.underlineType;
  }

  public final boolean isUnderline()
  {
    return this.underline;
  }

  public final boolean isStrike()
  {
    return this.strike;
  }

  public final boolean isOutline()
  {
    return this.outline;
  }

  public final boolean isUseFlagH()
  {
    return this.useFlagH;
  }

  public final boolean isUseFlagI()
  {
    return this.useFlagI;
  }

  public final FontVerticalType getVertAlign()
  {
    return this.shadow;
  }

  public final int getColorIndex()
  {
    return this.colorIndex;
  }

  /**
   * Converts the colour index through ColorUtil.toArgb; 255 is the index the defaults use.
   */
  public final int getColorKind()
  {
    return ColorUtil.toArgb(this.colorIndex);
  }

  public final boolean hasFontChanges()
  {
    // True as soon as one listed attribute differs from the no-argument defaults. The vertical
    // position, the two use flags and the base flags are not part of this test. For example, a
    // size-12 font with nothing else set reports true.
    return (bold || italic || underline || strike || outline
            || underlineType != UnderlineType2._ut_none
            || colorIndex != 255
            || !CurrencyData.isLengthZero(fontName)
            || fontSize != 11
            || this.familyIndex != 0 || this.charsetIndex != 0);
  }

  public final boolean sameAs(FontFormat os)
  {
    // Starts as a match. If this font's useFlagH is set, the result becomes the other font's
    // useFlagH; otherwise, if useFlagI is set, it becomes the other's useFlagI. Only this object's
    // flags choose the check, so a.sameAs(b) and b.sameAs(a) can differ.
    boolean fLet = true;
    if (this.useFlagH) fLet = os.useFlagH;
    else if (this.useFlagI) fLet = os.useFlagI;
    // Names are compared ignoring case, and a mismatch fails whatever the flags gave.
    if (!CurrencyData.equalsIgnoreCase3(this.fontName, os.fontName))  //hsz
      fLet = false;

    // The remaining fields are compared in order until the first difference, and family and
    // charset indexes are not among them. For example, two fonts differing only in charset index
    // match.
    if (fLet)
      if (this.fontSize != os.fontSize)
        fLet = false;                                             //Compare dyHeight
      else if (this.bold != os.bold)
        fLet = false;                                             //fBold
      else if (this.italic != os.italic)
        fLet = false;                                             //fItalic
      else if (this.underline != os.underline)
        fLet = false;
      else if (this.strike != os.strike)
        fLet = false;                                             //fStrikeOut
      else if (this.outline != os.outline)
        fLet = false;                                             //fOutline
      else if (this.underlineType != os.underlineType)
        fLet = false;                                             //uls
      else if (this.shadow != os.shadow)
        fLet = false;
      else if (this.colorIndex != os.colorIndex)
        fLet = false;                                             //Compare icv
    return fLet;
  }

}
