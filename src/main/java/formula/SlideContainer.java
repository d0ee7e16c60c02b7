package formula;

final class SlideContainer extends SlideRecordBase {

  public ValueList colorSchemes;
  public ValueList textMasters;
  private OArtTextStylesAtom textStyle12;
  private SlideShowSlideInfoAtom slideShowInfo;
  private ChildRecordGroup headersFooters;
  private PlaceholderAtom2 cstringAtom;
  private ProgTagsContainer progTags;
  public ValueList otherChildren;
  public ValueList otherRecords;
  private FlagRecordThree cstringAtom2;

  public SlideContainer() {
    super((char) RecordTypes.RT_MainMaster.code);
    colorSchemes = CurrencyData.newDefault();
    textMasters = CurrencyData.newDefault();
    textStyle12 = null;
    slideShowInfo = null;
    headersFooters = null;
    cstringAtom = null;
    progTags = null;
    otherChildren = CurrencyData.newDefault();
    cstringAtom2 = null;
  }

  @Override
  public final void onReleased() {
    CurrencyData.releaseList(colorSchemes);
    if (colorSchemes != null) {
      colorSchemes.release();
      colorSchemes = null;
    }
    CurrencyData.releaseList(textMasters);
    if (textMasters != null) {
      textMasters.release();
      textMasters = null;
    }
    if (textStyle12 != null) {
      textStyle12.release();
      textStyle12 = null;
    }
    if (slideShowInfo != null) {
      slideShowInfo.release();
      slideShowInfo = null;
    }
    if (headersFooters != null) {
      headersFooters.release();
      headersFooters = null;
    }
    if (cstringAtom != null) {
      cstringAtom.release();
      cstringAtom = null;
    }
    if (progTags != null) {
      progTags.release();
      progTags = null;
    }
    CurrencyData.releaseList(otherChildren);
    if (otherChildren != null) {
      otherChildren.release();
      otherChildren = null;
    }
    if (cstringAtom2 != null) {
      cstringAtom2.release();
      cstringAtom2 = null;
    }
  }

  @Override
  public final boolean readBody(ByteArraySource slreader, IdCounter idCounter) {
    boolean validResult = true;
    int startPos = slreader.position;
    DrawingState state = (DrawingState) idCounter;
    boolean result = super.readBody(slreader, state);
    BorderSpec header = new BorderSpec();
    // Read child records until this container's declared length is consumed or a read fails
    while (result && slreader.position - startPos < style.length) {
      boolean headerRead = false;
      if (result) {
        header.readFrom(slreader);
        headerRead = true;
      }
      if (header.recordType == (char) RecordTypes.RT_ColorSchemeAtom.code && header.instance == '\u0006') {
        EntryArrayRecord typed = new EntryArrayRecord();
        typed.readFrom(header);
        result = headerRead && typed.readBody(slreader, state) && result;
        CurrencyData.addItem(colorSchemes, typed, false);
      } else if (header.recordType == (char) RecordTypes.RT_TextMasterStyleAtom.code) {
        TextMasterStyleAtom typed = new TextMasterStyleAtom();
        typed.readFrom(header);
        result = headerRead && typed.readBody(slreader, state) && result;
        CurrencyData.addItem(textMasters, typed, false);
      } else if (header.recordType == (char) RecordTypes.RT_RoundTripOArtTextStyles12Atom.code) {
        textStyle12 = new OArtTextStylesAtom();
        textStyle12.readFrom(header);
        result = headerRead && textStyle12.readBody(slreader, state) && result;
      } else if (header.recordType == (char) RecordTypes.RT_SlideShowSlideInfoAtom.code) {
        slideShowInfo = new SlideShowSlideInfoAtom();
        slideShowInfo.readFrom(header);
        result = headerRead && slideShowInfo.readBody(slreader, state) && result;
      } else if (header.recordType == (char) RecordTypes.RT_HeadersFooters.code) {
        headersFooters = new ChildRecordGroup();
        headersFooters.readFrom(header);
        result = headerRead && headersFooters.readBody(slreader, state) && result;
      } else if (header.recordType == (char) RecordTypes.RT_Drawing.code) {
        textStyle.readFrom(header);
        result = headerRead && textStyle.readBody(slreader, state) && result;
      } else if (header.recordType == (char) RecordTypes.RT_ColorSchemeAtom.code && header.instance == '\u0001') {
        properties.readFrom(header);
        result = headerRead && properties.readBody(slreader, state) && result;
      } else if (header.recordType == (char) RecordTypes.RT_CString.code && header.instance == '\u0003') {
        cstringAtom = new PlaceholderAtom2();
        cstringAtom.readFrom(header);
        result = headerRead && cstringAtom.readBody(slreader, state) && result;
      } else if (header.recordType == (char) RecordTypes.RT_ProgTags.code) {
        progTags = new ProgTagsContainer();
        progTags.readFrom(header);
        result = headerRead && progTags.readBody(slreader, state) && result;
      } else if (header.recordType == (char) RecordTypes.RT_RoundTripOriginalMainMasterId12Atom.code
                 || header.recordType == (char) RecordTypes.RT_RoundTripTheme12Atom.code
                 || header.recordType == (char) RecordTypes.RT_RoundTripColorMapping12Atom.code
                 || header.recordType == (char) RecordTypes.RT_RoundTripContentMasterInfo12Atom.code
                 || header.recordType == (char) RecordTypes.RT_RoundTripOArtTextStyles12Atom.code
                 || header.recordType == (char) RecordTypes.RT_RoundTripAnimationHashAtom12Atom.code
                 || header.recordType == (char) RecordTypes.RT_RoundTripAnimationAtom12Atom.code
                 || header.recordType == (char) RecordTypes.RT_RoundTripCompositeMasterId12Atom.code) {
        AtomFactory typed = new AtomFactory();
        typed.readFrom(header);
        result = headerRead && typed.readBody(slreader, (IdCounter) state) && result;
        CurrencyData.addItem(otherChildren, typed, false);
      } else if (header.recordType == (char) RecordTypes.RT_CString.code && header.instance == '\u0002') {
        cstringAtom2 = new FlagRecordThree();
        cstringAtom2.readFrom(header);
        result = headerRead && cstringAtom2.readBody(slreader, state) && result;
      } else {
        ByteStringRecord typed = new ByteStringRecord(header.version, header.instance, header.recordType);
        typed.readFrom(header);
        result = headerRead && typed.readBody(slreader, state) && result;
        otherRecords = otherRecords == null ? new ValueList() : otherRecords;
        CurrencyData.addItem(otherRecords, typed, false);
      }
    }
    header.release();
    return !result || !readRemainingChildren(slreader, state, startPos, style.length) ? false : validResult;
  }

  @Override
  public final boolean writeBody(ByteArrayWriter slwriter, IdCounter idCounter) {
    boolean result = super.writeBody(slwriter, idCounter);
    int count = CurrencyData.sizeOf(colorSchemes);
    for (int i = 0; i < count; i++) {
      EntryArrayRecord typed = (EntryArrayRecord) CurrencyData.itemAt(colorSchemes, i);
      result = result && typed.writeContents(slwriter, idCounter);
    }
    int total = CurrencyData.sizeOf(textMasters);
    for (int i = 0; i < total; i++) {
      TextMasterStyleAtom typed = (TextMasterStyleAtom) CurrencyData.itemAt(textMasters, i);
      result = result && typed.writeContents(slwriter, idCounter);
    }
    if (textStyle12 != null) {
      result = (result && textStyle12.writeContents(slwriter, idCounter)) ? true : false;
    }
    if (slideShowInfo != null) {
      result = (result && slideShowInfo.writeContents(slwriter, idCounter)) ? true : false;
    }
    if (headersFooters != null) {
      result = (result && headersFooters.writeContents(slwriter, idCounter)) ? true : false;
    }
    result = (result && textStyle.writeContents(slwriter, idCounter)) ? true : false;
    result = (result && properties.writeContents(slwriter, idCounter)) ? true : false;
    if (cstringAtom != null) {
      result = (result && cstringAtom.writeContents(slwriter, idCounter)) ? true : false;
    }
    if (progTags != null) {
      result = (result && progTags.writeContents(slwriter, idCounter)) ? true : false;
    }
    int childs = CurrencyData.sizeOf(otherChildren);
    for (int i = 0; i < childs; i++) {
      AtomFactory typed = (AtomFactory) CurrencyData.itemAt(otherChildren, i);
      result = (result && typed.writeContents(slwriter, idCounter)) ? true : false;
    }
    if (cstringAtom2 != null) {
      result = (result && cstringAtom2.writeContents(slwriter, idCounter)) ? true : false;
    }
    int others = CurrencyData.sizeOf(otherRecords);
    for (int i = 0; i < others; i++) {
      ByteStringRecord typed = (ByteStringRecord) CurrencyData.itemAt(otherRecords, i);
      result = (result && typed.writeContents(slwriter, idCounter)) ? true : false;
    }
    return result && writeRemainingChildren(slwriter, idCounter) ? true : false;
  }

  @Override
  public final void visitChildren(ShapeVisitor slvisitor) {
    super.visitChildren(slvisitor);
    int count = CurrencyData.sizeOf(colorSchemes);
    for (int i = 0; i < count; i++) {
      ((EntryArrayRecord) CurrencyData.itemAt(colorSchemes, i)).accept(slvisitor);
    }
    int total = CurrencyData.sizeOf(textMasters);
    for (int i = 0; i < total; i++) {
      ((TextMasterStyleAtom) CurrencyData.itemAt(textMasters, i)).accept(slvisitor);
    }
    if (textStyle12 != null) {
      textStyle12.accept(slvisitor);
    }
    if (slideShowInfo != null) {
      slideShowInfo.accept(slvisitor);
    }
    if (headersFooters != null) {
      headersFooters.accept(slvisitor);
    }
    textStyle.accept(slvisitor);
    properties.accept(slvisitor);
    if (cstringAtom != null) {
      cstringAtom.accept(slvisitor);
    }
    if (progTags != null) {
      progTags.accept(slvisitor);
    }
    int childs = CurrencyData.sizeOf(otherChildren);
    for (int i = 0; i < childs; i++) {
      ((AtomFactory) CurrencyData.itemAt(otherChildren, i)).accept(slvisitor);
    }
    if (cstringAtom2 != null) {
      cstringAtom2.accept(slvisitor);
    }
  }

  public final TextMasterStyleAtom findTextStyle(TextBodyType textType) {
    int count = CurrencyData.sizeOf(textMasters);
    for (int i = 0; i < count; i++) {
      TextMasterStyleAtom style = (TextMasterStyleAtom) CurrencyData.itemAt(textMasters, i);
      if (TextBodyType.fromValue(style.style.instance) == textType) {
        return style;
      }
    }
    return null;
  }
}
