package formula;

/**
 * Turns the matched text into a CondFormatEvaluator whose first argument is null.
 */
final class NameReferenceFactory extends Resolver {
	public NameReferenceFactory() {
	}

	@Override
	public final DocumentLayoutHelper resolve(StringValue rule, MatchState state, Marker2 node) {
		// Get the matched text.
		StringValue out = state.textOf(rule);
		CondFormatEvaluator result = new CondFormatEvaluator(null, out);

		// Release output; the result keeps its own reference.
		if (out != null)
			out.release();

		// Return result.
		return result;
	}
}
