/*
 * Master slide part whose parent is the master list held in masters and whose relative
 * relationship targets resolve against /ppt/slideMasters.
 */
package formula;

final class MasterPart
extends SlidePart
{
    public MasterListPart masters = null;
    private StringValue basePath = null;

    public MasterPart(IdTable idTable)
    {
        super(idTable);
        masters = null;
        basePath = null;
    }

    @Override
    public final void onReleased()
    {
    }

    @Override
    public final SlidePart getParent()
    {
        return getMasterList();
    }

    @Override
    public final StringValue getBasePath()
    {
        StringValue result = new StringValue("/ppt/slideMasters");
        return result;
    }

    public final MasterListPart getMasterList()
    {
        // Returns a retained reference, or null when no list has been assigned to masters.
        MasterListPart result = masters != null ? (MasterListPart)masters.retain() : null;
        return result;
    }
}
