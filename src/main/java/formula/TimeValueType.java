/*
 * Maps value type codes 0 to 3 to boolean, integer, float and string. fromValue falls back to the
 * boolean type for any other code.
 */
package formula;

public enum TimeValueType {
	TL_TVT_Bool(0),    // Boolean value
	TL_TVT_Int(1),     // Integer value
	TL_TVT_Float(2),   // Float value
	TL_TVT_String(3);  // String value
	
	final int value;
	
	TimeValueType(int value) {
	    this.value = value;
	}
	
	public static TimeValueType fromValue(int value) {
	    
	    for (TimeValueType v : TimeValueType.values()) {
	        if (v.value == value) return v;
	    }
	    return TL_TVT_Bool;
	}

}
