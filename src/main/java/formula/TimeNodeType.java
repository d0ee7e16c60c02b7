package formula;

public enum TimeNodeType {
		TL_TNT_Parallel(0),      // Execute children of this type simultaneously.
		TL_TNT_Sequential(1),      // Execute each child in sequence.
		TL_TNT_Behavior(3),
		TL_TNT_Media(4);

	final int value;
	
	TimeNodeType(int value) {
	    this.value = value;
	}
	
	/**
	 * Code 2 has no constant; it and other unknown codes yield TL_TNT_Parallel.
	 */
	public static TimeNodeType fromValue(int value) {
	    
	    for (TimeNodeType v : TimeNodeType.values()) {
	        if (v.value == value) return v;
	    }
	    return TL_TNT_Parallel;
	}
}
