/*
 * Holds two lists set from outside and takes charge of them on release: each list goes through
 * releaseList, is released and is nulled. Lists handed to the setters therefore belong to the pair
 * from then on.
 */
package formula;

final class RangePair extends DocumentLayoutHelper {
    private ValueList first = null;
    private ValueList second = null;

    public final void setFirst(ValueList value) {
        this.first = value;
    }

    public final ValueList getFirst() {
        return this.first;
    }

    public final void setSecond(ValueList value) {
        this.second = value;
    }

    public final ValueList getSecond() {
        return this.second;
    }

    public RangePair() {
    }

    @Override
    public final void onReleased() {
        CurrencyData.releaseList(this.first);
        if ((this.first != null)) {
            this.first.release();
            this.first = null;
        }
        CurrencyData.releaseList(this.second);
        if ((this.second != null)) {
            this.second.release();
            this.second = null;
        }
    }
}
