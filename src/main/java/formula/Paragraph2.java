/*
 * Holds one paragraph's formatting: indent, width, line spacing, alignment, numbering, tabs, frame
 * and list level. Each attribute has a bit in the inherited flags that marks it as set locally: 1
 * alignment, 2 width, 4 numbering, 8 level, 0x10 spacing, 0x20 tabs, 0x40 indent, 0x100 frame.
 * When a bit is clear, the getters walk the style chain from traverseChain and recurse into each
 * Paragraph2 it yields until one answers. mergeFrom and copyTo move the set attributes between
 * paragraphs. getRecordSize, writeTo and readFrom share one field order, with a one-byte presence
 * marker before each optional child record.
 */
package formula;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Paragraph2 extends ShapeStyleHolder {
    /**
     * Used only when bit 0x40 is set; otherwise getIndent resolves the indent through the style
     * chain.
     */
    public ParagraphSpacing indent = null;
    /**
     * Meaningful only with bit 2 set; readWidth and resolveOuterWidth read it directly in that
     * case.
     */
    public double width = 0.0;
    /**
     * Used only when bit 0x10 is set; otherwise getSpacing walks the chain.
     */
    public LineSpacingRecord spacing = null;
    /**
     * Read by readAlignment only when bit 1 is set.
     */
    public TextAlignment alignment = TextAlignment._ta_left;
    /**
     * Held with a retained reference when assigned through setNumbering, and released in
     * onReleased and clearAll; bit 4 makes it authoritative even when null.
     */
    private ParagraphProperties numbering = null;
    public TabStops tabs = null;
    /**
     * Unlike the other attributes, findFrame also falls back to the chain when bit 0x100 is set
     * but this field is null.
     */
    private ExtendedStyleSetNode frame = null;
    /**
     * List level, used as the index into the numbering's bullet levels; setLevel stores it only
     * after clamping.
     */
    public int level = 0;

    /**
     * Creates a paragraph with no owner; every attribute starts unset at its default.
     */
    public Paragraph2() {
        super(null);
        this.resetFields();
    }

    public Paragraph2(DocumentLayoutHelper owner) {
        super(owner);
        this.resetFields();
    }

    /**
     * Restores the default field values shown in the declarations; the flag bits are left to the
     * base class.
     */
    private void resetFields() {
        this.indent = null;
        this.width = 0.0;
        this.spacing = null;
        this.alignment = TextAlignment._ta_left;
        this.numbering = null;
        this.tabs = null;
        this.frame = null;
        this.level = 0;
    }

    /**
     * Releases each owned child record and nulls the reference so a second release does nothing,
     * but leaves the flag bits, width, alignment and level unchanged.
     */
    @Override
    public void onReleased() {
        if (this.indent != null) {
            this.indent.release();
            this.indent = null;
        }
        if (this.spacing != null) {
            this.spacing.release();
            this.spacing = null;
        }
        if (this.numbering != null) {
            this.numbering.release();
            this.numbering = null;
        }
        if (this.tabs != null) {
            this.tabs.release();
            this.tabs = null;
        }
        if (this.frame != null) {
            this.frame.release();
            this.frame = null;
        }
    }

    /**
     * Differs from onReleased by also zeroing every flag bit and resetting width, alignment and
     * level, so afterwards every getter falls back to the style chain.
     */
    public void clearAll() {
        this.flags = 0;
        if (this.indent != null) {
            this.indent.release();
            this.indent = null;
        }
        this.width = 0;
        if (this.spacing != null) {
            this.spacing.release();
            this.spacing = null;
        }
        this.alignment = TextAlignment._ta_left;
        if (this.numbering != null) {
            this.numbering.release();
            this.numbering = null;
        }
        if (this.tabs != null) {
            this.tabs.release();
            this.tabs = null;
        }
        if (this.frame != null) {
            this.frame.release();
            this.frame = null;
        }
        this.level = 0;
    }

    /**
     * Returns the text of the alternate style; when there is none and the owner is a LayoutNode
     * hosted in a Document, it falls back to the document store's default style holder.
     */
    public final StringValue getStyle2() {
        TextStyleState styleState = super.getAltStyle();

        if (styleState == null) {
            DocumentLayoutHelper owner = super.getChild();
            if (owner instanceof LayoutNode) {
                Document doc = ((LayoutNode) owner).getHost();
                if (doc != null) {
                    // The store's style holder is cast to Paragraph2, so that holder must be a
                    // paragraph; baseStyle reads its base-class style rather than any override.
                    ShapeStyleHolder holder = doc.store.getStyle();
                    if (holder != null) {
                        styleState = ((Paragraph2) holder).baseStyle();
                    }
                }
            }
        }

        return styleState != null ? styleState.getText() : null;
    }

    /**
     * The value returned by the first evaluateFlag call is passed back after the lookup, so the
     * state seen by the caller is the same before and after.
     */
    public final ParagraphSpacing getIndent() {
        boolean saved = super.evaluateFlag(true);
        ParagraphSpacing result = this.findIndent(true);
        super.evaluateFlag(saved);
        return result;
    }

    /**
     * With bit 0x40 set the local indent is returned, even if null; otherwise each chain entry is
     * searched recursively with first=false, and the first non-null indent wins.
     */
    private ParagraphSpacing findIndent(boolean first) {
        ParagraphSpacing result = null;
        if ((this.flags & 0x40) == 0) {
            ShapeStyleResolver resolver = this.traverseChain(first);
            while (true) {
                Paragraph2 p = resolver.resolveStyle();
                if (p == null) {
                    break;
                }

                result = p.findIndent(false);
                if (result != null) {
                    break;
                }
            }
            // The resolver is released on every path through the loop, including when nothing is
            // found.
            resolver.release();
        } else {
            result = this.indent;
        }
        return result;
    }

    /**
     * Same pattern as getIndent, using bit 0x10 and the spacing field.
     */
    public final LineSpacingRecord getSpacing() {
        boolean saved = super.evaluateFlag(true);
        LineSpacingRecord result = this.findSpacing(true);
        super.evaluateFlag(saved);
        return result;
    }

    private LineSpacingRecord findSpacing(boolean first) {
        LineSpacingRecord result = null;
        if ((this.flags & 0x10) == 0) {
            ShapeStyleResolver resolver = this.traverseChain(first);
            while (true) {
                Paragraph2 p = resolver.resolveStyle();
                if (p == null) {
                    break;
                }

                result = p.findSpacing(false);
                if (result != null) {
                    break;
                }
            }
            resolver.release();
        } else {
            result = this.spacing;
        }
        return result;
    }

    /**
     * Same pattern as getIndent, using bit 0x20 and the tabs field.
     */
    public final TabStops getTabs() {
        boolean saved = super.evaluateFlag(true);
        TabStops result = this.findTabs(true);
        super.evaluateFlag(saved);
        return result;
    }

    private TabStops findTabs(boolean first) {
        TabStops result = null;
        if ((this.flags & 0x20) == 0) {
            ShapeStyleResolver resolver = this.traverseChain(first);
            while (true) {
                Paragraph2 p = resolver.resolveStyle();
                if (p == null) {
                    break;
                }

                result = p.findTabs(false);
                if (result != null) {
                    break;
                }
            }
            resolver.release();
        } else {
            result = this.tabs;
        }
        return result;
    }

    public final ExtendedStyleSetNode getFrame() {
        boolean saved = super.evaluateFlag(true);
        ExtendedStyleSetNode result = this.findFrame(true);
        super.evaluateFlag(saved);
        return result;
    }

    /**
     * A set bit with a null frame does not stop the search: the chain is still walked, so a null
     * result means that no entry had a frame.
     */
    private ExtendedStyleSetNode findFrame(boolean first) {
        ExtendedStyleSetNode result = null;
        if ((this.flags & 0x100) != 0) {
            result = this.frame;
        }

        if (result == null) {
            ShapeStyleResolver resolver = this.traverseChain(first);
            while (true) {
                Paragraph2 p = resolver.resolveStyle();
                if (p == null) {
                    break;
                }

                result = p.findFrame(false);
                if (result != null) {
                    break;
                }
            }
            resolver.release();
        }

        return result;
    }

    /**
     * Writes the resolved width into acc and returns true when one was found; acc may be null, in
     * which case only the boolean is meaningful.
     */
    public final boolean readWidth(Accumulator acc, boolean first) {
        boolean result = true;
        boolean saved = super.evaluateFlag(true);
        if ((this.flags & 2) == 0) {
            ShapeStyleResolver resolver = this.traverseChain(first);
            // Reset to false so that an empty chain reports that no width was found, rather than
            // the initial true.
            result = false;
            while (true) {
                Paragraph2 p = resolver.resolveStyle();
                if (p == null) {
                    break;
                }
                result = p.readWidth(acc, false);
                if (result) {
                    break;
                }
            }
            resolver.release();
        } else {
            if (acc != null) {
                acc.total = this.width;
            }
        }
        super.evaluateFlag(saved);
        return result;
    }

    /**
     * Mirrors readWidth for alignment using bit 1; for example, with bit 1 clear here but set on
     * the first style in the chain, props gets that style's alignment and the call returns true.
     */
    public final boolean readAlignment(TextAlignProps props, boolean first) {
        boolean result = true;
        boolean saved = super.evaluateFlag(true);
        if ((this.flags & 1) == 0) {
            ShapeStyleResolver resolver = this.traverseChain(first);
            result = false;
            while (true) {
                Paragraph2 p = resolver.resolveStyle();
                if (p == null) {
                    break;
                }

                result = p.readAlignment(props, false);
                if (result) {
                    break;
                }
            }
            resolver.release();
        } else {
            if (props != null) {
                props.alignment = this.alignment;
            }
        }

        super.evaluateFlag(saved);
        return result;
    }

    /**
     * Revision and direction queries all answer false at this level, and the FlagHolder argument
     * is not read.
     */
    public boolean isTracked(FlagHolder flag) {
        return false;
    }

    public boolean isDeleted(FlagHolder flag) {
        return false;
    }

    public boolean isMoved(FlagHolder flag) {
        return false;
    }

    public boolean isFormatChanged(FlagHolder flag) {
        return false;
    }

    public boolean isRevised(FlagHolder flag) {
        return false;
    }

    public boolean isRightToLeft(FlagHolder flag) {
        return false;
    }

    /**
     * List definition and list info are both null in this class.
     */
    public ParagraphStyle getListDef() {
        return null;
    }

    public FrameLayout2 getListInfo() {
        return null;
    }

    /**
     * Adoption and compatibility checks accept every paragraph at this level.
     */
    public boolean canAdoptFrom(Paragraph2 para) {
        return true;
    }

    /**
     * The parent paragraph is the style of the owning LayoutNode's parent; any other owner, or a
     * missing parent, gives null.
     */
    public final Paragraph2 getParentParagraph() {
        DocumentLayoutHelper owner = super.getChild();
        if (owner instanceof LayoutNode) {
            LayoutNode parentNode = ((LayoutNode) owner).parent;
            return (parentNode != null) ? parentNode.getStyle() : null;
        }
        return null;
    }

    /**
     * Defaults to _pls_none unless the resolved numbering exists and has its override set, in
     * which case the type for the current level is used.
     */
    public final BulletType getListKind() {
        ParagraphProperties numbering;
        BulletType result = BulletType._pls_none;
        boolean saved = super.evaluateFlag(true);
        numbering = this.getNumbering();
        if (numbering != null && numbering.hasOverride) {
            result = numbering.getNumType(this.level);
        }
        super.evaluateFlag(saved);
        return result;
    }

    /**
     * True only when a numbering is resolved and isBulletedFlag sets the holder's enabled field; a
     * numbering that does not set it counts as unnumbered.
     */
    public final boolean hasNumbering() {
        boolean has = false;
        ParagraphProperties numbering = this.getNumbering();
        if (numbering != null) {
            FlagHolder it = new FlagHolder(false);
            numbering.isBulletedFlag(it);
            has = it.enabled;
        }
        return has;
    }

    /**
     * Writes the local level into the holder only when the paragraph is numbered; otherwise the
     * holder is left untouched and false is returned.
     */
    public final boolean readLevel(IntHolder2 level) {
        boolean has = this.hasNumbering();
        if (has) {
            level.value = this.level;
        }
        return has;
    }

    /**
     * Defaults to 1; for a numbered paragraph with a bullet entry at the current level, the
     * entry's numKind is returned.
     */
    public final int getStartValue() {
        int result = 1;
        if (this.hasNumbering()) {
            BulletProperties bullet = this.getListLevel();
            if (bullet != null) {
                result = bullet.numKind;
            }
        }
        return result;
    }

    /**
     * Dereferences the resolved numbering directly, so callers must first know that one exists, as
     * getStartValue and isSameList do through hasNumbering.
     */
    public final BulletProperties getListLevel() {
        return this.getNumbering().bulletAt(this.level);
    }

    /**
     * Creates the local numbering and the bullet for the current level if needed, so unlike
     * getListLevel it does not depend on inherited numbering.
     */
    public final BulletProperties getDefaultLevel() {
        return this.ensureNumbering().ensureBullet(this.level);
    }

    /**
     * Returns the fontRef of the current list level; this has the same precondition as
     * getListLevel.
     */
    public final TabStops getLevelFont() {
        return this.getListLevel().fontRef;
    }

    /**
     * Gives 0.0 when no width resolves, so callers never see a leftover accumulator value.
     */
    private double computeIndentWidth() {
        Accumulator acc = new Accumulator();
        if (!this.readWidthValue(acc)) {
            acc.total = 0.0;
        }
        return acc.total;
    }

    private boolean readWidthValue(Accumulator acc) {
        return this.resolveWidth(acc, true, new FlagHolder(false));
    }

    /**
     * Wrapper that starts the deep search with first=true.
     */
    public final boolean resolveWidth(Accumulator acc, boolean checkSelf, FlagHolder flag) {
        return this.resolveWidthDeep(acc, checkSelf, flag, true);
    }

    /**
     * Search order: the local indent (bit 0x40 set and indent flag 1 set), then the numbering's
     * run width for this level, then the style chain. The caller's flag ends up true only when the
     * value came from this paragraph or its numbering.
     */
    private boolean resolveWidthDeep(Accumulator acc, boolean checkSelf, FlagHolder flag, boolean first) {
        FlagHolder inner;
        ShapeStyleResolver resolver;
        boolean found;
        Paragraph2 p;
        // Cleared first so that a chain hit or a total miss leaves the caller's flag false.
        if (flag != null) {
            flag.enabled = false;
        }

        // Bit 0x40 only says an indent record is present; the record's own flag 1 says whether its
        // indent value is set, so a record holding only margins falls through.
        if (checkSelf && (this.flags & 0x40) != 0) {
            if ((this.indent.getFlags() & 1) != 0) {
                if (acc != null) {
                    acc.total = this.indent.getIndent();
                }
                found = true;
            } else {
                found = false;
            }
        } else {
            found = false;
        }

        // Numbering is consulted only when checkSelf is true; with checkSelf false the search goes
        // straight to the chain.
        if (!found && checkSelf) {
            ParagraphProperties numbering = this.getNumbering();
            found = numbering != null && numbering.readRunWidth(this.level, acc);
        }

        if (!found) {
            resolver = this.traverseChain(first);
            while (true) {
                p = resolver.resolveStyle();
                if (p == null) {
                    break;
                }

                // Each chain entry gets a fresh holder, so an entry that reports a local hit does
                // not mark the caller's flag.
                inner = new FlagHolder(false);
                found = p.resolveWidthDeep(acc, true, inner, false);
                if (found) {
                    break;
                }
            }

            resolver.release();
        } else {
            if (flag != null) {
                flag.enabled = true;
            }
        }
        return found;
    }

    /**
     * Falls back to _na_left when neither the numbering nor the chain provides an alignment.
     */
    public final ParagraphAlignment getAlignment() {
        AlignProps props = new AlignProps();
        boolean saved = super.evaluateFlag(true);
        if (!this.resolveAlignment(props, true)) {
            props.alignment = ParagraphAlignment._na_left;
        }
        super.evaluateFlag(saved);
        return props.alignment;
    }

    /**
     * Without resolved numbering this returns false at once and does not walk the chain; the chain
     * is searched only when numbering exists but has no alignment for this level.
     */
    private boolean resolveAlignment(AlignProps props, boolean first) {
        boolean result;
        boolean saved = super.evaluateFlag(true);
        result = true;
        ParagraphProperties numbering = this.getNumbering();
        if (numbering != null) {
            result = numbering.readAlignmentFor(this.level, props);
            if (!result) {
                ShapeStyleResolver resolver = this.traverseChain(first);
                while (true) {
                    Paragraph2 p = resolver.resolveStyle();
                    if (p == null) {
                        break;
                    }

                    result = p.resolveAlignment(props, false);
                    if (result) {
                        break;
                    }
                }
                resolver.release();
            }
        } else {
            result = false;
        }

        super.evaluateFlag(saved);
        return result;
    }

    /**
     * Same shape as computeIndentWidth but resolves the outer width; 0.0 when nothing is found.
     */
    public final double getOuterWidth() {
        Accumulator acc = new Accumulator();
        if (!this.readOuterWidth(acc)) {
            acc.total = 0.0;
        }
        return acc.total;
    }

    public void setListKind(BulletType listKind) {

    }

    private boolean readOuterWidth(Accumulator acc) {
        return this.resolveOuterWidth(acc, true, new FlagHolder(false));
    }

    /**
     * The first argument is not forwarded: the deep search always starts with checkSelf and first
     * both true.
     */
    public final boolean resolveOuterWidth(Accumulator acc, boolean first, FlagHolder flag) {
        return this.resolveOuterWidthDeep(acc, true, flag, true);
    }

    /**
     * Search order: the local width when bit 2 is set, then the numbering's outer run width for
     * this level, then the chain; flag handling matches resolveWidthDeep.
     */
    private boolean resolveOuterWidthDeep(Accumulator acc, boolean checkSelf, FlagHolder flag,
            boolean first) {
        boolean found;
        boolean saved;
        if (flag != null) {
            flag.enabled = false;
        }

        saved = super.evaluateFlag(true);
        if (checkSelf && (this.flags & 2) != 0) {
            if (acc != null) {
                acc.total = this.width;
            }
            found = true;
        } else {
            found = false;
        }

        if (!found && checkSelf) {
            ParagraphProperties numbering = this.getNumbering();
            found = numbering != null && numbering.readOuterRunWidth(this.level, acc);
        }

        if (!found) {
            // One holder is shared by all chain entries here, and it is never copied back into the
            // caller's flag.
            FlagHolder inner = new FlagHolder(false);
            ShapeStyleResolver resolver = this.traverseChain(first);
            while (true) {
                Paragraph2 p = resolver.resolveStyle();
                if (p == null) {
                    break;
                }

                found = p.resolveOuterWidthDeep(acc, true, inner, false);
                if (found) {
                    break;
                }
            }

            resolver.release();
        } else {
            if (flag != null) {
                flag.enabled = true;
            }
        }

        super.evaluateFlag(saved);
        return found;
    }

    /**
     * Defaults to _ns_tab when nothing resolves; the lookup rules match resolveAlignment,
     * including the early false when there is no numbering.
     */
    public final ParaTextSeparator getBorder() {
        ValueHolderTab valueHolder = new ValueHolderTab();
        boolean saved = super.evaluateFlag(true);
        if (!this.resolveBorder(valueHolder, true)) {
            valueHolder.value = ParaTextSeparator._ns_tab;
        }

        super.evaluateFlag(saved);
        return valueHolder.value;
    }

    private boolean resolveBorder(ValueHolderTab props, boolean first) {
        boolean result;
        boolean saved = super.evaluateFlag(true);
        result = true;
        ParagraphProperties numbering = this.getNumbering();
        if (numbering != null) {
            result = numbering.readBorderFor(this.level, props);
            if (!result) {
                ShapeStyleResolver resolver = this.traverseChain(first);
                while (true) {
                    Paragraph2 p = resolver.resolveStyle();
                    if (p == null) {
                        break;
                    }

                    result = p.resolveBorder(props, false);
                    if (result) {
                        break;
                    }
                }
                resolver.release();
            }
        } else {
            result = false;
        }

        super.evaluateFlag(saved);
        return result;
    }

    /**
     * Clears bit 0x40 and releases the record, so later getIndent calls read the indent from the
     * chain.
     */
    private void clearIndent() {
        this.flags &= ~0x40;

        if (this.indent != null) {
            this.indent.release();
            this.indent = null;
        }
    }

    /**
     * Setting the width also sets bit 2, so this value then shadows any inherited width.
     */
    public final void setWidth(double width) {
        this.flags |= 2;
        this.width = width;
    }

    /**
     * Clears bit 2 and zeroes the value, handing width resolution back to the chain.
     */
    private void clearWidth() {
        this.flags &= ~2;

        this.width = 0.0;
    }

    public final void setAlignment(TextAlignment value) {
        this.flags |= 1;
        this.alignment = value;
    }

    /**
     * Resolved numbering: the local one when bit 4 is set, even if null, otherwise the first
     * non-null numbering found along the chain.
     */
    public final ParagraphProperties getNumbering() {
        boolean saved = super.evaluateFlag(true);
        ParagraphProperties result = this.findNumbering(true);
        super.evaluateFlag(saved);
        return result;
    }

    private ParagraphProperties findNumbering(boolean first) {
        ParagraphProperties result = null;
        if ((this.flags & 4) == 0) {
            ShapeStyleResolver resolver = this.traverseChain(first);
            while (true) {
                Paragraph2 p = resolver.resolveStyle();
                if (p == null) {
                    break;
                }

                result = p.findNumbering(false);
                if (result != null) {
                    break;
                }
            }

            resolver.release();
        } else {
            result = this.numbering;
        }

        return result;
    }

    /**
     * Works on the local numbering, creating it if needed, so inherited numbering is never
     * changed.
     */
    public final void applyListKind(BulletType listKind) {
        ParagraphProperties numbering = this.ensureNumbering();
        numbering.setNumType(listKind);
    }

    /**
     * Bit 4 is set even when props is null, so passing null hides inherited numbering instead of
     * restoring it.
     */
    private void setNumbering(ParagraphProperties props) {
        ParagraphProperties newProps = null;
        this.flags |= 4;

        // Passing the instance already held does nothing, which avoids releasing the object that
        // is about to be kept.
        if (props != this.numbering) {
            if (this.numbering != null) {
                this.numbering.release();
                this.numbering = null;
            }

            // The new numbering is retained and re-parented to this paragraph, which then owns one
            // reference and drops it in release or clearAll.
            newProps = (props != null) ? (ParagraphProperties) props.retain() : null;

            this.numbering = newProps;
            if (this.numbering != null) {
                ((ChildWrapper) this.numbering).setChild(this);
            }
        }
    }

    public final void setLevel(int lvl) {
        // The requested level goes through MathUtil.clampInt with 8 before it is stored under bit
        // 8.
        int nw = MathUtil.clampInt(lvl, 8);
        this.flags |= 8;
        this.level = nw;

        // The resolved numbering, which may be inherited, is told the new bullet index.
        ParagraphProperties props = this.getNumbering();
        if (props != null) {
            props.setBulletIndex(nw);
        }
    }

    /**
     * Numbered paragraphs take the width resolved through resolveWidth; others take the resolved
     * indent record's indent value, or 0.0 when none is found.
     */
    public double computeWidthValue() {
        double result;
        if (this.hasNumbering()) {
            result = this.computeIndentWidth();
        } else {
            ParagraphSpacing indent = this.getIndent();
            result = (indent == null) ? 0.0 : indent.getIndent();
        }
        return result;
    }

    /**
     * Numbered paragraphs use getOuterWidth; others use readWidth into an accumulator seeded with
     * 0.0, which stays 0.0 when nothing resolves.
     */
    public double getWidthInfo() {
        double result;
        if (this.hasNumbering()) {
            result = this.getOuterWidth();
        } else {
            Accumulator acc = new Accumulator(0.0);
            this.readWidth(acc, true);
            result = acc.total;
        }
        return result;
    }

    /**
     * Lazily creates a local indent record owned by this paragraph and marks it set with bit 0x40;
     * an existing record is returned unchanged.
     */
    public final ParagraphSpacing ensureIndent() {
        if (this.indent == null) {
            this.flags |= 0x40;
            this.indent = new ParagraphSpacing(this);
        }
        return this.indent;
    }

    public final LineSpacingRecord ensureSpacing() {
        if (this.spacing == null) {
            this.flags |= 0x10;
            this.spacing = new LineSpacingRecord(this);
        }
        return this.spacing;
    }

    public final TabStops ensureTabs() {
        if (this.tabs == null) {
            this.flags |= 0x20;
            this.tabs = new TabStops(this);
        }
        return this.tabs;
    }

    public final ExtendedStyleSetNode ensureFrame() {
        if (this.frame == null) {
            this.flags |= 0x100;
            this.frame = new ExtendedStyleSetNode(this);
        }
        return this.frame;
    }

    /**
     * createNumbering returns null in this class, so without an override this method returns null
     * even though bit 4 gets set.
     */
    public final ParagraphProperties ensureNumbering() {
        if (this.numbering == null) {
            this.flags |= 4;
            this.numbering = this.createNumbering();
        }
        return this.numbering;
    }

    /**
     * Copies attributes from para into this paragraph. With full false, only the attributes that
     * para's base flags mark as set are copied. With full true, everything is copied and missing
     * parts are cleared or reset. A null para clears everything.
     */
    public void mergeFrom(Paragraph2 para, boolean full) {
        if (para != null) {
            // Base-class flags of the source, read without any override; each bit below gates one
            // attribute.
            char x = para.baseFlags();
            if (full || (x & 4) != 0) {
                ParagraphProperties numbering = para.getNumbering();
                if (numbering != null) {
                    // The numbering is duplicated through getOwner, and setNumbering retains the
                    // duplicate; the release that follows drops the extra reference held here.
                    numbering = (ParagraphProperties) numbering.getOwner();

                    this.setNumbering(numbering);
                    if (numbering != null) {
                        numbering.release();
                    }

                    // The paragraph style is switched by list kind: _pls_none selects the "Normal"
                    // style and any other kind selects "List Paragraph", looked up in the
                    // containing document.
                    StringValue listId = para.getListKind() == BulletType._pls_none
                            ? new StringValue("Normal")
                            : new StringValue("List Paragraph");

                    Document doc = super.findShape();
                    if (doc != null) {
                        super.setChild(doc.findStyleOf(listId));
                    }
                }
            }

            // A level copy also clears the local width and, when bit 0x40 is set on this
            // paragraph, the indent record's indent value, so both are resolved again for the new
            // level.
            if ((x & 8) != 0) {
                this.setLevel(para.level);
                if ((x & 8) != 0) {
                    this.clearWidth();
                    if ((super.getFlags() & 0x40) != 0) {
                        this.getIndent().clearIndent();
                    }
                }
            }

            // The props start with para's raw alignment; when full is true it is applied even if
            // readAlignment finds nothing along para's chain.
            if (full || (x & 1) != 0) {
                TextAlignProps alignmentProps = new TextAlignProps(para.alignment);
                if (full || para.readAlignment(alignmentProps, true)) {
                    this.setAlignment(alignmentProps.alignment);
                }
            }

            // Reads para's own indent field, not the resolved one, so indents that para only
            // inherits are not copied.
            ParagraphSpacing paraIndent = para.indent;
            if (paraIndent != null) {
                ParagraphSpacing destination = this.ensureIndent();
                char flags2 = paraIndent.getFlags();
                // Record flag 0x10 takes priority and clears the indent value; flags 1, 2, 4 and 8
                // copy the indent, left margin, spacing and space after one by one.
                if ((flags2 & 0x10) != 0) {
                    destination.clearIndent();
                } else if ((flags2 & 1) != 0) {
                    destination.setIndent(paraIndent.getIndent());
                } else if (full) {
                    destination.clearIndent();
                }
                if ((flags2 & 2) != 0) {
                    destination.setLeftMargin(paraIndent.getLeftMargin());
                } else if (full) {
                    destination.clearLeftMargin();
                }
                if ((flags2 & 4) != 0) {
                    destination.setSpacing(paraIndent.getSpacing(), false);
                } else if (full) {
                    destination.clearSpacing();
                }
                if ((flags2 & 8) != 0) {
                    destination.setSpaceAfter(paraIndent.getSpaceAfter(), false);
                } else if (full) {
                    destination.clearSpaceAfter();
                }
            } else if (full) {
                // With full true and no source indent, the local indent record is dropped
                // entirely.
                this.clearIndent();
            }
            // For example, with bit 2 set on para and width 12.5, the accumulator starts at 12.5
            // and keeps it unless readWidth changes it, and then setWidth stores it with bit 2.
            if ((x & 2) != 0) {
                Accumulator widthProps = new Accumulator(para.width);
                if (full || para.readWidth(widthProps, true)) {
                    this.setWidth(widthProps.total);
                }
            } else if (full) {
                this.clearWidth();
            }
            if (full || (x & 0x10) != 0) {
                LineSpacingRecord paraSpacing = para.spacing;
                LineSpacingRecord destination = this.ensureSpacing();
                // Copies line spacing according to the rule: the multiplier rule copies the
                // spacing and its offset, while the exact and at-least rules copy the spacing
                // value with the exact flag true or false.
                if ((x & 0x10) != 0) {
                    switch (paraSpacing.lineSpacingRule) {
                        case _line_spacing_multiplier:
                            destination.setLineSpacing(paraSpacing.getSpacing(), paraSpacing.spacingOffset);
                            break;
                        case _line_spacing_exact:
                            destination.setSpacingRule(paraSpacing.spacing, true);
                            break;
                        case _line_spacing_at_least:
                            destination.setSpacingRule(paraSpacing.spacing, false);
                            break;
                        default:
                            break;
                    }
                } else {
                    // Reached only when full is true and para has no spacing set; this resets to a
                    // multiplier of 1.0 with no offset.
                    destination.setLineSpacing(1.0, 0.0);
                }
            }
        } else {
            this.clearAll();
        }
        // Tabs are resolved through para's chain, unlike indent and spacing, so inherited tab
        // stops are copied too; this also runs after clearAll when para is null.
        TabStops tabStops;
        if (para != null) {
            tabStops = para.getTabs();
        } else {
            tabStops = null;
        }
        // With full true and no source tabs, setTabStopsFrom receives null.
        if (full || tabStops != null) {
            TabStops destination = this.ensureTabs();
            destination.setTabStopsFrom(tabStops);
        }
    }

    /**
     * Overridable factory for numbering; it yields null at this level.
     */
    public ParagraphProperties createNumbering() {
        return null;
    }

    /**
     * Each call returns a new resolver that callers release after iterating; first is passed
     * straight to its constructor.
     */
    public ShapeStyleResolver traverseChain(boolean first) {
        return new ShapeStyleResolver(this, first);
    }

    /**
     * Returns a new paragraph from createCopy filled by copyTo; here createCopy gives null, so an
     * override must provide the instance.
     */
    @Override
    public final ChildWrapper getOwner() {
        Paragraph2 copy = this.createCopy();
        this.copyTo((ChildWrapper) copy);
        return (ChildWrapper) copy;
    }

    public Paragraph2 createCopy() {
        return null;
    }

    /**
     * Copies only the attributes whose bits are set, except numbering, which is copied whenever
     * present. Child records are duplicated and re-parented to the copy so that the two paragraphs
     * share nothing.
     */
    @Override
    public void copyTo(ChildWrapper copy) {
        super.copyTo(copy);
        Paragraph2 cast = (Paragraph2) copy;

        if ((this.flags & 0x40) != 0) {
            cast.indent = (ParagraphSpacing) this.indent.getOwner();
            ((ChildWrapper) cast.indent).setChild(cast);
        }
        if ((this.flags & 2) != 0) {
            cast.width = this.width;
        }
        if ((this.flags & 0x10) != 0) {
            cast.spacing = (LineSpacingRecord) this.spacing.getOwner();
            ((ChildWrapper) cast.spacing).setChild(cast);
        }
        if ((this.flags & 1) != 0) {
            cast.alignment = this.alignment;
        }
        if (this.numbering != null) {
            cast.numbering = (ParagraphProperties) this.numbering.getOwner();
            ((ChildWrapper) cast.numbering).setChild((DocumentLayoutHelper) copy);
        }
        if ((this.flags & 8) != 0) {
            cast.level = this.level;
        }
        if ((this.flags & 0x20) != 0) {
            cast.tabs = (TabStops) this.tabs.getOwner();
            ((ChildWrapper) cast.tabs).setChild(cast);
        }
        // The frame is duplicated with copy and setOwner, not the getOwner and setChild pair used
        // for the other child records.
        if ((this.flags & 0x100) != 0) {
            cast.frame = (ExtendedStyleSetNode) this.frame.copy();
            cast.frame.setOwner(cast);
        }
    }

    /**
     * Paragraphs match when both are unnumbered, or both are numbered and their current list
     * levels report the same font; mixed numbering never matches.
     */
    public final boolean isSameList(Paragraph2 para) {
        boolean same = this.hasNumbering() == para.hasNumbering();
        return (!same || !this.hasNumbering()) ? same
                : this.getListLevel().sameFont(para.getListLevel());
    }

    public boolean isCompatible(Paragraph2 para) {
        return true;
    }

    /**
     * Adds the paragraph fields to the base size. With no child records present, that is
     * 1+8+1+4+4+1+1+1 = 21 bytes: five presence markers, the 8-byte width, and 4 bytes each for
     * alignment and level.
     */
    @Override
    public int getRecordSize(SlideContext ctx) {
        int size = super.getRecordSize(ctx);

        size += 1;
        if (this.indent != null) {
            size += this.indent.getRecordSize(ctx);
        }

        size += 8; // this.width

        size += 1;
        if (this.spacing != null) {
            size += this.spacing.getRecordSize(ctx);
        }

        size += 4; // this.alignment
        size += 4; // this.level

        size += 1;
        if (this.numbering != null) {
            size += ((ChildWrapper) this.numbering).getRecordSize(ctx);
        }

        size += 1;
        if (this.tabs != null) {
            size += this.tabs.getRecordSize(ctx);
        }

        size += 1;
        if (this.frame != null) {
            size += this.frame.getRecordSize();
        }

        return size;
    }

    /**
     * Reads fields in the order that writeTo writes them, advancing the shared offset past each
     * one. A presence byte that is not zero means the child record follows immediately.
     */
    @Override
    public void readFrom(byte[] src, IntHolder2 offset, SlideContext ctx) {
        boolean present;

        super.readFrom(src, offset, ctx);

        present = (int) src[offset.value] != 0;
        if (offset != null)
            offset.value++;

        if (present) {
            this.indent = new ParagraphSpacing(this);
            this.indent.readFrom(src, offset, ctx);
        }
        // The width is a little-endian IEEE double stored at the current offset, matching the
        // ByteBuffer write in writeTo.
        this.width = ByteBuffer.wrap(src, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN)
                .getDouble();
        if (offset != null)
            offset.value += 8;

        present = src[offset.value] != 0;
        if (offset != null)
            offset.value++;
        if (present) {
            this.spacing = new LineSpacingRecord(this);
            this.spacing.readFrom(src, offset, ctx);
        }

        // The alignment code is assembled little-endian from four bytes; for example, bytes 02 00
        // 00 00 give 2, which fromCode then maps to an alignment.
        int alignValue = TextAlignment._ta_left.code;
        {
            alignValue = (src[offset.value] & 0xff) + ((src[offset.value + 1] & 0xff) << 8)
                    + ((src[offset.value + 2] & 0xff) << 16) + ((src[offset.value + 3] & 0xff) << 24);
        }
        if (offset != null)
            offset.value += 4;
        this.alignment = TextAlignment.fromCode(alignValue);

        // The level uses the same four-byte little-endian layout, and it is stored as read,
        // without the clamping that setLevel applies.
        this.level = (src[offset.value] & 0xff) + ((src[offset.value + 1] & 0xff) << 8)
                + ((src[offset.value + 2] & 0xff) << 16) + ((src[offset.value + 3] & 0xff) << 24);
        if (offset != null)
            offset.value += 4;

        present = (int) src[offset.value] != 0;
        if (offset != null)
            offset.value++;
        if (present) {
            // The numbering instance comes from createNumbering, so the subclass that provides it
            // also fixes its format.
            this.numbering = this.createNumbering();
            this.numbering.readFrom(src, offset, ctx);
        }

        present = src[offset.value] != 0;
        if (offset != null)
            offset.value++;
        if (present) {
            // ensureTabs reuses any existing tab record and sets bit 0x20 before the record is
            // filled from the buffer.
            this.tabs = this.ensureTabs();
            this.tabs.readFrom(src, offset, ctx);
        }
        present = src[offset.value] != 0;
        if (offset != null)
            offset.value++;

        if (present) {
            this.frame = this.ensureFrame();
            this.frame.readFrom(src, offset);
        }
    }

    /**
     * The destination must already hold getRecordSize bytes from offset, since every byte is
     * written by direct index without bounds checks here.
     */
    @Override
    public void writeTo(byte[] dest, IntHolder2 offset, SlideContext ctx) {
        super.writeTo(dest, offset, ctx);

        // The presence marker is 1 exactly when the child exists, so readFrom knows whether a
        // child record follows.
        dest[offset.value] = (byte) (this.indent == null ? 0 : 1);
        if (offset != null)
            offset.value++;

        if (this.indent != null) {
            this.indent.writeTo(dest, offset, ctx);
        }
        // The width is always written, even when bit 2 is clear, to keep the layout at a fixed
        // size.
        ByteBuffer.wrap(dest, offset.value, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(this.width);
        if (offset != null)
            offset.value += 8;

        dest[offset.value] = (byte) (this.spacing == null ? 0 : 1);
        if (offset != null)
            offset.value++;

        if (this.spacing != null) {
            this.spacing.writeTo(dest, offset, ctx);
        }

        // The alignment code is written low byte first to match the little-endian read in
        // readFrom; for example, code 2 gives 02 00 00 00.
        dest[offset.value] = (byte) this.alignment.code;
        dest[offset.value + 1] = (byte) ((this.alignment.code >>> 8) & 0xff);
        dest[offset.value + 2] = (byte) ((this.alignment.code >>> 16) & 0xff);
        dest[offset.value + 3] = (byte) ((this.alignment.code & 0xff000000) >> 24);
        if (offset != null)
            offset.value += 4;

        // The level uses the same four-byte little-endian encoding; for example, level 3 is
        // written as 03 00 00 00.
        dest[offset.value] = (byte) this.level;
        dest[offset.value + 1] = (byte) ((this.level >>> 8) & 0xff);
        dest[offset.value + 2] = (byte) ((this.level >>> 16) & 0xff);
        dest[offset.value + 3] = (byte) ((this.level & 0xff000000) >> 24);
        if (offset != null)
            offset.value += 4;

        dest[offset.value] = (byte) (this.numbering == null ? 0 : 1);
        if (offset != null)
            offset.value++;
        if (this.numbering != null) {
            this.numbering.writeTo(dest, offset, ctx);
        }

        dest[offset.value] = (byte) (this.tabs == null ? 0 : 1);
        if (offset != null)
            offset.value++;
        if (this.tabs != null) {
            this.tabs.writeTo(dest, offset, ctx);
        }

        dest[offset.value] = (byte) (this.frame == null ? 0 : 1);
        if (offset != null)
            offset.value++;
        if (this.frame != null) {
            this.frame.writeTo(dest, offset);
        }
    }

    // Base-class style lookup, bypassing any override in this class hierarchy
    private TextStyleState baseStyle() {
        return super.getStyle();
    }

    // Base-class flags lookup, bypassing any override in this class hierarchy
    private char baseFlags() {
        return super.getFlags();
    }

} // end of Paragraph2
