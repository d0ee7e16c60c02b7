package formula;

final class TimeEffectBehaviorContainer extends LineStyle {
    public TimeEffectBehaviorContainer() {
        super((byte) 15, (char) 0, (char) RecordTypes.RT_TimeEffectBehaviorContainer.code);
        this.effectBehavior = null;
        this.presetBehavior = null;
        this.secondaryBehavior = null;
        this.tertiaryBehavior = null;
        this.targetBehavior = null;
        this.effectBehavior = new TimeEffectBehavior();
        this.presetBehavior = new StringVariant();
        this.secondaryBehavior = null;
        this.tertiaryBehavior = null;
        this.targetBehavior = new TimeBehaviorContainer();
    }

    @Override
    public final void onReleased() {
        if (this.effectBehavior != null) {
            this.effectBehavior.release();
            this.effectBehavior = null;
        }
        if (this.presetBehavior != null) {
            this.presetBehavior.release();
            this.presetBehavior = null;
        }
        if (this.secondaryBehavior != null) {
            this.secondaryBehavior.release();
            this.secondaryBehavior = null;
        }
        if (this.tertiaryBehavior != null) {
            this.tertiaryBehavior.release();
            this.tertiaryBehavior = null;
        }
        if (this.targetBehavior != null) {
            this.targetBehavior.release();
            this.targetBehavior = null;
        }
    }

    @Override
    public final boolean readBody(ByteArraySource byteArraySource, IdCounter idCounter) {
        DrawingState drawingState = (DrawingState) idCounter;
        boolean accepts = this.effectBehavior.readRecord(byteArraySource, drawingState);
        if (accepts) {
            accepts = this.presetBehavior.readRecord(byteArraySource, drawingState);
        }
        BorderSpec loadedBlip = new BorderSpec();
        if (accepts) {
            loadedBlip.load(byteArraySource);
        }
        // optional variant records, told apart by their instance number
        if (loadedBlip.recordType == (char) RecordTypes.RT_TimeVariant.code && loadedBlip.instance == '\u0002') {
            this.secondaryBehavior = new FloatVariant();
            this.secondaryBehavior.applyHeader(loadedBlip);
            if (accepts && this.secondaryBehavior.readBody(byteArraySource, drawingState)) {
                accepts = true;
            } else {
                accepts = false;
            }
            if (accepts) {
                loadedBlip.load(byteArraySource);
            }
        }
        if (loadedBlip.recordType == (char) RecordTypes.RT_TimeVariant.code && loadedBlip.instance == '\u0003') {
            this.tertiaryBehavior = new StringVariant();
            this.tertiaryBehavior.applyHeader(loadedBlip);
            if (accepts && this.tertiaryBehavior.readBody(byteArraySource, drawingState)) {
                accepts = true;
            } else {
                accepts = false;
            }
            if (accepts) {
                loadedBlip.load(byteArraySource);
            }
        }
        this.targetBehavior.applyHeader(loadedBlip);
        boolean result = accepts && this.targetBehavior.readBody(byteArraySource, drawingState);
        loadedBlip.release();
        return result;
    }

    @Override
    public final int getCount() {
        int count = super.getCount() + this.effectBehavior.getCount() + this.presetBehavior.getCount();
        if (this.secondaryBehavior != null) {
            count += this.secondaryBehavior.getCount();
        }
        if (this.tertiaryBehavior != null) {
            count += this.tertiaryBehavior.getCount();
        }
        return count + this.targetBehavior.getCount();
    }

    @Override
    public final boolean writeBody(ByteArrayWriter byteArrayWriter, IdCounter idCounter) {
        boolean writeBody = this.effectBehavior.writeRecord(byteArrayWriter, idCounter);
        if (writeBody) {
            writeBody = this.presetBehavior.writeRecord(byteArrayWriter, idCounter);
        }
        if (this.secondaryBehavior != null) {
            writeBody = writeBody ? this.secondaryBehavior.writeRecord(byteArrayWriter, idCounter) : false;
        }
        if (this.tertiaryBehavior != null) {
            writeBody = writeBody ? this.tertiaryBehavior.writeRecord(byteArrayWriter, idCounter) : false;
        }
        return writeBody ? this.targetBehavior.writeRecord(byteArrayWriter, idCounter) : writeBody;
    }

    private TimeEffectBehavior effectBehavior;
    private StringVariant presetBehavior;
    private FloatVariant secondaryBehavior;
    private StringVariant tertiaryBehavior;
    public TimeBehaviorContainer targetBehavior;
}
