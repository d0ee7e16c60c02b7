/*
 * Holds one cell value whose storage record is chosen by the type code: each of the six codes owns
 * one field, and almost every method switches on type to reach the live record. Each record
 * carries three chars, exposed through the flag getters and setters. A record comes from
 * initialize, readFrom, loadTextFrom, loadComplexFrom or setKind. The typed setters call setKind
 * first, which swaps the record but keeps the three chars. Reference and rich values are resolved
 * through the shared EvalContext.
 */
package formula;

final class PropertyHolder extends DocumentLayoutHelper {

    /**
     * Shared evaluation context; getRef, setRef and the rich-text methods reach the owner's cell
     * text and formatting through it.
     */
    private EvalContext context = null;

    /**
     * Selects which of the six record fields below is live; setKind rewrites it.
     */
    public char type = (char) 0;

    private TripleCharRecord textData = null; // 0x0201
    public CharFlagsRecord2 objectData = null; // 0x0205
    private ValueRecord2 refData = null; // 0x00FD
    private NumericCriterionRecord numericData = null; // 0x0203 -- 64-bit double
    private TripleRefNode compoundData = null; // 0x027E
    public ChartSeries richData = null; // 0x0006

    /**
     * Kept in step with type by the constructor and setKind.
     */
    public int kind = ValueKind.TEXT;

    /**
     * Derives kind from type but creates no record, so initialize or readFrom must run before any
     * flag accessor, value getter or writeTo. An unrecognised code gives kind TEXT while type
     * keeps that code.
     */
    public PropertyHolder(EvalContext evalContext, char type) {
        this.context = evalContext;
        this.type = type;
        switch (this.type) {
            case 0x0201:
                kind = ValueKind.TEXT;
                break;
            case 0x0203:
                kind = ValueKind.NUMBER;
                break;
            case 0x0205:
                kind = ValueKind.OBJECT;
                break;
            case 0x00FD:
                kind = ValueKind.REF;
                break;
            case 0x0006:
                kind = ValueKind.RICH;
                break;
            case 0x027E:
                kind = ValueKind.COMPOUND;
                break;
            default:
                kind = ValueKind.TEXT;
                break;
        }
        textData = null;
        objectData = null;
        refData = null;
        numericData = null;
        compoundData = null;
        richData = null;
    }

    /**
     * Release held data
     */
    @Override
    public final void onReleased() {
        // clean up
        if (textData != null) {
            textData.release();
            textData = null;
        }
        if (objectData != null) {
            objectData.release();
            objectData = null;
        }
        if (refData != null) {
            refData.release();
            refData = null;
        }
        if (numericData != null) {
            numericData.release();
            numericData = null;
        }
        if (compoundData != null) {
            compoundData.release();
            compoundData = null;
        }
        if (richData != null) {
            richData.release();
            richData = null;
        }
    }

    /**
     * Creates a new record for the current type and stores the chars in it: the first argument
     * becomes the primary char (read back by getFlagB), the second the secondary (getFlagA), the
     * third the tertiary (getFlagC). For an unrecognised type nothing is created and the chars are
     * dropped.
     */
    public final void initialize(char flagC, char flagA, char flagB) {
        CharStateRecord base = null;
        switch (type) {
            case 0x0201:
                textData = new TripleCharRecord();
                base = textData;
                break;
            case 0x0203:
                numericData = new NumericCriterionRecord();
                base = numericData;
                break;
            case 0x0205:
                objectData = new CharFlagsRecord2();
                base = objectData;
                break;
            case 0x00FD:
                refData = new ValueRecord2();
                base = refData;
                break;
            case 0x0006:
                this.richData = new ChartSeries();
                // For rich values the three chars live in the series' layout record, not in the
                // series itself.
                base = this.richData.layout;
                break;
            case 0x027E:
                compoundData = new TripleRefNode();
                base = compoundData;
                break;
            default:
                break;
        }
        if (base != null) {
            base.setPrimaryChar(flagC);
            base.setSecondaryChar(flagA);
            base.setTertiaryChar(flagB);
        }
    }

    /**
     * Creates a new record for the current type and fills it from the stream. Returns that
     * reader's result, or false for an unrecognised type, which reads nothing.
     */
    public final boolean readFrom(EvalContext evalContext, CharCode charCode, DataReader stream, int version) {
        boolean result = false;
        switch (type) {
            case 0x0201:
                textData = new TripleCharRecord();
                result = textData.readFrom(charCode, stream, version);
                break;
            case 0x0203:
                numericData = new NumericCriterionRecord();
                result = numericData.readFrom(charCode, stream, version);
                break;
            case 0x0205:
                objectData = new CharFlagsRecord2();
                result = objectData.readFrom(charCode, stream, version);
                break;
            case 0x00FD:
                refData = new ValueRecord2();
                result = refData.readFrom(charCode, stream, version);
                break;
            case 0x0006:
                this.richData = new ChartSeries();
                result = this.richData.loadFromRecord(evalContext, charCode, stream, version);
                break;
            case 0x027E:
                compoundData = new TripleRefNode();
                result = compoundData.readFrom(charCode, stream, version);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Writes the live record, passing type on to matchChar; that record must already exist. An
     * unrecognised type writes nothing and returns false.
     */
    public final boolean writeTo(EvalContext evalContext, CharCode charCode, BinaryOutput stream) {
        boolean result = false;
        switch (type) {
            case 0x0201:
                result = textData.matchChar(type, charCode, stream);
                break;
            case 0x0203:
                result = numericData.matchChar(type, charCode, stream);
                break;
            case 0x0205:
                result = objectData.matchChar(type, charCode, stream);
                break;
            case 0x00FD:
                result = refData.matchChar(type, charCode, stream);
                break;
            case 0x0006:
                result = this.richData.saveToRecord(evalContext, charCode, stream);
                break;
            case 0x027E:
                result = compoundData.matchChar(type, charCode, stream);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Fills textData from one row of the range table. The row char is tab.indices[index], and the
     * row code is the table's first index plus index, wrapped to 16 bits: first index 100 and
     * index 3 give 103. type is neither checked nor changed.
     */
    public final void loadTextFrom(CharRangeTable tab, char index) {
        char flagB = tab.createHandler();
        char flagC = (char) (tab.getFirstIndex() + index);
        char flagA = tab.indices[index];
        textData = new TripleCharRecord();
        textData.writeChars(flagB, flagC, flagA);
    }

    /**
     * Does the same row lookup on a range map table and adds the row's DoubleValueNode to a new
     * compound record. compoundData is set whatever type holds.
     */
    public final void loadComplexFrom(CharRangeMapTable tab, char index) {
        char flagC = tab.createHandler();
        char flagA = (char) (tab.getFirstIndex() + index);
        char flagB = tab.indices[index];
        DoubleValueNode sub = tab.getEntry(index);
        compoundData = new TripleRefNode();
        compoundData.setAll(flagC, flagA, flagB, sub);
    }

    /**
     * Flag A maps to the record's secondary char, B to its primary and C to its tertiary. Each
     * getter returns 0 for an unrecognised type, and the live record must exist.
     */
    public final char getFlagA() {
        char result = (char) 0;
        switch (type) {
            case 0x0201:
                result = textData.getSecondaryChar();
                break;
            case 0x0203:
                result = numericData.getSecondaryChar();
                break;
            case 0x0205:
                result = objectData.getSecondaryChar();
                break;
            case 0x00FD:
                result = refData.getSecondaryChar();
                break;
            case 0x0006:
                result = this.richData.layout.getSecondaryChar();
                break;
            case 0x027E:
                result = compoundData.getSecondaryChar();
                break;
            default:
                break;
        }
        return result;
    }

    public final char getFlagB() {
        char result = (char) 0;
        switch (type) {
            case 0x0201:
                result = textData.getPrimaryChar();
                break;
            case 0x0203:
                result = numericData.getPrimaryChar();
                break;
            case 0x0205:
                result = objectData.getPrimaryChar();
                break;
            case 0x00FD:
                result = refData.getPrimaryChar();
                break;
            case 0x0006:
                result = this.richData.layout.getPrimaryChar();
                break;
            case 0x027E:
                result = compoundData.getPrimaryChar();
                break;
            default:
                break;
        }
        return result;
    }

    public final char getFlagC() {
        char result = (char) 0;
        switch (type) {
            case 0x0201:
                result = textData.getTertiaryChar();
                break;
            case 0x0203:
                result = numericData.getTertiaryChar();
                break;
            case 0x0205:
                result = objectData.getTertiaryChar();
                break;
            case 0x00FD:
                result = refData.getTertiaryChar();
                break;
            case 0x0006:
                result = this.richData.layout.getTertiaryChar();
                break;
            case 0x027E:
                result = compoundData.getTertiaryChar();
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Each flag setter writes the matching char of the live record and does nothing for an
     * unrecognised type.
     */
    public final void setFlagA(char value) {
        switch (type) {
            case 0x0201:
                textData.setSecondaryChar(value);
                break;
            case 0x0203:
                numericData.setSecondaryChar(value);
                break;
            case 0x0205:
                objectData.setSecondaryChar(value);
                break;
            case 0x00FD:
                refData.setSecondaryChar(value);
                break;
            case 0x0006:
                this.richData.layout.setSecondaryChar(value);
                break;
            case 0x027E:
                compoundData.setSecondaryChar(value);
                break;
            default:
                break;
        }
    }

    public final void setFlagB(char value) {
        switch (type) {
            case 0x0201:
                textData.setPrimaryChar(value);
                break;
            case 0x0203:
                numericData.setPrimaryChar(value);
                break;
            case 0x0205:
                objectData.setPrimaryChar(value);
                break;
            case 0x00FD:
                refData.setPrimaryChar(value);
                break;
            case 0x0006:
                this.richData.layout.setPrimaryChar(value);
                break;
            case 0x027E:
                compoundData.setPrimaryChar(value);
                break;
            default:
                break;
        }
    }

    public final void setFlagC(char value) {
        switch (type) {
            case 0x0201:
                textData.setTertiaryChar(value);
                break;
            case 0x0203:
                numericData.setTertiaryChar(value);
                break;
            case 0x0205:
                objectData.setTertiaryChar(value);
                break;
            case 0x00FD:
                refData.setTertiaryChar(value);
                break;
            case 0x0006:
                this.richData.layout.setTertiaryChar(value);
                break;
            case 0x027E:
                compoundData.setTertiaryChar(value);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the plain double for the numeric code and the compound record's inner value for
     * every other code, so compoundData must exist whenever type is not 0x0203.
     */
    public final double getNumber() {
        return (type == 0x0203) ? (numericData.createHandler()) : (compoundData.inner.getValue());
    }

    /**
     * setKind guarantees a numeric record. If kind is already NUMBER, the existing record is
     * reused.
     */
    public final void setNumber(double value) {
        setKind(ValueKind.NUMBER);
        numericData.setValue(value);
    }

    /**
     * The reference record holds an index into the owner's cell text, and the text is looked up by
     * that index.
     */
    public final StringValue getRef() {
        return context.owner.getCellTextAt(refData.createHandler());
    }

    public final void setRef(StringValue value) {
        setKind(ValueKind.REF);
        // The owner call reports the text's position through index. If the call leaves it
        // untouched, -1 is stored.
        IntHolder2 index = new IntHolder2(-1);
        context.owner.readCellWithBuffer(value, null, index);
        refData.setValue(index.value);
    }

    /**
     * Booleans and error codes share the object record; both setters switch to OBJECT first.
     */
    public final void setBool(boolean value) {
        setKind(ValueKind.OBJECT);
        objectData.setBooleanValue(value);
    }

    public final void setObject(ErrorCode code) {
        setKind(ValueKind.OBJECT);
        objectData.setEnumValue(code);
    }

    /**
     * Switches to RICH and offers the format to the series. If the series refuses, the plain text
     * is stored as a reference; that switches kind to REF and releases the rich record. Returns
     * whether the rich form was kept.
     */
    public final boolean setRichText(StyleFormat format) {
        setKind(ValueKind.RICH);

        boolean exportAsRich = richData.applyFormat(context, format);
        if (!exportAsRich) {
            setRef(format.getFlagDText()); // fall back to the plain text
        }
        return exportAsRich;
    }

    public final StyleFormat getRichText() {
        return (richData != null) ? (richData.resolveFormat(context)) : (null);
    }

    /**
     * The series' revision serves as the rich length; it is 0 when no rich record exists.
     */
    public final int getRichLength() {
        return (richData != null) ? (richData.revision) : (0);
    }

    /**
     * Resets the series in place; kind and type stay unchanged.
     */
    public final void clearRich() {
        if (richData != null) {
            richData.reset();
        }
    }

    /**
     * Does nothing when kind is unchanged. Otherwise it saves the old chars, releases every
     * record, maps kind through ShapeTypeMap.kindMap to a new code and calls initialize, so the
     * chars carry over in place. For example, a text value with primary 5, secondary 7 and
     * tertiary 9 becomes a new numeric record holding 5, 7, 9. kind must be at least 1, because
     * kind - 1 is the map index.
     */
    public final void setKind(int kind) {
        if (kind != this.kind) {
            // cache
            this.kind = kind;
            // The caches must be read before the release below, while type still names the old
            // record. initialize takes the primary char first, so it is cached from getFlagB.
            char cacheC = getFlagB();
            char cacheA = getFlagA();
            char cacheB = getFlagC();

            // clear what we have
            if (textData != null) {
                textData.release();
                textData = null;
            }
            if (objectData != null) {
                objectData.release();
                objectData = null;
            }
            if (refData != null) {
                refData.release();
                refData = null;
            }
            if (numericData != null) {
                numericData.release();
                numericData = null;
            }
            if (compoundData != null) {
                compoundData.release();
                compoundData = null;
            }
            if (richData != null) {
                richData.release();
                richData = null;
            }

            // initialize new
            switch (ShapeTypeMap.kindMap[kind - 1]) {
                // Slots 1 to 6 pick the text, object, reference, number, compound and rich codes.
                // A slot holding 0 leaves type as it was, so initialize rebuilds the old record
                // type under the new kind.
                case 1:
                    type = 0x0201;
                    break;
                case 2:
                    type = 0x0205;
                    break;
                case 3:
                    type = 0x00FD;
                    break;
                case 4:
                    type = 0x0203;
                    break;
                case 5:
                    type = 0x027E;
                    break;
                case 6:
                    type = 0x0006;
                    break;
                default:
                    break;
            }
            this.initialize(cacheC, cacheA, cacheB);
        }
    }
}
