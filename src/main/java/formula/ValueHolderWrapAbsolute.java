/*
 * Holds one public PreferredWidthType value; the no-argument constructor sets _dwt_absolute, the
 * other stores its argument.
 */
package formula;

public final class ValueHolderWrapAbsolute {
			
	
	// Public data members
	public PreferredWidthType value;

	public ValueHolderWrapAbsolute()
    {
        this.value = PreferredWidthType._dwt_absolute;
    }

    public ValueHolderWrapAbsolute(PreferredWidthType v)
    {
        this.value = v;
    }
}
