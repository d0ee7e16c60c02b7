/*
 * Reads, sizes and writes a masked set of character and paragraph properties. A flags word comes
 * first, and each flag says whether one optional value follows, in a fixed order that read,
 * getSize and write all keep. Optional values sit in one-element arrays or nested records, so null
 * marks absence. write rebuilds most mask flags from which fields are non-null before writing the
 * mask, while each setter sets a flag and its field together. applyFontToShape pushes a stored
 * alignment into a paragraph of a shape's text box.
 */
package formula;

final class CharacterPropsSet extends DocumentLayoutHelper
{
    /**
     * Only the mask starts non-null; every optional value stays absent until read or a setter
     * fills it.
     */
    public CharacterPropsSet(
    )
    {
        this.mask = new AccessFlags();
        this.bulletProps = null;
        this.bulletChar = null;
        this.bulletFont = null;
        this.bulletSize = null;
        this.spacing = null;
        this.fontRef = null;
        this.widthScale = null;
        this.lineSpacing = null;
        this.spacingAfter = null;
        this.indent = null;
        this.firstLineIndent = null;
        this.hyperlink = null;
        this.color = null;
        this.fontColorRef = null;
        this.extraFlags = null;
        this.kerningRef = null;
    }

    /**
     * Nested records are released before being dropped; plain arrays and enums are only set to
     * null.
     */
    @Override
    public void onReleased(
    )
    {
        if (null != this.mask)
        {
            this.mask.release();
            this.mask = null;
        }

        if (null != this.bulletProps)
        {
            this.bulletProps.release();
            this.bulletProps = null;
        }

        this.bulletChar = null;
        this.bulletFont = null;
        this.bulletSize = null;

        if (null != this.spacing)
        {
            this.spacing.release();
            this.spacing = null;
        }

        this.fontRef = null;
        this.widthScale = null;
        this.lineSpacing = null;
        this.spacingAfter = null;
        this.indent = null;
        this.firstLineIndent = null;
        this.hyperlink = null;

        if (null != this.color)
        {
            this.color.release();
            this.color = null;
        }

        this.fontColorRef = null;

        if (null != this.extraFlags)
        {
            this.extraFlags.release();
            this.extraFlags = null;
        }

        this.kerningRef = null;
    }

    public boolean read(
        ByteArraySource source,
        DrawingState context
    )
    {
        boolean cont = true;

        // The mask must be read before any value, since every branch below tests it.
        this.mask.readFlags(source);

        // Any one of these four flags means the StyleFlags record follows; getSize counts it as 2
        // bytes.
        if (this.mask.publicFlag || this.mask.privateFlag || this.mask.protectedFlag || this.mask.staticFlag)
        {
            this.bulletProps = new StyleFlags();
            this.bulletProps.read(source);
        }

        if (this.mask.transientFlag)
        {
            this.bulletChar = new short[1];
            this.bulletChar[0] = CurrencyData.readShort(source);
        }

        if (this.mask.finalFlag)
        {
            this.bulletFont = new char[1];
            this.bulletFont[0] = CurrencyData.readChar(source);
        }

        if (this.mask.volatileFlag)
        {
            this.bulletSize = new short[1];
            this.bulletSize[0] = CurrencyData.readShort(source);
        }

        if (this.mask.synchronizedFlag)
        {
            // The four-byte ByteQuadRecord2 follows only under synchronizedFlag; getSize adds 4
            // for it.
            this.spacing = new ByteQuadRecord2();
            this.spacing.read(source);
        }

        if (this.mask.strictFlag)
        {
            this.fontRef = new TextAlignType[1];
            // The stored short is the text alignment's code (its place in TextAlignType); write
            // sends back that code. A code outside the enum reads as left.
            short code = CurrencyData.readShort(source);
            this.fontRef[0] = code >= 0 && code < TextAlignType.values().length ? TextAlignType.values()[code] : TextAlignType.Tx_ALIGNLeft;
        }

        if (this.mask.syntheticFlag)
        {
            this.widthScale = new short[1];
            this.widthScale[0] = CurrencyData.readShort(source);
        }

        if (this.mask.annotationFlag)
        {
            this.lineSpacing = new short[1];
            this.lineSpacing[0] = CurrencyData.readShort(source);
        }

        if (this.mask.enumFlag)
        {
            this.spacingAfter = new short[1];
            this.spacingAfter[0] = CurrencyData.readShort(source);
        }

        if (this.mask.nativeFlag)
        {
            this.indent = new short[1];
            this.indent[0] = CurrencyData.readShort(source);
        }

        if (this.mask.abstractFlag)
        {
            this.firstLineIndent = new short[1];
            this.firstLineIndent[0] = CurrencyData.readShort(source);
        }

        if (this.mask.mandatedFlag)
        {
            this.hyperlink = new short[1];
            this.hyperlink[0] = CurrencyData.readShort(source);
        }

        if (this.mask.flagBit1048576)
        {
            this.color = new TabStopRecord();
            // Of the nested reads here, only the tab stop record's result is folded into cont; its
            // size varies, so getSize asks the record itself.
            cont = cont && this.color.read(source,context);
        }

        if (this.mask.flagBit65536)
        {
            this.fontColorRef = new FontAlignment[1];
            // fromValue turns the short into a FontAlignment, and write sends back its value
            // field.
            this.fontColorRef[0] = FontAlignment.fromValue(CurrencyData.readShort(source));
        }

        // Three flags share one VisibilityFlags word; if any of them is set, that word follows.
        if (this.mask.flagBit131072 || this.mask.flagBit262144 || this.mask.flagBit524288)
        {
            this.extraFlags = new VisibilityFlags();

            // When an earlier step failed, the record is still created but left unread, and cont
            // stays false.
            if (cont)
            {
                this.extraFlags.readFlags(source);
            }
            else
            {
                cont = false;
            }
        }

        if (this.mask.flagBit2097152)
        {
            this.kerningRef = new TextDirection[1];
            // Same mapping as above: fromValue on read, the value field on write.
            this.kerningRef[0] = TextDirection.fromValue(CurrencyData.readShort(source));
        }

        return cont;
    }

    /**
     * Returns the encoded byte length from the mask alone, so the mask must match the fields
     * present. The flags word is 4 bytes, or 6 with the StyleFlags record. For example,
     * publicFlag, transientFlag and synchronizedFlag give 6 + 2 + 4 = 12.
     */
    public int getSize(
    )
    {
        int size = 4;

        // The non-short-circuit | gives the same result as || here, since the operands are plain
        // booleans.
        if (this.mask.publicFlag | this.mask.privateFlag | this.mask.protectedFlag | this.mask.staticFlag)
        {
            size = 6;
        }

        if (this.mask.transientFlag)
        {
            size += 2;
        }

        if (this.mask.finalFlag)
        {
            size += 2;
        }

        if (this.mask.volatileFlag)
        {
            size += 2;
        }

        if (this.mask.synchronizedFlag)
        {
            size += 4;
        }

        if (this.mask.strictFlag)
        {
            size += 2;
        }

        if (this.mask.syntheticFlag)
        {
            size += 2;
        }

        if (this.mask.annotationFlag)
        {
            size += 2;
        }

        if (this.mask.enumFlag)
        {
            size += 2;
        }

        if (this.mask.nativeFlag)
        {
            size += 2;
        }

        if (this.mask.abstractFlag)
        {
            size += 2;
        }

        if (this.mask.mandatedFlag)
        {
            size += 2;
        }

        if (this.mask.flagBit1048576)
        {
            // color must be non-null when its flag is set, or this call throws.
            size += this.color.getSize();
        }

        if (this.mask.flagBit65536)
        {
            size += 2;
        }

        if (this.mask.flagBit131072 || this.mask.flagBit262144 || this.mask.flagBit524288)
        {
            size += 2;
        }

        if (this.mask.flagBit2097152)
        {
            size += 2;
        }

        return size;
    }

    public boolean write(
        ByteArrayWriter writer,
        DrawingState context
    )
    {
        boolean cont = true;

        // Re-derives the flags for the array and record fields from nullness, so setting a field
        // to null drops its value from the output. The four StyleFlags flags and the three
        // VisibilityFlags flags are not recomputed: they keep whatever read or a setter left, and
        // the matching record must be non-null while they are set.
        this.mask.transientFlag = null != this.bulletChar;
        this.mask.finalFlag = null != this.bulletFont;
        this.mask.volatileFlag = null != this.bulletSize;
        this.mask.synchronizedFlag = null != this.spacing;
        this.mask.strictFlag = null != this.fontRef;
        this.mask.syntheticFlag = null != this.widthScale;
        this.mask.annotationFlag = null != this.lineSpacing;
        this.mask.enumFlag = null != this.spacingAfter;
        this.mask.nativeFlag = null != this.indent;
        this.mask.abstractFlag = null != this.firstLineIndent;
        this.mask.mandatedFlag = null != this.hyperlink;
        this.mask.flagBit1048576 = null != this.color;
        this.mask.flagBit65536 = null != this.fontColorRef;
        this.mask.flagBit2097152 = null != this.kerningRef;

        // The mask goes out first, then each present value in the order read consumes them; cont
        // short-circuits, so nothing more is written after a failure.
        cont = this.mask.writeFlags(writer);

        if (this.mask.publicFlag || this.mask.privateFlag || this.mask.protectedFlag || this.mask.staticFlag)
        {
            cont = cont && this.bulletProps.write(writer);
        }

        if (this.mask.transientFlag)
        {
            cont = cont && CurrencyData.writeShort(writer,this.bulletChar[0]);
        }

        if (this.mask.finalFlag)
        {
            // bulletFont is a char written with writeChar; like the shorts, it takes 2 bytes in
            // getSize.
            cont = cont && CurrencyData.writeChar(writer,this.bulletFont[0]);
        }

        if (this.mask.volatileFlag)
        {
            cont = cont && CurrencyData.writeShort(writer,this.bulletSize[0]);
        }

        if (this.mask.synchronizedFlag)
        {
            cont = cont && this.spacing.write(writer);
        }

        if (this.mask.strictFlag)
        {
            // The alignment is stored as its enum ordinal, which is the code that read maps back.
            cont = cont && CurrencyData.writeShort(writer,(short)this.fontRef[0].ordinal());
        }

        if (this.mask.syntheticFlag)
        {
            cont = cont && CurrencyData.writeShort(writer,this.widthScale[0]);
        }

        if (this.mask.annotationFlag)
        {
            cont = cont && CurrencyData.writeShort(writer,this.lineSpacing[0]);
        }

        if (this.mask.enumFlag)
        {
            cont = cont && CurrencyData.writeShort(writer,this.spacingAfter[0]);
        }

        if (this.mask.nativeFlag)
        {
            cont = cont && CurrencyData.writeShort(writer,this.indent[0]);
        }

        if (this.mask.abstractFlag)
        {
            cont = cont && CurrencyData.writeShort(writer,this.firstLineIndent[0]);
        }

        if (this.mask.mandatedFlag)
        {
            cont = cont && CurrencyData.writeShort(writer,this.hyperlink[0]);
        }

        if (this.mask.flagBit1048576)
        {
            cont = cont && this.color.write(writer,context);
        }

        if (this.mask.flagBit65536)
        {
            cont = cont && CurrencyData.writeShort(writer,(short)this.fontColorRef[0].value);
        }

        if (this.mask.flagBit131072 || this.mask.flagBit262144 || this.mask.flagBit524288)
        {
            cont = cont && this.extraFlags.writeFlags(writer);
        }

        if (this.mask.flagBit2097152)
        {
            cont = cont && CurrencyData.writeShort(writer,(short)this.kerningRef[0].value);
        }

        return cont;
    }

    /**
     * Turns on the four StyleFlags flags plus transient, final, volatile and synchronized, then
     * fills each of those values with fixed numbers. If no other flag is set, the result sizes to
     * 4 + 2 + 2 + 2 + 2 + 4 = 16 bytes.
     */
    public void setDefaults(
        boolean underline,
        boolean highlight,
        boolean strikethrough,
        boolean shadow,
        short size,
        char color,
        short font,
        byte r, 
        byte g,
        byte b,
        byte a
    )
    {
        this.mask.publicFlag = true;
        this.mask.privateFlag = true;
        this.mask.protectedFlag = true;
        this.mask.staticFlag = true;
        this.mask.finalFlag = true;
        this.mask.synchronizedFlag = true;
        this.mask.volatileFlag = true;
        this.mask.transientFlag = true;

        this.bulletProps = new StyleFlags();
        this.bulletProps.hasBorder = false;
        this.bulletProps.hasShadow = false;
        this.bulletProps.hasTextBox = false;
        this.bulletProps.hasLine = false;

        this.bulletChar = new short[1];
        this.bulletChar[0] = 8226;

        this.bulletFont = new char[1];
        this.bulletFont[0] = 1;

        this.bulletSize = new short[1];
        this.bulletSize[0] = 100;

        this.spacing = new ByteQuadRecord2();
        this.spacing.first = 0;
        this.spacing.second = 0;
        this.spacing.third = 0;
        this.spacing.fourth = -1;
    }

    /**
     * Sets only publicFlag and reuses an existing StyleFlags if there is one; its four values are
     * overwritten, with only hasShadow true.
     */
    public void enableBullet(
    )
    {
        this.mask.publicFlag = true;

        if (null == this.bulletProps)
        {
            this.bulletProps = new StyleFlags();
        }

        this.bulletProps.hasBorder = false;
        this.bulletProps.hasShadow = true;
        this.bulletProps.hasTextBox = false;
        this.bulletProps.hasLine = false;
    }

    /**
     * Sets the transientFlag value, replacing any earlier array.
     */
    public void setBulletChar(
        short bulletChar
    )
    {
        this.mask.transientFlag = true;
        this.bulletChar = new short[1];
        this.bulletChar[0] = bulletChar;
    }

    /**
     * Turns on three flags and stores fixed values: widthScale 100, lineSpacing 0 and spacingAfter
     * 0; getSize then grows by 6.
     */
    public void setDefaultSpacing(
        short size,
        short height,
        short depth
    )
    {
        this.mask.syntheticFlag = true;
        this.mask.annotationFlag = true;
        this.mask.enumFlag = true;

        this.widthScale = new short[1];
        this.widthScale[0] = 100;

        this.lineSpacing = new short[1];
        this.lineSpacing[0] = 0;

        this.spacingAfter = new short[1];
        this.spacingAfter[0] = 0;
    }

    /**
     * Sets nativeFlag and indent; firstLineIndent is left as it was.
     */
    public void setIndent(
        short indent
    )
    {
        this.mask.nativeFlag = true;
        this.indent = new short[1];
        this.indent[0] = indent;
    }

    /**
     * Sets both indents and their flags together, adding 4 bytes to getSize if neither was set
     * before.
     */
    public void setIndentAndFirstLineIndent(
        short indent,
        short firstLineIndent
    )
    {
        this.mask.nativeFlag = true;
        this.mask.abstractFlag = true;
        this.indent = null;
        this.indent = new short[1];
        this.indent[0] = indent;
        this.firstLineIndent = null;
        this.firstLineIndent = new short[1];
        this.firstLineIndent[0] = firstLineIndent;
    }

    /**
     * Sets strictFlag and the alignment that applyFontToShape later applies.
     */
    public void setAlignment(
        TextAlignType fontRef
    )
    {
        this.mask.strictFlag = true;
        this.fontRef = new TextAlignType[1];
        this.fontRef[0] = fontRef;
    }

    /**
     * Sets all three shared flags, so write then emits the VisibilityFlags word; the arguments map
     * in order to its public, private and protected flags.
     */
    public void setExtraFlags(
        boolean defaultFlag,
        boolean lockFlag,
        boolean nameFlag
    )
    {
        this.mask.flagBit131072 = true;
        this.mask.flagBit262144 = true;
        this.mask.flagBit524288 = true;

        this.extraFlags = new VisibilityFlags();
        this.extraFlags.publicFlag = defaultFlag;
        this.extraFlags.privateFlag = lockFlag;
        this.extraFlags.protectedFlag = nameFlag;
    }

    /**
     * Sets flagBit2097152 and the TextDirection, which is written as its value field.
     */
    public void setKerning(
        TextDirection kerningRef
    )
    {
        this.mask.flagBit2097152 = true;
        this.kerningRef = new TextDirection[1];
        this.kerningRef[0] = kerningRef;
    }

    public void applyFontToShape(
        ShapeVisitor visitor
    )
    {
        // Does nothing unless an alignment is set. The visitor must be a TextRunContext, or the cast
        // throws.
        if (null != this.fontRef)
        {
            Shape2 shape = ((TextRunContext)visitor).getShape();

            if ((null != shape) && (null != shape.textBox))
            {
                // nextIndex is called only when the shape has a text box. The paragraph at that
                // index in the text box receives the alignment.
                int glyph = ((TextRunContext)visitor).nextIndex();

                // The child at that index in the first section is cast to Paragraph, so any other
                // child type throws ClassCastException.
                Paragraph text = (Paragraph)shape.textBox.imageData.getFirstSection(0).getChild(glyph);

                // XmlUtils.toTextAlignment converts the stored TextAlignType into the form the
                // list format's setAlignment takes.
                text.getListFormat().setAlignment(XmlUtils.toTextAlignment(this.fontRef[0]));
            }
        }
    }

    /**
     * Presence bits for every optional value below; read fills them from the stream, and write
     * recomputes some of them.
     */
    public AccessFlags mask;
    public StyleFlags bulletProps;
    /**
     * One-element arrays: null means the value is absent, and the single element holds it when
     * present.
     */
    public short[] bulletChar;
    private char[] bulletFont;
    private short[] bulletSize;
    private ByteQuadRecord2 spacing;
    public TextAlignType[] fontRef;
    public short[] widthScale;
    public short[] lineSpacing;
    public short[] spacingAfter;
    public short[] indent;
    public short[] firstLineIndent;
    public short[] hyperlink;
    public TabStopRecord color;
    public FontAlignment[] fontColorRef;
    /**
     * Private fields here are set from outside only through read and the setters.
     */
    private VisibilityFlags extraFlags;
    private TextDirection[] kerningRef;
};
