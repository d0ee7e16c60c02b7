/*
 * Holds a paragraph's own enabled, visible, locked, hidden, selected, expanded and active
 * settings, plus an owned border style and fill frame. Each setter raises a bit in flags4 so the
 * lookups in SearchableNode can tell an explicit value from a default and fall through to the
 * style chain otherwise. The query methods answer only for raised bits. copyTo and the byte
 * serializer carry the mask together with the values. writeTo, getRecordSize, readFrom and
 * skipData share one layout: a marker byte, the base record, two mask bytes, seven value bytes,
 * then an optional border and an optional fill, each behind a presence byte.
 */
package formula;

public final class FlaggedNode extends SearchableNode
{
    // Bit mask recording which of the properties below have been set explicitly.
    private char flags4;
    /**
     * Property values, meaningful only where the matching flags4 bit is set: enabled 1, visible 2,
     * locked 4, hidden 8, selected 0x20, expanded 0x40, active 0x80.
     */
    private boolean enabled;
    private boolean visible;
    private boolean locked;
    private boolean hidden;
    private boolean selected;
    private boolean expanded;
    private boolean active;
    /**
     * Border and fill are owned by this node; bits 256 and 512 mark that they were set, even to
     * null, and they are released when replaced, cleared or released.
     */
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
        // Active alone starts true, yet queryActive still reports nothing until bit 0x80 is set;
        // writeTo stores the default anyway.
        active = true;
        border = null;
        fill = null;
        // clearIndent repeats the resets above, so both constructors start in the same state that
        // clearAll leaves.
        clearIndent();
    }

    public FlaggedNode(DocumentLayoutHelper layoutHelper)
    {
        super(layoutHelper);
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
     * Nulling the fields after release keeps a later clearAll or setter from releasing the same
     * object a second time.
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
     * Resets every field and empties the mask without releasing border or fill, so a caller
     * holding live objects must release them first, as clearAll does.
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

    /**
     * Returns the raw mask, including bit 0x10 and the border and fill bits, which have no query
     * method here.
     */
    public final char getFlags2()
    {
        return flags4;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Reports whether enabled was set explicitly; only then is its value copied into holder, so a
     * false return leaves holder unchanged and a null holder just tests the bit. The other query
     * methods follow the same pattern, and all of them write into holder.enabled.
     */
    public final boolean queryEnabled(FlagHolder holder)
    {
        boolean found = false;
        if((flags4 & 1) != 0)
        {
            if(holder != null)
                holder.enabled = enabled;
            found = true;
        }
        return found;
    }

    public final boolean queryVisible(FlagHolder holder)
    {
        boolean found = false;
        if((flags4 & 2) != 0)
        {
            if(holder != null)
                holder.enabled = visible;
            found = true;
        }
        return found;
    }

    public final boolean queryLocked(FlagHolder holder)
    {
        boolean found = false;
        if((flags4 & 4) != 0)
        {
            if(holder != null)
                holder.enabled = locked;
            found = true;
        }
        return found;
    }

    public final boolean queryHidden(FlagHolder holder)
    {
        boolean found = false;
        if((flags4 & 8) != 0)
        {
            if(holder != null)
                holder.enabled = hidden;
            found = true;
        }
        return found;
    }

    public final boolean queryActive(FlagHolder holder)
    {
        boolean found = false;
        if((flags4 & 0x80) != 0)
        {
            if(holder != null)
                holder.enabled = active;
            found = true;
        }
        return found;
    }

    public final ParagraphStyle getOwnBorder()
    {
        return border;
    }

    public final FrameLayout2 getOwnFill()
    {
        return fill;
    }

    public final void setEnabled(boolean value)
    {
        flags4 |= 1;
        enabled = value;
    }

    private void clearEnabledFlag()
    {
        // 0xfffffffe clears bit 1 only; the compound assignment narrows the int result back to
        // char.
        flags4 &= 0xfffffffe;
        enabled = false;
    }

    public final void setVisible(boolean value)
    {
        flags4 |= 2;
        visible = value;
    }

    public final void setLocked(boolean value)
    {
        flags4 |= 4;
        locked = value;
    }

    public final void setHidden(boolean value)
    {
        flags4 |= 8;
        hidden = value;
    }

    public final void findTabs(boolean value)
    {
        flags4 |= 0x10;
    }

    public final void setSelected(boolean value)
    {
        flags4 |= 0x20;
        selected = value;
    }

    public final void setExpanded(boolean value)
    {
        flags4 |= 0x40;
        expanded = value;
    }

    // The paragraph's right-to-left direction is the expanded bit (0x40).
    public final void setRightToLeft(boolean value)
    {
        setExpanded(value);
    }

    public final boolean queryRightToLeft(FlagHolder holder)
    {
        boolean found = false;
        if((flags4 & 0x40) != 0)
        {
            if(holder != null)
                holder.enabled = expanded;
            found = true;
        }
        return found;
    }

    public final void setActive(boolean value)
    {
        flags4 |= 0x80;
        active = value;
    }

    /**
     * Takes ownership of style. The old border is released only when it is a different object, so
     * setting the current border again keeps it alive; a null style still raises bit 256.
     */
    public final void setBorder(ParagraphStyle style)
    {
        flags4 |= 256;
        if(border != null && border != style)
            border.release();
        border = style;
    }

    /**
     * Same ownership rule as setBorder, with bit 512.
     */
    public final void setFill(FrameLayout2 frame)
    {
        flags4 |= 512;
        if(fill != null && fill != frame)
            fill.release();
        fill = frame;
    }

    public final void setListKind(BulletType kind)
    {
        // Flag evaluation is switched on while the list kind is applied and restored afterwards. The
        // temporary frame and cursor are released here.
        boolean wasEvaluating = evaluateFlag(true);
        TextCursor cursor = getRootFormula().cursorAt(0, false);
        Document document = findShape();
        Paragraph2 format = document.getDefaultParagraphFormat();
        format.applyListKind(kind);
        document.applyFrame(cursor, cursor, format);
        if(format != null)
            format.release();
        if(cursor != null)
            cursor.release();
        evaluateFlag(wasEvaluating);
    }

    /**
     * True only when both paragraphs have numbering, both numberings are ListParagraphProperties,
     * both carry a non-null listOverride and sameOverride accepts them; every other case,
     * including missing numbering on either side, gives false.
     */
    public final boolean isCompatible(Paragraph2 other)
    {
        if(hasNumbering() && other.hasNumbering())
        {
            ParagraphProperties numbering = getNumbering();
            ParagraphProperties otherNumbering = other.getNumbering();
            if(numbering instanceof ListParagraphProperties && 
                    (otherNumbering instanceof ListParagraphProperties))
            {
                ListLevelTable override = ((ListParagraphProperties)numbering).listOverride;
                ListLevelTable otherOverride = ((ListParagraphProperties)otherNumbering).listOverride;
                if(override != null && otherOverride != null)
                    return override.sameOverride(otherOverride);
            }
        }
        return false;
    }

    public final void mergeFrom(Paragraph2 source, boolean clearUnset)
    {
        super.mergeFrom(source, clearUnset);
        if(source instanceof FlaggedNode)
        {
            FlaggedNode sourceNode = (FlaggedNode)source;
            // Enabled is merged here. If the source leaves it unset, clearUnset decides whether ours
            // is cleared back to unset or kept.
            if((sourceNode.flags4 & 1) != 0)
                setEnabled(sourceNode.enabled);
            else
            if(clearUnset)
                clearEnabledFlag();
            // And the direction, where the source sets it.
            if((sourceNode.flags4 & 0x40) != 0)
                setRightToLeft(sourceNode.expanded);
        }
        // Runs whether or not source is a FlaggedNode: a paragraph whose resulting list kind is
        // none is dropped back to level 0.
        if(getListKind() == BulletType._pls_none)
            setLevel(0);
    }

    public final ParagraphProperties createNumbering()
    {
        return new ListParagraphProperties(this);
    }

    public final Paragraph2 createCopy()
    {
        // Built with the no-argument constructor, so the new node has no layout helper and an
        // empty mask.
        return new FlaggedNode();
    }

    public final void copyTo(ChildWrapper target)
    {
        super.copyTo(target);
        // Target must be a FlaggedNode or the cast throws. The mask is copied whole but values
        // only for raised bits, so a value whose bit is clear keeps whatever the target already
        // held.
        FlaggedNode targetNode = (FlaggedNode)target;
        targetNode.flags4 = flags4;
        if((flags4 & 1) != 0)
            targetNode.enabled = enabled;
        if((flags4 & 2) != 0)
            targetNode.visible = visible;
        if((flags4 & 4) != 0)
            targetNode.locked = locked;
        if((flags4 & 8) != 0)
            targetNode.hidden = hidden;
        if((flags4 & 32) != 0)
            targetNode.selected = selected;
        if((flags4 & 64) != 0)
            targetNode.expanded = expanded;
        if((flags4 & 128) != 0)
            targetNode.active = active;
        if((flags4 & 256) != 0)
            targetNode.border = border != null ? border.copy() : null;
        if((flags4 & 512) != 0)
            targetNode.fill = fill != null ? fill.copy() : null;
    }

    public final int getRecordSize(SlideContext context)
    {
        // Eleven fixed bytes on top of the base record: the marker, two mask bytes, seven value
        // bytes and the border presence byte. With no border and no fill the total is base plus
        // 12.
        int size = super.getRecordSize(context) + 1 + 2 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1;
        if(border != null)
            size += border.getSerializedSize();
        // Fill presence byte; the fill itself is counted as a fixed 61 bytes, while the border is
        // asked for its own size.
        size++;
        if(fill != null)
            size += 61;
        return size;
    }

    public final void readFrom(byte buffer[], IntHolder2 offset, SlideContext context)
    {
        // The marker byte precedes the base record; when it is zero only the base is read and
        // every field here keeps its current value.
        boolean hasExtension = buffer[offset.value] != 0;
        if(offset != null)
            offset.value++;
        super.readFrom(buffer, offset, context);
        if(hasExtension)
        {
            int i = offset.value;
            // The mask is little-endian: bytes 0x41 then 0x02 give 0x41 + 2 * 256 = 0x241, which
            // is enabled, expanded and the fill bit.
            flags4 = (char)((buffer[i] & 0xff) + (buffer[i + 1] & 0xff) * 256);
            i += 2;
            enabled = buffer[i] != 0;
            visible = buffer[++i] != 0;
            locked = buffer[++i] != 0;
            hidden = buffer[++i] != 0;
            selected = buffer[++i] != 0;
            expanded = buffer[++i] != 0;
            active = buffer[++i] != 0;
            // Border and fill presence come from their own bytes, not from mask bits 256 and 512.
            boolean hasBorder = buffer[++i] != 0;
            i++;
            if(hasBorder)
            {
                // An existing border is reused and overwritten. offset is synced to i before and
                // after the nested read because that readFrom advances offset itself.
                if(border == null)
                    border = new ParagraphStyle();
                offset.value = i;
                border.readFrom(buffer, offset);
                i = offset.value;
            }
            boolean hasFill = buffer[i] != 0;
            i++;
            if(hasFill)
            {
                if(fill == null)
                    fill = new FrameLayout2();
                offset.value = i;
                fill.readFrom(buffer, offset);
                i = offset.value;
            }
            if(offset != null)
                offset.value = i;
        }
    }

    // Reads past a serialized record without keeping its contents.
    public static void skipData(byte buffer[], IntHolder2 offset, SlideContext context)
    {
        // offset must already point at the two mask bytes, past the marker and the base record, so
        // adding 2 + 7 lands on the border presence byte. Border and fill are parsed into
        // temporary objects only to learn their lengths, then released.
        int i = offset.value + 2 + 7;
        boolean hasBorder = buffer[i] != 0;
        i++;
        if(hasBorder)
        {
            ParagraphStyle style = new ParagraphStyle();
            offset.value = i;
            style.readFrom(buffer, offset);
            i = offset.value;
            style.release();
        }
        boolean hasFill = buffer[i] != 0;
        i++;
        if(hasFill)
        {
            FrameLayout2 frame = new FrameLayout2();
            offset.value = i;
            frame.readFrom(buffer, offset);
            i = offset.value;
            frame.release();
        }
        if(offset != null)
            offset.value = i;
    }

    public final void writeTo(byte buffer[], IntHolder2 offset, SlideContext context)
    {
        // The marker is always 1, so a record written here is always read back with its extension.
        buffer[offset.value] = 1;
        if(offset != null)
            offset.value++;
        super.writeTo(buffer, offset, context);
        int i = offset.value;
        // Low byte then high byte, matching readFrom; a mask of 0x241 is written as 0x41, 0x02.
        buffer[i] = (byte)flags4;
        buffer[i + 1] = (byte)(flags4 >>> 8 & 255);
        i += 2;
        // All seven values are written whether or not their bits are set, so the fixed part never
        // changes size.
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
            offset.value = i;
            border.writeTo(buffer, offset);
            i = offset.value;
        }
        buffer[i] = (byte)(fill != null ? 1 : 0);
        i++;
        if(fill != null)
        {
            offset.value = i;
            fill.writeTo(buffer, offset);
            i = offset.value;
        }
        if(offset != null)
            offset.value = i;
    }
}
