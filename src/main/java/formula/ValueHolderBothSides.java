/*
 * Holds one package-visible TableWrapType value, _dwtt_both_sides by default or the one given.
 */
package formula;

public final class ValueHolderBothSides {
			
	
	TableWrapType value;

	public ValueHolderBothSides()
    {
        this.value = TableWrapType._dwtt_both_sides;
    }

    public ValueHolderBothSides(TableWrapType v)
    {
        this.value = v;
    }
}
