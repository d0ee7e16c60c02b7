/*
 * Maps time owner codes 0 to 3 to enum constants. fromValue returns the none owner for any other
 * code.
 */
package formula;

public enum TimeOwnerType {
	TL_TOT_None(0),
	TL_TOT_VisualElement(1),
	TL_TOT_TimeNode(2),
	TL_TOT_RuntimeNodeRef(3);
	
	final int value;
	
	TimeOwnerType(int value) {
	    this.value = value;
	}
	
	public static TimeOwnerType fromValue(int value) {
	    
	    for (TimeOwnerType v : TimeOwnerType.values()) {
	        if (v.value == value) return v;
	    }
	    return TL_TOT_None;
	}
}
