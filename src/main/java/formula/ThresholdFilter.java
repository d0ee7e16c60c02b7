/*
 * Shape option reader that stores a "thresh" option as an unquoted string value and passes every
 * other option to the base reader. create builds the reader and parses it against a context, and
 * onReleased releases the stored value.
 */
package formula;

final class ThresholdFilter extends ShapeOptionReader {
	private StringValue threshold = null;
    
    private ThresholdFilter(XmlElement element) {
        super(element);
        threshold = null;
    }
    public final @Override void onReleased() {
        // Clearing the field after release makes a second onReleased call do nothing.
        if(threshold != null) {
        	threshold.release();
        	threshold = null;
        }
    }
    
    public static ThresholdFilter create(XmlElement element, ShapeContext context) {
    	final ThresholdFilter result = new ThresholdFilter(element);
    	result.parse(context);
    	return result;
    }
    
    public @Override final boolean readOption(LiteralValue xa, ShapeContext ctx) {
    	final boolean result;
    	
        if (xa.isNamed("thresh")) {
            threshold = xa.unquoted(true);
            result = true;
        }
        else {
        	result = super.readOption(xa, ctx);
        }
        
        return result;
    }
}
