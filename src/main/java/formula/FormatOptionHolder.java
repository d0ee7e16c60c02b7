/*
 * Mutable box holding a NumberFormatOperator, which starts at _nfo_none when built without a
 * value.
 */
package formula;

public final class FormatOptionHolder
{
    public NumberFormatOperator formatOption = NumberFormatOperator._nfo_none;

    public FormatOptionHolder()
    {
        formatOption = NumberFormatOperator._nfo_none;
    }

    public FormatOptionHolder(NumberFormatOperator option)
    {
        formatOption = option;
    }
}
