/*
 * Mutable box holding a conditional format rule type, which starts at _cfrt_none when built
 * without one; the field is package-visible.
 */
package formula;

public final class ConditionalRuleTypeHolder
{
    CondFormatType ruleType = CondFormatType._cfrt_none;

    public ConditionalRuleTypeHolder()
    {
        ruleType = CondFormatType._cfrt_none;
    }

    public ConditionalRuleTypeHolder(CondFormatType condFormatType)
    {
        this.ruleType = condFormatType;
    }
}
