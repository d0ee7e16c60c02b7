/*
 * Holds a block of rules in two parallel lists, one FormatRule in rules and one string in formulas
 * per entry, plus two flags and three texts, and converts it to and from a binary stream. readFrom
 * and writeTo share one layout: a rule count, the two flags, three length bytes in the order
 * first, third, second, the texts, the rules, the formula strings, and padding of two bytes per
 * rule. getLength predicts the size writeTo produces. applyVisitor moves or drops rules in step
 * with their formulas.
 */
package formula;

final class CellRuleBlock extends TextNode
{
    private boolean firstFlag = false;
    private boolean secondFlag = false;
    private StringValue firstText = new StringValue("");
    private StringValue secondText = new StringValue("");
    private StringValue thirdText = new StringValue("");
    /**
     * rules and formulas stay index-aligned: entry i of formulas belongs to entry i of rules, and
     * applyVisitor depends on this when it removes both together.
     */
    private ValueList rules = CurrencyData.newDefault();
    private ValueList formulas = CurrencyData.newDefault();

    /**
     * Releases the old text before storing what copyOrDefault returns for the argument; the caller
     * still holds the argument and releases it afterwards, as readFrom does.
     */
    private void setFirstText(StringValue text)
    {
        if (firstText != null)
        {
            firstText.release();
            firstText = null;
        }
        firstText = CurrencyData.copyOrDefault(text, true, TriBool._invalid_bool);
    }

    private void setSecondText(StringValue text)
    {
        if (secondText != null)
        {
            secondText.release();
            secondText = null;
        }
        secondText = CurrencyData.copyOrDefault(text, true, TriBool._invalid_bool);
    }

    private void setThirdText(StringValue text)
    {
        if (thirdText != null)
        {
            thirdText.release();
            thirdText = null;
        }
        thirdText = CurrencyData.copyOrDefault(text, true, TriBool._invalid_bool);
    }

    public CellRuleBlock()
    {
    }

    @Override
    public final void onReleased()
    {
        if (firstText != null)
        {
            firstText.release();
            firstText = null;
        }
        if (secondText != null)
        {
            secondText.release();
            secondText = null;
        }
        if (thirdText != null)
        {
            thirdText.release();
            thirdText = null;
        }
        // Each list is emptied of its items before the list object itself is released.
        CurrencyData.clearList(rules);
        if (rules != null)
        {
            rules.release();
            rules = null;
        }
        CurrencyData.clearList(formulas);
        if (formulas != null)
        {
            formulas.release();
            formulas = null;
        }
    }

    @Override
    public final boolean readFrom(CharCode charCode, DataReader reader, int index)
    {
        // Both lists are emptied first, so a repeated read replaces earlier content instead of
        // appending to it.
        CurrencyData.clearList(this.rules);
        CurrencyData.clearList(this.formulas);
        char ruleCount = CurrencyData.readChar(reader);
        this.firstFlag = CurrencyData.readBoolean(reader);
        secondFlag = CurrencyData.readBoolean(reader);
        // The length bytes arrive in the order first, third, second, while the texts follow in the
        // order first, second, third; writeTo writes the same arrangement.
        char firstKind = (char) CurrencyData.readByteValue(reader);
        char thirdKind = (char) CurrencyData.readByteValue(reader);
        char secondKind = (char) CurrencyData.readByteValue(reader);
        boolean isWide;
        // Char codes of 0x0600 and above select the wide string form for every text in the block;
        // getLength and writeTo apply the same test.
        if (charCode.code >= '\u0600') {
            isWide = true;
        } else {
            isWide = false;
        }
        // The first text is always read, using its kind byte. The second and third are read only
        // when their byte is non-zero; otherwise they become the empty string.
        StringValue first = ColorUtil.readPrefixedString(isWide, firstKind, reader);
        this.setFirstText(first);
        if (first != null)
        {
            first.release();
        }
        StringValue second;
        if (secondKind == '\0')
        {
            second = CurrencyData.getEmptyString();
        } else
        {
            second = ColorUtil.readString(isWide, reader);
        }
        this.setSecondText(second);
        if (second != null)
        {
            second.release();
        }
        StringValue third;
        if (thirdKind == '\0')
        {
            third = CurrencyData.getEmptyString();
        } else
        {
            third = ColorUtil.readString(isWide, reader);
        }
        this.setThirdText(third);
        if (third != null)
        {
            third.release();
        }
        ValueList ruleList = this.rules;
        boolean ok = true;
        // Reading stops at the first rule whose read reports failure. FormatRule.read returns true
        // in every case, so all ruleCount rules are read. Each temporary rule is released after
        // the append call.
        for (int r = 0; ok && r < ruleCount; r++, r = (char) r) {
            FormatRule rule = new FormatRule();
            ok = rule.read(reader);
            if (ok) {
                CurrencyData.appendItem(ruleList, rule, true);
            }
            rule.release();
        }
        ValueList formulaList = this.formulas;
        // One formula string follows per rule, in the same order, which keeps formulas aligned
        // with rules; this loop does not run if a rule read failed.
        for (int r = 0; ok && r < ruleCount; r++, r = (char) r) {
            CurrencyData.appendItem(formulaList, ColorUtil.readString(isWide, reader), false);
        }
        if (ok) {
            // Two bytes per rule follow the formulas and are skipped, not stored; writeTo emits
            // the same amount as padding. With 3 rules that is 6 bytes.
            reader.skip(ruleCount << 1);
        }
        return ok;
    }

    @Override
    public final int getLength(CharCode name)
    {
        char count = (char) CurrencyData.listSize16(this.rules);
        boolean isWide;
        if (name.code >= '\u0600') {
            isWide = true;
        } else {
            isWide = false;
        }
        // 7 covers the fixed header that writeTo emits before the texts: the count, the two flags
        // and the three length bytes.
        int len = 7;
        len += ColorUtil.measureString(isWide, this.firstText, false);
        // Second and third texts count only when non-empty, matching writeTo, which writes them
        // only in that case.
        if (CurrencyData.lengthOrZero(this.secondText) > 0) {
            len += ColorUtil.sizeOfString(isWide, this.secondText, false);
        }
        if (CurrencyData.lengthOrZero(this.thirdText) > 0) {
            len += ColorUtil.sizeOfString(isWide, this.thirdText, false);
        }
        // Each rule counts as 4 bytes, the size FormatRule.getByteLength reports.
        len += count * 4;
        ValueList formulaList = this.formulas;
        int count2 = CurrencyData.listCount(formulaList);
        for (int idx = 0; idx < count2; idx++) {
            StringValue formula = CurrencyData.getItemAt(formulaList, idx);
            len += ColorUtil.sizeOfString(isWide, formula, false);
        }
        // Trailing padding of two bytes per rule, matching writePadding(count << 1) in writeTo.
        // With 3 rules, the rule and padding terms add 12 + 6 = 18.
        len += count * 2;
        return len;
    }

    @Override
    public final boolean writeTo(CharCode name, BinaryOutput output)
    {
        char count = (char) CurrencyData.listSize16(this.rules);
        // Success is tracked as an int that becomes 0 at the first failed write and stays 0;
        // because of short-circuiting, later writes are not attempted.
        int flagsOk = ((CurrencyData.writeChar(output, count) ? 1 : 0) != 0 && CurrencyData.writeBoolean(output, this.firstFlag) ? 1 : 0) != 0 && CurrencyData.writeBoolean(output, this.secondFlag) ? 1 : 0;
        char firstLen = (char) CurrencyData.lengthOrZero(this.firstText);
        char thirdLen = (char) CurrencyData.lengthOrZero(this.thirdText);
        char secondLen = (char) CurrencyData.lengthOrZero(this.secondText);
        // Lengths are written as single bytes in the order first, third, second, which readFrom
        // expects; for a text longer than 255 characters only the low byte of its length is
        // recorded.
        int lenBytesOk = ((flagsOk != 0 && CurrencyData.writeByteValue(output, (byte) firstLen) ? 1 : 0) != 0 && CurrencyData.writeByteValue(output, (byte) thirdLen) ? 1 : 0) != 0 && CurrencyData.writeByteValue(output, (byte) secondLen) ? 1 : 0;
        boolean isWide;
        if (name.code >= '\u0600') {
            isWide = true;
        } else {
            isWide = false;
        }
        int allOk;
        if (lenBytesOk != 0 && ColorUtil.matchString(isWide, this.firstText, false, output)) {
            allOk = 1;
        } else {
            allOk = 0;
        }
        // Second and third texts are written only when non-empty, which matches readFrom turning a
        // zero length byte into an empty string.
        if (secondLen > '\0') {
            if (allOk != 0 && ColorUtil.matchStringOf(isWide, this.secondText, false, output)) {
                allOk = 1;
            } else {
                allOk = 0;
            }
        }
        if (thirdLen > '\0') {
            if (allOk != 0 && ColorUtil.matchStringOf(isWide, this.thirdText, false, output)) {
                allOk = 1;
            } else {
                allOk = 0;
            }
        }
        ValueList ruleList = this.rules;
        int ruleCount = CurrencyData.listCount(ruleList);
        // Rules are written before formulas, each through FormatRule.validate, which writes its
        // condition record and then its extra record.
        for (int i3 = 0; i3 < ruleCount; i3++) {
            FormatRule rule = CurrencyData.getItemAt(ruleList, i3);
            allOk = allOk != 0 && rule.validate(output) ? 1 : 0;
        }
        ValueList formulaList = this.formulas;
        int formulaCount = CurrencyData.listCount(formulaList);
        for (int i4 = 0; i4 < formulaCount; i4++) {
            StringValue formula = CurrencyData.getItemAt(formulaList, i4);
            allOk = allOk != 0 && ColorUtil.matchStringOf(isWide, formula, false, output) ? 1 : 0;
        }
        // Ends with two padding bytes per rule, using the 16-bit rule count taken at the start.
        return allOk != 0 && output.writePadding(count << 1);
    }

    @Override
    public final char getKind()
    {
        return '<';
    }

    @Override
    public final boolean applyVisitor(CellRangeMover visitor)
    {
        ValueList ruleList = this.rules;
        ValueList formulaList = this.formulas;
        // Walks from the last index down, so removing an entry does not shift the indices still to
        // be visited.
        for (short idx = (short) (CurrencyData.listSize16(ruleList) - 1); idx >= 0; idx--) {
            FormatRule rule = CurrencyData.getItemAt(ruleList, idx);
            // A rule that returns false, which FormatRule does once it is hidden, is removed
            // together with the formula at the same index, keeping the lists aligned.
            if (!rule.applyVisitor(visitor))
            {
                CurrencyData.removeItemAt(ruleList, idx, true);
                CurrencyData.removeItemAt(formulaList, idx, true);
            }
        }
        // Returns true only while at least one rule remains.
        return !CurrencyData.isEmptyList(ruleList);
    }
}
