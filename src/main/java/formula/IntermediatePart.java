/*
 * Slide part subclass whose release hook has an empty body and does not call the SlidePart
 * version.
 */
package formula;

class IntermediatePart
extends SlidePart
{
    public IntermediatePart(IdTable idTable)
    {
        super(idTable);
    }

    @Override
    public void onReleased()
    {
    }
}
