/*
 * Holds one public VerticalAnchor value, _dva_invalid by default or whichever value the
 * constructor receives.
 */
package formula;

public final class ValueHolderVaInvalid {
	
	// Public data members
	public VerticalAnchor value;

	public ValueHolderVaInvalid()
    {
        this.value = VerticalAnchor._dva_invalid;
    }

    public ValueHolderVaInvalid(VerticalAnchor v)
    {
        this.value = v;
    }

}
