package formula;

/**
 * A position as page, column and line, with a scale.
 */
public final class Metrics {
	public int page, column, line;
	public float scale;
}
