package formula;

/**
 * Paragraph node with optional properties. Each setter marks a bit in flags4, and SearchableNode
 * looks up any property whose bit is clear along the style chain.
 */
public final class FlaggedNode extends SearchableNode
{
    // Bit mask recording which of the properties below have been set explicitly.
    private char flags4;
    /**
     * Bits of flags4: 1 enabled, 2 visible, 4 locked, 8 hidden, 0x10 set by findTabs with no
     * field, 0x20 selected, 0x40 expanded, 0x80 active, 256 border, 512 fill.
     */
    private boolean enabled;
    private boolean visible;
    private boolean locked;
    private boolean hidden;
    private boolean selected;
    private boolean expanded;
    /**
     * Unlike the others this defaults to true, but queryActive still reports nothing until bit
     * 0x80 is set.
     */
    private boolean active;
    private ParagraphStyle border;
    private FrameLayout2 fill;

    public FlaggedNode()
    {
        flags4 = 0;
        enabled = false;
        visible = false;
        locked = false;
        hidden = false;
        selected = false;
        expanded = false;
        active = true;
        border = null;
        fill = null;
        clearIndent();
    }

    public FlaggedNode(DocumentLayoutHelper documentlayouthelper)
    {
        super(documentlayouthelper);
        flags4 = 0;
        enabled = false;
        visible = false;
        locked = false;
        hidden = false;
        selected = false;
        expanded = false;
        active = true;
        border = null;
        fill = null;
        clearIndent();
    }

    /**
     * This node owns border and fill, so it releases them. Nulling them makes a second call do
     * nothing.
     */
    public final void onReleased()
    {
        if(border != null)
        {
            border.release();
            border = null;
        }
        if(fill != null)
        {
            fill.release();
            fill = null;
        }
    }

    /**
     * Drops border and fill without releasing them, so a caller that holds them must release them
     * first, as clearAll does.
     */
    private void clearIndent()
    {
        flags4 = 0;
        enabled = false;
        visible = false;
        locked = false;
        hidden = false;
        selected = false;
        expanded = false;
        active = true;
        border = null;
        fill = null;
    }

    public final void clearAll()
    {
        // Base state is cleared first, then the owned objects are released before clearIndent
        // drops the references.
        super.clearAll();
        if(border != null)
        {
            border.release();
            border = null;
        }
        if(fill != null)
        {
            fill.release();
            fill = null;
        }
        clearIndent();
    }

    public final char getFlags2()
    {
        return flags4;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    /**
     * True only when enabled was set explicitly, and only then does the holder get the value. A
     * null holder turns this into a presence check.
     */
    public final boolean queryEnabled(FlagHolder flagholder)
    {
        boolean flag = false;
        if((flags4 & 1) != 0)
        {
            if(flagholder != null)
                flagholder.enabled = enabled;
            flag = true;
        }
        return flag;
    }

    public final boolean queryVisible(FlagHolder flagholder)
    {
        boolean flag = false;
        if((flags4 & 2) != 0)
        {
            // Every query reports through the holder's enabled field, whatever property it reads.
            if(flagholder != null)
                flagholder.enabled = visible;
            flag = true;
        }
        return flag;
    }

    public final boolean queryLocked(FlagHolder flagholder)
    {
        boolean flag = false;
        if((flags4 & 4) != 0)
        {
            if(flagholder != null)
                flagholder.enabled = locked;
            flag = true;
        }
        return flag;
    }

    public final boolean queryHidden(FlagHolder flagholder)
    {
        boolean flag = false;
        if((flags4 & 8) != 0)
        {
            if(flagholder != null)
                flagholder.enabled = hidden;
            flag = true;
        }
        return flag;
    }

    public final boolean queryActive(FlagHolder flagholder)
    {
        boolean flag = false;
        if((flags4 & 0x80) != 0)
        {
            if(flagholder != null)
                flagholder.enabled = active;
            flag = true;
        }
        return flag;
    }

    public final ParagraphStyle resetFields()
    {
        return border;
    }

    public final FrameLayout2 computeIndentWidth()
    {
        return fill;
    }

    /**
     * Setting false still marks the bit, which stops the chain lookup at this node.
     */
    public final void setEnabled(boolean flag)
    {
        flags4 |= 1;
        enabled = flag;
    }

    private void clearEnabledFlag()
    {
        // Clears only bit 1. The narrowing back to char keeps the other 15 bits.
        flags4 &= 0xfffffffe;
        enabled = false;
    }

    public final void findIndent(boolean flag)
    {
        flags4 |= 2;
        visible = flag;
    }

    public final void setLocked(boolean flag)
    {
        flags4 |= 4;
        locked = flag;
    }

    public final void findSpacing(boolean flag)
    {
        flags4 |= 8;
        hidden = flag;
    }

    public final void findTabs(boolean flag)
    {
        // Only the mask bit is recorded; the argument is not kept.
        flags4 |= 0x10;
    }

    public final void findFrame(boolean flag)
    {
        flags4 |= 0x20;
        selected = flag;
    }

    public final void findNumbering(boolean flag)
    {
        flags4 |= 0x40;
        expanded = flag;
    }

    // The paragraph's right-to-left direction is the expanded bit (0x40).
    public final void setRightToLeft(boolean flag)
    {
        findNumbering(flag);
    }

    public final boolean queryRightToLeft(FlagHolder flagholder)
    {
        boolean flag = false;
        if((flags4 & 0x40) != 0)
        {
            if(flagholder != null)
                flagholder.enabled = expanded;
            flag = true;
        }
        return flag;
    }

    public final void setActive(boolean flag)
    {
        flags4 |= 0x80;
        active = flag;
    }

    public final void setBorder(ParagraphStyle paragraphstyle)
    {
        flags4 |= 256;
        if(border != null && border != paragraphstyle)
            border.release();
        border = paragraphstyle;
    }

    public final void setFill(FrameLayout2 frameinfo)
    {
        flags4 |= 512;
        if(fill != null && fill != frameinfo)
            fill.release();
        fill = frameinfo;
    }

    public final void setListKind(BulletType listtype)
    {
        // Flag evaluation is switched on while the list kind is applied and restored afterwards. The
        // temporary frame and cursor are released here.
        boolean flag = evaluateFlag(true);
        TextCursor textcursor = getRootFormula().cursorAt(0, false);
        Document document = findShape();
        Paragraph2 paragraph2 = document.getDefaultParagraphFormat();
        paragraph2.applyListKind(listtype);
        document.applyFrame(textcursor, textcursor, paragraph2);
        if(paragraph2 != null)
            paragraph2.release();
        if(textcursor != null)
            textcursor.release();
        evaluateFlag(flag);
    }

    /**
     * True only when both sides have numbering, both are list properties and both overrides are
     * non-null and match. Every other case gives false.
     */
    public final boolean isCompatible(Paragraph2 paragraph2)
    {
        if(hasNumbering() && paragraph2.hasNumbering())
        {
            ParagraphProperties paragraphproperties = getNumbering();
            ParagraphProperties paragraphproperties1 = paragraph2.getNumbering();
            if(paragraphproperties instanceof ListParagraphProperties && 
                    (paragraphproperties1 instanceof ListParagraphProperties))
            {
                ListLevelTable listleveltable = ((ListParagraphProperties)paragraphproperties).listOverride;
                ListLevelTable listleveltable1 = ((ListParagraphProperties)paragraphproperties1).listOverride;
                if(listleveltable != null && listleveltable1 != null)
                    return listleveltable.sameOverride(listleveltable1);
            }
        }
        return false;
    }

    public final void mergeFrom(Paragraph2 paragraph2, boolean flag)
    {
        super.mergeFrom(paragraph2, flag);
        if(paragraph2 instanceof FlaggedNode)
        {
            FlaggedNode flaggednode = (FlaggedNode)paragraph2;
            // Enabled is merged here. If the source leaves it unset, flag decides whether ours is
            // cleared back to unset or kept.
            if((flaggednode.flags4 & 1) != 0)
                setEnabled(flaggednode.enabled);
            else
            if(flag)
                clearEnabledFlag();
            // And the direction, where the source sets it.
            if((flaggednode.flags4 & 0x40) != 0)
                setRightToLeft(flaggednode.expanded);
        }
        // With no list kind the level goes back to 0.
        if(getListKind() == BulletType._pls_none)
            setLevel(0);
    }

    public final ParagraphProperties createNumbering()
    {
        return new ListParagraphProperties(this);
    }

    public final Paragraph2 createCopy()
    {
        // Returns an empty instance; copyTo fills it.
        return new FlaggedNode();
    }

    /**
     * childwrapper must be a FlaggedNode. The mask is copied whole, but only values whose bit is
     * set. Bit 0x10 has no value to copy.
     */
    public final void copyTo(ChildWrapper childwrapper)
    {
        super.copyTo(childwrapper);
        FlaggedNode flaggednode = (FlaggedNode)childwrapper;
        flaggednode.flags4 = flags4;
        if((flags4 & 1) != 0)
            flaggednode.enabled = enabled;
        if((flags4 & 2) != 0)
            flaggednode.visible = visible;
        if((flags4 & 4) != 0)
            flaggednode.locked = locked;
        if((flags4 & 8) != 0)
            flaggednode.hidden = hidden;
        if((flags4 & 32) != 0)
            flaggednode.selected = selected;
        if((flags4 & 64) != 0)
            flaggednode.expanded = expanded;
        if((flags4 & 128) != 0)
            flaggednode.active = active;
        // Border and fill are copied so that each node releases its own.
        if((flags4 & 256) != 0)
            flaggednode.border = border != null ? border.copy() : null;
        if((flags4 & 512) != 0)
            flaggednode.fill = fill != null ? fill.copy() : null;
    }

    public final int getRecordSize(SlideContext slidecontext)
    {
        // 1 presence byte, 2 mask bytes, 7 flag bytes and 1 border presence byte make 11 bytes
        // over the base record. With neither border nor fill the total is base + 12.
        int i = super.getRecordSize(slidecontext) + 1 + 2 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1;
        if(border != null)
            i += border.getSerializedSize();
        i++;
        if(fill != null)
            i += 61;
        return i;
    }

    /**
     * Layout: presence byte, base record, then, if present, the mask, seven flag bytes, border
     * presence, border, fill presence and fill, in the order writeTo uses.
     */
    public final void readFrom(byte buffer[], IntHolder2 intholder, SlideContext slidecontext)
    {
        boolean flag = buffer[intholder.value] != 0;
        if(intholder != null)
            intholder.value++;
        super.readFrom(buffer, intholder, slidecontext);
        if(flag)
        {
            int i = intholder.value;
            // Low byte first. For example 0x03, 0x01 give 0x0103: enabled, visible and border set.
            flags4 = (char)((buffer[i] & 0xff) + (buffer[i + 1] & 0xff) * 256);
            i += 2;
            enabled = buffer[i] != 0;
            visible = buffer[++i] != 0;
            locked = buffer[++i] != 0;
            hidden = buffer[++i] != 0;
            selected = buffer[++i] != 0;
            expanded = buffer[++i] != 0;
            active = buffer[++i] != 0;
            boolean flag1 = buffer[++i] != 0;
            i++;
            if(flag1)
            {
                if(border == null)
                    border = new ParagraphStyle();
                intholder.value = i;
                border.readFrom(buffer, intholder);
                i = intholder.value;
            }
            boolean flag2 = buffer[i] != 0;
            i++;
            if(flag2)
            {
                if(fill == null)
                    fill = new FrameLayout2();
                intholder.value = i;
                fill.readFrom(buffer, intholder);
                i = intholder.value;
            }
            if(intholder != null)
                intholder.value = i;
        }
    }

    // Reads past a serialized record without keeping its contents.
    public static void skipData(byte buffer[], IntHolder2 intholder, SlideContext slidecontext)
    {
        int i = intholder.value + 2 + 7;
        boolean flag = buffer[i] != 0;
        i++;
        if(flag)
        {
            // The style and frame are read only to move past them and are released at once.
            ParagraphStyle paragraphstyle = new ParagraphStyle();
            intholder.value = i;
            paragraphstyle.readFrom(buffer, intholder);
            i = intholder.value;
            paragraphstyle.release();
        }
        boolean flag1 = buffer[i] != 0;
        i++;
        if(flag1)
        {
            FrameLayout2 frameinfo = new FrameLayout2();
            intholder.value = i;
            frameinfo.readFrom(buffer, intholder);
            i = intholder.value;
            frameinfo.release();
        }
        if(intholder != null)
            intholder.value = i;
    }

    public final void writeTo(byte buffer[], IntHolder2 intholder, SlideContext slidecontext)
    {
        // The presence byte is always 1, so readFrom always reads the extension after the base
        // record.
        buffer[intholder.value] = 1;
        if(intholder != null)
            intholder.value++;
        super.writeTo(buffer, intholder, slidecontext);
        int i = intholder.value;
        // The cast keeps the low 8 bits; the next line stores the high 8.
        buffer[i] = (byte)flags4;
        buffer[i + 1] = (byte)(flags4 >>> 8 & 255);
        i += 2;
        buffer[i] = (byte)(enabled ? 1 : 0);
        buffer[++i] = (byte)(visible ? 1 : 0);
        buffer[++i] = (byte)(locked ? 1 : 0);
        buffer[++i] = (byte)(hidden ? 1 : 0);
        buffer[++i] = (byte)(selected ? 1 : 0);
        buffer[++i] = (byte)(expanded ? 1 : 0);
        buffer[++i] = (byte)(active ? 1 : 0);
        buffer[++i] = (byte)(border != null ? 1 : 0);
        i++;
        if(border != null)
        {
            intholder.value = i;
            border.writeTo(buffer, intholder);
            i = intholder.value;
        }
        buffer[i] = (byte)(fill != null ? 1 : 0);
        i++;
        if(fill != null)
        {
            intholder.value = i;
            fill.writeTo(buffer, intholder);
            i = intholder.value;
        }
        if(intholder != null)
            intholder.value = i;
    }
}
