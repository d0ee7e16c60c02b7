/*
 * One rule made of a condition record and an extra record, read and written in that order.
 * applyVisitor hides the rule when the visitor reports an intersection, and otherwise lets the
 * visitor shift its two values.
 */
package formula;

final class FormatRule extends TextNode
{
    private CharRecord3 condition = null;
    private CharFlagRecord2 extra = null;

    public FormatRule()
    {
        this.condition = new CharRecord3();
        this.extra = new CharFlagRecord2();
    }

    @Override
    public final void onReleased()
    {
        if (condition != null)
        {
            condition.release();
            condition = null;
        }
        if (extra != null)
        {
            extra.release();
            extra = null;
        }
    }

    public final boolean read(DataReader reader)
    {
        this.condition.readFrom(reader);
        this.extra.read(reader);
        // Returns true no matter what the two reads do.
        return true;
    }

    @Override
    public final int getByteLength()
    {
        // Fixed size for one rule; CellRuleBlock.getLength also counts 4 bytes per rule.
        return 4;
    }

    public final boolean validate(BinaryOutput writer)
    {
        return this.condition.writeTo(writer) && this.extra.write(writer);
    }

    @Override
    public final boolean applyVisitor(CellRangeMover visitor)
    {
        boolean result = true;
        if (!this.extra.hidden) {
            // The values are wrapped in CharValue so tryMove can change them; they are copied back
            // only when tryMove returns true.
            CharValue conditionChar = new CharValue(this.condition.value);
            CharValue indexChar = new CharValue(this.extra.index);
            if (visitor.intersects(indexChar.value, conditionChar.value))
            {
                // Once hidden, the rule is skipped on later visits and returns false, which makes
                // CellRuleBlock remove it.
                this.extra.hidden = true;
            } 
            else if (visitor.tryMove(indexChar, conditionChar))
            {
                this.condition.value = conditionChar.value;
                this.extra.index = indexChar.value;
            }
        }
        return !this.extra.hidden ? true : false;
    }
}
