package formula;

// ***********************************************************************************
// FormatToggle			Stores information about a formatting toggle within a
//  					rich text format
// ***********************************************************************************

public final class FormatToggle {
	// data members
	TypedValue2 attribute;           // attribute associated with toggle
	/**
	 * Index into the text where this toggle's attribute takes effect.
	 */
	int position;                   // current position in text corresponding to the toggle
	
	// constructor
	public FormatToggle(TypedValue2 attr, int pos) {
		// The TypedValue2 is kept by reference, so copyFrom changes are seen by anyone else holding
		// the same attribute.
		attribute = attr;
		position = pos; }
	
	@Override
	final public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Toggle[Pos:").append(position).append(", type=");
		// Each attribute kind prints the payload field it uses. Underline and script style turn
		// intValue back into their enum, and gradient and shadow print no value.
		switch (attribute.value) {
		case _bold:
			sb.append("bold, value=").append(attribute.boolValue);
			break;
		case _italic:
			sb.append("italic, value=").append(attribute.boolValue);
			break;
		case _underline:
			sb.append("underline, value=").append(UnderlineType.fromCode(attribute.intValue));
			break;
		case _underline_color:
			sb.append("underline_color, value=").append(attribute.intValue);
			break;
		case _script_style:
			sb.append("script_style, value=").append(ScriptPosition.fromCode(attribute.intValue));
			break;
		case _strikethrough:
			sb.append("strikethrough, value=").append(attribute.intValue);
			break;
		case _small_caps:
			sb.append("small caps, value=").append(attribute.boolValue);
			break;
		case _font_name_index:
			sb.append("font_name_index, value=").append(attribute.intValue);
			break;
		case _font_size:
			sb.append("font_size, value=").append(attribute.floatValue);
			break;
		case _text_color:
			sb.append("text_color, value=").append(attribute.intValue); 
			break;
		case _text_highlight:
			sb.append("text_highlight, value=").append(attribute.intValue);
			break;
		case _gradient:
			sb.append("gradient");
			break;
		case _shadow:
			sb.append("shadow");
			break;
		default:
			sb.append("unknown=").append(attribute.value);
			break; }
		sb.append("]");
		return sb.toString(); }
	
	// copy attribute values from other to this one
	final public void copyFrom(TypedValue2 other) {
		// Only the payload fields are copied; attribute.value is left unchanged, so this toggle
		// keeps its kind. objectValue ends up shared with other, not duplicated.
		attribute.boolValue = other.boolValue;
		attribute.floatValue = other.floatValue;
		attribute.intValue = other.intValue;
		attribute.objectValue = other.objectValue; }
}
