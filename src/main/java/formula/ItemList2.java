/*
 * Keeps a fixed number of slots holding FixedAtom items, each slot starting empty. add fills the
 * lowest empty slot, removeAt empties a slot so a later add can reuse it, and onReleased clears
 * the list before releasing it.
 */
package formula;

/**
 * Fixed-size list of optional {@link FixedAtom} slots; {@link #add} fills the first empty slot.
 */
public final class ItemList2 extends DocumentLayoutHelper
{
    private ValueList items;
    
    public ItemList2(int size)
    {
        this.items = null;
        this.items = CurrencyData.newDefault();
        int index = 0;
        while(index < size)
        {
            // Each slot starts as a null entry so that the scan in add finds it free.
            CurrencyData.appendItem(this.items, (DocumentLayoutHelper)null, true);
            index++;
        
        }
    
    }
    
    @Override
    public void onReleased()
    {
        CurrencyData.clearItems(this.items);
        if(this.items != null)
        {
            this.items.release();
            this.items = null;
        }
    
    }
    
    public void add(FixedAtom innerState)
    {
        int index = 0;
        // Scans from slot 0 to the first null; with slots [a, null, b] the item goes to slot 1.
        // The scan has no upper bound, so a free slot must exist.
        while(CurrencyData.getItemAt(this.items, index) != null)
        {
            index++;
        
        }
        CurrencyData.setItemAt(this.items, innerState, index);
    
    }
    
    public FixedAtom getItem(int index)
    {
        return CurrencyData.getItemAt(this.items, index);
    
    }
    
    public void removeAt(int index)
    {
        CurrencyData.setItemAt(this.items, null, index);
    
    }
    
}
