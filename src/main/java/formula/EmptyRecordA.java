/*
 * Adds only an empty release hook to PersistAtom.
 */
package formula;

public final class EmptyRecordA extends PersistAtom
{
    @Override
    public final void onReleased()
    {
    }
}
