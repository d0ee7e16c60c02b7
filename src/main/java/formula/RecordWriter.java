/*
 * Writes an image record for each picture shape met while layout nodes are walked. Before each
 * write, the stream position is stored on the ShapeProperties node in a new IntHolder, and a
 * running counter numbers the records from 1. Other nodes are ignored.
 */
package formula;

public final class RecordWriter extends BaseElementFilter {
    private BinaryOutput bo = null;
    private int recordCount = 0;
    public RecordWriter(BinaryOutput bo) {
        this.bo = bo;
        recordCount = 0;
    }


    // Required overrides.
    @Override
    public final void onBlock(LayoutNode node, int nIndex) {
        if (node instanceof ShapeProperties) {
            ShapeProperties pp = (ShapeProperties)node;
            ShapeBase2 shape = pp.propertyWriter.shape;

            if (shape instanceof PictureShape) {
                PictureShape ps = (PictureShape)shape;
                // Save the current stream position.
                IntHolder ih = new IntHolder();
                ih.count = bo.position();
                pp.countHolder = ih;
                // Write to stream.
                recordCount++;
                RecordEntry entry = ColorUtil.createEntry(ps.imageData, recordCount, recordCount);
                {
                    // The output given to the constructor must be a ByteArrayWriter, or this cast
                    // throws ClassCastException; a failed write aborts the walk with a
                    // RuntimeException.
                    boolean bRet = entry.writeTo((ByteArrayWriter)bo);
                    if (bRet == false) {
                        throw new RuntimeException("Write Error");
                    }
                }
                if (entry != null) {
                    entry.release();
                }
            }
        }
    }
}
