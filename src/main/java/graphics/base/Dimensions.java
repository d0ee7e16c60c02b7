package graphics.base;

/**
 * A width and height.
 */
public class Dimensions {
	public final int width;
	public final int height;

	public Dimensions(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
