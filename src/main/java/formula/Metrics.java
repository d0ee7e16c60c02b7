package formula;

/**
 * How a highlight is drawn: its fill and stroke colours, stroke style and stroke width.
 */
public final class Metrics {
	public int fillColor, strokeColor, style;
	public float strokeWidth;
}
