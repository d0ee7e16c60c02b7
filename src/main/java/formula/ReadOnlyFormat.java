/*
 * Extends FlagPair only to give onReleased an empty body.
 */
package formula;

final class ReadOnlyFormat extends FlagPair
{
    @Override
    public final void onReleased()
    {
    }
}
