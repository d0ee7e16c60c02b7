/*
 * Extends paragraph properties with a per-paragraph table of list levels (listOverride) that is
 * created lazily and copied on write. Level lookups try the base bullets first and then the table,
 * and the list kind walks up through parent properties while it stays undefined. Flag bit 0x04
 * marks that list data is present; without it, getNumType answers none and getListType goes
 * straight to the parent. Serialization wraps the base record in an extension byte and, when
 * hasOverride is set, adds the numbering kind of level 0 and the document index of the table as
 * two little-endian ints.
 */
package formula;

/**
 * Paragraph properties with list-specific overrides (bullet/numbering styles).
 * Extends ParagraphProperties. Manages a ListLevelTable override for list formatting.
 */
public final class ListParagraphProperties extends ParagraphProperties {
    /**
     * When true, listOverride may be shared with another owner and must be cloned before any
     * write.
     */
    private boolean needsCopy = false;
    public ListLevelTable listOverride = null;

    public ListParagraphProperties(FlaggedNode node) {
        super(node);
        this.needsCopy = false;
        this.listOverride = null;
    }

    @Override
    public final void onReleased() {
        if (this.listOverride != null) {
            this.listOverride.release();
            this.listOverride = null;
        }
    }

    /**
     * Overrides: returns list-specific numbering type if list override is active.
     */
    @Override
    public final BulletType getNumType(int level) {
        BulletType result = BulletType._pls_none;
        // With a table present, the kind comes from getNumTypeOf and so may be inherited from
        // parent properties.
        if ((this.flags & 0x04) != 0) {
            result = (this.listOverride != null) ? getNumTypeOf(level) : super.getNumType(level);
        }
        return result;
    }

    /**
     * A bulleted or numbered kind gives every level the editor's bullet (a dot) or number ("%1."
     * and so on, decimal) and its indent (half an inch a level, the first line a quarter inch
     * back), as the docx writer's numbering part (ColorUtil.buildListLevels) has them;
     * CoreTextPageView.drawBullet draws the list from its level.
     */
    @Override
    public final void setNumType(BulletType type) {
        super.setNumType(type);
        // A none type ends the loop at once, leaving existing levels untouched.
        for (int i = 0; i < LEVELS && type != BulletType._pls_none; i++) {
            ListLevelProperties level = (ListLevelProperties) this.ensureBullet(i);
            level.listKind = type == BulletType._pls_bulleted ? ListNumberingType._dlt_bullet : ListNumberingType._dlt_decimal;
            // For i = 2 the numbered text is "%3." and the indent 1.5; every level gets a
            // first-line indent of -0.25.
            level.setCharProps(new StringValue(type == BulletType._pls_bulleted ? "\u2022" : "%" + (i + 1) + "."));
            level.setIndent((i + 1) * 0.5);
            level.setFirstLineIndent(-0.25);
        }
    }

    @Override
    public final BulletType getNumTypeOf(int level) {
        BulletType result = BulletType._pls_none;
        ListNumberingType type = getListType(level);
        // Both none and undefined give _pls_none here, unlike ListLevelProperties.numType.
        if (type != ListNumberingType._dlt_none && type != ListNumberingType._dlt_undefined) {
            result = (type == ListNumberingType._dlt_bullet) ? BulletType._pls_bulleted : BulletType._pls_numbered;
        }
        return result;
    }

    public final ListNumberingType getListType(int level) {
        ListNumberingType type = ListNumberingType._dlt_undefined;
        if ((this.flags & 0x04) != 0) {
            BulletProperties bullet = this.bulletAt(level);
            if (bullet != null) {
                type = ((ListLevelProperties) bullet).listKind;
            }
        }
        // Recursion stops at the first ancestor with a defined kind or at the root; the cast needs
        // every parent to be a ListParagraphProperties.
        if (type == ListNumberingType._dlt_undefined) {
            ParagraphProperties parent = this.parentProps();
            if (parent != null) {
                type = ((ListParagraphProperties) parent).getListType(level);
            }
        }
        return type;
    }

    /**
     * Overrides bulletAt to also check listOverride if base has no bullet at this level.
     */
    @Override
    public final BulletProperties bulletAt(int level) {
        BulletProperties result = super.bulletAt(level);
        // Base bullets win, and the table fills only the levels the base lacks.
        if (result == null && this.listOverride != null) {
            result = this.listOverride.getLevel(level);
        }
        return result;
    }

    private ListLevelTable ensureOverride() {
        // First use creates an empty table and sets hasOverride and bit 0x04, so the record writer
        // and getNumType see it.
        if (this.listOverride == null) {
            this.hasOverride = true;
            this.flags |= 0x04;
            this.listOverride = new ListLevelTable(false, false);
        }
        // Copy on write: a deferred or shared table is replaced by its deep copy before callers
        // modify it.
        if (this.needsCopy || this.listOverride.shared) {
            // The copy is taken before the old table is released, since it is read from that
            // table.
            TextStyleHolder expanded = this.listOverride.asTextStyle(this.findShape());
            if (this.listOverride != null) {
                this.listOverride.release();
                this.listOverride = null;
            }
            this.listOverride = (ListLevelTable) expanded;
            this.needsCopy = false;
        }
        return this.listOverride;
    }

    /** Names the list the paragraph is an item of (a .docx w:numId, or a list made in Format), as FlaggedNode.isCompatible compares it. */
    public final void setList(BulletHolder list) {
        this.ensureOverride().bulletHolder = list;
    }

    public final void setOverride(ListLevelTable newOverride, boolean copy) {
        // The flag is recorded even when the table is the same object, so a caller can mark an
        // existing table for later copying.
        this.needsCopy = copy;
        if (newOverride != this.listOverride) {
            if (this.listOverride != null) {
                this.listOverride.release();
                this.listOverride = null;
            }
            this.listOverride = (newOverride != null) ? (ListLevelTable) newOverride.retain() : null;
        }
    }

    public final void applyOverride() {
        // Only a set bulletProps is written back, into slot bulletIndex of a table this paragraph
        // owns.
        if (this.bulletProps != null) {
            ListLevelTable table = this.ensureOverride();
            table.setLevel(this.bulletIndex, (ListLevelProperties) this.bulletProps);
        }
    }

    @Override
    public final void copyTo(ChildWrapper dest) {
        super.copyTo(dest);
        ListParagraphProperties target = (ListParagraphProperties) dest;
        if ((this.flags & 0x04) != 0 && this.listOverride != null) {
            // A pending copy is passed on as a shared reference with the same flag, which defers
            // the clone; otherwise the target gets its own deep copy now.
            if (this.needsCopy) {
                target.listOverride = (this.listOverride == null) ? null : (ListLevelTable) this.listOverride.retain();
            } else {
                target.listOverride = (ListLevelTable) this.listOverride.asTextStyle(this.findShape());
            }
            target.needsCopy = this.needsCopy;
        }
    }

    @Override
    public final ParagraphProperties createProps(Paragraph2 parent) {
        return new ListParagraphProperties((FlaggedNode) parent);
    }

    @Override
    public final BulletProperties createBullet() {
        return new ListLevelProperties();
    }

    @Override
    public final int getRecordSize(SlideContext ctx) {
        // Two flag bytes are added to the base record, plus eight for the two ints; e.g. a base of
        // 20 gives 22, or 30 with a table.
        int size = super.getRecordSize(ctx) + 1 + 1;
        if (this.hasOverride) {
            size += 4 + 4;
        }
        return size;
    }

    @Override
    public final void readFrom(byte[] data, IntHolder2 pos, SlideContext ctx) {
        // The extension byte comes before the base record, in the same order writeTo uses.
        boolean hasExt = data[pos.value] != 0;
        if (pos != null) pos.value++;
        super.readFrom(data, pos, ctx);
        if (hasExt) {
            this.hasOverride = (data[pos.value] != 0);
            if (pos != null) pos.value++;
            if (this.hasOverride) {
                // Little-endian: bytes 02 01 00 00 give 0x0102.
                int numTypeCode = (data[pos.value] & 0xFF)
                        | ((data[pos.value + 1] & 0xFF) << 8)
                        | ((data[pos.value + 2] & 0xFF) << 16)
                        | ((data[pos.value + 3] & 0xFF) << 24);
                if (pos != null) pos.value += 4;
                BulletType numType = BulletType.fromCode(numTypeCode);

                int styleRef = (data[pos.value] & 0xFF)
                        | ((data[pos.value + 1] & 0xFF) << 8)
                        | ((data[pos.value + 2] & 0xFF) << 16)
                        | ((data[pos.value + 3] & 0xFF) << 24);
                if (pos != null) pos.value += 4;

                Document doc = ctx.owner;
                TextStyleHolder style = null;
                // -1 means no stored table, and the table is only looked up in an editable
                // context.
                if (ctx != null && ctx.editable && styleRef != -1) {
                    style = doc.getStyleAt(styleRef);
                }

                if (style != null) {
                    TextStyleHolder copy = style.asTextStyle(this.findShape());
                    // setOverride retains the copy, so releasing the local reference leaves the
                    // paragraph holding the remaining one.
                    this.setOverride((ListLevelTable) copy, false);
                    if (copy != null) copy.release();
                } else {
                    // Without a resolved table, the levels are rebuilt from the numbering kind
                    // alone.
                    this.setNumType(numType);
                }
            }
        }
    }

    public static void skipRecord(byte[] data, IntHolder2 offset) {
        // Advances past one flag byte and, when that byte is non-zero, eight more.
        int startPos = offset.value;
        boolean hasExt = data[offset.value] != 0;
        int pos = startPos + 1;
        if (hasExt) {
            pos += 4 + 4;
        }
        if (offset != null) offset.value = pos;
    }

    @Override
    public final void writeTo(byte[] data, IntHolder2 offset, SlideContext ctx) {
        // The extension byte is always 1 on write.
        data[offset.value] = 1;
        if (offset != null) offset.value++;
        super.writeTo(data, offset, ctx);
        data[offset.value] = (byte) (this.hasOverride ? 1 : 0);
        if (offset != null) offset.value++;
        if (this.hasOverride) {
            // Only level 0's kind is stored, and readFrom applies it to every level when no table
            // is resolved.
            BulletType numType = this.getNumType(0);
            data[offset.value] = (byte) numType.code;
            data[offset.value + 1] = (byte) ((numType.code >>> 8) & 0xFF);
            data[offset.value + 2] = (byte) ((numType.code >>> 16) & 0xFF);
            data[offset.value + 3] = (byte) ((numType.code & 0xFF000000) >> 24);
            if (offset != null) offset.value += 4;

            Document doc = ctx.owner;
            // The table is stored as its index among the document's styles, which readFrom turns
            // back into a table through getStyleAt.
            int idx = doc.indexOfStyle(this.listOverride);
            data[offset.value] = (byte) idx;
            data[offset.value + 1] = (byte) ((idx >>> 8) & 0xFF);
            data[offset.value + 2] = (byte) ((idx >>> 16) & 0xFF);
            data[offset.value + 3] = (byte) ((idx & 0xFF000000) >> 24);
            if (offset != null) offset.value += 4;
        }
    }
}
