/*
 * Maps text body type codes to enum constants. The codes skip 3, so 3 or any other unlisted code
 * makes fromValue return the title type.
 */
package formula;

public enum TextBodyType {
	Tx_TYPE_TITLE(0),
	Tx_TYPE_BODY(1),
	Tx_TYPE_NOTES(2),
	Tx_TYPE_OTHER(4),
	Tx_TYPE_CENTERBODY(5),
	Tx_TYPE_CENTERTITLE(6),
	Tx_TYPE_HALFBODY(7),
	Tx_TYPE_QUARTERBODY(8);

	final int value;
	
	TextBodyType(int value) {
	    this.value = value;
	}
	
	public static TextBodyType fromValue(int value) {
	    
	    for (TextBodyType v : TextBodyType.values()) {
	        if (v.value == value) return v;
	    }
	    return Tx_TYPE_TITLE;
	}
}
