package formula;

final class SlideViewInfoContainer extends ContainerBase {
    public SlideViewInfoAtom viewInfo = null;
    public ExtendedDataRecord viewInfoDetails = null;
    public ValueList guides = null;

    public SlideViewInfoContainer() {
        super((byte) 15, '\u0000', (char) RecordTypes.RT_SlideViewInfo.code);
        this.viewInfo = new SlideViewInfoAtom();
        this.viewInfoDetails = null;
        this.guides = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased() {
        if (this.viewInfo != null) {
            this.viewInfo.release();
            this.viewInfo = null;
        }
        if (this.viewInfoDetails != null) {
            this.viewInfoDetails.release();
            this.viewInfoDetails = null;
        }
        CurrencyData.clearList(this.guides);
        if (this.guides != null) {
            this.guides.release();
            this.guides = null;
        }
    }

    @Override
    public final boolean readBody(ByteArraySource recordInput, IdCounter recordContext) {
        boolean ok;
        DrawingState docContext = (DrawingState) recordContext;
        boolean read = this.viewInfo.readRecord(recordInput, docContext);
        BorderSpec header = new BorderSpec();
        if (read) {
            header.read(recordInput);
            ok = true;
        } else {
            ok = false;
        }
        if (header.recordType == (char) RecordTypes.RT_ViewInfoAtom.code) {
            this.viewInfoDetails = new ExtendedDataRecord();
            this.viewInfoDetails.setHeader(header);
            if (ok && this.viewInfoDetails.readBody(recordInput, docContext)) {
                header.read(recordInput);
                ok = true;
            } else {
                ok = false;
            }
        }
        while (header.recordType == (char) RecordTypes.RT_GuideAtom.code) {
            GuideAtom guideAtom = new GuideAtom();
            CurrencyData.addToList(this.guides, guideAtom, false);
            guideAtom.setHeader(header);
            if (ok && guideAtom.readBody(recordInput, docContext)) {
                header.read(recordInput);
                ok = true;
            } else {
                ok = false;
                break;
            }
        }
        recordInput.position -= 8;
        header.release();
        return ok;
    }

    @Override
    public final boolean matchBody(ByteArrayWriter byteArrayWriter, IdCounter recordContext) {
        boolean ok;
        if (this.viewInfo.writeContents(byteArrayWriter, recordContext)) {
            ok = true;
        } else {
            ok = false;
        }
        if (this.viewInfoDetails != null) {
            if (ok && this.viewInfoDetails.writeContents(byteArrayWriter, recordContext)) {
                ok = true;
            } else {
                ok = false;
            }
        }
        int sizeOf = CurrencyData.sizeOf(this.guides);
        for (int i = 0; i < sizeOf; i++) {
            GuideAtom guideAtom = (GuideAtom) CurrencyData.itemAt(this.guides, i);
            ok = ok && guideAtom.writeContents(byteArrayWriter, recordContext);
        }
        return ok;
    }
}
