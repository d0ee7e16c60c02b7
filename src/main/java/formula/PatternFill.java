/*
 * Models one fill of a style sheet: a pattern type number, optional foreground and background
 * colors, and an optional gradient, read from the fill element's patternFill and gradientFill
 * children when build runs. Readers call ensureBuilt first. setPatternType writes both the field
 * and the patternType attribute, and the resolve methods create a missing color on demand. The
 * flags field records which parts are present, and matches compares two fills on gradient, pattern
 * type and both colors.
 */
package formula;

final class PatternFill extends ParagraphBase
{
    // Variables.  
    private int patternType = 0;
    /**
     * The color fields are public and owned by this object, and onReleased releases them.
     */
    public ColorSpec fgColor = null;
    public ColorSpec bgColor = null;
    /**
     * The bits are 1 for pattern type set, 2 for bgColor present, 4 for fgColor present and 8 for
     * gradientFill present.
     */
    private int flags = 0;
    private GradientFill2 gradientFill = null;
    
    // Methods.  
    public PatternFill(StyleSheet pStyleSheet)
    {
        super(pStyleSheet);
        this.reset();
    }

    /**
     * Builds a solid fill with no XML element. fgColor is set through setRgb from patFmt's index,
     * bgColor is set to indexed 64, and flags ends as 1 | 4 | 2 = 7.
     */
    public PatternFill(PatternFormat patFmt)
    {
        this.reset();
        this.patternType = 1;
        this.flags |= 1;
        this.fgColor = new ColorSpec(null);
        this.fgColor.setRgb(patFmt.getIndex());
        this.flags |= 4;
        this.bgColor = new ColorSpec(null);
        this.bgColor.setIndexed(64);
        this.flags |= 2;
    }

    private void reset()
    {
        // Returns every field to the empty state, and both constructors call it before filling
        // anything in.
        this.patternType = 0;
        this.fgColor = null;
        this.bgColor = null;
        this.gradientFill = null;
        this.flags = 0;
    }

    @Override
    public final void onReleased()
    {
        // Each owned part is released once and then nulled, so a second call does nothing.
        if (this.fgColor != null)
        {
            this.fgColor.release();
            this.fgColor = null;
        }
        if (this.bgColor != null)
        {
            this.bgColor.release();
            this.bgColor = null;
        }
        if (this.gradientFill != null)
        {
            this.gradientFill.release();
            this.gradientFill = null;
        }
    }

    @Override
    public final void build()
    {
        // Walks the direct children once. A gradientFill child sets bit 8, a patternFill child
        // sets the pattern type and its colors, and other children are ignored.
        final ValueList lst = this.element.children;
        int cnt = CurrencyData.sizeOf(lst);
        int i;

        for (i = 0; i < cnt; i++)
        {
            final XmlElement el = (XmlElement)CurrencyData.itemAt(lst, i);
            if (el.equalsString("gradientFill"))
            {
                this.setFlag(8, true);
                this.gradientFill = new GradientFill2(el);
            }
            else if (el.equalsString("patternFill"))
            {
                // The value is matched ignoring case: none gives 0, solid gives 1, and the names
                // below give 2 to 18 in order, so lightGrid gives 15. An unknown name leaves
                // patternType unchanged, which is 0 after reset.
                final StringValue val = el.getAttributeString("patternType");
                // A zero-length patternType value leaves the type at 0 and clears bit 1.
                if (CurrencyData.isLengthZero(val))
                {
                    this.patternType = 0;
                    this.setFlag(1, false);
                }
                else if (CurrencyData.equalsIgnoreCaseString(val, "none"))
                {
                    this.patternType = 0;
                }
                else if (CurrencyData.equalsIgnoreCaseString(val, "solid"))
                {
                    this.patternType = 1;
                }
                else if (CurrencyData.equalsIgnoreCaseString(val, "mediumGray"))
                {
                    this.patternType = 2;
                }
                else if (CurrencyData.equalsIgnoreCaseString(val, "darkGray"))
                {
                    this.patternType = 3;
                }
                else if (CurrencyData.equalsIgnoreCaseString(val, "lightGray"))
                {
                    this.patternType = 4;
                }
                else if (CurrencyData.equalsIgnoreCaseString(val, "darkHorizontal"))
                {
                    this.patternType = 5;
                }
                else if (CurrencyData.equalsIgnoreCaseString(val, "darkVertical"))
                {
                    this.patternType = 6;
                }
                else if (CurrencyData.equalsIgnoreCaseString(val, "darkDown"))
                {
                    this.patternType = 7;
                }
                else if (CurrencyData.equalsIgnoreCaseString(val, "darkUp"))
                {
                    this.patternType = 8;
                }
                else if (CurrencyData.equalsIgnoreCaseString(val, "darkGrid"))
                {
                    this.patternType = 9;
                }
                else if (CurrencyData.equalsIgnoreCaseString(val, "darkTrellis"))
                {
                    this.patternType = 10;
                }
                else if (CurrencyData.equalsIgnoreCaseString(val, "lightHorizontal"))
                {
                    this.patternType = 11;
                }
                else if (CurrencyData.equalsIgnoreCaseString(val, "lightVertical"))
                {
                    this.patternType = 12;
                }
                else if (CurrencyData.equalsIgnoreCaseString(val, "lightDown"))
                {
                    this.patternType = 13;
                }
                else if (CurrencyData.equalsIgnoreCaseString(val, "lightUp"))
                {
                    this.patternType = 14;
                }
                else if (CurrencyData.equalsIgnoreCaseString(val, "lightGrid"))
                {
                    this.patternType = 15;
                }
                else if (CurrencyData.equalsIgnoreCaseString(val, "lightTrellis"))
                {
                    this.patternType = 16;
                }
                else if (CurrencyData.equalsIgnoreCaseString(val, "gray125"))
                {
                    this.patternType = 17;
                }
                else if (CurrencyData.equalsIgnoreCaseString(val, "gray0625"))
                {
                    this.patternType = 18;
                }

                // The attribute string is released here because it is only needed for the
                // comparisons above.
                if (val != null)
                {
                    val.release();
                }
                // Bit 1 ends up set only for a non-zero type, so none and an empty value both
                // leave it clear.
                this.setFlag(1, this.patternType != 0);

                final ValueList lst2 = el.children;
                int cnt2 = CurrencyData.sizeOf(lst2);
                int j;

                // Colors are taken from the patternFill's own children, and a second fgColor or
                // bgColor replaces the first.
                for (j = 0; j < cnt2; j++)
                {
                    final XmlElement e = (XmlElement)CurrencyData.itemAt(lst2, j);
                    if (e.equalsString("fgColor"))
                    {
                        this.setFlag(4, true);
                        this.fgColor = new ColorSpec(e);
                    }
                    else if (e.equalsString("bgColor"))
                    {
                        this.setFlag(2, true);
                        this.bgColor = new ColorSpec(e);
                    }
                }
            }
        }
    }

    // patternType property.  
    public final int getPatternType()
    {
        this.ensureBuilt();
        return this.patternType;
    }
    public final void setPatternType(int value)
    {
        this.ensureBuilt();
        this.patternType = value;

        // Unlike build, this sets bit 1 even for type 0.
        this.setFlag(1, true);

        // Without an element only the field changes. With one, the patternFill child is fetched or
        // added and its patternType attribute is rewritten.
        if (this.element != null)
        {
            final XmlElement patternFill = this.element.getOrAddNamedChild("patternFill", false);
            StringValue val;
            switch (value)
            {
                case 1:
                    val = new StringValue("solid");
                    break;
                case 2:
                    val = new StringValue("mediumGray");
                    break;
                case 3:
                    val = new StringValue("darkGray");
                    break;
                case 4:
                    val = new StringValue("lightGray");
                    break;
                case 5:
                    val = new StringValue("darkHorizontal");
                    break;
                case 6:
                    val = new StringValue("darkVertical");
                    break;
                case 7:
                    val = new StringValue("darkDown");
                    break;
                case 8:
                    val = new StringValue("darkUp");
                    break;
                case 9:
                    val = new StringValue("darkGrid");
                    break;
                case 10:
                    val = new StringValue("darkTrellis");
                    break;
                case 11:
                    val = new StringValue("lightHorizontal");
                    break;
                case 12:
                    val = new StringValue("lightVertical");
                    break;
                case 13:
                    val = new StringValue("lightDown");
                    break;
                case 14:
                    val = new StringValue("lightUp");
                    break;
                case 15:
                    val = new StringValue("lightGrid");
                    break;
                case 16:
                    val = new StringValue("lightTrellis");
                    break;
                case 17:
                    val = new StringValue("gray125");
                    break;
                case 18:
                    val = new StringValue("gray0625");
                    break;
                // 0 and any value outside 1 to 18 are written as none while the field keeps the
                // given number, so setPatternType(42) stores 42 but writes none.
                case 0:
                default:
                    val = new StringValue("none");
                    break;
            }

            patternFill.setNamedAttribute("patternType", val);
        }
    }

    // bgColor property (read-only).  
    public final ColorSpec getBgColor()
    {
        // The plain getters return the stored color without creating one, and the resolve methods
        // return a ColorSpec that always exists.
        this.ensureBuilt();
        return this.bgColor;
    }

    // fgColor property (read-only).  
    public final ColorSpec getFgColor()
    {
        this.ensureBuilt();
        return this.fgColor;
    }

    public final ColorSpec resolveBgColor()
    {
        this.ensureBuilt();
        // The color is created only when absent. With an element, a bgColor child is added under
        // patternFill for the new ColorSpec; otherwise it is built with a null element. Bit 2 is
        // not changed here.
        if (this.bgColor == null)
        {
            XmlElement el = null;
            if (this.element != null)
                el = this.element.getOrAddNamedChild("patternFill", false).addChildNamed("bgColor", false);
            this.bgColor = new ColorSpec(el);
        }
        return this.bgColor;
    }

    public final ColorSpec resolveFgColor()
    {
        this.ensureBuilt();
        // Follows the same steps as resolveBgColor for the foreground, adding an fgColor child
        // under patternFill when an element exists. Bit 4 is not changed here.
        if (this.fgColor == null)
        {
            XmlElement el = null;
            if (this.element != null)
                el = this.element.getOrAddNamedChild("patternFill", false).addChildNamed("fgColor", false);
            this.fgColor = new ColorSpec(el);
        }
        return this.fgColor;
    }

    // gradientFill property (read-only).  
    public final GradientFill2 getGradientFill()
    {
        this.ensureBuilt();
        return this.gradientFill;
    }

    public final boolean matches(PatternFill pf)
    {
        boolean same = false;

        this.ensureBuilt();

        // A null argument is compared as pattern type 0, no colors and no gradient.
        int patType = 0;
        ColorSpec bgColor = null;
        ColorSpec fgColor = null;
        boolean hasGradient = false;
        if (pf != null)
        {
            patType = pf.getPatternType();
            bgColor = pf.getBgColor();
            fgColor = pf.getFgColor();
            hasGradient = pf.hasFlag(8);
        }

        // Two fills without gradients pass this step, and when both have one, sameAs decides. A
        // gradient on only one side, or bit 8 set while this gradientFill is null, leaves the
        // result false.
        if (!this.hasFlag(8) && !hasGradient)
            same = true;
        else if (this.hasFlag(8) && hasGradient && this.gradientFill != null)
            same = this.gradientFill.sameAs(pf.getGradientFill());

        // The pattern types must be equal as numbers.
        if (same && this.patternType != patType)
            same = false;

        if (same)
        {
            // Each color is compared from its non-null side, so isSameAs is called on an existing
            // object and may receive null from the other fill. Both null counts as equal.
            if (this.fgColor != null)
            {
                if (!this.fgColor.isSameAs(fgColor))
                    same = false;
            }
            else if (fgColor != null)
            {
                if (!fgColor.isSameAs(this.fgColor))
                    same = false;
            }
        }

        // Background colors follow the same rule as foreground colors.
        if (same)
        {
            if (this.bgColor != null)
            {
                if (!this.bgColor.isSameAs(bgColor))
                    same = false;
            }
            else if (bgColor != null)
            {
                if (!bgColor.isSameAs(this.bgColor))
                    same = false;
            }
        }

        return same;
    }

    private void setFlag(int f, boolean on)
    {
        // Clearing masks out f and keeps only the low 16 bits through the char cast. Every bit
        // used here is below 16, so for example flags 7 with f = 1 becomes 6.
        if (on)
            this.flags |= f;
        else
            this.flags = (char)(this.flags & ~f);
    }

    /**
     * Returns true when any bit of flag is set, and matches reads bit 8 of the other fill through
     * this.
     */
    public final boolean hasFlag(int flag)
    {
        return (this.flags & flag) != 0;
    }
}
