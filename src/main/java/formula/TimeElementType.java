/*
 * Maps time element type codes 0 to 6 and 8 to enum constants. fromValue scans them and returns
 * the shape type for any code with no match, including 7.
 */
package formula;

public enum TimeElementType {
    TL_TVET_Shape		(0),   //  VisualElement is a shape
	TL_TVET_Page		(1),
	TL_TVET_TextRange	(2),       //  text range within the VisualElement
	TL_TVET_Audio		(3),       //  AudioElement
	TL_TVET_Video		(4),       //  VideoElement
	TL_TVET_ChartElement(5),
	TL_TVET_ShapeOnly	(6),       
    TL_TVET_AllTextRange(8);
	
	final int value;
	
	TimeElementType(int value) {
	    this.value = value;
	}
	
	public static TimeElementType fromValue(int value) {
	    
	    for (TimeElementType v : TimeElementType.values()) {
	        if (v.value == value) return v;
	    }
	    return TL_TVET_Shape;
	}
}
