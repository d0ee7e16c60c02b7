package formula;

public final class ConcatRule extends ExprNode
{

	/**
     * construct a concat
     */
	public ConcatRule(int priority) 
    { 
		super(priority); 
	}
	
	@Override
	public final void onReleased() {
	}



	/**
	 * render the subtree under the node
	 * 
	 */
	@Override
	public final StringValue renderImpl( 
		TokenEvaluator context,
		EvalContext formatter,
		char equals,
		char space) {
		
		// Renders with the same & text that BinaryOperatorRule maps to this node at priority 8.
		return concatRepeat(context, new StringValue("&"));
	}
	
}
