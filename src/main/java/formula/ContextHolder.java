/*
 * Carries the evaluation context to parse resolvers as their agent argument.
 */
package formula;

final class ContextHolder extends Marker2 {
	private EvalContext context;
	
	public final EvalContext getContext() {
		return this.context;
	}
	
	public ContextHolder(EvalContext context) {
		this.context = context;
	}
}
