/*
 * Associates override levels with codes 0 to 2, decoded by a linear search in fromValue.
 */
package formula;

public enum OverrideLevel {
    OV_Primary(0),
    OV_Secondary(1),
    OV_Tertiary(2);

    final int value;

    private OverrideLevel(int v) {this.value = v;}

    static public OverrideLevel fromValue(int v)
    {
    	// Codes outside 0 to 2 return OV_Primary, the same as code 0.
    	OverrideLevel result = OverrideLevel.OV_Primary;
    	OverrideLevel[] arrayOfOverrideLevel = values();
        int len = arrayOfOverrideLevel.length;
        for (int i = 0; i < len; i++) {
        	OverrideLevel element = arrayOfOverrideLevel[i];
            if (element.value == v) {
                result = element;
                break;
            }
        }
        return result;
    }
}
