/*
 * A number kept both as a long and as a double; every setter writes both fields together so they
 * agree. asBase runs the base reset and then sets both fields to zero.
 */
package formula;

public final class NumericValue extends DocumentLayoutHelper {
    public NumericValue() {
        this.longValue = 0L;
        this.doubleValue = 0.0d;
    }

    /**
     * The int is widened to both forms; for example, of(7) holds 7 and 7.0.
     */
    public static NumericValue of(int i) {
        return new NumericValue(i);
    }

    private NumericValue(long j) {
        this.longValue = j;
        this.doubleValue = j;
    }

    @Override // formula.DocumentLayoutHelper
    public final DocumentLayoutHelper asBase() {
        return clearState();
    }

    private NumericValue clearState() {
        super.asBase();
        this.longValue = 0;
        this.doubleValue = 0.0d;
        return this;
    }

    /**
     * Runs the base asBase first, then overwrites both fields and returns this so calls can be
     * chained.
     */
    public final NumericValue setInt(int i) {
        super.asBase();
        this.longValue = i;
        this.doubleValue = i;
        return this;
    }
    public double doubleValue;
    public long longValue;
}
