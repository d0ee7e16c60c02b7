/*
 * Carries no state; releasing it has nothing to clean up.
 */
package formula;

public final class EmptyProps extends DocumentLayoutHelper
{
    public EmptyProps()
    {
    	TabAlignment align = TabAlignment._dtat_unset;
    }

    @Override
    public final void onReleased()
    {
    }
}
