/*
 * Builds the binary slide records for drawing shapes and mirrors shape property changes onto one
 * of two targets. The traversal hooks onEnter, onVisit and onLeave give each ShapeContainer3 node
 * zeroed bounds info, a default text body in node.tail and a programmable-tags container in
 * node.format. The static builders produce text bodies and placeholder containers for a
 * placeholder type, and setStyle runs both of them. Each property setter writes to shape.template
 * when it is set, otherwise to the XML shape.container, and does nothing when both are null. A
 * DrawingState created in the constructor serves as the tracker: it supplies placeholder ids and
 * holds the record list that findShapeAtom searches.
 */
package formula;

public final class ShapeStyler extends ShapePropertyCodec {

    /**
     * Slide base obtained through retain() and given back in onReleased. It is null when the
     * constructor got null, and again after release.
     */
    public SlideBase source;

    public ShapeStyler(SlideBase base) {
        // Each styler gets its own tracker. buildSlideNumberPlaceholder draws placeholder ids from
        // it through setStyle, and findShapeAtom reads its record list; both cast it to
        // DrawingState.
        this.tracker = new DrawingState();
        // The stored reference comes from retain(), so this styler holds a reference that
        // onReleased must give back.
        this.source = base != null ? (SlideBase) base.retain() : null;
    }

    @Override
    public final void onReleased() {
        // The null check and the reset that follows make a second release call skip the slide
        // base, so it is released at most once per retain.
        if (this.source != null) {
            this.source.release();
            this.source = null;
        }
        // Superclass cleanup runs only after the source has been dropped.
        super.onReleased();
    }

    /**
     * Returns a new quad with all four fields set to zero.
     */
    private static ShortQuad blankBounds(short x, short y, short a, short b) {
        ShortQuad q = new ShortQuad();
        q.first = 0;
        q.second = 0;
        q.third = 0;
        q.forth = 0;
        return q;
    }

    @Override
    public final void onEnter(ShapeContainer3 node) {
        // Every entered node gets a new info holder whose atom payload is a zero quad, replacing
        // any info the node had.
        ShapeContainer4 info = new ShapeContainer4();
        ShortQuad bounds = blankBounds((short) 0, (short) 0, (short) 0, (short) 0);
        info.atom.payload = bounds;
        node.info = info;
    }

    @Override
    public final void onVisit(ShapeContainer3 node) {
        // Gives every visited node a default OTHER text body. buildPlaceholder replaces node.tail
        // again if it runs afterwards.
        buildTextRecords(node, TextBodyType.Tx_TYPE_OTHER);
    }

    // Builds the text records of a shape's text body for the given text type.
    public static void buildTextRecords(ShapeContainer3 node, TextBodyType bodyType) {
        // The new body replaces whatever node.tail held. Records are appended in this order:
        // header, style props, special info, ruler. For CENTERTITLE and BODY the style and ruler
        // records are skipped, which leaves only header and special info.
        TextBody body = new TextBody();
        node.tail = body;

        // RT_TextHeaderAtom
        TextAtomFactory hdrChild = new TextAtomFactory();
        CurrencyData.addRecord(body.records, hdrChild, false);
        // Both the factory wrapper and its child carry RT_TextHeaderAtom; the child's type field
        // records which text body this is.
        hdrChild.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_TextHeaderAtom.code);
        hdrChild.child = new TextHeaderAtom2();
        hdrChild.child.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_TextHeaderAtom.code);
        ((TextHeaderAtom2) hdrChild.child).type = bodyType;

        // True for OTHER, NOTES and CENTERBODY, the remaining types that buildPlaceholder and
        // onVisit pass here. CENTERTITLE and BODY get no style record.
        if (TextBodyType.Tx_TYPE_CENTERTITLE != bodyType && TextBodyType.Tx_TYPE_BODY != bodyType) {
            // RT_StyleTextPropAtom
            TextAtomFactory spChild = new TextAtomFactory();
            CurrencyData.addRecord(body.records, spChild, false);
            spChild.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_StyleTextPropAtom.code);
            TextPropsRecord props = new TextPropsRecord();
            spChild.child = props;
            props.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_StyleTextPropAtom.code);

            // A single run goes into each list, both with a value of 1. The master date and
            // slide-number builders use 2 here, where their text holds one '*' byte.
            TextRangeRecord addr = new TextRangeRecord(0);
            CurrencyData.addRecord(props.charEntries, addr, false);
            addr.startOffset = 1;
            addr.separator = 0;

            CharPropsEntry sp = new CharPropsEntry(0);
            CurrencyData.addRecord(props.paraEntries, sp, false);
            sp.index = 1;

            // CENTERBODY only sets a colour on the paragraph entry. OTHER and NOTES get left
            // alignment, the three extra flags, spell and alt chars of 2, and a different colour.
            if (TextBodyType.Tx_TYPE_CENTERBODY == bodyType) {
                sp.charProps.setColor((byte) 0x89, (byte) 0x89, (byte) 0x89, (byte) 0xfe);
            } else {
                addr.content.setAlignment(TextAlignType.Tx_ALIGNLeft);
                addr.content.setExtraFlags(true, true, true);
                sp.charProps.setSpellChar((char) 2);
                sp.charProps.setAltChar((char) 2);
                sp.charProps.setColor((byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xfe);
            }
        }

        // RT_TextSpecialInfoAtom
        TextAtomFactory siaChild = new TextAtomFactory();
        CurrencyData.addRecord(body.records, siaChild, false);
        siaChild.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_TextSpecialInfoAtom.code);
        TimeNodeListRecord sia = new TimeNodeListRecord();
        siaChild.child = sia;
        sia.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_TextSpecialInfoAtom.code);
        // One special-info entry with flags 1, its group initialised and both char fields set. The
        // master builders repeat this same entry.
        TimeNodeEntry bi = new TimeNodeEntry();
        CurrencyData.addRecord(sia.entries, bi, false);
        bi.flags = 1;
        {
            TimeNodeData ba = bi.data;
            ba.initGroup(false, false, false);
            ba.initFirstChar((short) 0x0809);
            ba.initSecondChar((short) 0x0000);
        }

        // This is the same test as the style block above, so a ruler is written exactly when a
        // style record is.
        if (TextBodyType.Tx_TYPE_CENTERTITLE != bodyType && TextBodyType.Tx_TYPE_BODY != bodyType) {
            // RT_TextRulerAtom
            TextAtomFactory trChild = new TextAtomFactory();
            CurrencyData.addRecord(body.records, trChild, false);
            trChild.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_TextRulerAtom.code);
            TextRulerAtom tr = new TextRulerAtom();
            trChild.child = tr;
            tr.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_TextRulerAtom.code);
            // Each hasBitN flag is paired with a one-element array holding the matching value for
            // bits 4 to 7.
            tr.flags.hasBit4Value = true;
            tr.flags.hasBit5Value = true;
            tr.flags.hasBit6Value = true;
            tr.flags.hasBit7Value = true;
            tr.flags.bit4Value = new short[1];
            tr.flags.bit4Value[0] = (short) 0x01d4;
            tr.flags.bit5Value = new short[1];
            tr.flags.bit5Value[0] = (short) 0x02d0;
            tr.flags.bit6Value = new short[1];
            tr.flags.bit6Value[0] = (short) 0x03f0;
            tr.flags.bit7Value = new short[1];
            tr.flags.bit7Value[0] = (short) 0x0510;
        }
    }

    // Master / placeholder text bodies.
    private static void buildMasterTextRecords(
        ShapeContainer3 node,
        TextBodyType bodyType,
        PlaceholderType phType) {

        // The body always starts with the header atom. The branch is then chosen by placeholder
        // type first and by text type second: date, footer and slide number match on phType, title
        // and body match on bodyType, and anything else gets the default style, special-info and
        // ruler set. For example, buildPlaceholder passes (TITLE, _st_master_title), which fails
        // the three phType tests and takes the TITLE branch.
        TextBody body = new TextBody();
        node.tail = body;

        // RT_TextHeaderAtom
        TextAtomFactory hdrChild = new TextAtomFactory();
        CurrencyData.addRecord(body.records, hdrChild, false);
        hdrChild.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_TextHeaderAtom.code);
        hdrChild.child = new TextHeaderAtom2();
        hdrChild.child.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_TextHeaderAtom.code);
        ((TextHeaderAtom2) hdrChild.child).type = bodyType;

        // Date layout: one '*' text byte, a style record with run values of 2, a date meta-char
        // atom with value 0, and a special-info entry with flags 2.
        if (PlaceholderType._st_master_date == phType) {
            // Tx_TYPE_OTHER master/date
            {
                TextAtomFactory c = new TextAtomFactory();
                CurrencyData.addRecord(body.records, c, false);
                c.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_TextBytesAtom.code);
                TextCharsRecord r = new TextCharsRecord();
                c.child = r;
                // The one-byte array and dataLength of 1 are set separately and must agree.
                r.data = new byte[] { (byte) '*' };
                r.dataLength = 1;
            }
            {
                TextAtomFactory c = new TextAtomFactory();
                CurrencyData.addRecord(body.records, c, false);
                c.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_StyleTextPropAtom.code);
                TextPropsRecord r = new TextPropsRecord();
                c.child = r;
                r.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_StyleTextPropAtom.code);
                TextRangeRecord addr = new TextRangeRecord(0);
                addr.startOffset = 2;
                addr.separator = 0;
                CurrencyData.addRecord(r.charEntries, addr, false);
                CharPropsEntry sp = new CharPropsEntry(0);
                sp.index = 2;
                // The footer and slide-number styles use the same short value and colour.
                sp.charProps.setShort((short) 0x000c);
                sp.charProps.setColor((byte) 0x89, (byte) 0x89, (byte) 0x89, (byte) 0xfe);
                CurrencyData.addRecord(r.paraEntries, sp, false);
            }
            {
                TextAtomFactory c = new TextAtomFactory();
                CurrencyData.addRecord(body.records, c, false);
                // The date field marker follows the text and its style, and comes before the
                // special-info record.
                c.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_GenericDateMetaCharAtom.code);
                IntAtom r = new IntAtom();
                c.child = r;
                r.value = 0;
            }
            // RT_TextSpecialInfoAtom / date
            {
                TextAtomFactory c = new TextAtomFactory();
                CurrencyData.addRecord(body.records, c, false);
                c.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_TextSpecialInfoAtom.code);
                TimeNodeListRecord r = new TimeNodeListRecord();
                c.child = r;
                TimeNodeEntry bi = new TimeNodeEntry();
                bi.flags = 2;
                {
                    TimeNodeData ba = bi.data;
                    ba.initGroup(false, false, false);
                    ba.initFirstChar((short) 0x0809);
                    ba.initSecondChar((short) 0x0000);
                }
                CurrencyData.addRecord(r.entries, bi, false);
            }
        } else if (PlaceholderType._st_master_footer == phType) {
            {
                // The footer has no text or meta-char record. It gets a centred style with run
                // values of 1, then special info with flags 1.
                TextAtomFactory c = new TextAtomFactory();
                CurrencyData.addRecord(body.records, c, false);
                c.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_StyleTextPropAtom.code);
                TextPropsRecord r = new TextPropsRecord();
                c.child = r;
                r.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_StyleTextPropAtom.code);
                TextRangeRecord addr = new TextRangeRecord(0);
                addr.startOffset = 1;
                addr.separator = 0;
                addr.content.setAlignment(TextAlignType.Tx_ALIGNCenter);
                CurrencyData.addRecord(r.charEntries, addr, false);
                CharPropsEntry sp = new CharPropsEntry(0);
                sp.index = 1;
                sp.charProps.setShort((short) 0x000c);
                sp.charProps.setColor((byte) 0x89, (byte) 0x89, (byte) 0x89, (byte) 0xfe);
                CurrencyData.addRecord(r.paraEntries, sp, false);
            }
            {
                TextAtomFactory c = new TextAtomFactory();
                CurrencyData.addRecord(body.records, c, false);
                c.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_TextSpecialInfoAtom.code);
                TimeNodeListRecord r = new TimeNodeListRecord();
                c.child = r;
                TimeNodeEntry bi = new TimeNodeEntry();
                bi.flags = 1;
                {
                    TimeNodeData ba = bi.data;
                    ba.initGroup(false, false, false);
                    ba.initFirstChar((short) 0x0809);
                    ba.initSecondChar((short) 0x0000);
                }
                CurrencyData.addRecord(r.entries, bi, false);
            }
        } else if (PlaceholderType._st_master_slide_number == phType) {
            {
                // Slide-number layout matches the date layout, except for right alignment and a
                // slide-number meta-char atom in place of the date atom.
                TextAtomFactory c = new TextAtomFactory();
                CurrencyData.addRecord(body.records, c, false);
                c.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_TextBytesAtom.code);
                TextCharsRecord r = new TextCharsRecord();
                c.child = r;
                r.data = new byte[] { (byte) '*' };
                r.dataLength = 1;
            }
            {
                TextAtomFactory c = new TextAtomFactory();
                CurrencyData.addRecord(body.records, c, false);
                c.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_StyleTextPropAtom.code);
                TextPropsRecord r = new TextPropsRecord();
                c.child = r;
                r.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_StyleTextPropAtom.code);
                TextRangeRecord addr = new TextRangeRecord(0);
                addr.startOffset = 2;
                addr.separator = 0;
                addr.content.setAlignment(TextAlignType.Tx_ALIGNRight);
                CurrencyData.addRecord(r.charEntries, addr, false);
                CharPropsEntry sp = new CharPropsEntry(0);
                sp.index = 2;
                sp.charProps.setShort((short) 0x000c);
                sp.charProps.setColor((byte) 0x89, (byte) 0x89, (byte) 0x89, (byte) 0xfe);
                CurrencyData.addRecord(r.paraEntries, sp, false);
            }
            {
                TextAtomFactory c = new TextAtomFactory();
                CurrencyData.addRecord(body.records, c, false);
                c.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_SlideNumberMetaCharAtom.code);
                SlideNumberMetaCharAtom r = new SlideNumberMetaCharAtom();
                // Unlike the date atom's child, this child is initialised with the same record
                // type as its wrapper.
                r.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_SlideNumberMetaCharAtom.code);
                r.value = 0;
                c.child = r;
            }
            {
                TextAtomFactory c = new TextAtomFactory();
                CurrencyData.addRecord(body.records, c, false);
                c.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_TextSpecialInfoAtom.code);
                TimeNodeListRecord r = new TimeNodeListRecord();
                c.child = r;
                TimeNodeEntry bi = new TimeNodeEntry();
                bi.flags = 2;
                {
                    TimeNodeData ba = bi.data;
                    ba.initGroup(false, false, false);
                    ba.initFirstChar((short) 0x0809);
                    ba.initSecondChar((short) 0x0000);
                }
                CurrencyData.addRecord(r.entries, bi, false);
            }
        } else if (TextBodyType.Tx_TYPE_TITLE == bodyType) {
            {
                // The title text is converted to UTF-8 bytes and copied into a new array of
                // exactly the measured length.
                TextAtomFactory c = new TextAtomFactory();
                CurrencyData.addRecord(body.records, c, false);
                c.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_TextBytesAtom.code);
                CenteredTextBytesRecord r = new CenteredTextBytesRecord();
                c.child = r;
                StringValue src = new StringValue("Click to edit Master title style");
                byte[] bytes = (byte[]) src.toUtf8Bytes();
                // dataLength comes from the byte count, not the string length; for this all-ASCII
                // text both are 32.
                r.dataLength = CurrencyData.lengthOfByteArray(bytes);
                r.data = new byte[r.dataLength];
                ArrayUtils.copyBytes(r.data, bytes, r.dataLength);
            }
            {
                TextAtomFactory c = new TextAtomFactory();
                CurrencyData.addRecord(body.records, c, false);
                c.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_MasterTextPropAtom.code);
                MasterTextPropContainer r = new MasterTextPropContainer();
                c.child = r;
                TextPropEntry e = new TextPropEntry();
                // The run count is 33, which is the 32 characters of the title text plus one.
                e.charCount = 33;
                e.indentLevel = 0;
                CurrencyData.addRecord(r.children, e, false);
            }
            {
                TextAtomFactory c = new TextAtomFactory();
                CurrencyData.addRecord(body.records, c, false);
                c.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_TextSpecialInfoAtom.code);
                TimeNodeListRecord r = new TimeNodeListRecord();
                c.child = r;
                {
                    TimeNodeEntry bi = new TimeNodeEntry();
                    // Two special-info entries: flags 32 with only the group set, then the usual
                    // flags-1 entry with both char fields.
                    bi.flags = 32;
                    {
                        TimeNodeData ba = bi.data;
                        ba.initGroup(false, false, false);
                    }
                    CurrencyData.addRecord(r.entries, bi, false);
                }
                {
                    TimeNodeEntry bi = new TimeNodeEntry();
                    bi.flags = 1;
                    {
                        TimeNodeData ba = bi.data;
                        ba.initGroup(false, false, false);
                        ba.initFirstChar((short) 0x0809);
                        ba.initSecondChar((short) 0x0000);
                    }
                    CurrencyData.addRecord(r.entries, bi, false);
                }
            }
        } else if (TextBodyType.Tx_TYPE_BODY == bodyType) {
            {
                TextAtomFactory c = new TextAtomFactory();
                CurrencyData.addRecord(body.records, c, false);
                c.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_TextBytesAtom.code);
                CenteredTextBytesRecord r = new CenteredTextBytesRecord();
                c.child = r;
                // Five lines joined by '\n'; the UTF-8 bytes are 82 long.
                StringValue src = new StringValue("Click to edit Master text styles\nSecond level\nThird level\nFourth level\nFifth level");
                byte[] bytes = (byte[]) src.toUtf8Bytes();
                r.dataLength = CurrencyData.lengthOfByteArray(bytes);
                r.data = new byte[r.dataLength];
                ArrayUtils.copyBytes(r.data, bytes, r.dataLength);
            }
            {
                TextAtomFactory c = new TextAtomFactory();
                CurrencyData.addRecord(body.records, c, false);
                c.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_MasterTextPropAtom.code);
                MasterTextPropContainer r = new MasterTextPropContainer();
                c.child = r;
                // Run counts 33, 13, 12, 13 and 12 at indent levels 0 to 4 follow the five lines
                // with their newlines: 32+1, 12+1, 11+1, 12+1, and 11 plus one for the last line.
                // They sum to 83 against 82 text bytes, the same one-extra pattern as the title
                // branch.
                TextPropEntry e = new TextPropEntry();
                e.charCount = 33;
                e.indentLevel = 0;
                CurrencyData.addRecord(r.children, e, false);
                TextPropEntry e1 = new TextPropEntry();
                e1.charCount = 13;
                e1.indentLevel = 1;
                CurrencyData.addRecord(r.children, e1, false);
                TextPropEntry e2 = new TextPropEntry();
                e2.charCount = 12;
                e2.indentLevel = 2;
                CurrencyData.addRecord(r.children, e2, false);
                TextPropEntry e3 = new TextPropEntry();
                e3.charCount = 13;
                e3.indentLevel = 3;
                CurrencyData.addRecord(r.children, e3, false);
                TextPropEntry e4 = new TextPropEntry();
                e4.charCount = 12;
                e4.indentLevel = 4;
                CurrencyData.addRecord(r.children, e4, false);
            }
            {
                TextAtomFactory c = new TextAtomFactory();
                CurrencyData.addRecord(body.records, c, false);
                c.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_TextSpecialInfoAtom.code);
                TimeNodeListRecord r = new TimeNodeListRecord();
                c.child = r;
                {
                    TimeNodeEntry bi = new TimeNodeEntry();
                    // Same two-entry layout as the title branch, but the first entry's flags are
                    // 82.
                    bi.flags = 82;
                    {
                        TimeNodeData ba = bi.data;
                        ba.initGroup(false, false, false);
                    }
                    CurrencyData.addRecord(r.entries, bi, false);
                }
                {
                    TimeNodeEntry bi = new TimeNodeEntry();
                    bi.flags = 1;
                    {
                        TimeNodeData ba = bi.data;
                        ba.initGroup(false, false, false);
                        ba.initFirstChar((short) 0x0809);
                        ba.initSecondChar((short) 0x0000);
                    }
                    CurrencyData.addRecord(r.entries, bi, false);
                }
            }
        } else {
            // Fallback for other text types. It writes a centred style with the extra flags, spell
            // and alt chars of 2, then special info and a ruler. These are the values
            // buildTextRecords gives OTHER, except for centre alignment in place of left.
            TextAtomFactory spChild = new TextAtomFactory();
            CurrencyData.addRecord(body.records, spChild, false);
            spChild.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_StyleTextPropAtom.code);
            TextPropsRecord props = new TextPropsRecord();
            spChild.child = props;
            props.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_StyleTextPropAtom.code);
            TextRangeRecord addr = new TextRangeRecord(0);
            CurrencyData.addRecord(props.charEntries, addr, false);
            addr.startOffset = 1;
            addr.separator = 0;
            addr.content.setAlignment(TextAlignType.Tx_ALIGNCenter);
            addr.content.setExtraFlags(true, true, true);
            CharPropsEntry sp = new CharPropsEntry(0);
            CurrencyData.addRecord(props.paraEntries, sp, false);
            sp.index = 1;
            sp.charProps.setSpellChar((char) 2);
            sp.charProps.setAltChar((char) 2);
            sp.charProps.setColor((byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xfe);

            {
                TextAtomFactory siaChild = new TextAtomFactory();
                CurrencyData.addRecord(body.records, siaChild, false);
                siaChild.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_TextSpecialInfoAtom.code);
                TimeNodeListRecord sia = new TimeNodeListRecord();
                siaChild.child = sia;
                sia.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_TextSpecialInfoAtom.code);
                TimeNodeEntry bi = new TimeNodeEntry();
                CurrencyData.addRecord(sia.entries, bi, false);
                bi.flags = 1;
                {
                    TimeNodeData ba = bi.data;
                    ba.initGroup(false, false, false);
                    ba.initFirstChar((short) 0x0809);
                    ba.initSecondChar((short) 0x0000);
                }
            }

            {
                TextAtomFactory trChild = new TextAtomFactory();
                CurrencyData.addRecord(body.records, trChild, false);
                trChild.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_TextRulerAtom.code);
                TextRulerAtom tr = new TextRulerAtom();
                trChild.child = tr;
                tr.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_TextRulerAtom.code);
                tr.flags.hasBit4Value = true;
                tr.flags.hasBit5Value = true;
                tr.flags.hasBit6Value = true;
                tr.flags.hasBit7Value = true;
                tr.flags.bit4Value = new short[1];
                tr.flags.bit4Value[0] = (short) 0x01d4;
                tr.flags.bit5Value = new short[1];
                tr.flags.bit5Value[0] = (short) 0x02d0;
                tr.flags.bit6Value = new short[1];
                tr.flags.bit6Value[0] = (short) 0x03f0;
                tr.flags.bit7Value = new short[1];
                tr.flags.bit7Value[0] = (short) 0x0510;
            }
        }
    }

    @Override
    public final void onLeave(ShapeContainer3 node) {
        // Replaces node.format with a container holding one programmable tag. The nesting is
        // format, tags wrapper, tags atom, binary tag entry, binary tag atom, then the resolver's
        // CString record, which names the tag and carries a StyleTextProp9 trailer with a single
        // default composite entry.
        SlideShapeContainer format = new SlideShapeContainer();
        node.format = format;

        // Uses the same raw header values as buildSlideNumberPlaceholder, so both methods produce
        // containers of the same record type.
        format.initialize((byte) 0xF, (char) 0, '\uf011');

        RecordFactory pt = new RecordFactory();
        CurrencyData.addRecord(format.programmableTags, pt, false);
        pt.initialize((byte) 0xF, (char) 0, (char) RecordTypes.RT_ProgTags.code);
        ProgTagsAtom ptac = new ProgTagsAtom();
        pt.child = ptac;
        ptac.initialize((byte) 0xF, (char) 0, (char) RecordTypes.RT_ProgTags.code);

        ProgTagEntry pte = new ProgTagEntry();
        CurrencyData.addRecord(ptac.children, pte, false);
        pte.initialize((byte) 0xF, (char) 0, (char) RecordTypes.RT_ProgBinaryTag.code);
        ProgBinaryTagAtom pbita = new ProgBinaryTagAtom();
        pte.child = pbita;
        pbita.initialize((byte) 0xF, (char) 0, (char) RecordTypes.RT_ProgBinaryTag.code);

        // The resolver and the StyledRecord both carry RT_CString; the name, the blob flags and
        // the trailer are all filled in on the StyledRecord.
        pbita.resolver.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_CString.code);
        StyledRecord sdai = new StyledRecord();
        pbita.resolver.child = sdai;
        sdai.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_CString.code);

        sdai.nameTable.setText(new StringValue("___PPT9"));

        // The value table only gets header flags with RT_BinaryTagDataBlob; its content is the
        // trailer set up below.
        sdai.valueTable.setFlags((byte) 0, (char) 0, (char) RecordTypes.RT_BinaryTagDataBlob.code);
        {
            sdai.trailer.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_StyleTextProp9Atom.code);
            CompositeRecordEntry composite = new CompositeRecordEntry();
            // One composite entry, left at its defaults.
            CurrencyData.addRecord(sdai.trailer.entries, composite, false);
        }
    }

    // Creates the shape's placeholder container: a round-trip header/footer
    // tag for slide numbers, otherwise a placeholder atom.
    public static void buildSlideNumberPlaceholder(ShapeContainer3 node, PlaceholderType placeholderType, IdCounter state) {

        // Throws ClassCastException unless state is a DrawingState. setStyle passes the styler's
        // tracker, which the constructor creates as one.
        DrawingState ds = (DrawingState) state;
        SlideShapeContainer fdp = new SlideShapeContainer();
        fdp.initialize((byte) 0xF, (char) 0, '\uf011');
        // This overwrites any format set by onLeave, so whichever of the two runs last decides the
        // node's container.
        node.format = fdp;

        // Only _st_slide_number takes this branch. Its tag wraps a header/footer placeholder atom
        // typed as master slide number, and no placeholder id is drawn. Every other type,
        // _st_master_slide_number included, gets a placeholder atom and uses up one id.
        if (PlaceholderType._st_slide_number == placeholderType) {
            RecordFactory rtph = new RecordFactory();
            rtph.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_RoundTripHFPlaceholder12Atom.code);
            CurrencyData.addRecord(fdp.programmableTags, rtph, false);
            RoundTripHFPlaceholder rtphAtom = new RoundTripHFPlaceholder();
            rtphAtom.placeholderType = PlaceholderType2.PT_MasterSlideNumber;
            rtph.child = rtphAtom;
        } else {
            fdp.placeholderAtom = new PlaceholderAtom();
            fdp.placeholderAtom.m_phType = XmlUtils.placeholderTypeOf(placeholderType);
            // Each call in this branch takes the next text index from the tracker, so the ids
            // depend on the order in which shapes are styled.
            fdp.placeholderAtom.m_placeholderId = ds.allocTextIndex();
            fdp.placeholderAtom.m_phSize = XmlUtils.placeholderSizeOf(placeholderType);
        }
    }

    // Builds the text body matching the given placeholder type.
    public final void buildPlaceholder(ShapeContainer3 node, PlaceholderType placeholderType) {

        // Chooses the text body by placeholder type. Both notes-image types leave node.tail as it
        // was. The five master types go to buildMasterTextRecords, notes types to NOTES, title to
        // CENTERTITLE, subtitle to CENTERBODY and object to BODY. Every other type,
        // _st_slide_number included, gets OTHER.
        if (PlaceholderType._st_master_notes_slide_image == placeholderType) {
            // no-op
        } else if (PlaceholderType._st_notes_slide_image == placeholderType) {
            // no-op
        } else if (PlaceholderType._st_master_notes_body == placeholderType) {
            buildTextRecords(node, TextBodyType.Tx_TYPE_NOTES);
        } else if (PlaceholderType._st_notes_body == placeholderType) {
            buildTextRecords(node, TextBodyType.Tx_TYPE_NOTES);
        } else if (PlaceholderType._st_master_title == placeholderType) {
            buildMasterTextRecords(node, TextBodyType.Tx_TYPE_TITLE, PlaceholderType._st_master_title);
        } else if (PlaceholderType._st_master_body == placeholderType) {
            buildMasterTextRecords(node, TextBodyType.Tx_TYPE_BODY, PlaceholderType._st_master_body);
        } else if (PlaceholderType._st_master_date == placeholderType) {
            buildMasterTextRecords(node, TextBodyType.Tx_TYPE_OTHER, PlaceholderType._st_master_date);
        } else if (PlaceholderType._st_master_footer == placeholderType) {
            buildMasterTextRecords(node, TextBodyType.Tx_TYPE_OTHER, PlaceholderType._st_master_footer);
        } else if (PlaceholderType._st_master_slide_number == placeholderType) {
            buildMasterTextRecords(node, TextBodyType.Tx_TYPE_OTHER, PlaceholderType._st_master_slide_number);
        } else if (PlaceholderType._st_title == placeholderType) {
            buildTextRecords(node, TextBodyType.Tx_TYPE_CENTERTITLE);
        } else if (PlaceholderType._st_sub_title == placeholderType) {
            buildTextRecords(node, TextBodyType.Tx_TYPE_CENTERBODY);
        } else if (PlaceholderType._st_object == placeholderType) {
            buildTextRecords(node, TextBodyType.Tx_TYPE_BODY);
        } else {
            buildTextRecords(node, TextBodyType.Tx_TYPE_OTHER);
        }

        // For _st_slide_number, the body just built on the OTHER path gets a slide-number
        // meta-char atom appended after its ruler. The cast relies on that body being in
        // node.tail.
        if (PlaceholderType._st_slide_number == placeholderType) {
            TextBody body = (TextBody) node.tail;

            TextAtomFactory meta = new TextAtomFactory();
            meta.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_SlideNumberMetaCharAtom.code);
            SlideNumberMetaCharAtom snm = new SlideNumberMetaCharAtom();
            snm.initialize((byte) 0, (char) 0, (char) RecordTypes.RT_SlideNumberMetaCharAtom.code);
            snm.value = 0;
            meta.child = snm;
            CurrencyData.addRecord(body.records, meta, false);
        }
    }

    @Override
    public final RecordItem createChild() {
        // Returns a new entry on every call.
        return new DrawingData.ShapeEntry();
    }

    @Override
    public final void setFillFlag(Shape2 shape, FillType ev) {
        // On the template path every fill type is delegated. On the container, empty clears the
        // fill, solid writes the fill's current colour and opacity, and any other type changes
        // nothing.
        if (shape.template != null) {
            IdSource.setFillFlag(shape.template, ev);
        } else if (shape.container != null) {
            if (ev == FillType._ft_empty) {
                PresentationBuilder.clearFill(shape.container);
            } else if (ev == FillType._ft_solid) {
                Fill a = shape.ensureFill();
                int color = a.getColor();
                double opacity = a.getOpacity();
                PresentationBuilder.setSolidFill(shape.container, color, opacity);
            }
        }
    }

    @Override
    public final void setFillColor(Shape2 shape, int value) {
        if (shape.template != null) {
            ColorUtil.setFillColor(shape.template, value);
        } else if (shape.container != null) {
            Fill fill = shape.findFill();
            // The container changes only when a solid fill already exists. The colour is written
            // together with the stored opacity because setSolidFill takes both.
            if (fill != null && fill.fillType == FillType._ft_solid) {
                double opacity = fill.getOpacity();
                PresentationBuilder.setSolidFill(shape.container, value, opacity);
            }
        }
    }

    @Override
    public final void setFillOpacity(Shape2 shape, double value) {
        if (shape.template != null) {
            ColorUtil.setFillOpacity(shape.template, value);
        } else if (shape.container != null) {
            Fill fill = shape.findFill();
            // A solid fill keeps its colour. A picture without a solid fill gets the value as
            // image alpha. Anything else is left unchanged.
            if (fill != null && fill.fillType == FillType._ft_solid) {
                int color = fill.getColor();
                PresentationBuilder.setSolidFill(shape.container, color, value);
            } else if (shape instanceof PictureShape) {
                PresentationBuilder.setImageAlpha(shape.container, value);
            }
        }
    }

    @Override
    public final void setLineVisible(Shape2 shape, boolean value) {
        if (shape.template != null) {
            ColorUtil.setLineVisible(shape.template, value);
        } else if (shape.container != null) {
            // Turning the line on writes dash and width first, then colour and opacity, all
            // read from the current line format.
            if (value) {
                LineFormat lf = shape.getGeometry();
                LineStyle4 dash = lf.dashStyle;
                double width = lf.width;
                int color = lf.getColor();
                double opacity = lf.opacity;
                PresentationBuilder.setLineStyle(shape.container, dash, width);
                PresentationBuilder.setLineFill(shape.container, color, opacity);
            } else {
                PresentationBuilder.clearLine(shape.container);
            }
        }
    }

    @Override
    public final void setLineColor(Shape2 shape, int value) {
        // The conversion happens before the branch, so both targets receive the ARGB form.
        int argb = ColorUtil.toArgb(value);
        if (shape.template != null) {
            ColorUtil.setLineColor(shape.template, argb);
        } else if (shape.container != null) {
            LineFormat lf = shape.getGeometry();
            // The container is rewritten only while the line format reports the line as visible;
            // the stored opacity goes with the new colour.
            if (lf.visible) {
                double opacity = lf.opacity;
                PresentationBuilder.setLineFill(shape.container, argb, opacity);
            }
        }
    }

    @Override
    public final void setLineWidth(Shape2 shape, double value) {
        if (shape.template != null) {
            ColorUtil.setLineWidth(shape.template, value);
        } else if (shape.container != null) {
            LineFormat lf = shape.getGeometry();
            // Rewrites the line style with the stored dash and the new width; a hidden line is
            // skipped.
            if (lf.visible) {
                LineStyle4 dash = lf.dashStyle;
                PresentationBuilder.setLineStyle(shape.container, dash, value);
            }
        }
    }

    @Override
    public final void setLineStyle(Shape2 shape, LineStyle4 value) {
        if (shape.template != null) {
            ColorUtil.setLineStyle(shape.template, value);
        } else if (shape.container != null) {
            LineFormat lf = shape.getGeometry();
            // Rewrites the line style with the new dash and the stored width; a hidden line is
            // skipped.
            if (lf.visible) {
                double width = lf.width;
                PresentationBuilder.setLineStyle(shape.container, value, width);
            }
        }
    }

    @Override
    public final void setLineOpacity(Shape2 shape, double value) {
        if (shape.template != null) {
            ColorUtil.setLineOpacity(shape.template, value);
        } else if (shape.container != null) {
            LineFormat lf = shape.getGeometry();
            // Rewrites the line fill with the stored colour and the new opacity; a hidden line is
            // skipped.
            if (lf.visible) {
                int color = lf.getColor();
                PresentationBuilder.setLineFill(shape.container, color, value);
            }
        }
    }

    @Override
    public final void setArrowStart(Shape2 shape, ArrowType value) {
        if (shape.template != null) {
            ColorUtil.setArrowStart(shape.template, value);
        } else if (shape.container != null) {
            // The head end is rebuilt from the new arrow type plus the shape's stored start scale
            // and opacity. The shape must be a Shadow here, or the cast throws.
            double scale = ((Shadow) shape).getStartScale();
            double opacity = ((Shadow) shape).getStartOpacity();
            PresentationBuilder.setHeadEnd(shape.container, value, scale, opacity);
        }
    }

    @Override
    public final void setStartArrowLength(Shape2 shape, double value) {
        if (shape.template != null) {
            ColorUtil.setStartArrowLength(shape.template, value);
        } else if (shape.container != null) {
            // Needs a ConnectorShape. The head end is rewritten with the stored type and scale,
            // and the value as the last argument.
            ArrowType type = ((ConnectorShape) shape).getStartValue();
            double scale = ((ConnectorShape) shape).getStartScale();
            PresentationBuilder.setHeadEnd(shape.container, type, scale, value);
        }
    }

    @Override
    public final void setStartArrowWidth(Shape2 shape, double value) {
        if (shape.template != null) {
            ColorUtil.setStartArrowWidth(shape.template, value);
        } else if (shape.container != null) {
            // Needs a ConnectorShape. The head end is rewritten with the stored type, the value as
            // the third argument and the stored opacity as the last.
            ArrowType type = ((ConnectorShape) shape).getStartValue();
            double opacity = ((ConnectorShape) shape).getStartOpacity();
            PresentationBuilder.setHeadEnd(shape.container, type, value, opacity);
        }
    }

    @Override
    public final void setArrowEnd(Shape2 shape, ArrowType value) {
        if (shape.template != null) {
            ColorUtil.setArrowEnd(shape.template, value);
        } else if (shape.container != null) {
            // The tail end is rebuilt from the new type plus the shape's stored end scale and
            // opacity; the shape must be a Shadow.
            double scale = ((Shadow) shape).getEndScale();
            double opacity = ((Shadow) shape).getEndOpacity();
            PresentationBuilder.setTailEnd(shape.container, value, scale, opacity);
        }
    }

    @Override
    public final void setEndArrowLength(Shape2 shape, double value) {
        if (shape.template != null) {
            ColorUtil.setEndArrowLength(shape.template, value);
        } else if (shape.container != null) {
            // Needs a ConnectorShape. The tail end gets the stored type and scale, with the value
            // as the last argument.
            ArrowType type = ((ConnectorShape) shape).getEndValue();
            double scale = ((ConnectorShape) shape).getEndScale();
            PresentationBuilder.setTailEnd(shape.container, type, scale, value);
        }
    }

    @Override
    public final void setEndArrowWidth(Shape2 shape, double value) {
        if (shape.template != null) {
            ColorUtil.setEndArrowWidth(shape.template, value);
        } else if (shape.container != null) {
            // Needs a ConnectorShape. The tail end gets the stored type, the value as the third
            // argument and the stored opacity.
            ArrowType type = ((ConnectorShape) shape).getEndValue();
            double opacity = ((ConnectorShape) shape).getEndOpacity();
            PresentationBuilder.setTailEnd(shape.container, type, value, opacity);
        }
    }

    @Override
    public final void setShapeRef(Shape2 shape, ListParagraph scheme, DocumentLayoutHelper remapSrc) {
        if (shape.template != null) {
            // remapSrc must be a ShapeContainer5 in both branches. The template path uses its
            // level, and the container path uses its tableRef.
            int level = ((ShapeContainer5) remapSrc).level;
            XmlUtils.setShapeRef(shape.template, scheme, level, this);
        } else if (shape.container != null) {
            ColorUtil.setShapeRef(((ShapeContainer5) remapSrc).tableRef, shape.container, scheme);
        }
    }

    @Override
    public final void setRotation(Shape2 shape, double value) {
        if (shape.template != null) {
            ColorUtil.setRotation(shape.template, value);
        } else if (shape.container != null) {
            boolean fh = shape.flipHorizontal;
            boolean fv = shape.flipVertical;
            // radians to degrees
            double degrees = 1.0 * value / 6.28318530717958 * 360.0;
            // Both flips are passed through unchanged because setRotationFlip writes rotation and
            // flips together. For example, value 1.5708 gives 1.5708 / 6.2832 * 360, about 90
            // degrees.
            PresentationBuilder.setRotationFlip(shape.container, degrees, fh, fv);
        }
    }

    @Override
    public final void setPoint(Shape2 shape, double x, double y) {
        if (shape.template != null) {
            ColorUtil.setPoint(shape.template, x, y);
        } else {
            // The target is shape.owner when set, else shape.container. With neither, nothing is
            // written.
            XmlElement container = null;
            if (shape instanceof Shape2 && shape.owner != null) {
                container = shape.owner;
            }
            if (container == null && shape.container != null) {
                container = shape.container;
            }
            if (container != null) {
                Accumulator eMinX = new Accumulator(0.0);
                Accumulator eMinY = new Accumulator(0.0);
                Accumulator eMaxX = new Accumulator(0.0);
                Accumulator eMaxY = new Accumulator(0.0);
                shape.getExtentsInto(eMinX, eMinY, eMaxX, eMaxY);
                // Width and height are kept from the current extents while the position moves.
                // Extents 10..110 by 20..70 give a 100 by 50 xfrm placed at the new x, y.
                double width = eMaxX.total - eMinX.total;
                double height = eMaxY.total - eMinY.total;
                PresentationBuilder.setXfrm(container, x, y, width, height);
            }
        }
    }

    @Override
    public final void setSize(Shape2 shape, double x, double y) {
        if (shape.template != null) {
            ColorUtil.setSize(shape.template, x, y);
        } else if (shape.container != null) {
            Accumulator vMinX = new Accumulator(0.0);
            Accumulator vMinY = new Accumulator(0.0);
            Accumulator vMaxX = new Accumulator(0.0);
            Accumulator vMaxY = new Accumulator(0.0);
            shape.getExtentsInto(vMinX, vMinY, vMaxX, vMaxY);
            // Keeps the current min corner and writes x, y as width and height. For example, min
            // (10, 20) with x=50 and y=30 writes an xfrm at (10, 20) sized 50 by 30.
            double enx = vMinX.total;
            double enY = vMinY.total;
            PresentationBuilder.setXfrm(shape.container, enx, enY, x, y);
        }
    }

    @Override
    public final void setOffset(Shape2 shape, double x, double y) {
        // There is no template path, so a template-backed shape is left as it is. The group
        // transform moves to (x, y) and keeps the current width and height.
        if (shape.template == null) {
            if (shape.container != null) {
                Accumulator oMinX = new Accumulator(0.0);
                Accumulator oMinY = new Accumulator(0.0);
                Accumulator oMaxX = new Accumulator(0.0);
                Accumulator oMaxY = new Accumulator(0.0);
                shape.getExtentsInto(oMinX, oMinY, oMaxX, oMaxY);
                double width = oMaxX.total - oMinX.total;
                double height = oMaxY.total - oMinY.total;
                PresentationBuilder.setGroupXfrm(shape.container, x, y, width, height);
            }
        }
    }

    @Override
    public final void setScale(Shape2 shape, double x, double y) {
        // Reads the same extents as setOffset, but here the min corner is kept and x, y are
        // written as the group's width and height.
        if (shape.template == null) {
            if (shape.container != null) {
                Accumulator sMinX = new Accumulator(0.0);
                Accumulator sMinY = new Accumulator(0.0);
                Accumulator sMaxX = new Accumulator(0.0);
                Accumulator sMaxY = new Accumulator(0.0);
                shape.getExtentsInto(sMinX, sMinY, sMaxX, sMaxY);
                double lx = sMinX.total;
                double ty = sMinY.total;
                PresentationBuilder.setGroupXfrm(shape.container, lx, ty, x, y);
            }
        }
    }

    @Override
    public final void setFlipHorizontal(Shape2 shape, boolean value) {
        if (shape.template != null) {
            ColorUtil.setFlipHorizontal(shape.template, value, this);
        } else if (shape.container != null) {
            // Rotation and the vertical flip are read back from the shape because setRotationFlip
            // writes all three. Rotation is in radians and is converted as in setRotation.
            double rotationValue = shape.rotation;
            boolean flipVertical = shape.flipVertical;
            double degrees = (rotationValue * 1.0) / 6.28318530717958 * 360.0;
            PresentationBuilder.setRotationFlip(shape.container, degrees, value, flipVertical);
        }
    }

    @Override
    public final void setFlipVertical(Shape2 shape, boolean value) {
        if (shape.template != null) {
            ColorUtil.setFlipVertical(shape.template, value, this);
        } else if (shape.container != null) {
            double rotationValue = shape.rotation;
            boolean flipHorizontal = shape.flipHorizontal;
            // Rotation comes from the shape and the value replaces the vertical flip. The
            // conversion is the same as in setFlipHorizontal.
            double degrees = (rotationValue * 1.0) / 6.28318530717958 * 360.0;
            PresentationBuilder.setRotationFlip(shape.container, degrees, flipHorizontal, value);
        }
    }

    @Override
    public final void setStyle(Shape2 shape, PlaceholderType v) {
        if (shape.template != null) {
            // Only template shapes get placeholders. The format container is built before the text
            // body, and both replace the node's current format and tail. The first step draws a
            // placeholder id from the tracker for every type except _st_slide_number.
            buildSlideNumberPlaceholder(shape.template, v, tracker);
            buildPlaceholder(shape.template, v);
        }
    }

    @Override
    public final void setConnectorType(Shape2 shape, ConnectorType value) {
        if (shape.template != null) {
            IdSource.setConnectorType(shape.template, value, this);
        } else if (shape.container != null) {
            // A straight connector needs no adjustment. Other types pass the shape's stored
            // adjustment, and the shape must then be a ConnectorShape.
            if (value == ConnectorType._ct_straight) {
                PresentationBuilder.setStraightConnector(shape.container);
            } else {
                double adjustment = ((ConnectorShape) shape).adjustment;
                ColorUtil.setConnectorType(shape.container, value, adjustment);
            }
        }
    }

    @Override
    public final void setInset(Shape2 shape, double v) {
        if (shape.template != null) {
            IdSource.setInset(shape.template, v);
        } else if (shape.container != null) {
            ConnectorType type = ((ConnectorShape) shape).connectorType;
            // On the container a straight connector ignores the inset; other connector types are
            // rewritten with the value as their adjustment.
            if (type != ConnectorType._ct_straight) {
                ColorUtil.setConnectorType(shape.container, type, v);
            }
        }
    }

    @Override
    public final void setApex(Shape2 shape, double v) {
        if (shape.template != null) {
            ColorUtil.setApex(shape.template, v);
        } else if (shape.container != null) {
            PresentationBuilder.setLineWidth(shape.container, v);
        }
    }

    @Override
    public final void setRounded(Shape2 shape, boolean value) {
        if (shape.template != null) {
            ColorUtil.setRounded(shape.template, value);
        } else if (shape.container != null) {
            if (value) {
                // Switching on reads the radius from a RoundRectShape, and the cast throws for
                // other shapes. Switching off restores plain rectangle geometry.
                double cornerRadius = ((RoundRectShape) shape).getCornerRadius();
                PresentationBuilder.setRoundRectGeometry(shape.container, cornerRadius);
            } else {
                PresentationBuilder.setRectGeometry(shape.container);
            }
        }
    }

    @Override
    public final void setCornerRadius(Shape2 shape, double value) {
        if (shape.template != null) {
            ColorUtil.setCornerRadius(shape.template, value);
        } else if (shape.container != null) {
            // The value is the corner radius. It is applied as rounded-rectangle geometry whatever
            // setRounded last set.
            PresentationBuilder.setRoundRectGeometry(shape.container, value);
        }
    }

    @Override
    public final void setTextBox(Shape2 shape, boolean value) {
        if (shape.template != null) {
            ColorUtil.setTextBox(shape.template, value);
        } else if (shape.container != null) {
            PresentationBuilder.setTextBox(shape.container, value);
        }
    }

    @Override
    public final void setCharOption(Shape2 shape, int key, char value) {
        if (shape.template != null) {
            // The template helper takes the value before the key. Container shapes ignore this
            // setter.
            ColorUtil.setCharOption(shape.template, value, key);
        }
    }

    @Override
    public final void setLines(Shape2 shape, Hyperlink content) {
        if (shape.template != null) {
            // Template-only, like setCharOption and setData; shapes backed only by a container
            // keep their content.
            XmlUtils.setLines(shape.template, content);
        }
    }

    @Override
    public final void setData(Shape2 shape, ImageDataRecord data) {
        if (shape.template != null) {
            XmlUtils.setData(shape.template, data);
        }
    }

    @Override
    public final void setTextAnchor(Shape2 shape, TextAnchor2 anchor) {
        if (shape.template != null) {
            ColorUtil.setTextAnchor(shape.template, anchor);
        } else if (shape.container != null) {
            PresentationBuilder.setTextAnchor(shape.container, anchor);
        }
    }

    // Returns the first DocumentContainer referenced from the state's record list, or null.
    public final DocumentContainer findShapeAtom() {
        DocumentContainer textBase = null;
        // The tracker is cast to DrawingState and the list is scanned in order, so every item must
        // be an IndexedRunRef. An empty list, or one with no DocumentContainer target, returns
        // null.
        int n = CurrencyData.countOf(((DrawingState)tracker).recordList);
        for (int i = 0; i < n; i++) {
            IndexedRunRef fr = (IndexedRunRef) CurrencyData.itemAt(((DrawingState)tracker).recordList, i);
            if (fr.target instanceof DocumentContainer) {
                textBase = (DocumentContainer) fr.target;
                break;
            }
        }
        return textBase;
    }
}
