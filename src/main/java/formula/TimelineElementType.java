/*
 * Maps timeline element kinds to codes 1 and 2, with fromValue returning the constant whose code
 * matches.
 */
package formula;

public enum TimelineElementType {
	TL_ET_ShapeType(1),
	TL_ET_SoundType(2);

    final int value;

    private TimelineElementType(int v) { this.value = v; }

    static public TimelineElementType fromValue(int v)
    {
    	// Any other code, including 0, falls back to TL_ET_ShapeType.
    	TimelineElementType result = TimelineElementType.TL_ET_ShapeType;
    	TimelineElementType[] arrayOfElementType = values();
        int len = arrayOfElementType.length;
        for (int i = 0; i < len; i++) {
        	TimelineElementType element = arrayOfElementType[i];
            if (element.value == v) {
                result = element;
                break;
            }
        }
        return result;
    }
}
