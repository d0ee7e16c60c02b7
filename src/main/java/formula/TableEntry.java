/*
 * Holds a count, an enabled flag and an optional Table2 that starts null; releasing the entry
 * releases the table and clears the reference.
 */
package formula;

public final class TableEntry extends DocumentLayoutHelper
{
    public int count;
    public boolean enabled;
    public Table2 table;
    
    public TableEntry() {
        this.count = 0;
        this.enabled = false;
        this.table = null;
        this.count = 0;
        this.enabled = false;
        this.table = null;
    }
    
    @Override
    public final void onReleased() {
        if (this.table != null) {
            this.table.release();
            this.table = null;
        }
    }
}
