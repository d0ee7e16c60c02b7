/*
 * Hyperlink whose target is either a cell range or a defined name, chosen by the inherited
 * hyperlinkType. Both targets are owned references: setCell retains the new range and releases the
 * old one, setDefinedName stores a copy, and onReleased releases and nulls both.
 */
package formula;

public final class Hyperlink3 extends Hyperlink2
{
    private CellRangeRef cell;

    private StringValue definedName;

    public Hyperlink3()
    {
        cell = null;
        definedName = null;
    }

    @Override
    public final void onReleased()
    {
        if(cell != null)
        {
            cell.release();
            cell = null;
        }
        if(definedName != null)
        {
            definedName.release();
            definedName = null;
        }
    }

    @Override
    public final CellRangeRef getTargetObject()
    {
        return cell;
    }

    public final void setCell(CellRangeRef cellrangeref)
    {
        // Skipping an identical reference stops the release below from freeing the object that is
        // about to be retained.
        if(cellrangeref != cell)
        {
            if(cell != null)
            {
                cell.release();
                cell = null;
            }
            cell = (CellRangeRef)cellrangeref.retain();
        }
    }

    public final void setDefinedName(StringValue stringvalue)
    {
        if(definedName != null)
        {
            definedName.release();
            definedName = null;
        }
        definedName = CurrencyData.copyElcOrDefault(stringvalue, false, TriBool._invalid_bool);
    }

    @Override
    public final Hyperlink2 copy()
    {
        Hyperlink3 hyperlink3 = new Hyperlink3();
        // copyTo fills the inherited fields first; then only the target matching hyperlinkType is
        // copied, and the other target stays null in the copy.
        copyTo(hyperlink3);
        switch(hyperlinkType)
        {
        case _hyperlink_cell:
            if(cell != null)
                hyperlink3.cell = cell.copy();
            break;

        case _hyperlink_defined_name:
            hyperlink3.definedName = CurrencyData.copyElcOrDefault(definedName, false, TriBool._invalid_bool);
            break;
        }
        return hyperlink3;
    }
}
