/*
 * Shape option reader over an XML subtree; it holds nothing extra to release.
 */
package formula;

class BoundsHolder extends ShapeOptionReader {
	public BoundsHolder(XmlElement subtree) {
		super(subtree);
	}

	@Override
	public void onReleased() {
	}
}
