/*
 * Can be created only through create, which wraps the XML element and then calls readAll with the
 * shape context before returning the helper.
 */
package formula;

final class ToolbarHelper extends BaseColorElement {
    private ToolbarHelper(XmlElement xmlElement) {
        super(xmlElement);
    }

    @Override
    public final void onReleased() {
    }

    public static ToolbarHelper create(XmlElement xmlElement, ShapeContext shapeContext) {
        ToolbarHelper toolbarHelper = new ToolbarHelper(xmlElement);
        toolbarHelper.readAll(shapeContext);
        return toolbarHelper;
    }
}
