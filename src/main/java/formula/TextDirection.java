/*
 * Maps 0 and 1 to left-to-right and right-to-left. fromValue returns left-to-right for any other
 * code.
 */
package formula;

public enum TextDirection {
	LeftToRight(0),
	RightToLeft(1);
	
	final int value;
	
	TextDirection(int value) {
		this.value = value;
	}
	
	public static TextDirection fromValue(int value) {
		
        for (TextDirection v : TextDirection.values()) {
            if (v.value == value) return v;
        }
        return LeftToRight;
    }
}
