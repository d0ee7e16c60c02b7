/*
 * Maps value type codes 0 to 2 to enum constants. Any other code falls back to the string type.
 */
package formula;

public enum TabValueType {
	TL_TABVT_String(0),
	TL_TABVT_Number(1),
	TL_TABVT_Color(2);
	
		final int value;
		
		TabValueType(int value) {
	    this.value = value;
	}
	
	public static TabValueType fromValue(int value) {
	    
	    for (TabValueType v : TabValueType.values()) {
	        if (v.value == value) return v;
	    }
	    return TL_TABVT_String;
	}
}
