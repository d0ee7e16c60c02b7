/*
 * Mirrors a paragraph's pPr XML element as cached fields and keeps the two in step.
 * parseProperties, reached through the inherited ensureLoaded, walks the element's children once.
 * It stores retained StringValue attribute texts, references to child elements, and TriBool on/off
 * flags where _invalid_bool means the element was absent. Getters read only the cache and report
 * presence through a FlagHolder. Setters release the old cached value, retain the new one, then
 * create, update or remove the matching child, calling ensureParagraphProperties first so that pPr
 * exists under the owner's properties; numbering and section properties are built lazily on first
 * request.
 */
package formula;

public final class ParagraphProperties3
    extends ParagraphProperties2
{
    /**
     * Starts every cached reference empty and every on/off flag at _invalid_bool, so until
     * parseProperties runs each getter reports its property as not set.
     */
    public ParagraphProperties3(Paragraph3 p) {
        super(p);
        numberingProperties = null;
        runProperties = null;
        vanish = null;
        justification = null;
        justificationValue = null;
        spacingElement = null;
        spacingBefore = null;
        spacingAfter = null;
        spacingLine = null;
        spacingLineRule = null;
        contextualSpacing = TriBool._invalid_bool;
        keepNext = TriBool._invalid_bool;
        pageBreakBefore = TriBool._invalid_bool;
        keepLines = TriBool._invalid_bool;
        widowControl = TriBool._invalid_bool;
        suppressLineNumbers = TriBool._invalid_bool;
        suppressAutoHyphens = TriBool._invalid_bool;
        snapToGrid = TriBool._invalid_bool;
        tabs = null;
        sectionProperties = null;
        paragraphBorders = null;
        shading = null;
        cnfStyleValue = null;
        runStyleValue = null;
        framePr = null;
    }


    /**
     * Releases the held justification and spacing texts, style texts, and the numbering, section
     * and frame objects, nulling each field so a repeated call finds nothing left to release.
     */
    @Override
    public void onReleased() {
        if (justificationValue != null) {
            justificationValue.release();
            justificationValue = null;
        }
        if (numberingProperties != null) {
            numberingProperties.release();
            numberingProperties = null;
        }
        if (spacingBefore != null) {
            spacingBefore.release();
            spacingBefore = null;
        }
        if (spacingAfter != null) {
            spacingAfter.release();
            spacingAfter = null;
        }
        if (spacingLine != null) {
            spacingLine.release();
            spacingLine = null;
        }
        if (spacingLineRule != null) {
            spacingLineRule.release();
            spacingLineRule = null;
        }
        if (sectionProperties != null) {
            sectionProperties.release();
            sectionProperties = null;
        }
        if (cnfStyleValue != null) {
            cnfStyleValue.release();
            cnfStyleValue = null;
        }
        if (runStyleValue != null) {
            runStyleValue.release();
            runStyleValue = null;
        }
        if (framePr != null) {
            framePr.release();
            framePr = null;
        }
    }


    /**
     * Does nothing when no pPr element is attached. Children are matched by qualified name in
     * document order, and children with unrecognised names are skipped. When a name appears twice,
     * the later child overwrites the cached value; for style, justification, indentation, spacing
     * and numbering the earlier value is released first.
     */
    @Override
    public void parseProperties() {
        if (paragraphProperties != null) {
            // Prefix that qualifies every name and attribute lookup in the loop.
            StringValue str_w = getValue();
            ValueList lst = paragraphProperties.children;
            // One holder is reused for each attribute read and released once after the loop.
            ValueHolder val = new ValueHolder();
            // The child count is read once, before the loop starts.
            for (int i = 0, count = CurrencyData.countOf(lst); i < count; ++i) {
                XmlElement elm2 = (XmlElement)CurrencyData.itemAt(lst, i);
                if (elm2.matchesQName(str_w, "pStyle")) {
                    elm2.getQualifiedAttributeValue(str_w, "val", val);
                    if (styleId != null) styleId.release();
                    styleId = val.takeText();
                    pStyleElement = elm2;
                } else if (elm2.matchesQName(str_w, "jc")) {
                    elm2.getQualifiedAttributeValue(str_w, "val", val);
                    if (justificationValue != null) justificationValue.release();
                    justificationValue = val.takeText();
                    justification = elm2;
                } else if (elm2.matchesQName(str_w, "ind")) {
                    elm2.getQualifiedAttributeValue(str_w, "hanging", val);
                    if (hanging != null) hanging.release();
                    hanging = val.takeText();

                    elm2.getQualifiedAttributeValue(str_w, "firstLine", val);
                    if (firstLine != null) firstLine.release();
                    firstLine = val.takeText();

                    elm2.getQualifiedAttributeValue(str_w, "left", val);
                    if (leftIndent != null) leftIndent.release();
                    leftIndent = val.takeText();

                    elm2.getQualifiedAttributeValue(str_w, "right", val);
                    if (rightIndent != null) rightIndent.release();
                    rightIndent = val.takeText();
                    indentProps = elm2;
                } else if (elm2.matchesQName(str_w, "spacing")) {
                    elm2.getQualifiedAttributeValue(str_w, "before", val);
                    if (spacingBefore != null) spacingBefore.release();
                    spacingBefore = val.takeText();
                    elm2.getQualifiedAttributeValue(str_w, "after", val);
                    if (spacingAfter != null) spacingAfter.release();
                    spacingAfter = val.takeText();
                    elm2.getQualifiedAttributeValue(str_w, "line", val);
                    if (spacingLine != null) spacingLine.release();
                    spacingLine = val.takeText();
                    elm2.getQualifiedAttributeValue(str_w, "lineRule", val);
                    if (spacingLineRule != null) spacingLineRule.release();
                    spacingLineRule = val.takeText();
                    spacingElement = elm2;
                } else if (elm2.matchesQName(str_w, "contextualSpacing")) {
                    contextualSpacing = ParagraphProperties3.readOnOffValue(str_w, elm2)
                            ? TriBool._true : TriBool._false;
                } else if (elm2.matchesQName(str_w, "keepNext")) {
                    keepNext = ParagraphProperties3.readOnOffValue(str_w, elm2)
                            ? TriBool._true : TriBool._false;
                } else if (elm2.matchesQName(str_w, "pageBreakBefore")) {
                    pageBreakBefore = ParagraphProperties3.readOnOffValue(str_w, elm2)
                            ? TriBool._true : TriBool._false;
                } else if (elm2.matchesQName(str_w, "keepLines")) {
                    keepLines = ParagraphProperties3.readOnOffValue(str_w, elm2)
                            ? TriBool._true : TriBool._false;
                } else if (elm2.matchesQName(str_w, "widowControl")) {
                    widowControl = ParagraphProperties3.readOnOffValue(str_w, elm2)
                            ? TriBool._true : TriBool._false;
                } else if (elm2.matchesQName(str_w, "suppressLineNumbers")) {
                    suppressLineNumbers = ParagraphProperties3.readOnOffValue(str_w, elm2)
                            ? TriBool._true : TriBool._false;
                } else if (elm2.matchesQName(str_w, "suppressAutoHyphens")) {
                    suppressAutoHyphens = ParagraphProperties3.readOnOffValue(str_w, elm2)
                            ? TriBool._true : TriBool._false;
                } else if (elm2.matchesQName(str_w, "snapToGrid")) {
                    snapToGrid = ParagraphProperties3.readOnOffValue(str_w, elm2)
                            ? TriBool._true : TriBool._false;
                } else if (elm2.matchesQName(str_w, "numPr")) {
                    if (numberingProperties != null) numberingProperties.release();
                    numberingProperties = new NumberingProperties(this);
                    parseNumberingProperties(elm2);
                } else if (elm2.matchesQName(str_w, "rPr")) {
                    runProperties = elm2;
                    vanish = runProperties.findQualifiedChild(str_w, "vanish", 0);

                    runProperties.findQualifiedChild(str_w, "color", 0);
                    runProperties.findQualifiedChild(str_w, "highlight", 0);
                    XmlElement elm6 = runProperties.findQualifiedChild(str_w, "rStyle", 0);
                    if (elm6 != null) {
                        elm6.getQualifiedAttributeValue(str_w, "val", val);
                        runStyleValue = val.takeText();
                    }
                } else if (elm2.matchesQName(str_w, "sectPr")) {
                    sectionProperties = new SectionProperties2(this);
                    sectionProperties.paragraphProperties = elm2;
                    sectionProperties.ensureLoaded(false);
                } else if (elm2.matchesQName(str_w, "tabs")) {
                    tabs = elm2;
                } else if (elm2.matchesQName(str_w, "bidi")) {
                    bidiElement = elm2;
                } else if (elm2.matchesQName(str_w, "cnfStyle")) {
                    elm2.getQualifiedAttributeValue(str_w, "val", val);
                    cnfStyleValue = val.takeText();
                } else if (elm2.matchesQName(str_w, "framePr")) {
                    framePr = new FrameProperties(this);
                    framePr.parseFrame(elm2);
                }
            }
            val.release();
        }
    }


    /**
     * An absent vanish element means visible. A vanish element with no val counts as hidden, and
     * one with a val defers to XmlUtils.isTrueValue. The prefix is taken from the vanish element
     * itself rather than from getValue, and both fetched strings are released before returning.
     */
    public boolean isHidden() {
        boolean flag = false;
        if (vanish != null) {
            StringValue str_w = vanish.prefix();
            StringValue str_val = vanish.getQualifiedAttributeString(str_w, "val");
            if (str_val != null) {
                flag = XmlUtils.isTrueValue(str_val);
                if (str_val != null) {
                    str_val.release();
                }
            } else {
                flag = true;
            }
            if (str_w != null) {
                str_w.release();
                str_w = null;
            }
        }
        return flag;
    }


    /**
     * Returns the held reference without retaining it, unlike getCnfStyle, so the object stays
     * owned by this instance.
     */
    public StringValue getJustification() {
        return justificationValue;
    }

    /**
     * Updates the cache first. A non-null value reuses or adds the jc child and writes its val;
     * null removes jc entirely.
     */
    public void setJustification(StringValue str_jc) {
        if (justificationValue != null) {
            justificationValue.release();
            justificationValue = null;
        }
        justificationValue = (StringValue) (null == (str_jc)
                     ? null : ((StringValue) str_jc).retain());
        if (str_jc != null) {
            StringValue str_w = getValue();
            ensureParagraphProperties();
            if (justification == null) {
                justification = paragraphProperties.addChildQualifiedOrNew(
                        str_w, "jc", false, 0);
            }
            justification.setPrefixedAttribute(str_w, "val", str_jc);
        } else {
            if (justification != null) {
                paragraphProperties.removeChild(justification);
                justification = null;
            }
        }
    }

    public StringValue getSpacingBefore() {
        return spacingBefore;
    }

    /**
     * Sets setFlag only when the value exists and never clears it, so the caller's initial flag
     * survives an absent value. The int is narrowed to short: 1440 stays 1440, but 40000 wraps to
     * -25536.
     */
    public short getSpacingBeforeValue(FlagHolder setFlag) {
        short n = 0;
        if (spacingBefore != null) {
            n = (short) spacingBefore.toInt();
            setFlag.enabled = true;
        }

        return n;
    }

    /**
     * The before attribute shares the spacing element with after, line and lineRule. Clearing
     * removes only the before attribute and drops the element only when no attributes remain. For
     * example, with before=120 and after=240, setSpacingBefore(null) leaves the spacing element
     * holding after=240.
     */
    public void setSpacingBefore(StringValue str_before) {
        if (spacingBefore != null) {
            spacingBefore.release();
            spacingBefore = null;
        }
        spacingBefore = (StringValue) (null == (str_before)
                     ? null : ((StringValue) str_before).retain());
        StringValue str_w = getValue();
        if (str_before != null) {
            ensureParagraphProperties();
            if (spacingElement == null) {
                spacingElement = paragraphProperties.addChildQualifiedOrNew(
                        str_w, "spacing", false, 0);
            }
            spacingElement.setPrefixedAttribute(str_w, "before", str_before);
        } else {
            if (spacingElement != null) {
                spacingElement.removeAttributeQualified(str_w, "before");
                if (CurrencyData.countOf(spacingElement.attributes) == 0) {
                    paragraphProperties.removeChild(spacingElement);
                    spacingElement = null;
                }
            }
        } // if(before)


    }

    public StringValue getSpacingAfter() {
        return spacingAfter;
    }

    /**
     * Same narrowing to short, and the same one-way flag, as getSpacingBeforeValue.
     */
    public short getSpacingAfterValue(FlagHolder setFlag) {
        short n = 0;
        if (spacingAfter != null) {
            n = (short) spacingAfter.toInt();
            setFlag.enabled = true;
        }

        return n;
    }


    /**
     * Mirrors setSpacingBefore for the after attribute, with the same rule for dropping an empty
     * spacing element.
     */
    public void setSpacingAfter(StringValue str_after) {
        if (spacingAfter != null) {
            spacingAfter.release();
            spacingAfter = null;
        }
        spacingAfter = (StringValue) (null == (str_after)
                     ? null : ((StringValue) str_after).retain());
        StringValue str_w = getValue();
        if (str_after != null) {
            ensureParagraphProperties();
            if (spacingElement == null) {
                spacingElement = paragraphProperties.addChildQualifiedOrNew(
                        str_w, "spacing", false, 0);
            }
            spacingElement.setPrefixedAttribute(str_w, "after", str_after);
        } else {
            if (spacingElement != null) {
                spacingElement.removeAttributeQualified(str_w, "after");
                if (CurrencyData.countOf(spacingElement.attributes) == 0) {
                    paragraphProperties.removeChild(spacingElement);
                    spacingElement = null;
                }
            }
        } // if(after)
    }


    public StringValue getSpacingLine() {
        return spacingLine;
    }

    /**
     * Clears the flag first, so an absent line reports false, and keeps the full int without
     * narrowing to short.
     */
    public int getSpacingLineValue(FlagHolder setFlag) {
        int n = 0;
        setFlag.enabled = false;
        if (spacingLine != null) {
            n = spacingLine.toInt();
            setFlag.enabled = true;
        }

        return n;
    }

    public StringValue getSpacingLineRule() {
        return spacingLineRule;
    }

    /**
     * A present lineRule always sets the flag, even when its text matches none of the three names;
     * in that case the result stays ruleDefault. For example, "exact" gives ruleExact with the
     * flag on, while a missing attribute gives ruleDefault with the flag off.
     */
    public int getSpacingLineRuleValue(FlagHolder setFlag) {
        setFlag.enabled = false;
        int n = LineRule.ruleDefault;
        if (spacingLineRule != null) {
            setFlag.enabled = true;
            if (CurrencyData.equalsString(spacingLineRule, "auto")) {
                n = LineRule.ruleAuto;
            } else if (CurrencyData.equalsString(spacingLineRule, "exact")) {
                n = LineRule.ruleExact;
            } else if (CurrencyData.equalsString(spacingLineRule, "atLeast")) {
                n = LineRule.ruleAtLeast;
            } // if
        } // if
        return n;
    }

    public FrameProperties getFramePr() {
        return framePr;
    }

    /**
     * Each flag getter reports through setFlag whether the element was present, and returns true
     * only for _true, so both _false and _invalid_bool return false.
     */
    public boolean getContextualSpacing(FlagHolder setFlag) {
        setFlag.enabled = contextualSpacing != TriBool._invalid_bool;
        return contextualSpacing == TriBool._true;
    }

    public boolean getKeepNext(FlagHolder setFlag) {
        setFlag.enabled = keepNext != TriBool._invalid_bool;
        return keepNext == TriBool._true;
    }

    public boolean getPageBreakBefore(FlagHolder setFlag) {
        setFlag.enabled = pageBreakBefore != TriBool._invalid_bool;
        return pageBreakBefore == TriBool._true;
    }

    public boolean getKeepLines(FlagHolder setFlag) {
        setFlag.enabled = keepLines != TriBool._invalid_bool;

        return keepLines == TriBool._true;
    }


    public boolean getWidowControl(FlagHolder setFlag) {
        setFlag.enabled = widowControl != TriBool._invalid_bool;
        return widowControl == TriBool._true;
    }


    public boolean getSuppressLineNumbers(FlagHolder setFlag) {
        setFlag.enabled =
                suppressLineNumbers != TriBool._invalid_bool;
        return suppressLineNumbers == TriBool._true;
    }

    public boolean getSuppressAutoHyphens(FlagHolder setFlag) {
        setFlag.enabled =
                suppressAutoHyphens != TriBool._invalid_bool;
        return suppressAutoHyphens == TriBool._true;
    }

    public boolean getSnapToGrid(FlagHolder setFlag) {
        setFlag.enabled = snapToGrid != TriBool._invalid_bool;
        return snapToGrid == TriBool._true;
    }


    /**
     * Uses literal w: names rather than the prefix from getValue. Both cached texts are swapped
     * first, then line and lineRule are applied in that order, and the element is dropped only
     * when it ends up with no attributes. For example, with line="360" and lineRule null, line is
     * written and lineRule is removed, and the element stays because line remains.
     */
    public void setSpacingLineAndRule(StringValue str_line,
            StringValue str_lineRule) {
        if (spacingLine != null) {
            spacingLine.release();
            spacingLine = null;
        }

        if (spacingLineRule != null) {
            spacingLineRule.release();
            spacingLineRule = null;
        }
        spacingLine = (StringValue) (null == (str_line)
                     ? null : ((StringValue) str_line).retain());
        spacingLineRule = (StringValue) (null == (str_lineRule)
                     ? null : ((StringValue) str_lineRule).retain());

        // Creating the element when either value is given guarantees that spacingElement is
        // non-null in the line branch below.
        if (str_line != null || str_lineRule != null) {
            ensureParagraphProperties();
            if (spacingElement == null) spacingElement = paragraphProperties.
                            insertChildNamed("w:spacing", false, 0);
        }
        if (str_line != null) {
            spacingElement.setNamedAttribute("w:line", str_line);
        } else {
            if (spacingElement != null) {
                spacingElement.removeAttributeNamed("w:line");
                if (str_lineRule == null && CurrencyData.countOf(spacingElement.attributes) == 0) {
                    paragraphProperties.removeChild(spacingElement);
                    spacingElement = null;
                }
            }
        }

        // When lineRule is non-null, the line step keeps the element, so the null check passes.
        if (str_lineRule != null && spacingElement != null) {
            spacingElement.setNamedAttribute("w:lineRule", str_lineRule);
        } else {
            // Reached when lineRule is null. After lineRule is removed, an element left with no
            // attributes is dropped; this happens when line was also null and no before or after
            // attribute exists.
            if (spacingElement != null) {
                spacingElement.removeAttributeNamed("w:lineRule");
                if (CurrencyData.countOf(spacingElement.attributes) == 0) {
                    paragraphProperties.removeChild(spacingElement);
                    spacingElement = null;
                }
            }
        }
    } // SetSpacingLineAndRule


    /**
     * Stores the flag, then makes sure pPr exists, even when the call only removes the element.
     * True writes a bare element, which readOnOffValue reads as on; false writes val 0.
     */
    public void setContextualSpacing(TriBool isContextualSpacing) {
        contextualSpacing = isContextualSpacing;
        ensureParagraphProperties();
        if (isContextualSpacing == TriBool._invalid_bool) {
            paragraphProperties.removeChildNamed("w:contextualSpacing");
        } else {
            XmlElement contextualSpacLtr = paragraphProperties.
                    getOrInsertNamedChild("w:contextualSpacing", false, 0);
            if (isContextualSpacing == TriBool._true) {
                contextualSpacLtr.removeAttributeNamed("w:val");
            } else {
                contextualSpacLtr.setNamedAttribute("w:val",
                        new StringValue("0"));
            }
        }
    } // SetContextualSpacing

    /**
     * Same form as setContextualSpacing: true is a bare keepNext element, false val "0", and
     * _invalid_bool removes the element.
     */
    public void setKeepNext(TriBool isKeepNext) {
        keepNext = isKeepNext;
        ensureParagraphProperties();
        if (isKeepNext == TriBool._invalid_bool) {
            paragraphProperties.removeChildNamed("w:keepNext");
        } else {
            XmlElement keepNextElement = paragraphProperties.getOrInsertNamedChild("w:keepNext", false, 0);
            if (isKeepNext == TriBool._true) {
                keepNextElement.removeAttributeNamed("w:val");
            } else {
                keepNextElement.setNamedAttribute("w:val", new StringValue("0"));
            }
        }
    }

    /**
     * keepLines, widowControl and snapToGrid each update their cached flag and then share
     * writeOnOff.
     */
    public void setKeepLines(TriBool value) {
        keepLines = value;
        writeOnOff("w:keepLines", value);
    }

    public void setWidowControl(TriBool value) {
        widowControl = value;
        writeOnOff("w:widowControl", value);
    }

    public void setSnapToGrid(TriBool value) {
        snapToGrid = value;
        writeOnOff("w:snapToGrid", value);
    }

    // Writes an on/off element the way setContextualSpacing does: true as a bare element, false
    // as val "0", _invalid_bool removes it.
    private void writeOnOff(String name, TriBool value) {
        ensureParagraphProperties();
        if (value == TriBool._invalid_bool) {
            paragraphProperties.removeChildNamed(name);
        } else {
            XmlElement element = paragraphProperties.getOrInsertNamedChild(name, false, 0);
            if (value == TriBool._true) {
                element.removeAttributeNamed("w:val");
            } else {
                element.setNamedAttribute("w:val", new StringValue("0"));
            }
        }
    }

    /**
     * Unlike the other getters, this one retains before returning, so the caller owns a reference
     * and must release it.
     */
    public StringValue getCnfStyle() {
        return (StringValue) (null == (cnfStyleValue)
                     ? null : ((StringValue) cnfStyleValue).retain());
    }

    /**
     * hanging wins over firstLine and is negated: hanging="360" gives -360, and firstLine="720"
     * alone gives 720. The flag starts true and is cleared only when neither attribute exists, in
     * which case 0 is returned. Results are narrowed to short.
     */
    public short getFirstLineIndent(FlagHolder setFlag) {
        short n = 0;
        setFlag.enabled = true;
        if (hanging != null) {
            n = (short) -hanging.toInt();
        } else {
            if (firstLine != null) {
                n = (short) firstLine.toInt();
            } else {
                setFlag.enabled = false;
            } // if (first line)
        } // if (hanging)
        return n;
    }

    /**
     * Obtains pPr lazily under the owning paragraph's properties element; the setters in this
     * class write into that element.
     */
    @Override
    public void ensureParagraphProperties() {
        if (paragraphProperties == null) {
            StringValue str_w = getValue();
            paragraphProperties = owner.properties.addChildQualifiedOrNew(str_w, "pPr", false, 0);
        } // if
    }

    /**
     * Never returns null, because ensureNumberingProperties creates an object even when no numPr
     * exists.
     */
    public NumberingProperties getNumberingProperties() {
        ensureNumberingProperties();
        return numberingProperties;
    }

    /**
     * Built once and reused afterwards. Without pPr or a numPr child, the object stays empty.
     */
    private void ensureNumberingProperties() {
        if (numberingProperties == null) {
            numberingProperties = new NumberingProperties(this);
            if (paragraphProperties != null) {
                StringValue str_w = getValue();
                XmlElement numPr = paragraphProperties.findQualifiedChild(
                        str_w, "numPr", 0);
                if (numPr != null) parseNumberingProperties(numPr);
            }
        } // if
    }

    /**
     * Both callers create numberingProperties before calling this. Each ilvl and numId child
     * passes its val text and its element on, and the local text reference is released right after
     * the call. The numPr element is recorded last.
     */
    private void parseNumberingProperties(XmlElement numPr) {
        StringValue str_w = getValue();
        ValueList lst = numPr.children;
        ValueHolder val = new ValueHolder();
        for (int i = 0, count = CurrencyData.countOf(lst); i < count; ++i) {
            XmlElement elm2 = (XmlElement)CurrencyData.itemAt(lst, i);
            if (elm2.matchesQName(str_w, "ilvl")) {
                elm2.getQualifiedAttributeValue(str_w, "val", val);
                StringValue str_ilvl = val.takeText();
                numberingProperties.setLevel(str_ilvl, elm2);
                if (str_ilvl != null) {
                    str_ilvl.release();
                }
            } else if (elm2.matchesQName(str_w, "numId")) {
                elm2.getQualifiedAttributeValue(str_w, "val", val);
                StringValue str_numId = val.takeText();
                numberingProperties.setNumId(str_numId, elm2);
                if (str_numId != null) {
                    str_numId.release();
                }
            } // if
        } // for

        numberingProperties.paragraphProperties = numPr;
        val.release();
    } // ParseNumberingProperties


    /**
     * Builds section properties on first use and returns the cached object afterwards.
     */
    public SectionProperties2 getSectionProperties() {
        ensureSectionProperties();
        return sectionProperties;
    }

    public void setSectionProperties(SectionProperties2 props) {
        sectionProperties = props;
    }

    /**
     * When pPr has no sectPr, the null lookup result is still assigned and ensureLoaded still
     * runs. With no pPr at all, the object is left unloaded.
     */
    public void ensureSectionProperties() {
        if (sectionProperties == null) {
            sectionProperties = new SectionProperties2(this);
            if (paragraphProperties != null) {
                StringValue str_w = getValue();
                XmlElement sectPr = paragraphProperties.findQualifiedChild(
                        str_w, "sectPr", 0);
                sectionProperties.paragraphProperties = sectPr;
                sectionProperties.ensureLoaded(false);
            }
        }
    } // EnsureSectionProperties


    /**
     * Returns false when pPr or pBdr is missing, and the pBdr element is looked up once and then
     * cached. A side with no child leaves its holder untouched, so true only means pBdr exists,
     * not that any side was filled.
     */
    public boolean readParagraphBorders(ValueHolder top, ValueHolder bottom,
            ValueHolder left, ValueHolder right, ValueHolder bar,
            ValueHolder between) {
        boolean isOk = false;
        if (paragraphProperties != null) {
            StringValue str_w = getValue();
            if (paragraphBorders == null) {
                paragraphBorders = paragraphProperties.findQualifiedChild(
                        str_w, "pBdr", 0);
            }
            if (paragraphBorders != null) {
                XmlElement nodeTop = paragraphBorders.findQualifiedChild(
                        str_w, "top", 0);
                XmlElement nodeLeft = paragraphBorders.findQualifiedChild(
                        str_w, "left", 0);
                XmlElement nodeBottom = paragraphBorders.findQualifiedChild(
                        str_w, "bottom", 0);
                XmlElement nodeRight = paragraphBorders.findQualifiedChild(
                        str_w, "right", 0);
                XmlElement nodeBar = paragraphBorders.findQualifiedChild(
                        str_w, "bar", 0);
                XmlElement nodeBetween = paragraphBorders.findQualifiedChild(
                        str_w, "between", 0);
                ParagraphProperties3.readBorder(nodeTop, str_w, top);
                ParagraphProperties3.readBorder(nodeLeft, str_w, left);
                ParagraphProperties3.readBorder(nodeBottom, str_w, bottom);
                ParagraphProperties3.readBorder(nodeRight, str_w, right);
                ParagraphProperties3.readBorder(nodeBar, str_w, bar);
                ParagraphProperties3.readBorder(nodeBetween, str_w, between);
                isOk = true;
            } // if
        } // if
        return isOk;
    } // ReadParagraphBorders

    /**
     * Wraps the border element in a loaded BorderProps2 and stores it as the holder's value; a
     * null element leaves the holder unchanged.
     */
    private static void readBorder(XmlElement elmBorder, StringValue str_w,
            ValueHolder outBorder) {
        if (elmBorder != null) {
            BorderProps2 bp = new BorderProps2(str_w, elmBorder);
            bp.load();
            outBorder.value = bp;
        }
    }


    /**
     * The lookup runs only while shading is unset. After one call has found and read shd, later
     * calls return false without filling the holders. The colour holders are passed to
     * extractPattern in foreground, background order.
     */
    public boolean readShading(IntHolder2 outBackColor, IntHolder2 outForeColor,
            FlagHolder hasBackColor, FlagHolder hasForeColor,
            PatternProps pattern) {
        boolean isOk = false;
        if (paragraphProperties != null && shading == null) {
            StringValue str_w = getValue();
            shading = paragraphProperties.findQualifiedChild(str_w, "shd", 0);
            if (shading != null) {
                XmlUtils.extractPattern(shading, outForeColor, outBackColor,
                        hasForeColor, hasBackColor, pattern);
                isOk = true;
            } // if
        } // if
        return isOk;
    } // ReadShading

    public XmlElement getTabs() {
        return tabs;
    }

    public void setTabs(XmlElement tabs2) {
        tabs = tabs2;
    }


    /**
     * Compares by identity, so copying from an object that shares the same tabs element does
     * nothing. Otherwise the old element is removed and a copy of the other object's element is
     * added. This expects paragraphProperties to exist whenever either side has tabs.
     */
    public void copyTabsFrom(ParagraphProperties3 props) {
        // remove old tabs element.
        if (tabs != props.tabs) {
            if (tabs != null) {
                paragraphProperties.removeChild(tabs);
                tabs = null;
            } // if

            if (props.tabs != null) {
                tabs = (XmlElement)(props.tabs.copy());
                paragraphProperties.addChild(tabs, true);
            } // if
        } // if
    } // CopyTabsFrom


    public StringValue getRunStyleValue() {
        return runStyleValue;
    }

    public XmlElement getRunProperties() {
        return runProperties;
    }

    /**
     * May create numbering properties as a side effect. Returns null when ColorUtil.hasNumbering
     * rejects them or when the store finds no override for numId.
     */
    public NumberingOverride getNumberingStyle(WordDocument document) {
        NumberingProperties numProps = getNumberingProperties();
        if (ColorUtil.hasNumbering(numProps)) {
            NumberingStore relations = document.getNumberingStore();
            NumberingOverride numbering = relations.findOverride(numProps.numId);
            return numbering;
        } // if

        return null;
    } // GetNumberingStyle


    /**
     * hasNumbering is true whenever numbering is present, even if no override is found. outName
     * receives the numId reference, without retaining it, only when an override exists.
     */
    public void readNumbering(FlagHolder hasNumbering, ValueHolder outName,
            WordDocument document) {
        hasNumbering.enabled = false;
        NumberingProperties numProps = getNumberingProperties();
        if (ColorUtil.hasNumbering(numProps)) {
            hasNumbering.enabled = true;
            NumberingStore relations = document.getNumberingStore();
            StringValue numId = numProps.numId;
            NumberingOverride numbering = relations.findOverride(numId);
            if (numbering != null) outName.value = numId;
        } // if
    } // ReadNumbering

    /**
     * A missing val means on; otherwise XmlUtils.isTrueValue decides, and the fetched text is
     * released.
     */
    private static boolean readOnOffValue(
            StringValue prefix,
            XmlElement elm) {
        StringValue str_val = elm.getQualifiedAttributeString(
                prefix, "val");
        boolean isValOn;
        if (str_val != null) {
            isValOn = XmlUtils.isTrueValue(str_val);
            if (str_val != null) {
                str_val.release();
                str_val = null;
            }
        } else {
            isValOn = true;
        }
        return isValOn;
    } // ReadOnOffValue

    /**
     * Runs when either a style or an existing rPr is present, creating rPr under pPr if needed. A
     * temporary RunProperties is pointed at rPr, loaded, used to apply the style, and released at
     * once.
     */
    public void applyRunProperties(CharStyle charProps, boolean withVal) {
        if (charProps != null || runProperties != null) {
            ensureParagraphProperties();
            if (runProperties == null) {
                runProperties = paragraphProperties.addChildNamed(
                        "w:rPr", false);
            }
            RunProperties runProps = new RunProperties(null);
            runProps.paragraphProperties = runProperties;
            runProps.ensureLoaded(false);
            runProps.applyProperties(charProps, withVal);

            runProps.release();
            runProps = null;
        }
    }

    private NumberingProperties numberingProperties = null;
    /**
     * The whole rPr element, set by parseProperties or created by applyRunProperties.
     */
    private XmlElement runProperties = null;
    /**
     * The vanish child of rPr, read by isHidden; null when absent.
     */
    private XmlElement vanish = null;
    private XmlElement justification = null;
    /**
     * Retained text owned by this object, released when replaced or in onReleased.
     */
    private StringValue justificationValue = null;
    /**
     * The single spacing element shared by the before, after, line and lineRule setters; null when
     * pPr has none.
     */
    private XmlElement spacingElement = null;
    private StringValue spacingBefore = null;
    private StringValue spacingAfter = null;
    private StringValue spacingLine = null;
    private StringValue spacingLineRule = null;
    /**
     * Package-visible on/off flag; _invalid_bool means the element is absent.
     */
    TriBool contextualSpacing = TriBool._invalid_bool;
    TriBool keepNext = TriBool._invalid_bool;
    private TriBool pageBreakBefore = TriBool._invalid_bool;
    TriBool keepLines = TriBool._invalid_bool;
    TriBool widowControl = TriBool._invalid_bool;
    private TriBool suppressLineNumbers = TriBool._invalid_bool;
    private TriBool suppressAutoHyphens = TriBool._invalid_bool;
    TriBool snapToGrid = TriBool._invalid_bool;
    private XmlElement tabs = null;
    private SectionProperties2 sectionProperties = null;
    /**
     * Cached pBdr element, found by the first successful readParagraphBorders.
     */
    private XmlElement paragraphBorders = null;
    private XmlElement shading = null;
    private StringValue cnfStyleValue = null;
    private StringValue runStyleValue = null;
    private FrameProperties framePr = null;
} // ParagraphProperties3
