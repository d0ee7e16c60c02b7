/*
 * Container record pairing a ParagraphRecord2 with an optional SoundContainer. readBody reads the
 * info record, then reads the next header ahead and builds the sound child only when that header
 * names a sound record. writeBody writes the info record and then the sound record, and getCount
 * adds both sizes to the base.
 */
package formula;

final class TextBodyRecord2 extends LineStyle {
    private ParagraphRecord2 textInfo = null;
    private SoundContainer soundRecord = null;

    @Override
    public final void onReleased() {
        if (this.textInfo != null) {
            this.textInfo.release();
            this.textInfo = null;
        }
        if (this.soundRecord != null) {
            this.soundRecord.release();
            this.soundRecord = null;
        }
    }

    public TextBodyRecord2() {
        super((byte) 15, '\0', (char) RecordTypes.RT_AnimationInfo.code);
        this.textInfo = new ParagraphRecord2();
        this.soundRecord = null;
    }

    @Override
    public final boolean readBody(final ByteArraySource input, final IdCounter ctx) {
        boolean flag = true;
        final DrawingState drwCtx = (DrawingState) ctx;
        // When the info record fails, no header is read, so the default childHeader is tested
        // below and flag ends up false on either branch.
        final boolean infoRead = this.textInfo.readRecord(input, drwCtx);
        BorderSpec childHeader = new BorderSpec();
        boolean openChild;
        if (infoRead) {
            childHeader.readFrom(input);
            openChild = true;
        }
        else {
            openChild = false;
        }
        if (childHeader.recordType == (char) RecordTypes.RT_Sound.code) {
            this.soundRecord = new SoundContainer();
            this.soundRecord.load(childHeader);
            // After a sound body, the header that follows it is read ahead as well, so the rewind
            // below lands on the header after the sound record.
            if (openChild && this.soundRecord.readBody(input, drwCtx)) {
                childHeader.readFrom(input);
            }
            else {
                flag = false;
            }
        }
        else {
            flag = openChild;
        }
        // The read-ahead header is given back on every path, including failure.
        input.position -= 8;
        childHeader.release();
        return flag;
    }

    @Override
    public final int getCount() {
        int size = super.getCount();
        size += this.textInfo.getCount();
        if (this.soundRecord != null) {
            size += this.soundRecord.getCount();
        }
        return size;
    }

    @Override
    public final boolean writeBody(final ByteArrayWriter output, final IdCounter ctx) {
        boolean flag = this.textInfo.writeRecord(output, ctx);
        if (this.soundRecord != null) {
            flag = (flag && this.soundRecord.writeRecord(output, ctx));
        }
        return flag;
    }
}
