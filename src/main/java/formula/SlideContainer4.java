package formula;

final class SlideContainer4 extends SlideRecordBase {
  public SlideShowSlideInfoAtom slideInfo = null;
  private ChildRecordGroup headersFooters = null;
  private SlideSyncInfoAtom syncInfo = null;
  private PlaceholderAtom2 textChars = null;
  private ProgTagsContainer progTags = null;
  public ValueList extras = null;

  public SlideContainer4() {
    super((char)RecordTypes.RT_Slide.code);

    slideInfo = null;
    headersFooters = null;
    syncInfo = null;
    textChars = null;
    progTags = null;
    extras = CurrencyData.newDefault();
  }

  @Override
  public final void onReleased() {
    if (slideInfo != null) {
      slideInfo.release();
      slideInfo = null;
    }
    if (headersFooters != null) {
      headersFooters.release();
      headersFooters = null;
    }
    if (syncInfo != null) {
      syncInfo.release();
      syncInfo = null;
    }
    if (textChars != null) {
      textChars.release();
      textChars = null;
    }
    if (progTags != null) {
      progTags.release();
      progTags = null;
    }
    CurrencyData.clearList(extras);
    if (extras != null) {
      extras.release();
      extras = null;
    }
  }

  @Override
  public final boolean readBody(ByteArraySource input, IdCounter counter) {
    int startPos = input.position;
    DrawingState state = (DrawingState)counter;
    boolean ok = super.readBody(input, state);
    BorderSpec holder;
    holder = new BorderSpec();

    if (ok) {
      holder.readFrom(input);
    }

    if (
      holder.recordType == ((char)RecordTypes.RT_SlideShowSlideInfoAtom.code)
    ) {
      slideInfo = new SlideShowSlideInfoAtom();
      slideInfo.init(holder);
      ok = ok && slideInfo.readBody(input, state);
      if (ok) {
        holder.readFrom(input);
      }
    }

    if (
      holder.recordType == ((char)RecordTypes.RT_HeadersFooters.code)
    ) {
      headersFooters = new ChildRecordGroup();
      headersFooters.init(holder);
      ok = ok && headersFooters.readBody(input, state);
      if (ok) {
        holder.readFrom(input);
      }
    }

    if (
      holder.recordType == ((char)RecordTypes.RT_RoundTripSlideSyncInfo12.code)
    ) {
      syncInfo = new SlideSyncInfoAtom();
      syncInfo.init(holder);
      ok = ok && syncInfo.readBody(input, state);
      if (ok) {
        holder.readFrom(input);
      }
    }

    textStyle.init(holder);
    ok = ok && textStyle.readBody(input, state);
    if (ok) {
      ok = properties.readRecord(input, state);
      if (ok) {
        holder.readFrom(input);
      }
    }

    if (
      holder.recordType == (char)RecordTypes.RT_CString.code
      && holder.instance == '\u0003'
    ) {
      textChars = new PlaceholderAtom2();
      textChars.init(holder);
      ok = ok && textChars.readBody(input, state);
      if (ok) {
        holder.readFrom(input);
      }
    }

    if (
      holder.recordType == ((char)RecordTypes.RT_ProgTags.code)
    ) {
      progTags = new ProgTagsContainer();
      progTags.init(holder);
      ok = ok && progTags.readBody(input, state);
      if (ok) {
        holder.readFrom(input);
      }
    }

    boolean extra;
    extra = holder.recordType == ((char)RecordTypes.RT_RoundTripCompositeMasterId12Atom.code);
    extra = extra || (holder.recordType == ((char)RecordTypes.RT_RoundTripTheme12Atom.code));
    extra = extra || (holder.recordType == ((char)RecordTypes.RT_RoundTripColorMapping12Atom.code));
    extra = extra || (holder.recordType == ((char)RecordTypes.RT_RoundTripAnimationHashAtom12Atom.code));
    extra = extra || (holder.recordType == ((char)RecordTypes.RT_RoundTripAnimationAtom12Atom.code));
    extra = extra || (holder.recordType == ((char)RecordTypes.RT_RoundTripContentMasterId12Atom.code));
    extra = extra || (holder.recordType == ((char)RecordTypes.RT_RoundTripSlideSyncInfo12.code));
    while (
      extra
    ) {
      SlideSyncAtomFactory child;
      child = new SlideSyncAtomFactory();
      CurrencyData.appendTo(extras, child, false);
      child.init(holder);
      ok = ok && child.readBody(input, state);
      if (ok) {
        holder.readFrom(input);
      }

      extra = holder.recordType == ((char)RecordTypes.RT_RoundTripCompositeMasterId12Atom.code);
      extra = extra || (holder.recordType == ((char)RecordTypes.RT_RoundTripTheme12Atom.code));
      extra = extra || (holder.recordType == ((char)RecordTypes.RT_RoundTripColorMapping12Atom.code));
      extra = extra || (holder.recordType == ((char)RecordTypes.RT_RoundTripAnimationHashAtom12Atom.code));
      extra = extra || (holder.recordType == ((char)RecordTypes.RT_RoundTripAnimationAtom12Atom.code));
      extra = extra || (holder.recordType == ((char)RecordTypes.RT_RoundTripContentMasterId12Atom.code));
      extra = extra || (holder.recordType == ((char)RecordTypes.RT_RoundTripSlideSyncInfo12.code));
    }

    input.position -= 8;
    holder.release();
    return ok && readRemainingChildren(input, state, startPos, style.length);
  }

  @Override
  public final boolean writeBody(ByteArrayWriter output, IdCounter counter) {
    boolean ok = super.writeBody(output, counter);
    if (slideInfo != null) {
      ok = ok && slideInfo.writeRecord(output, counter);
    }
    if (headersFooters != null) {
      ok = ok && headersFooters.writeRecord(output, counter);
    }
    if (syncInfo != null) {
      ok = ok && syncInfo.writeRecord(output, counter);
    }
    ok = ok && textStyle.writeRecord(output, counter);
    ok = ok && properties.writeRecord(output, counter);
    if (textChars != null) {
      ok = ok && textChars.writeRecord(output, counter);
    }
    if (progTags != null) {
      ok = ok && progTags.writeRecord(output, counter);
    }
    int index;
    index = CurrencyData.countOf(extras);
    for (int i = 0; i < index; ++i) {
      SlideSyncAtomFactory child;
      child = (SlideSyncAtomFactory)CurrencyData.itemAt(extras, i);
      ok = ok && child.writeRecord(output, counter);
    }

    return ok && writeRemainingChildren(output, counter);
  }

  @Override
  public final void visitChildren(ShapeVisitor visitor) {
    super.visitChildren(visitor);
    if (slideInfo != null) {
      slideInfo.accept(visitor);
    }
    if (headersFooters != null) {
      headersFooters.accept(visitor);
    }
    if (syncInfo != null) {
      syncInfo.accept(visitor);
    }
    textStyle.accept(visitor);
    properties.accept(visitor);
    if (textChars != null) {
      textChars.accept(visitor);
    }
    if (progTags != null) {
      progTags.accept(visitor);
    }
    int count = CurrencyData.countOf(extras);
    for (int i = 0; i < count; ++i) {
      SlideSyncAtomFactory child;
      child = (SlideSyncAtomFactory)CurrencyData.itemAt(extras, i);
      child.accept(visitor);
    }
  }
}
