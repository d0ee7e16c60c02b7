/*
 * Creates the group and shape records on first request, using the concrete types ShapeGroup4 and
 * ShapeBuilder3, and returns the same instance on later calls.
 */
package formula;

public final class TextDocumentContainer extends ShapeContainer2
{
    @Override public final RecordList ensureGroupRecord()
    {
        if (groupRecord == null)
            groupRecord = new ShapeGroup4();
        return groupRecord;
    }
    
    @Override public final ShapeContainer3 ensureShapeRecord()
    {
        if (shapeRecord == null)
            shapeRecord = new ShapeBuilder3();
        return shapeRecord;
    }
    
    /**
     * Does nothing until a group record exists; the cast expects the record made by
     * ensureGroupRecord.
     */
    public final void setChild(TextPropertyApplier service)
    {
        if (groupRecord != null)
            ((ShapeGroup4)groupRecord).writeNodes(service);
    }
}
