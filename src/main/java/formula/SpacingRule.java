package formula;

/**
 * A paragraph's line spacing rule as TextLine2.applyLineSpacing reads it: type 1 scales the line by
 * amount (a multiple), type 2 makes it exactly amount points, type 3 makes it at least amount
 * points; flag keeps a multiple from growing only the bottom edge.
 */
public final class SpacingRule {
	public int type;
	public float amount;
	public boolean flag;

	public SpacingRule(int type, float amount, boolean flag) {
		this.type = type;
		this.amount = amount;
		this.flag = flag;
	}
}
