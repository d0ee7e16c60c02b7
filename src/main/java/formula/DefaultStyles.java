/*
 * Reads document-wide default paragraph and run properties from an XML element's pPrDefault/pPr
 * and rPrDefault/rPr children, looked up under the element's own prefix. Each element found is
 * wrapped in a property object with no parent, and loading is left to the first getter call. A
 * default that is absent leaves its getter returning null.
 */
package formula;

final class DefaultStyles extends DocumentLayoutHelper
{
    private RunProperties runDefaults = null;
    private ParagraphProperties3 paragraphDefaults = null;

    public DefaultStyles(XmlElement element) {
        super();
        runDefaults = null;
        paragraphDefaults = null;
        loadDefaults(element);
    }
    @Override
    public final void onReleased() {
        // Releases and clears each wrapper, so a second call finds null and does nothing.
        if (runDefaults != null) {
            runDefaults.release();
            runDefaults = null;
        }
        if (paragraphDefaults != null) {
            paragraphDefaults.release();
            paragraphDefaults = null;
        }
    }
    public final RunProperties getRunDefaults() {
        // Loading is put off to this call rather than done in the constructor.
        if (runDefaults != null) runDefaults.ensureLoaded(false);
        return runDefaults;
    }
    public final ParagraphProperties3 getParagraphDefaults() {
        if (paragraphDefaults != null) paragraphDefaults.ensureLoaded(false);
        return paragraphDefaults;
    }
    private void loadDefaults(XmlElement element) {
        StringValue namespace = element.prefix();
        XmlElement groupProps = element.findQualifiedChild(namespace, "pPrDefault", 0);
        if (groupProps != null) {
            groupProps = groupProps.findQualifiedChild(namespace, "pPr", 0);
            if (groupProps != null) {
                paragraphDefaults = new ParagraphProperties3(null);
                paragraphDefaults.paragraphProperties = groupProps;
            }
        }
        groupProps = element.findQualifiedChild(namespace, "rPrDefault", 0);
        if (groupProps != null) {
            groupProps = groupProps.findQualifiedChild(namespace,"rPr", 0);
            if (groupProps != null) {
                runDefaults = new RunProperties(null);
                runDefaults.paragraphProperties = groupProps;
            }
        }
        // The prefix is released only after both lookups, since each one passes it.
        if (namespace != null) namespace.release();
    }
}
