/*
 * Holds one border's style, color, space, width and shadow, each of which may be set locally or
 * inherited. Every getter calls a private resolve method that returns the local value when its
 * flag bit is set. Otherwise it asks the border returned by getParentBorder, recursing until a set
 * value or the end of the chain; unresolved getters fall back to fixed defaults. Setters mark the
 * matching bit, and a space or width of -1 clears it. compareWith and pickPreferred choose between
 * two borders, and readFrom/writeTo move the raw fields as a 14-byte record.
 */
package formula;

public final class BorderProps extends DocumentLayoutHelper
{
    /**
     * Owner whose style chain supplies inherited values; only a CharStyle owner leads to a parent
     * border.
     */
    private DocumentLayoutHelper parent = null;
    // Bits marking explicitly set values: 1 style, 2 color, 4 space, 8 width, 16 shadow
    private char flags = 0;
    private PageBorderArt style = PageBorderArt._dbs_single;
    private IndexedFlag color = null;
    private int space = 0;
    private int width = 0;
    private boolean shadow = false;
    /**
     * Multiplier applied to space when it is resolved; the constructor sets 1/8, so a stored space
     * of 4 resolves to 0.5.
     */
    private double spaceScale = 0.0;
    /**
     * Multiplier applied to width when it is resolved; the constructor's 1.0 leaves width
     * unchanged.
     */
    private double widthScale = 0.0;

    public BorderProps(DocumentLayoutHelper p)
    {
        this.flags = 0;
        this.color = null;
        this.parent = p;
        this.style = PageBorderArt._dbs_single;
        // Space starts at 4 but its flag bit is clear, so getSpace still inherits or falls back
        // until a space is set.
        this.space = 4;
        this.width = 0;
        this.shadow = false;
        this.spaceScale = 1.0 / 8;
        this.widthScale = 1.0;
    }

    @Override
    public final void onReleased()
    {
        // setColor retains the color it stores, so it is released here to balance that reference.
        if (this.color != null)
        {
            this.color.release();
            this.color = null;
        }
    }

    /**
     * Writes the style into s and returns true when this border or an ancestor has bit 1 set; s is
     * left untouched when the result is false.
     */
    private boolean resolveStyle(ValueHolderSingle s)
    {
        boolean found = false;
        if ((this.flags & 1) != 0)
        {
            if ((s != null) && (s != null))
            {
                s.value = this.style;
            }
            found = true;
        }
        else
        {
            BorderProps parent = this.getParentBorder();
            if (parent != null)
            {
                found = parent.resolveStyle(s);
            }
        }
        return found;
    }

    public final PageBorderArt getStyle()
    {
        // The holder starts at _dbs_single, which is also the result when no border in the chain
        // sets a style.
        ValueHolderSingle holder = new ValueHolderSingle(PageBorderArt._dbs_single);
        PageBorderArt style = null;
        if (this.resolveStyle(holder))
        {
            style = holder.value;
        }
        else
        {
            style = PageBorderArt._dbs_single;
        }
        return style;
    }

    /**
     * Same chain walk as resolveStyle, for bit 2; the holder receives the color reference of the
     * first border that set one.
     */
    private boolean resolveColor(ValueHolder h)
    {
        boolean found = false;
        if ((this.flags & 2) != 0)
        {
            if (h != null)
            {
                h.value = this.color;
            }
            found = true;
        }
        else
        {
            BorderProps parent = this.getParentBorder();
            if (parent != null)
            {
                found = parent.resolveColor(h);
            }
        }
        return found;
    }

    public final IndexedFlag getColor()
    {
        IndexedFlag color = null;
        ValueHolder holder = new ValueHolder();
        if (this.resolveColor(holder))
        {
            color = (IndexedFlag) holder.detach();
        }
        else
        {
            color = null;
        }
        holder.release();
        return color;
    }

    /**
     * For bit 4, raises the stored space to the style's minimum units and then scales it; for
     * example, space 1 under _dbs_wave becomes 6, and 6 × 0.125 gives 0.75.
     */
    private boolean resolveSpace(Accumulator a)
    {
        boolean found = false;
        if ((this.flags & 4) != 0)
        {
            if (a != null)
            {
                int space = this.space;
                // getStyleUnits resolves the style through the whole chain, not just this border's
                // own field.
                int minspace = this.getStyleUnits();
                if (space < minspace)
                {
                    space = minspace;
                }

                if (a != null)
                {
                    a.total = (space) * this.spaceScale;
                }
            }
            found = true;
        }
        else
        {
            BorderProps parent = this.getParentBorder();
            if (parent != null)
            {
                found = parent.resolveSpace(a);
            }
        }
        return found;
    }

    public final double getSpace()
    {
        // 0.5 is the result when no border in the chain sets space.
        Accumulator anSpace = new Accumulator(0.5);
        double space = 0.0;
        if (this.resolveSpace(anSpace))
        {
            space = anSpace.total;
        }
        else
        {
            space = 0.5;
        }
        return space;
    }

    /**
     * Width is not clamped: the stored value times widthScale is the result, for example 8 × 1.0 =
     * 8.0.
     */
    private boolean resolveWidth(Accumulator a)
    {
        boolean found = false;
        if ((this.flags & 8) != 0)
        {
            if ((a != null) && (a != null))
            {
                a.total = (this.width) * this.widthScale;
            }
            found = true;
        }
        else
        {
            BorderProps parent = this.getParentBorder();
            if (parent != null)
            {
                found = parent.resolveWidth(a);
            }
        }
        return found;
    }

    public final double getWidth()
    {
        Accumulator anWidth = new Accumulator(0.0);
        double width = 0.0;
        if (this.resolveWidth(anWidth))
        {
            width = anWidth.total;
        }
        else
        {
            width = 0.0;
        }
        return width;
    }

    /**
     * Same chain walk for bit 16; the holder keeps false when nothing sets shadow.
     */
    private boolean resolveShadow(FlagHolder s)
    {
        boolean found = false;
        if ((this.flags & 16) != 0)
        {
            if ((s != null) && (s != null))
            {
                s.enabled = this.shadow;
            }
            found = true;
        }
        else
        {
            BorderProps parent = this.getParentBorder();
            if (parent != null)
            {
                found = parent.resolveShadow(s);
            }
        }
        return found;
    }

    public final boolean getShadow()
    {
        FlagHolder holder = new FlagHolder(false);
        boolean shadow = false;
        if (this.resolveShadow(holder))
        {
            shadow = holder.enabled;
        }
        else
        {
            shadow = false;
        }
        return shadow;
    }

    /**
     * Keeps the current scale, so only the raw space and its flag bit change; -1 clears the flag.
     */
    public final void setSpace(int space)
    {
        this.setSpaceAndScale(space, this.spaceScale);
    }

    public final void setWidth(int width)
    {
        this.setWidthAndScale(width, this.widthScale);
    }

    /**
     * Only a CharStyle parent yields a border: CellStyleResolver finds its default style, and the
     * border comes from that style's getShadow. Every other case returns null, which ends the
     * resolve chain.
     */
    private BorderProps getParentBorder()
    {
        if (this.parent == null)
        {
            return null;
        }

        if (this.parent instanceof CharStyle)
        {
            CellStyleResolver rs = new CellStyleResolver((CharStyle) this.parent, true, false);
            CharStyle defaultStyle = rs.resolveDefault();
            // The resolver is released right after use, while the style it returned is kept.
            rs.release();
            if (defaultStyle != null)
            {
                return defaultStyle.getShadow();
            }
        }

        return null;
    }

    /**
     * Minimum space units per resolved style: 2 by default, 6 for the wave and 3D styles, 12 for
     * the three small-gap styles and 24 for dashDotStroked.
     */
    private int getStyleUnits()
    {
        int units = 2;
        PageBorderArt currStyle = this.getStyle();
        if ((currStyle == PageBorderArt._dbs_wave) || (currStyle == PageBorderArt._dbs_doubleWave) || (currStyle == PageBorderArt._dbs_threeDEmboss) || (currStyle == PageBorderArt._dbs_threeDEngrave))
        {
            units = 6;
        }
        else if ((currStyle == PageBorderArt._dbs_thinThickSmallGap) || (currStyle == PageBorderArt._dbs_thickThinSmallGap) || (currStyle == PageBorderArt._dbs_thinThickThinSmallGap))
        {
            units = 12;
        }
        else if (currStyle == PageBorderArt._dbs_dashDotStroked)
        {
            units = 24;
        }

        return units;
    }

    public final void setStyle(PageBorderArt style)
    {
        // Any style, including none, marks the style as set and stops inheritance.
        this.flags = (char)((int)this.flags | (1));
        this.style = style;
    }

    public final void setColor(IndexedFlag color)
    {
        if ((this.color != null) && (this.color != null))
        {
            this.color.release();
            this.color = null;
        }

        // A null color clears bit 2, so the color is inherited again.
        if (color != null)
        {
            this.flags = (char)((int)this.flags | (2));
        }
        else
        {
            this.flags = (char)((int)this.flags & (~2));
        }

        // The stored color holds its own retained reference, which is released on replacement or
        // in onReleased.
        this.color = color != null ? (IndexedFlag) color.retain() : null;
    }

    /**
     * -1 means unset: it clears bit 4, but the -1 is still stored along with the new scale.
     */
    public final void setSpaceAndScale(int space, double scale)
    {
        if (space != -1)
        {
            this.flags = (char)((int)this.flags | (4));
        }
        else
        {
            this.flags = (char)((int)this.flags & (~4));
        }
        this.spaceScale = scale;
        this.space = space;
    }

    /**
     * Same as setSpaceAndScale, for width and bit 8.
     */
    public final void setWidthAndScale(int width, double scale)
    {
        if (width != -1)
        {
            this.flags = (char)((int)this.flags | (8));
        }
        else
        {
            this.flags = (char)((int)this.flags & (~8));
        }
        this.width = width;
        this.widthScale = scale;
    }

    public final void setShadow(boolean shadow)
    {
        this.flags = (char)((int)this.flags | (16));
        this.shadow = shadow;
    }

    /**
     * The copy keeps the same parent, so its inherited values resolve through the same chain.
     */
    public final BorderProps copy()
    {
        BorderProps copy = new BorderProps(this.parent);
        this.copyTo(copy);
        return copy;
    }

    public final BorderProps withParent(DocumentLayoutHelper p)
    {
        BorderProps b = new BorderProps(p);
        this.copyTo(b);
        return b;
    }

    /**
     * Copies the flag word and only those fields whose bits are set; the color comes from
     * IndexedFlag.copy. Scales are not copied, so the target keeps the constructor's 1/8 and 1.0.
     */
    private void copyTo(BorderProps b)
    {
        b.flags = this.flags;
        if ((this.flags & 1) != 0)
        {
            b.style = this.style;
        }

        if ((this.flags & 2) != 0)
        {
            b.color = this.color.copy();
        }

        if ((this.flags & 4) != 0)
        {
            b.space = this.space;
        }

        if ((this.flags & 8) != 0)
        {
            b.width = this.width;
        }

        if ((this.flags & 16) != 0)
        {
            b.shadow = this.shadow;
        }
    }

    /**
     * Reads a little-endian record at offset.value: a style byte, then a 4-byte color index, a
     * 4-byte space, a 4-byte width and a shadow byte, advancing 14 bytes in all. Flag bits are not
     * changed, so values count as set only where their bits already were.
     */
    public final void readFrom(byte[] data, IntHolder2 offset)
    {
        this.style = PageBorderArt.fromValue((byte)(((byte)(data[offset.value])) & 0xFF));

        if (offset != null)
        {
            offset.value++;
        }

        int n = (data[offset.value] & 0xFF) + ((data[offset.value + 1] & 0xFF) << 8) + ((data[offset.value + 2] & 0xFF) << 16) + ((data[offset.value + 3] & 0xFF) << 24);

        // The index goes into the existing color object, so color must be non-null before reading.
        this.color.index = n;

        if (offset != null)
        {
            offset.value += 4;
        }

        this.space = (data[offset.value] & 0xFF) + ((data[offset.value + 1] & 0xFF) << 8) + ((data[offset.value + 2] & 0xFF) << 16) + ((data[offset.value + 3] & 0xFF) << 24);

        if (offset != null)
        {
            offset.value += 4;
        }

        this.width = (data[offset.value] & 0xFF) + ((data[offset.value + 1] & 0xFF) << 8) + ((data[offset.value + 2] & 0xFF) << 16) + ((data[offset.value + 3] & 0xFF) << 24);

        if (offset != null)
        {
            offset.value += 4;
        }


        this.shadow = (data[offset.value]) != 0 ? true : false;

        if (offset != null)
        {
            offset.value++;
        }
    }

    /**
     * Writes the same 14-byte layout that readFrom expects, from the raw fields regardless of flag
     * bits; color must be non-null.
     */
    public final void writeTo(byte[] data, IntHolder2 offset)
    {
        data[offset.value] = (byte)(this.style.code);

        if (offset != null)
        {
            offset.value++;
        }

        data[offset.value] = (byte)(this.color.index);
        data[offset.value + 1] = (byte)(((this.color.index) >>> 8) & 0xFF);
        data[offset.value + 2] = (byte)(((this.color.index) >>> 16) & 0xFF);
        data[offset.value + 3] = (byte)(((this.color.index & (~0x00FFFFFF)) >> 24));

        if (offset != null)
        {
            offset.value += 4;
        }

        data[offset.value] = (byte)this.space;
        data[offset.value + 1] = (byte)((((this.space) >>> 8)) & 0xFF);
        data[offset.value + 2] = (byte)((((this.space) >>> 16)) & 0xFF);
        data[offset.value + 3] = (byte)(((this.space & (~0x00FFFFFF)) >> 24));

        if (offset != null)
        {
            offset.value += 4;
        }

        data[offset.value] = (byte)this.width;
        data[offset.value + 1] = (byte)((((this.width) >>> 8)) & 0xFF);
        data[offset.value + 2] = (byte)((((this.width) >>> 16)) & 0xFF);
        data[offset.value + 3] = (byte)(((this.width & (~0x00FFFFFF)) >> 24));

        if (offset != null)
        {
            offset.value += 4;
        }


        data[offset.value] = (byte)(this.shadow ? 1 : 0);

        if (offset != null)
        {
            offset.value++;
        }
    }

    /**
     * Compares raw fields, not resolved values, so inheritance and flag bits play no part; color
     * equality comes from IndexedFlag.matches.
     */
    public final boolean isSameAs(BorderProps b)
    {
        return (((this.style == b.style) && this.color.matches(b.color)) && (this.space == b.space)) && (this.width == b.width) && (this.shadow == b.shadow);
    }

    /**
     * Maps the resolved style to a rank from 1 to 25 that compareWith uses as a weight; unlisted
     * styles such as none get 0.
     */
    private int getStyleIndex()
    {
        int ind = 0;
        switch (this.getStyle())
        {
            case _dbs_single:
                ind = 1;
                break;
            case _dbs_thick:
                ind = 2;
                break;
            case _dbs_double:
                ind = 3;
                break;
            case _dbs_dotted:
                ind = 4;
                break;
            case _dbs_dashed:
                ind = 5;
                break;
            case _dbs_dotDash:
                ind = 6;
                break;
            case _dbs_dotDotDash:
                ind = 7;
                break;
            case _dbs_triple:
                ind = 8;
                break;
            case _dbs_thinThickSmallGap:
                ind = 9;
                break;
            case _dbs_thickThinSmallGap:
                ind = 10;
                break;
            case _dbs_thinThickThinSmallGap:
                ind = 11;
                break;
            case _dbs_thinThickMediumGap:
                ind = 12;
                break;
            case _dbs_thickThinMediumGap:
                ind = 13;
                break;
            case _dbs_thinThickThinMediumGap:
                ind = 14;
                break;
            case _dbs_thinThickLargeGap:
                ind = 15;
                break;
            case _dbs_thickThinLargeGap:
                ind = 16;
                break;
            case _dbs_thinThickThinLargeGap:
                ind = 17;
                break;
            case _dbs_wave:
                ind = 18;
                break;
            case _dbs_doubleWave:
                ind = 19;
                break;
            case _dbs_dashSmallGap:
                ind = 20;
                break;
            case _dbs_dashDotStroked:
                ind = 21;
                break;
            case _dbs_threeDEmboss:
                ind = 22;
                break;
            case _dbs_threeDEngrave:
                ind = 23;
                break;
            case _dbs_outset:
                ind = 24;
                break;
            case _dbs_inset:
                ind = 25;
                break;
            default:
                break;
        }
        return ind;
    }

    /**
     * Returns b1 unless it is null or ranks below b2; a tie keeps b1, and two nulls give null.
     */
    public static BorderProps pickPreferred(BorderProps b1, BorderProps b2)
    {
        return (b1 != null) && ((b2 == null) || (b1.compareWith(b2) >= 0)) ? b1 : b2;
    }

    /**
     * Returns 1 when this border should win, -1 when b should and 0 on a tie. The tests run in
     * order: visible over invisible, space × style rank, style rank alone, then the darker color.
     * For example, single (rank 1) at space 0.5 weighs 0.5 and double (rank 3) at 0.5 weighs 1.5,
     * so double wins.
     */
    private int compareWith(BorderProps b)
    {
        boolean thisVisible = true;
        boolean otherVisible = true;

        PageBorderArt currStyle = this.getStyle();
        if ((currStyle == PageBorderArt._dbs_invalid) || (currStyle == PageBorderArt._dbs_none) || (currStyle == PageBorderArt._dbs_nil))
        {
            thisVisible = false;
        }

        currStyle = b.getStyle();
        if ((currStyle == PageBorderArt._dbs_invalid) || (currStyle == PageBorderArt._dbs_none) || (currStyle == PageBorderArt._dbs_nil))
        {
            otherVisible = false;
        }

        // Two invisible borders tie at 0.
        if ((thisVisible || otherVisible))
        {
            if (!otherVisible)
            {
                return 1;
            }

            if (!thisVisible)
            {
                return -1;
            }

            int styleInd1 = this.getStyleIndex();
            double thisWeight = (this.getSpace()) * styleInd1;
            int styleInd2 = b.getStyleIndex();
            double otherWeight = (b.getSpace()) * styleInd2;
            if (thisWeight > otherWeight)
            {
                return 1;
            }

            if (thisWeight < otherWeight)
            {
                return -1;
            }

            if (styleInd1 > styleInd2)
            {
                return 1;
            }

            if (styleInd1 < styleInd2)
            {
                return -1;
            }

            IndexedFlag col1 = this.getColor();
            int c1 = 0;
            // Only a color whose enabled is false contributes its index; a null or enabled color
            // counts as 0xFF, whose channels below all come out 0, giving brightness 0.
            if ((col1 != null) && (!col1.enabled))
            {
                c1 = col1.index;
            }
            else
            {
                c1 = 0xFF;
            }

            IndexedFlag col2 = b.getColor();
            int c2 = 0;
            if ((col2 != null) && (!col2.enabled))
            {
                c2 = col2.index;
            }
            else
            {
                c2 = 0xFF;
            }

            // Channels come from the top three bytes, with bits 16–23 as blue, 8–15 as green and
            // 24–31 as red; the low byte is not used.
            char b1 = (char)(((char)((c1) >>> 16)) & 0xFF);
            char g1 = (char)(((char)((c1) >>> 8)) & 0xFF);
            char r1 = (char)(((char)((c1) >>> 24)) & 0xFF);

            char b2 = (char)(((char)((c2) >>> 16)) & 0xFF);
            char g2 = (char)(((char)((c2) >>> 8)) & 0xFF);
            char r2 = (char)(((char)((c2) >>> 24)) & 0xFF);

            // Blue counts twice, so for example r=10, g=10, b=10 gives 40.
            int brightness1 = r1 + g1 + b1 * 2;
            int brightness2 = r2 + g2 + b2 * 2;

            // The lower sum ranks higher, so the darker border wins; ties fall through to g + 2b
            // and then to blue alone.
            if (brightness1 < brightness2)
            {
                return 1;
            }

            if (brightness1 > brightness2)
            {
                return -1;
            }

            int hue1 = g1 + b1 * 2;
            int hue2 = g2 + b2 * 2;

            if (hue1 < hue2)
            {
                return 1;
            }

            if (hue1 > hue2)
            {
                return -1;
            }

            if (b1 < b2)
            {
                return 1;
            }

            if (b1 > b2)
            {
                return -1;
            }
        }

        return 0;
    }
}
