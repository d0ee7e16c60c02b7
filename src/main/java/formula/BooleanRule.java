/*
 * A boolean constant node that keeps one flag, stores it as a single boolean when serialized, and
 * renders it as the text TRUE or FALSE.
 */
package formula;

public final class BooleanRule extends ExprNode
{

	private boolean value = false;

	public final void setValue(boolean value) {
		this.value = value;
	}



	/**
     * construct a boolean constant
     */
	public BooleanRule(int priority) 
    { 
		super(priority); 
	}
	
	@Override
	public final void onReleased() {
	}

	/**
	 * read required data
	 */
	@Override
	public final boolean readFrom(DataReader input) {
		// Reading reports success whatever boolean is stored.
		this.value = CurrencyData.readBoolean(input);
		return true;
	}

	/**
	 * write required data
	 */
	@Override
	public final boolean writeTo(BinaryOutput output) 
    { 
		return CurrencyData.writeBoolean(output, this.value);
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
		
		// Rendering depends only on the flag, not on the evaluator, formatter or separator
		// characters.
		if(this.value) {
			TriBool state = TriBool._invalid_bool;
			return CurrencyData.copyStringOrDefault("TRUE", false);
		}
		TriBool state = TriBool._invalid_bool;
		return CurrencyData.copyStringOrDefault("FALSE", false);
	}
	
}
