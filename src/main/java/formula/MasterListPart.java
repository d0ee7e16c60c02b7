/*
 * Holds a list of master parts plus a lazily linked theme, and releases both when the part is
 * released. getThemeData links the theme through PresentationBuilder on first use and hands back a
 * retained reference on every call. getMaster reads from the entries list by index and addMaster
 * appends to it.
 */
package formula;

public final class MasterListPart
extends IntermediatePart
{
    private ThemeHolder themeCache = null;
    public ValueList entries = null;

    public MasterListPart(IdTable idTable)
    {
        super(idTable);
        themeCache = null;
        ValueList tempList = CurrencyData.newDefault();
        entries = tempList;
    }

    @Override
    public final void onReleased()
    {
        if (themeCache != null)
        {
            themeCache.release();
            themeCache = null;
        }
        CurrencyData.clearList(entries);
        if (entries != null)
        {
            entries.release();
            entries = null;
        }
    }

    public final ThemeHolder getThemeData()
    {
        ThemeHolder temp = null;
        // The linked theme is cached so later calls reuse it; if linking returns null, the next
        // call tries again.
        if (themeCache == null)
        {
            ThemeHolder currTheme = PresentationBuilder.linkThemeToMaster(this, document);
            themeCache = currTheme;
        }
        if (themeCache != null)
        {
            temp = (ThemeHolder)themeCache.retain();
        }
        ThemeHolder result = temp;
        return result;
    }

    public final MasterPart getMaster(int index)
    {
        return CurrencyData.itemAt(entries, index);
    }

    public final void addMaster(MasterPart master)
    {
        CurrencyData.addItem(this.entries, master, true);
    }
}
