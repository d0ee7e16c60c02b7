/*
 * Maps OLE object kinds to codes 0 to 2; fromValue searches for the constant with a matching code.
 */
package formula;

public enum OleType {
	ExOle_Embedded(0),
	ExOle_Link(1),
	ExOle_Control(2);

    final int value;

    private OleType(int v) { this.value = v; }

    static public OleType fromValue(int v)
    {
    	// Any other code decodes as ExOle_Embedded.
    	OleType result = OleType.ExOle_Embedded;
    	OleType[] arrayOfOleType = values();
        int len = arrayOfOleType.length;
        for (int i = 0; i < len; i++) {
        	OleType element = arrayOfOleType[i];
            if (element.value == v) {
                result = element;
                break;
            }
        }
        return result;
    }
}
