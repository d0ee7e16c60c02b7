/*
 * Adds only an empty release hook to SlideAtom.
 */
package formula;

public final class EmptyRecordB extends SlideAtom
{
    @Override
    public final void onReleased()
    {
    }
}
