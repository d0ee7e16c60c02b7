/*
 * A TargetHolder that owns a list created at construction. Release runs the list through
 * releaseList, releases the list itself and nulls it, and leaves the target set.
 */
package formula;

class ItemHolder2 extends TargetHolder {
    private ValueList items = null;

    public final ValueList getItems() {
        return this.items;
    }

    public ItemHolder2() {
        this.items = CurrencyData.newDefault();
    }

    @Override
    public void onReleased() {
        CurrencyData.releaseList(this.items);
        if ((this.items != null)) {
            this.items.release();
            this.items = null;
        }
    }
}
