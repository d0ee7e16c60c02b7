/*
 * Mutable box holding an UnderlineType2, which defaults to _ut_none; the field is package-visible.
 */
package formula;

public final class UnderlineTypeHolder
{
    UnderlineType2 underlineType = UnderlineType2._ut_none;

    public UnderlineTypeHolder()
    {
        underlineType = UnderlineType2._ut_none;
    }

    public UnderlineTypeHolder(UnderlineType2 under)
    {
        underlineType = under;
    }
}
