/*
 * Holds one package-visible PageBorderArt value, _dbs_single by default or the one given.
 */
package formula;

public final class ValueHolderSingle {
			
	
	PageBorderArt value;
	

	public ValueHolderSingle()
    {
        this.value = PageBorderArt._dbs_single;
    }

    public ValueHolderSingle(PageBorderArt value)
    {
        this.value = value;
    }
	
}
