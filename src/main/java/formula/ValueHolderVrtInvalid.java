/*
 * Holds one public VerticalRelativeTo value, _dvrt_invalid by default or whichever value the
 * constructor receives.
 */
package formula;

public final class ValueHolderVrtInvalid {
	
	// Public data members
	public VerticalRelativeTo value;

	public ValueHolderVrtInvalid()
    {
        this.value = VerticalRelativeTo._dvrt_invalid;
    }

    public ValueHolderVrtInvalid(VerticalRelativeTo v )
    {
        this.value = v;
    }

}
