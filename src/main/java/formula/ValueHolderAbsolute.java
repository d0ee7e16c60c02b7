/*
 * Holds one public MeasureKind value, set to _dht_absolute unless the constructor is given
 * another.
 */
package formula;

public final class ValueHolderAbsolute {
	
	// Public data members
	public MeasureKind value;

	public ValueHolderAbsolute()
    {
        this.value = MeasureKind._dht_absolute;
    }

    public ValueHolderAbsolute(MeasureKind v )
    {
        this.value = v;
    }

}
