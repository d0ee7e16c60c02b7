/*
 * Works out the effective format of one sheet cell by laying conditional-format results over a
 * base style and then letting the sheet's referenceUpdater adjust the outcome. Border, font, fill
 * and number format are each computed on first request, kept in a cache field with a resolved
 * flag, and reused until clearCache, setStyle or stale cell data resets them. The conditional data
 * from setCellData carries a bit mask of CondFormatProperty values, and only flagged properties
 * are copied onto a new format built from the style. Alignment and protection come straight from
 * the style.
 */
package formula;

public final class CellFormatResolver extends ComparableFormat {
  private SheetModel sheet = null;
  private int row = 0;
  private int column = 0;
  /**
   * Base style that every aspect falls back to; it is released here only while ownsStyle is true,
   * and setStyle clears that flag when it swaps in another style.
   */
  private CellFormat6 styleRef = null;
  /**
   * Conditional results for this cell; each getter reads it through getCellData, which drops it as
   * soon as isSameSheet reports false.
   */
  private ResolvedFormat cellData = null;
  private BorderSet3 borderCache = null;
  private FontFormat fontCache = null;
  private PatternFormat fillCache = null;
  private ValueList evalContext = null;
  private FormatSpec numberFormatCache = null;
  /**
   * Once a resolved flag is true, a null cache means the style value applies, not that the aspect
   * is still uncomputed.
   */
  private boolean borderResolved = false;
  private boolean fontResolved = false;
  private boolean fillResolved = false;
  private boolean numberFormatResolved = false;
  private boolean ownsStyle = false;

  /**
   * own decides whether releasing this resolver also releases style.
   */
  public CellFormatResolver(SheetModel assoc, int row, int col, CellFormat6 style, boolean own) {
    sheet = assoc;
    this.row = row;
    column = col;
    styleRef = style;
    ownsStyle = own;
    cellData = null;
    borderCache = null;
    fontCache = null;
    fillCache = null;
    evalContext = null;
    numberFormatCache = null;
    fillResolved = false;
    fontResolved = false;
    borderResolved = false;
    numberFormatResolved = false;
  }

  /**
   * Releases cellData, each cache and, when owned, the style, nulling each field so a second call
   * finds nothing to release.
   */
  @Override
  public final void onReleased(){
    if(cellData != null){
      cellData.release();
      cellData = null;
    }
    if(borderCache != null){
      borderCache.release();
      borderCache = null;
    }
    if(fontCache != null){
      fontCache.release();
      fontCache = null;
    }
    if(fillCache != null){
      fillCache.release();
      fillCache = null;
    }
    CurrencyData.clearList((ValueList)(null));
    if(numberFormatCache != null){
      numberFormatCache.release();
      numberFormatCache = null;
    }
    if(ownsStyle && styleRef != null){
      styleRef.release();
      styleRef = null;
    }
  }

  /**
   * Later calls reset the existing ResolvedFormat and keep the evaluator passed the first time;
   * caches are not cleared, so aspects computed before the reset stay in use until clearCache
   * runs.
   */
  public final void setCellData(CfEvaluator eval, int visRef, int row, int column) {
    if(cellData == null){
      cellData = new ResolvedFormat(eval, visRef, row, column);
    }
    else{
      cellData.reset(visRef, row, column);
    }
  }

  /**
   * Drops all four caches and their resolved flags while keeping cellData and the style, so the
   * next getter call recomputes from them.
   */
  public final void clearCache() {
    if(borderCache != null){
      borderCache.release();
      borderCache = null;
    }
    borderResolved = false;
    if(fontCache != null){
      fontCache.release();
      fontCache = null;
    }
    fontResolved = false;
    if(fillCache != null){
      fillCache.release();
      fillCache = null;
    }
    fillResolved = false;
    CurrencyData.clearList((ValueList)(null));
    if(numberFormatCache != null){
      numberFormatCache.release();
      numberFormatCache = null;
    }
    numberFormatResolved = false;
  }

  /**
   * The old style is released only if owned, and the new one is never owned here. The caches are
   * cleared even when the same style is passed again.
   */
  public final void setStyle(CellFormat6 style) {
    if(style != styleRef){
      if(ownsStyle && styleRef != null){
        styleRef.release();
        styleRef = null;
      }
      styleRef = style;
      ownsStyle = false;
    }
    clearCache();
  }

  @Override
  public final BorderSet3 getBorder() {
    ResolvedFormat data = getCellData();
    // Stays 0 without cell data or on later calls, so no side is then read from data.
    int flags = 0;
    if(borderResolved == false){
      if(data != null){
        flags = data.getFlags();
      }
      Color2 top = null;
      if((CondFormatProperty._cffpt_top_border.bitValue & flags) != 0){
        top = data.getTopBorder();
      }
      Color2 bottom = null;
      if((CondFormatProperty._cffpt_bottom_border.bitValue & flags) != 0){
        bottom = data.getBottomBorder();
      }
      Color2 left = null;
      if((CondFormatProperty._cffpt_left_border.bitValue & flags) != 0){
        left = data.getLeftBorder();
      }
      Color2 right = null;
      if((CondFormatProperty._cffpt_right_border.bitValue & flags) != 0){
        right = data.getRightBorder();
      }
      // Sides that are not flagged keep the style's values: the flagged ones are set on a new
      // BorderFormat built from the style border, or on an empty one when the style has none.
      if((top != null) || (bottom != null) || (left != null) || (right != null)){
        BorderSet3 base = styleRef.getBorder();
        BorderFormat updated = null;
        if(base != null){
          updated = new BorderFormat(base);
        }
        else{
          updated = new BorderFormat();
        }
        if(top != null){
          updated.setTop(top);
        }
        if(bottom != null){
          updated.setBottom(bottom);
        }
        if(left != null){
          updated.setLeft(left);
        }
        if(right != null){
          updated.setRight(right);
        }
        borderCache = new BorderSet3(updated);
        updated.release();
      }
    }
    BorderSet3 result = null;
    if(borderCache != null){
      // The sheet resolver receives the condition flags with the conditional border; a non-null
      // answer replaces it and the conditional border is released, while a null answer keeps it.
      if(borderResolved == false){
        BorderSet3 resolved = sheet.referenceUpdater.resolveBorder(row, column, borderCache, flags);
        if(resolved != null){
          if(borderCache != null){
            borderCache.release();
            borderCache = null;
          }
          borderCache = resolved;
        }
      }
      result = borderCache;
    }
    else{
      // With no overrides the resolver is asked about the style border with mask 0; if it answers
      // null, later calls return the style border without asking again.
      if(borderResolved == false){
        borderCache = sheet.referenceUpdater.resolveBorder(row, column, styleRef.getBorder(), 0);
      }
      result = (borderCache != null) ? borderCache : styleRef.getBorder();
    }
    // Set only after both stages, because the second stage uses the flag to tell a first call from
    // a later one.
    if(borderResolved == false){
      borderResolved = true;
    }
    return result;
  }

  /**
   * Adds to flags one bit per font property where updated differs from original; with no original,
   * each property is compared with not bold, not italic, underline type none and color index 255.
   * Example: updated bold, original not bold, all else equal, flags 0 gives just the bold bit.
   */
  private static int diffFontFlags(int flags , FontFormat updated , FontFormat original) {
    int resolvedFlags = flags;
    if(original != null){
      if((updated.isBold() ? 1 : 0) != (original.isBold() ? 1 : 0)){
        resolvedFlags |= CondFormatProperty._cffpt_bold.bitValue;
      }
      if((updated.isItalic() ? 1 : 0) != (original.isItalic() ? 1 : 0)){
        resolvedFlags |= CondFormatProperty._cffpt_italic.bitValue;
      }
      if(updated.getUnderlineType() != original.getUnderlineType()){
        resolvedFlags |= CondFormatProperty._cffpt_underline.bitValue;
      }
      if((updated.isUnderline() ? 1 : 0) != (original.isUnderline() ? 1 : 0)){
        resolvedFlags |= CondFormatProperty._cffpt_strikethrough.bitValue;
      }
      if(updated.getColorIndex() != original.getColorIndex()){
        resolvedFlags |= CondFormatProperty._cffpt_text_color.bitValue;
      }
    }
    else{
      if(updated.isBold()){
        resolvedFlags |= CondFormatProperty._cffpt_bold.bitValue;
      }
      if(updated.isItalic()){
        resolvedFlags |= CondFormatProperty._cffpt_italic.bitValue;
      }
      if(updated.getUnderlineType() != UnderlineType2._ut_none){
        resolvedFlags |= CondFormatProperty._cffpt_underline.bitValue;
      }
      if(updated.isUnderline()){
        resolvedFlags |= CondFormatProperty._cffpt_strikethrough.bitValue;
      }
      if(updated.getColorIndex() != 255){
        resolvedFlags |= CondFormatProperty._cffpt_text_color.bitValue;
      }
    }
    return resolvedFlags;
  }

  @Override
  public final FontFormat getFont() {
    ResolvedFormat cdata = getCellData();
    boolean overrideColor = false;
    int color = -256;
    boolean overrideBold = false;
    boolean bold = false;
    boolean overrideItalic = false;
    boolean italic = false;
    boolean overrideUnderline = false;
    UnderlineType2 underline = UnderlineType2._ut_none;
    boolean overrideStrikethrough = false;
    boolean strikethrough = false;
    int flags = 0;
    if(fontResolved == false){
      // Marked at the start, so later calls return the cache, or the style font, even when this
      // pass builds nothing.
      fontResolved = true;
      if(cdata != null){
        flags = cdata.getFlags();
      }
      if((CondFormatProperty._cffpt_text_color.bitValue & flags) != 0){
        color = cdata.getFontColor();
        overrideColor = true;
      }
      if((CondFormatProperty._cffpt_bold.bitValue & flags) != 0){
        bold = cdata.isBold();
        overrideBold = true;
      }
      if((CondFormatProperty._cffpt_italic.bitValue & flags) != 0){
        italic = cdata.isItalic();
        overrideItalic = true;
      }
      if((CondFormatProperty._cffpt_underline.bitValue & flags) != 0){
        underline = cdata.getUnderlineType();
        overrideUnderline = true;
      }
      if((CondFormatProperty._cffpt_strikethrough.bitValue & flags) != 0){
        strikethrough = cdata.isStrikethrough();
        overrideStrikethrough = true;
      }
      // a number format may carry its own text color
      if((((CondFormatProperty._cffpt_text_color.bitValue & flags) == 0) && getNumberFormat() != null)){
        // Only reached without a conditional color, so a conditional color takes precedence; the
        // getNumberFormat call in the test also resolves and caches the number format.
        CellData2 content = sheet.getCell(row, column);
        if(content != null){
          color = getOffset(content);
          // A result of -256 leaves the text color unflagged, so the style's color stays.
          if(color != -256){
            // Setting the bit carries this color into the mask sent to the sheet resolver below.
            flags |= CondFormatProperty._cffpt_text_color.bitValue;
            overrideColor = true;
          }
        }
      }
      // The overrides go onto a TextProperties built from the style font; setDepth, setVisible,
      // setLocked, setAnchor and setHidden receive color, bold, italic, underline and
      // strikethrough in that order.
      if((((overrideColor || overrideBold) || overrideItalic) || overrideUnderline) || overrideStrikethrough){
        FontFormat base = styleRef.getFont();
        TextProperties updated = null;
        if(base != null){
          updated = new TextProperties(base);
        }
        else{
          updated = new TextProperties();
        }
        if(overrideColor){
          updated.setDepth(color);
        }
        if(overrideBold){
          updated.setVisible(bold);
        }
        if(overrideItalic){
          updated.setLocked(italic);
        }
        if(overrideUnderline){
          updated.setAnchor(underline);
        }
        if(overrideStrikethrough){
          updated.setHidden(strikethrough);
        }
        fontCache = new FontFormat(updated);
        updated.release();
      }
      // The mask holds the condition flags plus each property where the style font, then the font
      // of the column entry for the style's XF index, differs from the active workbook entry's
      // font.
      FontFormat original = styleRef.getFont();
      FontFormat workbookDefault = null;
      CellFormat6 workbookOriginal = sheet.workbook.getActiveEntry();
      if(workbookOriginal != null){
        workbookDefault = workbookOriginal.getFont();
      }
      int mask = diffFontFlags(flags, original, workbookDefault);
      CellFormat6 columnDefault = sheet.workbook.getColumnEntry(styleRef.getXfIndex());
      FontFormat columnOriginal = null;
      if(columnDefault != null){
        columnOriginal = columnDefault.getFont();
      }
      if(columnOriginal != null){
        mask = diffFontFlags(mask, columnOriginal, workbookDefault);
      }
      // The resolver sees the conditional font when one was built, else the style font; a non-null
      // answer replaces the cache and releases the earlier one.
      FontFormat resolved = sheet.referenceUpdater.resolveFont(row, column, (fontCache != null) ? fontCache : original, mask);
      if(resolved != null){
        if(fontCache != null){
          fontCache.release();
          fontCache = null;
        }
        fontCache = resolved;
      }
    }
    FontFormat result = (fontCache != null) ? fontCache : styleRef.getFont();
    return result;
  }

  @Override
  public final FormatSpec getNumberFormat() {
    ResolvedFormat cdata = getCellData();
    if(numberFormatResolved == false){
      numberFormatResolved = true;
      int flags = 0;
      if(cdata != null){
        flags = cdata.getFlags();
      }
      // Only the format code is overridden, as a custom format on a CellFormat2 built from the
      // style format; unlike the other aspects, the sheet resolver is not consulted.
      if((CondFormatProperty._cffpt_number_format_code.bitValue & flags) != 0){
        FormatSpec base = styleRef.getNumberFormat();
        CellFormat2 updated = null;
        if(base != null){
          updated = new CellFormat2(base);
        }
        else{
          updated = new CellFormat2();
        }
        updated.setCustomFormat(cdata.getNumberFormat());
        numberFormatCache = new FormatSpec(updated);
        updated.release();
      }
    }
    FormatSpec result = (numberFormatCache != null) ? numberFormatCache : styleRef.getNumberFormat();
    return result;
  }

  @Override
  public final CellAlignment getAlignment() {
    return styleRef.getAlignment();
  }

  @Override
  public final FlagPair getProtection() {
    return styleRef.getProtection();
  }

  @Override
  public final PatternFormat getPattern() {
    boolean overrideFill = false;
    ResolvedFormat cdata = getCellData();
    if(fillResolved == false){
      int flags = 0;
      if(cdata != null){
        flags = cdata.getFlags();
      }
      boolean hasFill = false;
      int fill = -256;
      // -256 and a null gradient are passed for whichever part the conditions leave unset.
      if((CondFormatProperty._cffpt_background_color.bitValue & flags) != 0){
        hasFill = true;
        fill = cdata.getFillColor();
      }
      boolean hasGradient = false;
      GradientFill gradient = null;
      if((flags & CondFormatProperty._cffpt_background_gradient.bitValue) != 0){
        hasGradient = true;
        gradient = cdata.getFill();
      }
      // A conditional fill or gradient replaces the style fill outright, skipping the default
      // comparison and the sheet resolver.
      if(hasFill || hasGradient){
        fillCache = new PatternFormat(fill, gradient, null);
      }
    }
    PatternFormat result = null;
    if(fillCache != null){
      result = fillCache;
    }
    else{
      result = styleRef.getPattern();
      CellFormat6 workbookOriginal = sheet.workbook.getActiveEntry();
      CellFormat6 columnDefault = sheet.workbook.getColumnEntry(styleRef.getXfIndex());
      PatternFormat workbookDefault = null;
      if(workbookOriginal != null){
        workbookDefault = workbookOriginal.getPattern();
      }
      PatternFormat columnOriginal = null;
      if(columnDefault != null){
        columnOriginal = columnDefault.getPattern();
      }
      // the sheet's fill is only consulted when the style's fill matches the defaults
      boolean fallback = false;
      // A style with no fill always goes to the sheet resolver.
      if(result == null){
        fallback = true;
      }
      else{
        // The style fill matches the workbook entry when both gradients exist and isSameAs agrees,
        // or neither exists and the indexes are equal; with no workbook entry it must be -256
        // without a gradient. Example: style and workbook index 64, no gradients, gives true.
        int prev_rgb = result.getIndex();
        GradientFill prev_gradient = result.getBin();
        boolean resets_workbook = false;
        if(workbookDefault != null){
          int rgb = workbookDefault.getIndex();
          GradientFill hi = workbookDefault.getBin();
          if(((prev_gradient != null) && (hi != null)) && prev_gradient.isSameAs(hi)){
            resets_workbook = true;
          }
          else if(((prev_gradient == null) && (hi == null)) && (prev_rgb == rgb)){
            resets_workbook = true;
          }
        }
        else if((prev_rgb == -256) && (prev_gradient == null)){
          resets_workbook = true;
        }
        boolean resets_column = false;
        // A column entry passes the workbook result on only when its own fill equals the workbook
        // entry's, or is -256 without a gradient when there is no workbook entry; otherwise the
        // style fill is kept. With no column entry the workbook result decides.
        if(columnOriginal != null){
          int rgb = columnOriginal.getIndex();
          GradientFill gradient = columnOriginal.getBin();
          if(workbookDefault != null){
            int original_rgb = workbookDefault.getIndex();
            GradientFill original_gradient = workbookDefault.getBin();
            if(((rgb == original_rgb) && ((gradient == null) || gradient.isSameAs(original_gradient))) && ((gradient != null) || (original_gradient == null))){
              resets_column = resets_workbook;
            }
          }
          else if((rgb == -256) && (gradient == null)){
            resets_column = resets_workbook;
          }
        }
        else{
          resets_column = resets_workbook;
        }
        fallback = resets_column;
      }
      if(fallback){
        // The resolver is asked only on the first call; a null answer leaves the style fill,
        // possibly null, as the result on every call.
        if(fillResolved == false){
          fillCache = sheet.referenceUpdater.resolveFill(row, column);
        }
        result = (fillCache != null) ? fillCache : result;
      }
    }
    if(fillResolved == false){
      fillResolved = true;
    }
    return result;
  }

  /**
   * Without cell data only numbers are accepted: allowsText and allowsBoolean default to false.
   */
  @Override
  public final boolean allowsNumeric() {
    ResolvedFormat cdata = getCellData();
    return (cdata != null) ? cdata.isShowValue() : true;
  }

  @Override
  public final boolean allowsText() {
    ResolvedFormat cdata = getCellData();
    return (cdata != null) ? cdata.isReverseIcons() : false;
  }

  @Override
  public final boolean allowsBoolean() {
    ResolvedFormat cdata = getCellData();
    return (cdata != null) ? cdata.hasBorder() : false;
  }

  // stale cell data drops every derived cache
  private ResolvedFormat getCellData() {
    // Checked on every getter call; after a drop the getters fall back to the style until
    // setCellData supplies fresh data.
    if(((cellData != null) && (cellData.isSameSheet() == false))){
      clearCache();
      if(cellData != null){
        cellData.release();
        cellData = null;
      }
    }
    return cellData;
  }

  /**
   * Moves only the coordinates used for sheet lookups; caches computed at the old position stay
   * until clearCache.
   */
  public final void setPosition(int row, int column) {
    this.row = row;
    this.column = column;
  }

  /**
   * Formats a number with no string operand and no explicit data type.
   */
  public final StringValue formatNumber(IndexedEntry local , double value , boolean has_delegate) {
    return formatCellValue(local, CellType._ct_number, value, null, NumberDataType._dt_invalid, null, has_delegate);
  }

  /**
   * Uses the resolved number format when there is one, otherwise the static formatter with fixed
   * settings, where _dt_invalid becomes _dt_general.
   */
  private StringValue formatCellValue(IndexedEntry entry , CellType natural , double real , StringValue pure , NumberDataType binary , StringValue container , boolean has_delegate) {
    StringValue result = null;
    FormatSpec format = getNumberFormat();
    if(format != null){
      result = format.formatValue(entry, natural, real, binary, has_delegate);
    }
    else{
      result = FormatSpec.formatValueWith(entry, natural, real, null, (binary != NumberDataType._dt_invalid) ? binary : NumberDataType._dt_general, 2, false, true, false, CurrencyFormat.currency_locale_specific, null, has_delegate, null, null);
    }
    return result;
  }

  /**
   * Without a format the input string itself is returned with an added reference; a null input
   * gives null.
   */
  public final StringValue formatValue(IndexedEntry entry , StringValue pure) {
    StringValue result = null;
    FormatSpec format = getNumberFormat();
    if(format != null){
      result = format.applyTo(entry, pure);
    }
    else{
      result = (StringValue)((pure == null ? null : pure.retain()));
    }
    return result;
  }

  /**
   * Fills both holders and returns true only when the conditional data flags an icon set;
   * otherwise they are left as they were.
   */
  @Override
  public final boolean visitCell(IconSetHolder gs , IntHolder2 idx) {
    boolean result = false;
    ResolvedFormat cdata = getCellData();
    if((cdata != null) && ((cdata.getFlags() & CondFormatProperty._cffpt_iconset.bitValue) != 0)){
      gs.iconSet = cdata.getIconSetType();
      idx.value = cdata.getIconSetIndex();
      result = true;
    }
    return result;
  }

  /**
   * Null means no data bar is flagged; per is optional and, when given, receives the data bar
   * value.
   */
  @Override
  public final ShapeSpec getFormula(Accumulator per) {
    ShapeSpec result = null;
    ResolvedFormat cdata = getCellData();
    if((cdata != null) && ((cdata.getFlags() & CondFormatProperty._cffpt_databar.bitValue) != 0)){
      result = cdata.getDataBar();
      if(per != null){
        per.total = cdata.getDataBarValue();
      }
    }
    return result;
  }

  /** Explicit when a cell stands at the position, rather than only its row or column format. */
  @Override
  public final boolean isExplicit() {
    return sheet != null && sheet.peekCell(row, column) != null;
  }
}
