/*
 * Holds one font's properties, such as bold, italic, underline, name, size, scheme, family,
 * charset, colour and vertical alignment, and keeps them in step with an XML font element. A font
 * is filled either from the owner's element, parsed lazily by build, or from a FontFormat copy.
 * Each setter updates the field, raises the property's bit in flags and, when an element exists,
 * rewrites the matching child element. Every accessor calls ensureBuilt before it touches a field.
 * sameAs compares two fonts field by field and treats a null font as one holding the defaults.
 */
package formula;

final class FontProperties extends ParagraphBase
{
    private boolean bold;
    private boolean italic;
    private int underline;               // 0=none, 1=double, 2=double-accounting, 3=single, 4=single-accounting
    private StringValue name;
    private double size;
    private int scheme;                  // 0=none, 1=major, 2=minor
    private int family;
    private int charset;
    private boolean condense;
    private boolean extend;
    private boolean outline;
    private boolean shadow;
    private boolean strike;
    private int vertAlign;               // 0=baseline, 1=subscript, 2=superscript
    private ColorSpec color;
    
    /**
     * One bit per property that was set explicitly: 1 bold, 2 italic, 4 underline, 8 name, 16
     * size, 32 color, 64 scheme, 128 family, 256 charset, 512 condense, 1024 extend, 2048 outline,
     * 4096 shadow, 8192 strike, 16384 vertAlign; the (char) casts keep every mask within 16 bits.
     */
    private int flags;                   // Double as a bool vector for changed properties
    
    public FontProperties(StyleSheet owner)
    {
        super(owner);
        
        // Starts from the defaults with no bits raised, so a property counts as set only after
        // build or a setter flags it.
        this.reset();
    }
    
    /**
     * Copies a FontFormat onto the defaults from reset, flagging only the properties the format
     * sets away from the default; name and size are flagged in every case.
     */
    public FontProperties(FontFormat fmt)
    {
        this.reset();
        
        if (fmt.isBold())
        {
            this.bold = true;
            this.flags |= (char)0x0001;
        }
        if (fmt.isItalic())
        {
            this.italic = true;
            this.flags |= (char)0x0002;
        }
        // Each of these three branches sets the field whose bit it raises: strike with 0x2000,
        // outline with 0x0800 and shadow with 0x1000.
        if (fmt.isUnderline())
        {
            this.strike = true;
            this.flags |= (char)0x2000;
        }
        if (fmt.isStrike())
        {
            this.outline = true;
            this.flags |= (char)0x0800;
        }
        if (fmt.isOutline())
        {
            this.shadow = true;
            this.flags |= (char)0x1000;
        }
        
        UnderlineType2 ut = fmt.getUnderlineType();
        // Underline is recorded only when it is not none, converted by the factory into the 0 to 4
        // code used by the underline field.
        if (ut != UnderlineType2._ut_none)
        {
            this.underline = WorkbookPartFactory.underlineToInt(ut);
            this.flags |= (char)0x0004;
        }
        
        FontVerticalType fvt = fmt.getVertAlign();
        if (fvt != FontVerticalType._fvt_baseline)
        {
            this.vertAlign = WorkbookPartFactory.vertAlignToInt(fvt);
            this.flags |= (char)0x4000;
        }
        
        StringValue sv = fmt.getName();
        // An empty name becomes Calibri before it is copied, and the name bit is raised either
        // way.
        if (CurrencyData.isLengthZero(sv))
            sv = new StringValue("Calibri");
        this.name = CurrencyData.copyElcOrDefault(sv, true, TriBool._invalid_bool);
        this.flags |= (char)0x0008;

        if (fmt.isUseFlagH())
        {
            this.scheme = 2;                 // minor
            this.flags |= (char)0x0040;
        }
        else if (fmt.isUseFlagI())
        {
            this.scheme = 1;                 // major
            this.flags |= (char)0x0040;
        }
        this.size = fmt.getSize();
        this.flags |= (char)0x0010;
        
        // The colour is made without an XML element and bit 32 is not raised here.
        this.color = new ColorSpec(null);
        this.color.setRgb(fmt.getColorIndex());
    }
    
    /**
     * These defaults match those sameAs assumes for a null right-hand font, except that name is
     * null here while sameAs uses Calibri.
     */
    private void reset()
    {
        this.bold = false;
        this.italic = false;
        this.underline = 0;
        this.name = null;
        this.size = 12.0;
        this.scheme = 2;                    // minor
        this.family = 2;
        this.charset = 0;
        this.condense = false;
        this.extend = false;
        this.outline = false;
        this.shadow = false;
        this.strike = false;
        this.vertAlign = 0;
        this.color = null;
        
        this.flags = 0x0000;
    }
    
    @Override
    public final void onReleased()
    {
        // Each reference is nulled after release, so a second call releases nothing twice.
        if (this.name != null)
        {
            this.name.release();
            this.name = null;
        }
        if (this.color != null)
        {
            this.color.release();
            this.color = null;
        }
    }
    
    @Override
    public final void build()
    {
        ValueList children = this.element.children;
        int n = CurrencyData.countOf(children);
        for (int i = 0; i < n; i++)
        {
            XmlElement elem = CurrencyData.itemAt(children, i);
            if (((CharSpan)elem).equalsString("b"))
            {
                this.setFlag(1, true);

                // A missing or unreadable val counts as true, so an empty b element means bold,
                // while val false clears it.
                TriBool tri = XmlUtils.readTriBool(elem, "val");
                this.bold = (tri == TriBool._invalid_bool) ? true : tri == TriBool._true;
            }
            else if (((CharSpan)elem).equalsString("i"))
            {
                this.setFlag(2, true);

                TriBool tri = XmlUtils.readTriBool(elem, "val");
                this.italic = (tri == TriBool._invalid_bool) ? true : tri == TriBool._true;
            }
            else if (((CharSpan)elem).equalsString("u"))
            {
                this.setFlag(4, true);

                StringValue sv = elem.getAttributeString("val");
                // A missing or empty val means single (3); an unrecognised value leaves the
                // previous code in place with the bit still raised.
                if (CurrencyData.isLengthZero(sv) || CurrencyData.equalsIgnoreCaseString(sv, "single"))
                {
                    this.underline = 3;
                }
                else if (CurrencyData.equalsIgnoreCaseString(sv, "double"))
                {
                    this.underline = 1;
                }
                else if (CurrencyData.equalsIgnoreCaseString(sv, "doubleAccounting"))
                {
                    this.underline = 2;
                }
                else if (CurrencyData.equalsIgnoreCaseString(sv, "singleAccounting"))
                {
                    this.underline = 4;
                }
                else if (CurrencyData.equalsIgnoreCaseString(sv, "none"))
                {
                    this.underline = 0;
                }
                // Only the mapped code is kept, so the string is released once compared.
                if (sv != null) sv.release();
            }
            else if (((CharSpan)elem).equalsString("name"))
            {
                this.setFlag(8, true);

                // The returned string is kept without release; onReleased or setName releases it
                // later.
                this.name = elem.getAttributeString("val");
            }
            else if (((CharSpan)elem).equalsString("sz"))
            {
                this.setFlag(16, true);

                // A missing val gives size 0.0.
                this.size = XmlUtils.readDoubleAttr(elem, "val", 0.0);
            }
            else if (((CharSpan)elem).equalsString("family"))
            {
                this.setFlag(128, true);

                this.family = XmlUtils.readIntAttr(elem, "val", 0);
            }
            else if (((CharSpan)elem).equalsString("charset"))
            {
                this.setFlag(256, true);

                this.charset = XmlUtils.readIntAttr(elem, "val", 0);
            }
            else if (((CharSpan)elem).equalsString("scheme"))
            {
                this.setFlag(64, true);

                StringValue sv = elem.getAttributeString("val");
                // As with underline, a missing val maps to none and an unrecognised one keeps the
                // earlier scheme.
                if (CurrencyData.isLengthZero(sv) || CurrencyData.equalsIgnoreCaseString(sv, "none"))
                {
                    this.scheme = 0;
                }
                else if (CurrencyData.equalsIgnoreCaseString(sv, "major"))
                {
                    this.scheme = 1;
                }
                else if (CurrencyData.equalsIgnoreCaseString(sv, "minor"))
                {
                    this.scheme = 2;
                }
                if (sv != null) sv.release();
            }
            else if (((CharSpan)elem).equalsString("condense"))
            {
                this.setFlag(512, true);

                TriBool tri = XmlUtils.readTriBool(elem, "val");
                this.condense = (tri == TriBool._invalid_bool) ? true : tri == TriBool._true;
            }
            else if (((CharSpan)elem).equalsString("extend"))
            {
                this.setFlag(1024, true);

                TriBool tri = XmlUtils.readTriBool(elem, "val");
                this.extend = (tri == TriBool._invalid_bool) ? true : tri == TriBool._true;
            }
            else if (elem.equalsString("outline"))
            {
                this.setFlag(2048, true);

                TriBool tri = XmlUtils.readTriBool(elem, "val");
                this.outline = (tri == TriBool._invalid_bool) ? true : tri == TriBool._true;
            }
            else if (elem.equalsString("shadow"))
            {
                this.setFlag(4096, true);

                TriBool tri = XmlUtils.readTriBool(elem, "val");
                this.shadow = (tri == TriBool._invalid_bool) ? true : tri == TriBool._true;
            }
            else if (elem.equalsString("strike"))
            {
                this.setFlag(8192, true);

                TriBool tri = XmlUtils.readTriBool(elem, "val");
                this.strike = (tri == TriBool._invalid_bool) ? true : tri == TriBool._true;
            }
            else if (elem.equalsString("vertAlign"))
            {
                this.setFlag(16384, true);

                StringValue sv = elem.getAttributeString("val");
                // A missing val maps to baseline; an unrecognised one keeps the earlier value.
                if (CurrencyData.isLengthZero(sv) || CurrencyData.equalsIgnoreCaseString(sv, "baseline"))
                {
                    this.vertAlign = 0;
                }
                else if (CurrencyData.equalsIgnoreCaseString(sv, "subscript"))
                {
                    this.vertAlign = 1;
                }
                else if (CurrencyData.equalsIgnoreCaseString(sv, "superscript"))
                {
                    this.vertAlign = 2;
                }
                if (sv != null) sv.release();
            }
            else if (elem.equalsString("color"))
            {
                this.setFlag(32, true);

                // The ColorSpec is built over the color child element itself.
                this.color = new ColorSpec(elem);
            }
        }
    }
    
    // Graphically useful properties
    public final boolean isBold()
    {
        this.ensureBuilt();
        return this.bold;
    }
    public final void setBold(boolean b)
    {
        // Every setter follows this order: ensureBuilt so a later build cannot overwrite the new
        // value, store the field, raise the bit, then find or add the child element and write val.
        this.ensureBuilt();
        this.bold = b;
        this.setFlag(1, true);
        
        if (this.element != null)
        {
            XmlElement elem = this.element.getOrAddNamedChild("b", false);
            XmlUtils.writeBoolAttr(elem, "val", b);
        }
    }
    
    public final boolean isItalic()
    {
        this.ensureBuilt();
        return this.italic;
    }
    public final void setItalic(boolean i)
    {
        this.ensureBuilt();
        this.italic = i;
        this.setFlag(2, true);
        
        if (this.element != null)
        {
            XmlElement elem = this.element.getOrAddNamedChild("i", false);
            XmlUtils.writeBoolAttr(elem, "val", i);
        }
    }
    
    public final int getUnderline()
    {
        this.ensureBuilt();
        return this.underline;
    }
    public final void setUnderline(int u)
    {
        this.ensureBuilt();
        this.underline = u;
        this.setFlag(4, true);
        
        if (this.element != null)
        {
            XmlElement elem = this.element.getOrAddNamedChild("u", false);
            StringValue sv;
            // The default label falls into case 0, so a code outside 0 to 4 writes none while the
            // field keeps the given number; setUnderline(7) stores 7 but writes none.
            switch (u)
            {
                default:
                case 0:
                    sv = new StringValue("none");
                    break;
                    
                case 1:
                    sv = new StringValue("double");        
                    break;
                case 2:
                    sv = new StringValue("doubleAccounting");        
                    break;
                case 3:
                    sv = new StringValue("single");        
                    break;
                case 4:
                    sv = new StringValue("singleAccounting");        
                    break;
            }
            elem.setNamedAttribute("val", sv);
        }
    }
    
    public final int getScheme()
    {
        this.ensureBuilt();
        return this.scheme;
    }
    public final void setScheme(int s)
    {
        this.ensureBuilt();
        this.scheme = s;
        this.setFlag(64, true);

        if (this.element != null)
        {
            XmlElement elem = this.element.getOrAddNamedChild("scheme", false);
            StringValue sv = null;

            // A code outside 0 to 2 leaves sv null when it reaches setNamedAttribute.
            switch (s)
            {
                case 0: sv = new StringValue("none");
                        break;
                case 1: sv = new StringValue("major");           
                        break;
                case 2: sv = new StringValue("minor");           
                        break;
            }
            elem.setNamedAttribute("val", sv);
        }
    }
    /**
     * Returns scheme to minor, clears bit 64 and removes the scheme child so the element no longer
     * states one.
     */
    private void resetScheme()
    {
        this.ensureBuilt();
        this.scheme = 2;
        this.setFlag(64, false);

        if (this.element != null)
            this.element.removeChildNamed("scheme");
    }
    
    public final int getVertAlign()
    {
        this.ensureBuilt();
        return this.vertAlign;
    }
    public final void setVertAlign(int a)
    {
        this.ensureBuilt();
        this.vertAlign = a;
        this.setFlag(16384, true);

        if (this.element != null)
        {
            XmlElement elem = this.element.getOrAddNamedChild("vertAlign", false);
            StringValue sv = null;

            switch (a)
            {
                case 0: sv = new StringValue("baseline");           
                        break;
                case 1: sv = new StringValue("subscript");           
                        break;
                case 2: sv = new StringValue("superscript");           
                        break;
            }
            elem.setNamedAttribute("val", sv);
        }
    }
    
    // Advanced properties
    public final StringValue getName()
    {
        this.ensureBuilt();
        return this.name;
    }
    /**
     * Replaces the name, then resets family and scheme to their defaults with their bits cleared
     * and their child elements removed, after every name change.
     */
    public final void setName(StringValue n)
    {
        this.ensureBuilt();
        this.setFlag(8, true);

        // Passing the same instance skips release and retain, so the held string is not released
        // while still in use.
        if (this.name != n)
        {
            if (this.name != null)
            {
                this.name.release();
                this.name = null;
            }
            // Retained because the caller keeps its own reference; the old name was released
            // above.
            this.name = (n != null) ? (StringValue)n.retain() : null;
        }

        // Update DOM model, if loaded
        if (this.element != null)
        {
            XmlElement elem = this.element.getOrAddNamedChild("name", false);
            elem.setNamedAttribute("val", n);
        }
        
        this.resetFamily();
        this.resetScheme();
    }
    
    public final double getSize()
    {
        this.ensureBuilt();
        return this.size;
    }
    public final void setSize(double s)
    {
        this.ensureBuilt();
        this.size = s;
        this.setFlag(16, true);

        if (this.element != null)
        {
            XmlElement elem = this.element.getOrAddNamedChild("sz", false);
            XmlUtils.writeDoubleAttr(elem, "val", s);
        }
    }
    
    public final int getFamily()
    {
        this.ensureBuilt();
        return this.family;
    }
    public final void setFamily(int f)
    {
        this.ensureBuilt();
        this.family = f;
        this.setFlag(128, true);

        if (this.element != null)
        {
            XmlElement elem = this.element.getOrAddNamedChild("family", false);
            XmlUtils.writeIntAttr(elem, "val", f);
        }
    }
    /**
     * Returns family to 2, clears bit 128 and removes the family child element.
     */
    private void resetFamily()
    {
        this.ensureBuilt();
        this.family = 2;
        this.setFlag(128, false);

        if (this.element != null)
            this.element.removeChildNamed("family");
    }
    
    public final int getCharset()
    {
        this.ensureBuilt();
        return this.charset;
    }
    public final void setCharset(int c)
    {
        this.ensureBuilt();
        this.charset = c;
        this.setFlag(256, true);

        if (this.element != null)
        {
            XmlElement elem = this.element.getOrAddNamedChild("charset", false);
            XmlUtils.writeIntAttr(elem, "val", c);
        }
    }
    
    public final boolean isCondense()
    {
        this.ensureBuilt();
        return this.condense;
    }
    public final void setCondense(boolean c)
    {
        this.ensureBuilt();
        this.condense = c;
        this.setFlag(512, true);

        if (this.element != null)
        {
            XmlElement elem = this.element.getOrAddNamedChild("condense", false);
            XmlUtils.writeBoolAttr(elem, "val", c);
        }
    }
    
    public final boolean isExtend()
    {
        this.ensureBuilt();
        return this.extend;
    }
    public final void setExtend(boolean e)
    {
        this.ensureBuilt();
        this.extend = e;
        this.setFlag(1024, true);

        if (this.element != null)
        {
            XmlElement elem = this.element.getOrAddNamedChild("extend", false);
            XmlUtils.writeBoolAttr(elem, "val", e);
        }
    }
    
    public final boolean isOutline()
    {
        this.ensureBuilt();
        return this.outline;
    }
    public final void setOutline(boolean o)
    {
        this.ensureBuilt();
        this.outline = o;
        this.setFlag(2048, true);
        
        if (this.element != null)
        {
            XmlElement elem = this.element.getOrAddNamedChild("outline", false);
            XmlUtils.writeBoolAttr(elem, "val", o);
        }
    }
    
    public final boolean isShadow()
    {
        this.ensureBuilt();
        return this.shadow;
    }
    public final void setShadow(boolean s)
    {
        this.ensureBuilt();
        this.shadow = s;
        this.setFlag(4096, true);
        
        if (this.element != null)
        {
            XmlElement elem = this.element.getOrAddNamedChild("shadow", false);
            XmlUtils.writeBoolAttr(elem, "val", s);
        }
    }
    
    public final boolean isStrike()
    {
        this.ensureBuilt();
        return this.strike;
    }
    public final void setStrike(boolean s)
    {
        this.ensureBuilt();
        this.strike = s;
        this.setFlag(8192, true);
        
        if (this.element != null)
        {
            XmlElement elem = this.element.getOrAddNamedChild("strike", false);
            XmlUtils.writeBoolAttr(elem, "val", s);
        }
    }
    
    public final ColorSpec getColor()
    {
        this.ensureBuilt();
        
        return this.color;
    }
    /**
     * Creates the colour on first call; when an element exists a color child with a theme
     * attribute is added for it, but bit 32 is not raised.
     */
    public final ColorSpec getOrCreateColor()
    {
        this.ensureBuilt();
        
        if (this.color == null)
        {
            XmlElement elem = null;
            if (this.element != null)
            {
                elem = this.element.addChildWithNamedAttribute("color", "theme", CurrencyData.getCachedDigit(2));
            }
            this.color = new ColorSpec(elem);
        }
        
        return this.color;
    }
    
    /**
     * Returns false at the first differing scalar through the else-if chain, then compares
     * colours; with rhs null, a font whose only change from reset is bold true gives false at the
     * first test.
     */
    public final boolean sameAs(FontProperties rhs)
    {
        this.ensureBuilt();

        boolean b = true;
                
        boolean r_bold = false;
        boolean r_italic = false;
        int     r_underline = 0;
        // Defaults used when rhs is null; they mirror reset except for the Calibri name.
        StringValue r_name = new StringValue("Calibri");
        double  r_size = 12.0;
        int     r_scheme = 2;
        int     r_family = 2;
        int     r_charset = 0;
        boolean r_condense = false;
        boolean r_extend = false;
        boolean r_outline = false;
        boolean r_shadow = false;
        boolean r_strike = false;
        int     r_vertAlign = 0;
        ColorSpec r_color = null;

        if (rhs != null)
        {
            r_bold = rhs.isBold();
            r_italic = rhs.isItalic();
            r_underline = rhs.getUnderline();
            r_name = rhs.getName();
            r_size = rhs.getSize();
            r_scheme = rhs.getScheme();
            r_family = rhs.getFamily();
            r_charset = rhs.getCharset();
            r_condense = rhs.isCondense();
            r_extend = rhs.isExtend();
            r_outline = rhs.isOutline();
            r_shadow = rhs.isShadow();
            r_strike = rhs.isStrike();
            r_vertAlign = rhs.getVertAlign();
            r_color = rhs.getColor();
        }
            
        if (this.bold != r_bold)
            b = false;
        else if (this.italic != r_italic)
            b = false;
        else if (this.underline != r_underline)
            b = false;
        else if (!CurrencyData.equalsIgnoreCase3(this.name, r_name))
            b = false;
        else if (this.size != r_size)
            b = false;
        else if (this.scheme != r_scheme)
            b = false;
        else if (this.family != r_family)
            b = false;
        else if (this.charset != r_charset)
            b = false;
        else if (this.condense != r_condense)
            b = false;
        else if (this.extend != r_extend)
            b = false;
        else if (this.outline != r_outline)
            b = false;
        else if (this.shadow != r_shadow)
            b = false;
        else if (this.strike != r_strike)
            b = false;
        else if (this.vertAlign != r_vertAlign)
            b = false;

        // Two null colours are equal; when only this colour is null, the result comes from
        // r_color.isSameAs(null).
        if (b)
        {
            if (this.color != null)
            {
                if (!this.color.isSameAs(r_color))
                    b = false;
            }
            else
            {
                if (r_color != null && !r_color.isSameAs(this.color))
                    b = false;
            }
        }

        return b;
    }
    
    // Bool vector private core
    private void setFlag(int i, boolean value)
    {
        if (value)
            this.flags |= (char)i;
        else
            this.flags &= (char)~i;
    }
    
    /**
     * True when any bit of the mask is set, i.e. when that property was flagged by the
     * constructor, build or a setter.
     */
    public final boolean hasFlag(int i)
    {
        return (this.flags & (char)i) != 0x0000;
    }
}
