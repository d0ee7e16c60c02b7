/*
 * Reads the dx, dy and dz options of a 3D translation from an XML element into three offset
 * strings. Instances come only from create, which runs readAll before it returns the object.
 * readOption returns true for the three offsets and passes every other option to the base class,
 * returning that class's answer. onReleased releases each offset that was set.
 */
package formula;

final class Translation3D extends BaseColorElement
{

	private StringValue xOffset = null;

	private StringValue yOffset = null;

	private StringValue zOffset = null;

	/**
	 * Initializes a new instance of the Translation3D class.
	 * 
	 */
	private Translation3D(XmlElement element)
	{
		super(element);
		xOffset = null;
		yOffset = null;
		zOffset = null;
	}

	@Override
	public final void onReleased()
	{
		if (xOffset != null) {
			xOffset.release();
			xOffset = null;
		}
		if (yOffset != null) {
			yOffset.release();
			yOffset = null;
		}
		if (zOffset != null) {
			zOffset.release();
			zOffset = null;
		}
	}

	public static Translation3D create(XmlElement element,
			ShapeContext shapeContext)
	{
		Translation3D result = new Translation3D(element);
		result.readAll(shapeContext);
		return result;
	}

	@Override
	public final boolean readOption(LiteralValue option, ShapeContext shapeContext)
	{
		boolean handled = true;
		if (option.matchesName("dx")) {
			xOffset = option.unquoted(true);
		} else
			if (option.matchesName("dy")) {
				yOffset = option.unquoted(true);
			} else
				if (option.matchesName("dz")) {
					zOffset = option.unquoted(true);
				} else {
					handled = super.readOption(option, shapeContext);
				}

		return handled;
	}
}
