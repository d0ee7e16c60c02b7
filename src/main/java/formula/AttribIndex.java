package formula;

/**
 * Ids of the vertex attributes of the page-effect shader program (coordinates, texture
 * coordinates, alpha). Like UniformIndex, COUNT is one past the last id, so arrays sized
 * COUNT - 1 hold ids 1 to 3 at index id - 1.
 */
public final class AttribIndex {
	public static final int VERTEX_COORDS = 1;
	public static final int VERTEX_TEXTURE = 2;
	public static final int VERTEX_ALPHA = 3;
	public static final int COUNT = 4;

	private AttribIndex() {
	}
}
