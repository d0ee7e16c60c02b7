/*
 * Mutable box holding a NegativeNumberStyle, which starts at _nfns_invalid when built without a
 * value.
 */
package formula;

public final class NumberFormatHolder
{
    public NegativeNumberStyle numberFormat = NegativeNumberStyle._nfns_invalid;

    public NumberFormatHolder()
    {
        numberFormat = NegativeNumberStyle._nfns_invalid;
    }

    public NumberFormatHolder(NegativeNumberStyle numberFormat)
    {
        this.numberFormat = numberFormat;
    }
}
