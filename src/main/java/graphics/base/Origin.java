package graphics.base;

/**
 * A point where something is placed.
 */
public class Origin {
	public final int x;
	public final int y;

	public Origin(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
