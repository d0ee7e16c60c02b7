package formula;

final class CellRule extends TextNode
{
    private char version;
    private BentConnector bounds;
    private CharRecord3 startA;
    private CharRecord3 startB;
    private CharValueRecord3 extent;
    private char mode;
    private char style;
    private char weight;
    private char shade;
    private char tint;
    private char level;
    private char scale;
    private char offset;
    private char count;
    private char phase;
    private char ratio;
    private char marker;
    private StringValue textFirst;
    private StringValue textSecond;
    
    private void setTextFirst(final StringValue string) {
        if (this.textFirst != null) {
            this.textFirst.release();
            this.textFirst = null;
        }
        this.textFirst = CurrencyData.copyStringOrDefault(string, true, TriBool._invalid_bool);
    }
    
    private void setTextSecond(final StringValue string) {
        if (this.textSecond != null) {
            this.textSecond.release();
            this.textSecond = null;
        }
        this.textSecond = CurrencyData.copyStringOrDefault(string, true, TriBool._invalid_bool);
    }
    
    public CellRule() {
        this.version = '\0';
        this.bounds = new BentConnector();
        this.startA = new CharRecord3();
        this.startB = new CharRecord3();
        this.extent = new CharValueRecord3();
        this.mode = '\0';
        this.style = '\0';
        this.weight = '\0';
        this.shade = '\0';
        this.tint = '\0';
        this.level = '\0';
        this.scale = '\0';
        this.count = '\0';
        this.offset = '\0';
        this.phase = '\0';
        this.ratio = '\0';
        this.marker = '\0';
        this.textFirst = new StringValue("");
        this.textSecond = new StringValue("");
        this.version = '\0';
    }
    
    @Override
    public final void onReleased() {
        this.bounds = null;
        this.startA = null;
        this.startB = null;
        this.extent = null;
        if (this.textFirst != null) {
            this.textFirst.release();
            this.textFirst = null;
        }
        if (this.textSecond != null) {
            this.textSecond.release();
            this.textSecond = null;
        }
    }
    
    @Override
    public final boolean readFrom(final CharCode charset, final DataReader bytereader, final int n) {
        boolean booleanValue = true;
        if (this.bounds.read(bytereader)) {
            this.startA.readFrom(bytereader);
            booleanValue = true;
        }
        else {
            booleanValue = false;
        }
        boolean booleanValue2;
        if (booleanValue) {
            this.startB.readFrom(bytereader);
            booleanValue2 = true;
        }
        else {
            booleanValue2 = false;
        }
        boolean booleanValue3;
        if (booleanValue2) {
            this.extent.read(bytereader);
            booleanValue3 = true;
        }
        else {
            booleanValue3 = false;
        }
        if (booleanValue3) {
            this.mode = CurrencyData.readChar(bytereader);
            this.style = CurrencyData.readChar(bytereader);
            this.weight = CurrencyData.readChar(bytereader);
            this.shade = CurrencyData.readChar(bytereader);
            this.tint = CurrencyData.readChar(bytereader);
            this.level = CurrencyData.readChar(bytereader);
            this.scale = CurrencyData.readChar(bytereader);
            this.count = CurrencyData.readChar(bytereader);
            this.offset = CurrencyData.readChar(bytereader);
            this.phase = CurrencyData.readChar(bytereader);
            this.ratio = CurrencyData.readChar(bytereader);
            this.version = CurrencyData.readChar2(bytereader);
            this.marker = CurrencyData.readChar(bytereader);
            final char char1 = CurrencyData.readChar(bytereader);
            final char char2 = CurrencyData.readChar(bytereader);
            boolean seg = charset.code >= 1536;
            final StringValue string = ColorUtil.readText(seg, char1, bytereader);
            this.setTextFirst(string);
            if (string != null) {
                string.release();
            }
            seg = (charset.code >= 1536);
            final StringValue string2 = ColorUtil.readText(seg, char2, bytereader);
            this.setTextSecond(string2);
            if (string2 != null) {
                string2.release();
            }
        }
        return booleanValue3;
    }
    
    @Override
    public final int getLength(final CharCode charset) {
        int bytesize = this.bounds.getByteLength() + this.startA.getByteLength() + this.startB.getByteLength() + this.extent.getByteLength() + 30;
        boolean seg = charset.code >= 1536;
        bytesize += ColorUtil.sizeOf(seg, this.textFirst, false);
        seg = (charset.code >= 1536);
        bytesize += ColorUtil.sizeOf(seg, this.textSecond, false);
        return bytesize;
    }
    
    @Override
    public final boolean writeTo(final CharCode charset, final BinaryOutput bytewriter) {
        boolean booleanValue = false;
        if (this.bounds.write(bytewriter) && this.startA.writeTo(bytewriter) && this.startB.writeTo(bytewriter) && this.extent.write(bytewriter) && CurrencyData.writeChar(bytewriter, this.mode) && CurrencyData.writeChar(bytewriter, this.style) && CurrencyData.writeChar(bytewriter, this.weight) && CurrencyData.writeChar(bytewriter, this.shade) && CurrencyData.writeChar(bytewriter, this.tint) && CurrencyData.writeChar(bytewriter, this.level) && CurrencyData.writeChar(bytewriter, this.scale) && CurrencyData.writeChar(bytewriter, this.count) && CurrencyData.writeChar(bytewriter, this.offset) && CurrencyData.writeChar(bytewriter, this.phase) && CurrencyData.writeChar(bytewriter, this.ratio) && CurrencyData.writeCharAlias(bytewriter, this.version) && CurrencyData.writeChar(bytewriter, this.marker) && CurrencyData.writeChar(bytewriter, (char)CurrencyData.lengthOrZero(this.textFirst)) && CurrencyData.writeChar(bytewriter, (char)CurrencyData.lengthOrZero(this.textSecond))) {
            boolean seg = charset.code >= 1536;
            booleanValue = (ColorUtil.writeString(seg, this.textFirst, false, bytewriter) && ColorUtil.writeString(seg, this.textSecond, false, bytewriter));
        }
        return booleanValue;
    }
    
    @Override
    public final boolean applyVisitor(final CellRangeMover rngmover) {
        if (rngmover.getFlag()) {
            this.bounds.applyVisitor(rngmover);
            this.startA.applyVisitor(rngmover);
            this.startB.applyVisitor(rngmover);
            this.extent.applyVisitor(rngmover);
        }
        return true;
    }
    
    // Hit when the rule's box overlaps the given area.
    @Override
    public final int measureAdvance(final RunList list, final int rulepos, final int minrule, final int maxrule, final int minlocal, final int maxlocal) {
        int criterion = HitTest.MISS;
        final CharValue charval = new CharValue('\0');
        final CharValue charval2 = new CharValue('\0');
        final CharValue charval3 = new CharValue('\0');
        final CharValue charval4 = new CharValue('\0');
        this.locateBox(list, rulepos, charval, charval2, charval3, charval4);
        if (charval.value <= minlocal && charval3.value >= minrule && charval2.value <= maxlocal && charval4.value >= maxrule) {
            criterion = HitTest.HIT;
        }
        return criterion;
    }
    
    // Hit when the rule's box overlaps the given area without lying wholly inside it.
    @Override
    public final int measureExtent(final RunList list, final int rulepos, final int minrule, final int maxrule, final int minlocal, final int maxlocal) {
        int criterion = HitTest.MISS;
        final CharValue charval = new CharValue('\0');
        final CharValue charval2 = new CharValue('\0');
        final CharValue charval3 = new CharValue('\0');
        final CharValue charval4 = new CharValue('\0');
        this.locateBox(list, rulepos, charval, charval2, charval3, charval4);
        if ((charval.value < minrule || charval3.value > minlocal || charval2.value < maxrule || charval4.value > maxlocal) && (charval.value <= minlocal && charval3.value >= minrule && charval2.value <= maxlocal && charval4.value >= maxrule)) {
            criterion = HitTest.HIT;
        }
        return criterion;
    }
    
    @Override
    public final int measureStart(final RunList list, final int striprule, final int stripstart) {
        int criterion = HitTest.MISS;
        final CharValue charval = new CharValue('\0');
        final CharValue charval2 = new CharValue('\0');
        final CharValue charval3 = new CharValue('\0');
        final CharValue charval4 = new CharValue('\0');
        this.locateBox(list, striprule, charval, charval2, charval3, charval4);
        if (charval.value < stripstart && stripstart <= charval3.value) {
            criterion = HitTest.HIT;
        }
        return criterion;
    }
    
    @Override
    public final int measureEnd(final RunList list, final int striprule, final int stripstart) {
        int criterion = HitTest.MISS;
        final CharValue charval = new CharValue('\0');
        final CharValue charval2 = new CharValue('\0');
        final CharValue charval3 = new CharValue('\0');
        final CharValue charval4 = new CharValue('\0');
        this.locateBox(list, striprule, charval, charval2, charval3, charval4);
        if (charval2.value < stripstart && stripstart <= charval4.value) {
            criterion = HitTest.HIT;
        }
        return criterion;
    }
    
    // Fills in the box corners, moving the second one back by the following 0xF1 run's extra size.
    private void locateBox(final RunList runlist, final int rulepos, final CharValue first, final CharValue second, final CharValue third, final CharValue fourth) {
        char value = this.bounds.startHandle.value;
        char value2 = this.bounds.startPoint.value;
        char value3 = this.bounds.endHandle.value;
        char value4 = this.bounds.endPoint.value;
        final FormulaRecord handle = runlist.findRunByType('ñ', rulepos + 1, Integer.MAX_VALUE);
        if (handle != null) {
            final FormatRecord textdecoration = (FormatRecord)handle.handler;
            if (textdecoration.createHandler() > '\0') {
                value2 -= (char)(textdecoration.createHandler() + '\u0001');
            }
        }
        first.value = value;
        second.value = value2;
        third.value = value3;
        fourth.value = value4;
    }
}
