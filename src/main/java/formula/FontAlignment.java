package formula;

public enum FontAlignment {
	// /< The characters are aligned using their Roman baseline.
	Tx_ALIGNFONTRoman(0),
	// /< The characters are aligned using their hanging baseline.
	Tx_ALIGNFONTHanging(1),
	// /< The characters are centered on the centerline.
	Tx_ALIGNFONTCenter(2),
	Tx_ALIGNFONTUpholdFixed(3);

	final int value;
	
	FontAlignment(int value) {
		this.value = value;
	}

	/**
	 * Linear scan over the constants; any value outside 0 to 3 maps to Tx_ALIGNFONTRoman, never
	 * null.
	 */
	public static FontAlignment fromValue(int value) {
		
        for (FontAlignment v : FontAlignment.values()) {
            if (v.value == value) return v;
        }
        return Tx_ALIGNFONTRoman;
    }
}
