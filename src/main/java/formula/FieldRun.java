/*
 * Represents a field in the text layout tree. It has an optional code part and an optional result
 * part, each a PageOffsetMarker parented to this node, and an optional hyperlink target. Only the
 * result part is exposed as a child and used for text, measuring and offsets, while the code part
 * adds only to the sizes. ensureChildren reads the code text to choose the field type and target,
 * so a code part must exist before it is called. Serialization writes a presence byte before each
 * part, and readFrom, writeTo and serializedSize must all keep the same order: base, code, result.
 */
package formula;

public final class FieldRun extends LayoutNode {
    public TextFieldType type;
    public PageOffsetMarker code;
    public PageOffsetMarker result;
    /**
     * Reference-counted: setTarget retains the link it is given, and replacing the target or
     * releasing the node releases it.
     */
    private Hyperlink2 target;

    public FieldRun() {
        this.type = TextFieldType._ft_unknown;
        this.code = null;
        this.result = null;
        this.target = null;
    }

    @Override
    public final void onReleased() {
        if (this.code != null) {
            this.code.release();
            this.code = null;
        }
        if (this.result != null) {
            this.result.release();
            this.result = null;
        }
        if (this.target != null) {
            this.target.release();
            this.target = null;
        }
    }

    @Override
    public final int getChildCount() {
        // The code part is never reported as a child, so tree walks see only the result.
        return this.result == null ? 0 : 1;
    }

    @Override
    public final LayoutNode getChild(int index) {
        return getChildRaw(index);
    }

    @Override
    public final LayoutNode getChildRaw(int index) {
        return index == 0 ? this.result : null;
    }

    @Override
    public final int computeExtent() {
        return this.result != null ? this.result.getExtent() : 0;
    }

    @Override
    public final char charAt(int index) {
        // With no result part, every index reads as a carriage return.
        return this.result != null ? this.result.charAt(index) : '\r';
    }

    @Override
    public final int getSize() {
        // Two slots, plus the code size, plus one and the result size when a result exists: a code
        // of 5 and a result of 4 give 5 + 2 + 1 + 4 = 12, and an empty field gives 2.
        int size = 2;
        if (this.code != null) {
            size = this.code.getSize() + 2;
        }
        if (this.result != null) {
            size = (size + 1) + this.result.getSize();
        }
        return size;
    }

    @Override
    public final int childOffset(int offset) {
        // Result offsets start after the code part and two slots, so a code size of 5 gives a base
        // of 7. With no code part the base is 2.
        int size = ((this.code != null ? this.code.getSize() : 0) + 1) + 1;
        return this.result != null ? size + this.result.childOffset(offset) : size;
    }

    @Override
    public final int locateOffset(int offset) {
        // Offsets before the end of the code part map to the field start, offsets inside the
        // result part delegate with a position relative to the result start, and later offsets map
        // to the field end.
        int start = getStart();
        int origin = getOrigin();
        // End of the field code part, then end of the result part
        int size = (this.code != null ? this.code.getSize() : 0) + (origin + 1) + 1;
        int size2 = (this.result != null ? this.result.getSize() : 0) + size;
        int position = origin + offset;
        return position < size ? start : position < size2 ? this.result.locateOffset(position - size) : getExtent() + start;
    }

    /**
     * Creates the code part lazily on first use and makes this node its parent.
     */
    public final PageOffsetMarker ensureCode() {
        if (this.code == null) {
            this.code = new PageOffsetMarker();
            this.code.setParent(this);
        }
        return this.code;
    }

    // Creates the result part and derives the field type from the field code
    public final PageOffsetMarker ensureChildren() {
        this.result = new PageOffsetMarker();
        this.result.setParent(this);
        // Requires a code part, because this.code is dereferenced here; use ensureCode or
        // setCodeText first.
        StringValue textValue = this.code.collect(false);
        // The untrimmed text is released right away, and the trimmed copy is released after the
        // type checks.
        StringValue trim = CurrencyData.trim(textValue);
        if (textValue != null) {
            textValue.release();
        }
        if (CurrencyData.compareString(trim, "HYPERLINK") == 0) {
            // The target begins at index 10, past the nine letters of HYPERLINK and one following
            // character.
            StringValue substring = CurrencyData.substring(trim, 10, CurrencyData.length(trim) - 10);
            int lengthOrZero = CurrencyData.lengthOrZero(substring);
            StringValue substringIn;
            // Strip surrounding quotes from the target
            if (CurrencyData.charAtOrNul(substring, 0) == '\"' && CurrencyData.charAtOrNul(substring, lengthOrZero - 1) == '\"') {
                // The range begins after the opening quote, and the length drops both quotes, so a
                // five-character quoted target becomes three characters.
                lengthOrZero -= 2;
                substringIn = substring.substringIn(new ByteRange2(1, lengthOrZero));
            } else {
                substringIn = substring;
            }
            setType(TextFieldType._ft_hyperlink);
            Hyperlink2 hyperlink2 = new Hyperlink2();
            hyperlink2.setHyperlinkType(HyperlinkType._hyperlink_url);
            hyperlink2.setUrl(substringIn);
            // setTarget retains its own reference, so the reference from creation is released
            // next.
            setTarget(hyperlink2);
            hyperlink2.release();
            if (substring != null) {
                substring.release();
            }
        } else if (CurrencyData.compareString(trim, "TOC") == 0) {
            setType(TextFieldType._ft_toc);
        } else if (CurrencyData.compareString(trim, "PAGEREF") == 0) {
            setType(TextFieldType._ft_page_ref);
            // The bookmark name begins at index 8, past the seven letters of PAGEREF and one
            // following character.
            StringValue substringTail = CurrencyData.substringTail(trim, 8);
            setBookmark(substringTail);
            if (substringTail != null) {
                substringTail.release();
            }
        } else if (CurrencyData.compareString(trim, "PAGE") == 0) {
            setType(TextFieldType._ft_page_number);
        } else if (CurrencyData.compareString(trim, "REF") == 0) {
            setType(TextFieldType._ft_ref);
        }
        if (trim != null) {
            trim.release();
        }
        return this.result;
    }

    public final void setType(TextFieldType type) {
        this.type = type;
        // Clearing extentValid marks the extent stale after a type change.
        this.extentValid = false;
    }

    public final boolean hasTarget() {
        return this.target != null;
    }

    public final Hyperlink2 getTarget() {
        return this.target;
    }

    public final void setTarget(Hyperlink2 hyperlink2) {
        // Passing the current target again does nothing, so it is never released before it is
        // retained. The argument must not be null.
        if (hyperlink2 != this.target) {
            if (this.target != null) {
                this.target.release();
                this.target = null;
            }
            this.target = (Hyperlink2) hyperlink2.retain();
        }
    }

    public final void setBookmark(StringValue stringValue) {
        // Any existing target is always dropped, and an empty name leaves the field with no
        // target.
        if (this.target != null) {
            this.target.release();
            this.target = null;
        }
        if (!CurrencyData.isLengthZero(stringValue)) {
            Hyperlink2 bookmarkLink = new Hyperlink2();
            bookmarkLink.setHyperlinkType(HyperlinkType._hyperlink_bookmark);
            bookmarkLink.setTarget(stringValue);
            // The reference from creation is kept as the field's own, so it is not retained again.
            this.target = bookmarkLink;
        }
    }

    public final void setCodeText(StringValue stringValue) {
        // Replaces any existing code part with a new one that holds a single block, whose first
        // run carries the given text.
        if (this.code != null) {
            this.code.release();
            this.code = null;
        }
        this.code = new PageOffsetMarker();
        this.code.setParent(this);
        Paragraph appendBlock = this.code.appendBlock(0);
        appendBlock.setExpandedState(false);
        ((ShapeText) appendBlock.findAt(0)).setText(stringValue);
    }

    @Override
    public final void collectInto(TextBuffer textBuffer, boolean all) {
        // Only the result text is collected; the code text is never collected.
        if (this.result != null) {
            this.result.collectInto(textBuffer, all);
        }
    }

    @Override
    public final void resetCache() {
        super.resetCache();
        if (this.result != null) {
            this.result.resetCache();
        }
    }

    @Override
    public final void resetStart() {
        super.resetStart();
        if (this.result != null) {
            this.result.resetStart();
        }
    }

    @Override
    public final void updateLayout(int pos, int length, boolean all, boolean special) {
        super.updateLayout(pos, length, all, special);
        if (this.result != null) {
            this.result.resetStart();
        }
    }

    @Override
    public final LayoutNode newInstance() {
        return new FieldRun();
    }

    @Override
    public final void copyInto(LayoutNode layoutNode, ShapeOptions2 applyOptions) {
        Hyperlink2 hyperlink2 = null;
        super.copyInto(layoutNode, applyOptions);
        FieldRun fieldRun = (FieldRun) layoutNode;
        fieldRun.type = this.type;
        // Each part is copied with copyWith and parented to the new copy, not to this node. The
        // target is copied rather than shared.
        fieldRun.code = this.code == null ? null : (PageOffsetMarker) this.code.copyWith(applyOptions);
        if (fieldRun.code != null) {
            fieldRun.code.setParent(fieldRun);
        }
        fieldRun.result = this.result == null ? null : (PageOffsetMarker) this.result.copyWith(applyOptions);
        if (fieldRun.result != null) {
            fieldRun.result.setParent(fieldRun);
        }
        if (this.target != null) {
            hyperlink2 = this.target.copy();
        }
        fieldRun.target = hyperlink2;
    }

    public final LayoutNode toRunText() {
        TextShape textShape = new TextShape();
        // Flattens the collected result text into a single plain text run.
        StringValue textValue = collect(true);
        ((ShapeText) textShape).setText(textValue);
        if (textValue != null) {
            textValue.release();
        }
        return textShape;
    }

    @Override
    public final int measure(int offset, int length, ValueList nodes) {
        // Requires a result part, because this.result is dereferenced without a check.
        return this.result.measure(offset, length, nodes);
    }

    @Override
    public final ContainerNode findFor(ElementNode elementNode) {
        ContainerNode findFor = super.findFor(elementNode);
        // The base search runs first, and the result part is searched only when that search finds
        // nothing.
        return (findFor == null && this.result != null) ? this.result.findFor(elementNode) : findFor;
    }

    @Override
    public final boolean isAttached() {
        boolean attached = false;
        // TOC fields count as attached whatever their parent; other fields follow their parent,
        // and a field with no parent is not attached.
        if (this.type == TextFieldType._ft_toc) {
            attached = true;
        } else if (this.parent != null) {
            attached = this.parent.isAttached();
        }
        return attached;
    }

    @Override
    public final int serializedSize(SlideContext slideContext) {
        int serializedSize = super.serializedSize(slideContext) + 1;
        if (this.code != null) {
            serializedSize += this.code.serializedSize(slideContext);
        }
        serializedSize++;
        return this.result != null ? serializedSize + this.result.serializedSize(slideContext) : serializedSize;
    }

    @Override
    public final void readFrom(byte[] data, IntHolder2 offset, SlideContext slideContext) {
        boolean hasResult = true;
        super.readFrom(data, offset, slideContext);
        // Each part is preceded by a presence byte
        boolean hasCode = data[offset.value] != 0;
        if (offset != null) {
            offset.value++;
        }
        if (hasCode) {
            this.code = new PageOffsetMarker();
            this.code.setParent(this);
            this.code.readFrom(data, offset, slideContext);
        }
        // This second presence byte follows the code bytes, matching the order used in writeTo.
        if (data[offset.value] == 0) {
            hasResult = false;
        }
        if (offset != null) {
            offset.value++;
        }
        if (hasResult) {
            this.result = new PageOffsetMarker();
            this.result.setParent(this);
            this.result.readFrom(data, offset, slideContext);
        }
    }

    @Override
    public final void writeTo(byte[] data, IntHolder2 offset, SlideContext slideContext) {
        int i = 1;
        super.writeTo(data, offset, slideContext);
        // A code presence byte of 1 or 0, then the code bytes, then the same pair for the result
        // part.
        data[offset.value] = (byte) (this.code != null ? 1 : 0);
        if (offset != null) {
            offset.value++;
        }
        if (this.code != null) {
            this.code.writeTo(data, offset, slideContext);
        }
        data[offset.value] = (byte) (this.result == null ? 0 : i);
        if (offset != null) {
            offset.value++;
        }
        if (this.result != null) {
            this.result.writeTo(data, offset, slideContext);
        }
    }

    @Override
    public final LayoutNode newBlank() {
        return new FieldPlaceholder();
    }

    @Override
    public final Paragraph findNextBlock(LayoutNode layoutNode) {
        return super.findNextBlock(layoutNode);
    }

    public final Paragraph getPageRun() {
        if (this.result == null) {
            this.result = new PageOffsetMarker();
            this.result.setParent(this);
        }
        // Creates the result part on demand, then returns its first paragraph, or a new block
        // created at position Integer.MAX_VALUE when it has none.
        return this.result.getChildCount() == 0 ? this.result.createBlock(Integer.MAX_VALUE, false) : (Paragraph) this.result.getChild(0);
    }

    // For page number fields, builds a text run showing the given page number
    public final TextShape findAt(int pageNumber) {
        // The value returned here is passed back to beginBatch at the end, whatever the field
        // type.
        boolean beginBatch = beginBatch(true);
        TextShape textShape = null;
        // Only page-number fields produce a run; every other type returns null.
        if (this.type == TextFieldType._ft_page_number) {
            Paragraph pageRun = getPageRun();
            textShape = new TextShape();
            ((ShapeText) textShape).setParent(pageRun);
            // The new run takes the character style of the first run in the page paragraph when
            // one exists.
            if (pageRun.getChildCount() > 0) {
                CharStyle style = ((TextShape) pageRun.getChild(0)).getHolder(true);
                if (style != null) {
                    ((ShapeText) textShape).attachHolder(style);
                }
            }
            // For example, page 12 is formatted as the run text 12.
            StringValue pageNumberText = CurrencyData.formatInt(pageNumber, 0);
            ((ShapeText) textShape).setText(pageNumberText);
            if (pageNumberText != null) {
                pageNumberText.release();
            }
        }
        beginBatch(beginBatch);
        return textShape;
    }
}
