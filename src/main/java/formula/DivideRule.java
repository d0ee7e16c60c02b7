package formula;

public final class DivideRule extends ExprNode
{
	/**
     * construct a divide
     */
	public DivideRule(int priority) 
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
		
		// Renders with the same / text that BinaryOperatorRule maps to this node at priority 6.
		return concatRepeat(context, new StringValue("/"));
	}
	

}
