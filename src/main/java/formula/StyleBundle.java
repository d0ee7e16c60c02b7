/*
 * Owns one TextStyle and one LineStyleHolder, both created by the constructor. It releases each of
 * them when it is released and nulls the fields, so a second release does nothing.
 */
package formula;

public final class StyleBundle extends DocumentLayoutHelper {

	public TextStyle textStyle;
	public LineStyleHolder lineStyle;

	public StyleBundle()  {
		textStyle = null;
		lineStyle = null;
		textStyle = new TextStyle();
		lineStyle = new LineStyleHolder();
	}
	
	@Override
	public final void onReleased() {
        if(textStyle != null)
        {
            textStyle.release();
            textStyle = null;
        }
        if(lineStyle != null)
        {
            lineStyle.release();
            lineStyle = null;
        }
	}

}
