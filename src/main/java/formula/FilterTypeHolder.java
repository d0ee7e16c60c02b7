/*
 * Mutable box holding a FractionType, which starts at _ft_invalid when no value is given.
 */
package formula;

public final class FilterTypeHolder
{
    public FractionType filterType = FractionType._ft_invalid;

    public FilterTypeHolder()
    {
        filterType = FractionType._ft_invalid;
    }

    public FilterTypeHolder(FractionType ft)
    {
        filterType = ft;
    }
}
