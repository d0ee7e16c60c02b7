/*
 * Holds one package-visible ParaTextSeparator value, which its only constructor sets to _ns_tab.
 */
package formula;

public final class ValueHolderTab {
			
	
	ParaTextSeparator value;
	

	public ValueHolderTab()
    {
        this.value = ParaTextSeparator._ns_tab;
    }

    
	
}
