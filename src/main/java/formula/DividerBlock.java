/*
 * Reads a block's options from an XML element: option d is stored as divider and sp as spacer,
 * each taken unquoted, and any other option goes to the parent reader. Instances come only from
 * create, which runs readAll, and onReleased releases and clears both values.
 */
package formula;

final class DividerBlock extends ShapeOptionReader {
	
	private DividerBlock(XmlElement element) {
		super(element);
		divider = null;
		spacer = null;
	}
	
	private StringValue divider = null;
	private StringValue spacer = null;
	
	@Override
	public final void onReleased() {
		
		if(divider != null) {
			divider.release();
			divider = null;
		}
		
		if(spacer != null) {
			spacer.release();
			spacer = null;
		}
	}
	
	public static DividerBlock create(XmlElement element, ShapeContext parseContext) {
		DividerBlock result = new DividerBlock(element);
		result.readAll(parseContext);
		return result;
	}
	
	@Override
	public final boolean readOption(LiteralValue option, ShapeContext context) {
		boolean result = true;
		if(option.isNamed("d")) 
			divider = option.unquoted(true);
		else if(option.isNamed("sp"))
			spacer = option.unquoted(true);
		else
			result = super.readOption(option, context);
		return result;
	}

}
