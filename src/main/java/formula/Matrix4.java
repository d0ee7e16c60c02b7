/*
 * Holds a 4x4 matrix as sixteen floats for PageEffect's transform math.
 */
package formula;

public final class Matrix4 extends Object {
	
	float[] values = new float[16];
	
	protected Matrix4(PageEffect owner) {
		super();
	}
}
