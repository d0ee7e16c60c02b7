/*
 * Wraps an XML element in a container that reads all of its contents when built through create.
 */
package formula;

final class RecordContainer extends LineFormatContainer {
    private RecordContainer(final XmlElement xmlElement) {
        super(xmlElement);
    }

    @Override
    public final void onReleased() {
    }

    /**
     * The constructor is private, so every instance comes from here, already loaded by readAll
     * against the given context.
     */
    public static RecordContainer create(XmlElement xmlElement, final ShapeContext context) {
        final RecordContainer chartTrackingRecordContainer = new RecordContainer(xmlElement);
        chartTrackingRecordContainer.readAll(context);
        return chartTrackingRecordContainer;
    }
}
