package formula;

/**
 * Where a shape's text sits vertically (top, middle, bottom), optionally centred horizontally.
 */
public enum TextAnchor2
{
    _etat_top(0),
    _etat_middle(1),
    _etat_bottom(2),
    _etat_top_centered(3),
    _etat_middle_centered(4),
    _etat_bottom_centered(5);

    /**
     * Numeric code stored for each constant; fromCode maps it back.
     */
    public final int code;

    TextAnchor2(int aValue)
    {
        this.code = aValue;
    }

    /**
     * Unknown codes give _etat_top.
     */
    public static TextAnchor2 fromCode(int aValue)
    {
        for (TextAnchor2 element : TextAnchor2.values())
        {
            if (element.code == aValue)
                return element;
        }
        return _etat_top;
    }
}
