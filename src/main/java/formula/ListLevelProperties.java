/*
 * Holds the formatting of one list level: its numbering kind, the bullet or number text, a run
 * character style, alignment, a restart flag, an indent and a suffix. The two reference-counted
 * members, charProps and runProps, are swapped through setters that release the old value and
 * retain the new one, and onReleased releases both. copyInto and sameAs extend the
 * BulletProperties versions, so the base part is copied or compared first and the level fields
 * after it. The explicit setters also mark their field in flags.
 */
package formula;

/**
 * Properties for a single level in a list type.
 * Extends BulletProperties. Contains numbering type, character properties,
 * alignment, indent, suffix type, and run properties.
 */
public final class ListLevelProperties extends BulletProperties {
    /**
     * Starts undefined; numType treats every kind except none and bullet as numbered.
     */
    public ListNumberingType listKind = ListNumberingType._dlt_undefined;
    public StringValue charProps = null;
    private CharStyle runProps = null;
    public ParagraphAlignment alignment = ParagraphAlignment._na_left;
    public boolean restartNumbering = false;
    public int leftIndent = 0;
    private ParaTextSeparator suffix = ParaTextSeparator._ns_tab;

    public ListLevelProperties() {
        this.listKind = ListNumberingType._dlt_undefined;
        this.charProps = null;
        this.runProps = null;
        this.alignment = ParagraphAlignment._na_left;
        this.restartNumbering = false;
        this.leftIndent = 0;
        this.suffix = ParaTextSeparator._ns_tab;
    }

    @Override
    public final void onReleased() {
        if (this.charProps != null) {
            this.charProps.release();
            this.charProps = null;
        }
        if (this.runProps != null) {
            this.runProps.release();
            this.runProps = null;
        }
    }

    @Override
    public final BulletProperties newInstance() {
        return new ListLevelProperties();
    }

    @Override
    public final void copyInto(BulletProperties dest) {
        // Base fields go first; dest must be a ListLevelProperties or the cast below throws.
        super.copyInto(dest);
        ListLevelProperties target = (ListLevelProperties) dest;
        target.listKind = this.listKind;
        target.charProps = CurrencyData.copyElcOrDefault(this.charProps, false, TriBool._invalid_bool);
        target.alignment = this.alignment;
        target.restartNumbering = this.restartNumbering;
        target.leftIndent = this.leftIndent;
        target.suffix = this.suffix;
        // When this level has no runProps, the target keeps whatever runProps it already had.
        if (this.runProps != null) {
            target.runProps = (CharStyle) this.runProps.getOwner();
            ((ChildWrapper) target.runProps).setChild((DocumentLayoutHelper) null);
        }
    }

    @Override
    public final boolean sameAs(BulletProperties other) {
        boolean same = super.sameAs(other);
        ListLevelProperties target = (ListLevelProperties) other;
        // Fields are compared one by one, and runProps only by presence here, with their content
        // checked after.
        if (same && this.listKind == target.listKind
                && CurrencyData.valuesEqual(this.charProps, target.charProps)
                && this.alignment == target.alignment
                && this.restartNumbering == target.restartNumbering
                && this.leftIndent == target.leftIndent
                && this.suffix == target.suffix
                && (this.runProps != null) == (target.runProps != null)) {
            same = true;
        } else {
            same = false;
        }
        // Both runProps are non-null at this point, since their presence already matched.
        if (same && this.runProps != null) {
            same = this.runProps.sameAs(target.runProps);
        }
        return same;
    }

    @Override
    public final boolean sameFont(BulletProperties other) {
        // Only the numbering kind decides, so two bullet levels with different text count as the
        // same font.
        return other instanceof ListLevelProperties
                && this.listKind == ((ListLevelProperties) other).listKind;
    }

    @Override
    public final BulletType numType() {
        BulletType result = BulletType._pls_none;
        ListNumberingType type = this.listKind;
        // Undefined falls through to numbered, e.g. _dlt_decimal and _dlt_undefined both give
        // _pls_numbered.
        if (type == ListNumberingType._dlt_none) return BulletType._pls_none;
        result = (type == ListNumberingType._dlt_bullet) ? BulletType._pls_bulleted : BulletType._pls_numbered;
        return result;
    }

    @Override
    public final StringValue textColor() {
        // Returns the level text, such as the bullet or the "%1." pattern that
        // ListParagraphProperties.setNumType stores.
        return this.charProps;
    }

    public final void setCharProps(StringValue newProps) {
        // Skipping when the object is unchanged keeps release from freeing the value just before
        // it would be retained.
        if (newProps != this.charProps) {
            if (this.charProps != null) {
                this.charProps.release();
                this.charProps = null;
            }
            this.charProps = (newProps != null) ? (StringValue) newProps.retain() : null;
        }
    }

    @Override
    public final CharStyle resolveRef(CharStyle dest) {
        CharStyle result;
        // A given dest supplies the result via getOwner and takes runProps on top; otherwise
        // runProps' owner or a new CharStyle is used.
        if (dest != null) {
            result = (CharStyle) dest.getOwner();
            if (this.runProps != null) {
                result.copyFrom(this.runProps, false);
            }
        } else if (this.runProps != null) {
            result = (CharStyle) this.runProps.getOwner();
        } else {
            result = new CharStyle();
        }
        // Underline is forced to none unless runProps carries an underline of its own.
        if (this.runProps == null || this.runProps.underline == UnderlineType._dus_none) {
            result.setUnderlineType(UnderlineType._dus_none);
        }
        return result;
    }

    public final void setRunProps(CharStyle newProps) {
        if (newProps != this.runProps) {
            if (this.runProps != null) {
                this.runProps.release();
                this.runProps = null;
            }
            // newProps must not be null, since it is retained without a check.
            this.runProps = (CharStyle) newProps.retain();
        }
    }

    @Override
    public final ParagraphAlignment alignment() {
        return this.alignment;
    }

    public final void setAlignment(ParagraphAlignment align) {
        // Each setter ORs its own bit into flags: alignment 0x08, restart 0x10, indent 0x20,
        // suffix 0x40; direct field writes set none.
        this.flags |= 0x08;
        this.alignment = align;
    }

    @Override
    public final boolean isStarted() {
        return this.restartNumbering;
    }

    public final void setRestartNumbering(boolean value) {
        this.flags |= 0x10;
        this.restartNumbering = value;
    }

    @Override
    public final int level() {
        return this.leftIndent;
    }

    public final void setLeftIndent(int value) {
        this.flags |= 0x20;
        this.leftIndent = value;
    }

    @Override
    public final ParaTextSeparator tabType() {
        return this.suffix;
    }

    public final void setSuffix(ParaTextSeparator value) {
        this.flags |= 0x40;
        this.suffix = value;
    }
}
