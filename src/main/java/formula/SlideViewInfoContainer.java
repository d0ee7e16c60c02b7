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
    public final boolean accepts(ByteArraySource recordInput, IdCounter recordContext) {
        boolean z;
        DrawingState docContext = (DrawingState) recordContext;
        boolean read = this.viewInfo.readRecord(recordInput, docContext);
        BorderSpec recordHeader2 = new BorderSpec();
        if (read) {
            recordHeader2.read(recordInput);
            z = true;
        } else {
            z = false;
        }
        if (recordHeader2.recordType == (char) RecordTypes.RT_ViewInfoAtom.code) {
            this.viewInfoDetails = new ExtendedDataRecord();
            this.viewInfoDetails.setHeader(recordHeader2);
            if (z && this.viewInfoDetails.accepts(recordInput, docContext)) {
                recordHeader2.read(recordInput);
                z = true;
            } else {
                z = false;
            }
        }
        while (recordHeader2.recordType == (char) RecordTypes.RT_GuideAtom.code) {
            GuideAtom guideAtom = new GuideAtom();
            CurrencyData.addToList(this.guides, guideAtom, false);
            guideAtom.setHeader(recordHeader2);
            if (z && guideAtom.accepts(recordInput, docContext)) {
                recordHeader2.read(recordInput);
                z = true;
            } else {
                z = false;
                break;
            }
        }
        recordInput.position -= 8;
        recordHeader2.release();
        return z;
    }

    @Override
    public final boolean matchBody(ByteArrayWriter byteArrayWriter, IdCounter recordContext) {
        boolean z;
        if (this.viewInfo.isHitBy(byteArrayWriter, recordContext)) {
            z = true;
        } else {
            z = false;
        }
        if (this.viewInfoDetails != null) {
            if (z && this.viewInfoDetails.isHitBy(byteArrayWriter, recordContext)) {
                z = true;
            } else {
                z = false;
            }
        }
        int sizeOf = CurrencyData.sizeOf(this.guides);
        for (int i = 0; i < sizeOf; i++) {
            GuideAtom guideAtom = (GuideAtom) CurrencyData.itemAt(this.guides, i);
            z = z && guideAtom.isHitBy(byteArrayWriter, recordContext);
        }
        return z;
    }
}
