/*
 * A record list of ShapeNode4 items. writeNodes passes the applier to each item in order, from
 * index 0 up to the item count.
 */
package formula;

public final class ShapeGroup4 extends RecordList {
    @Override
    public final RecordItem createItem() {
        return new ShapeNode4();
    }

    public final void writeNodes(TextPropertyApplier textPropertyApplier) {
        int n = CurrencyData.countOf(items);
        int n2 = 0;

        while (n2 < n) {
            ((ShapeNode4) CurrencyData.itemAt(this.items, n2)).writeTo(textPropertyApplier);
            ++n2;
        }
    }
}
