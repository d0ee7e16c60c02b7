package formula;

/**
 * The dash style of a line or border, in the order the format page's style picker lists them
 * after "none".
 */
public enum LineStyle4
{
    _ls_solid(0),
    _ls_dotted(1),
    _ls_dashed(2),
    _ls_dashed_long(3),
    _ls_dotted_round(4);

    /**
     * Numeric code stored for each constant; fromCode maps it back.
     */
    public final int code;

    LineStyle4(int aValue)
    {
        this.code = aValue;
    }

    /**
     * Unknown codes give _ls_solid.
     */
    public static LineStyle4 fromCode(int aValue)
    {
        for (LineStyle4 element : LineStyle4.values())
        {
            if (element.code == aValue)
                return element;
        }
        return _ls_solid;
    }

    /** The style at a position in the picker's order (0 is solid). */
    public static LineStyle4 fromValue(int index)
    {
        return fromCode(index);
    }
}
