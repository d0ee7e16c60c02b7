package formula;

final class OutlineViewInfoContainer extends LineStyle {
    private ViewInfoContainer viewInfo = null;

    public OutlineViewInfoContainer() {
        super((byte) 0xF, '\u0001', (char) RecordTypes.RT_OutlineViewInfo.code);
        this.viewInfo = null;
    }

    @Override
    public final void onReleased() {
        if (this.viewInfo != null) {
            this.viewInfo.release();
            this.viewInfo = null;
        }
    }

    @Override
    public final boolean readBody(ByteArraySource input, IdCounter context) {
        boolean result = true;
        DrawingState ctx = (DrawingState) context;
        BorderSpec header = new BorderSpec();
        header.read(input);
        if (header.recordType == (char) RecordTypes.RT_ViewInfoAtom.code) {
            viewInfo = new ViewInfoContainer();
            viewInfo.setHeader(header);
            if (viewInfo.readBody(input, ctx)) {
                header.read(input);
            } else {
                result = false;
            }
        }
        input.position -= 8;
        header.release();
        return result;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter output, IdCounter context) {
        return viewInfo == null || viewInfo.writeRecord(output, context);
    }
}
