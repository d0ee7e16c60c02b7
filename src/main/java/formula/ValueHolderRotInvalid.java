/*
 * Holds one public RelativeTo value, _dhrt_invalid by default or the one passed in.
 */
package formula;

public final class ValueHolderRotInvalid {
	
	// Public data members
	public RelativeTo value;

	public ValueHolderRotInvalid()
    {
        this.value = RelativeTo._dhrt_invalid;
    }

    public ValueHolderRotInvalid(RelativeTo v )
    {
        this.value = v;
    }

}
