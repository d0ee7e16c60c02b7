/*
 * Shape option reader that keeps the h, prst and w options as strings and hands every other option
 * to the base reader.
 */
package formula;

class GeometryShape extends ShapeOptionReader {
	
	private StringValue height = null;
	private StringValue preset = null;
	private StringValue width = null;
	
	public GeometryShape(XmlElement element) {
		super(element);
		height = null;
		preset = null;
		width = null;
	}
	
	@Override
	public void onReleased() {
		if(height != null) {
			height.release();
			height = null;
		}
		if(preset != null) {
			preset.release();
			preset = null;
		}
		if(width != null) {
			width.release();
			width = null;
		}
	}
	
	@Override
	public final boolean readOption(LiteralValue option, ShapeContext lowLevel) {
		boolean fOk = true;
		if(option.matchesString("h")) {
			height = option.unquoted(true);
		} else if (option.matchesString("prst")) {
			preset = option.unquoted(true);
		} else if (option.matchesString("w")) {
			width = option.unquoted(true);
		
		} else {
			fOk = super.readOption(option, lowLevel);
		}
		return fOk;
	}
	
}
