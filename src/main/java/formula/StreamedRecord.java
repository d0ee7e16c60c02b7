/*
 * Wraps an XML element as a shape record. create constructs the record and then runs init with the
 * parse context, so instances are built only through create.
 */
package formula;

final class StreamedRecord extends GeometryShape {
    private StreamedRecord(XmlElement xmlElement) {
        super(xmlElement);
    }

    @Override
    public final void onReleased() {
    }

    public static StreamedRecord create(XmlElement xmlElement, ShapeContext parseContext) {
        StreamedRecord streamedRecord = new StreamedRecord(xmlElement);
        streamedRecord.init(parseContext);
        return streamedRecord;
    }
}
