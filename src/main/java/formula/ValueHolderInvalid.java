/*
 * Holds one public Alignment value, _dha_invalid by default or the one passed in.
 */
package formula;

public final class ValueHolderInvalid {
	
	// Public data members
	public Alignment value;

	public ValueHolderInvalid()
    {
        this.value = Alignment._dha_invalid;
    }

    public ValueHolderInvalid(Alignment v )
    {
        this.value = v;
    }

}
