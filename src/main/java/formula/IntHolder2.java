/*
 * A mutable int holder with a public field and a matching getter and setter, starting at 0 unless
 * given a value.
 */
package formula;

public final class IntHolder2
{
    public int value=0;

    public IntHolder2()
    {
        this.value=0;
    }

    public IntHolder2(final int n)
    {
        this.value=n;
    }

    public final int getValue()
    {
        return this.value;
    }

    public final void setValue(final int value)
    {
        this.value=value;
    }
}
