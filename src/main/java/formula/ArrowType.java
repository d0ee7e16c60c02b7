/*
 * Maps arrow-end styles to integer codes 0 to 6 and back. fromCode scans the values in order and
 * falls back to _as_none for any code that no value carries, such as 7 or -1.
 */
package formula;

public enum ArrowType
{
    _as_none(0),
    _as_arrow(1),
    _as_stealth(2),
    _as_diamond(3),
    _as_oval(4),
    _as_line(5),
    _as_triangle(6);
    
    public final int code;
    
    ArrowType(int aValue)
    {
        this.code = aValue;
    }
    
    public static ArrowType fromCode(int aValue)
    {
        ArrowType result = ArrowType._as_none;
        for (ArrowType element : ArrowType.values())
        {
            if (element.code != aValue)
                continue;
            result = element;
            break;
        }
        return result;
    }
}
