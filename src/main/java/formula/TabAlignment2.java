/*
 * Maps tab alignment codes 0 to 3 to enum constants. fromValue returns left alignment for any
 * other code.
 */
package formula;

public enum TabAlignment2 {
	Tx_TABLeft(0),
	Tx_TABCenter(1),
	Tx_TABRight(2),
	Tx_TABDecimal(3);
	
	final int value;
	
	TabAlignment2(int value) {
		this.value = value;
	}

	public static TabAlignment2 fromValue(int value) {
		
        for (TabAlignment2 v : TabAlignment2.values()) {
            if (v.value == value) return v;
        }
        return Tx_TABLeft;
    }
}
