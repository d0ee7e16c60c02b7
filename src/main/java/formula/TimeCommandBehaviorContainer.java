/*
 * Container read as a command behavior record, an optional variant record, then the target
 * behavior container. Because the variant is optional, readBody loads the next header itself and
 * checks its type. It then gives that header to whichever child owns it through applyHeader before
 * calling that child's readBody. writeBody writes the children in the same order and skips the
 * variant when it is absent. getCount counts the variant only when it is present.
 */
package formula;

final class TimeCommandBehaviorContainer extends LineStyle {
    public TimeCommandBehaviorContainer() {
        super((byte) 15, (char) 0, (char) RecordTypes.RT_TimeCommandBehaviorContainer.code);
        this.commandBehavior = null;
        this.conditionBehavior = null;
        this.targetBehavior = null;
        this.commandBehavior = new TimeCommandBehavior();
        this.conditionBehavior = null;
        this.targetBehavior = new TimeBehaviorContainer();
    }

    @Override
    public final void onReleased() {
        if (this.commandBehavior != null) {
            this.commandBehavior.release();
            this.commandBehavior = null;
        }
        if (this.conditionBehavior != null) {
            this.conditionBehavior.release();
            this.conditionBehavior = null;
        }
        if (this.targetBehavior != null) {
            this.targetBehavior.release();
            this.targetBehavior = null;
        }
    }

    @Override
    public final boolean readBody(ByteArraySource byteArraySource, IdCounter idCounter) {
        // The cast requires callers to pass a DrawingState; any other IdCounter throws a
        // ClassCastException.
        DrawingState drawingState = (DrawingState) idCounter;
        boolean accepts = this.commandBehavior.readRecord(byteArraySource, drawingState);
        BorderSpec loadedBlip = new BorderSpec();
        boolean load;
        // The next header is loaded only if the command record was read.
        if (accepts) {
            loadedBlip.load(byteArraySource);
            load = true;
        } else {
            load = false;
        }
        // an optional variant record may come before the behavior container
        if (loadedBlip.recordType == (char) RecordTypes.RT_TimeVariant.code) {
            this.conditionBehavior = new StringVariant();
            this.conditionBehavior.applyHeader(loadedBlip);
            // The variant body is read only if every earlier step succeeded. On success, the
            // header after it is loaded for the target container.
            if (load && this.conditionBehavior.readBody(byteArraySource, drawingState)) {
                loadedBlip.load(byteArraySource);
                load = true;
            } else {
                load = false;
            }
        }
        // The current header belongs to the target container and is already consumed. It must be
        // applied before readBody.
        this.targetBehavior.applyHeader(loadedBlip);
        // If any earlier step failed, the target body is not read and false is returned.
        boolean result = load && this.targetBehavior.readBody(byteArraySource, drawingState);
        // The temporary header object is released on both paths.
        loadedBlip.release();
        return result;
    }

    @Override
    public final int getCount() {
        int count = super.getCount() + this.commandBehavior.getCount();
        if (this.conditionBehavior != null) {
            count += this.conditionBehavior.getCount();
        }
        return count + this.targetBehavior.getCount();
    }

    @Override
    public final boolean writeBody(ByteArrayWriter byteArrayWriter, IdCounter idCounter) {
        boolean writeBody = this.commandBehavior.writeRecord(byteArrayWriter, idCounter);
        if (this.conditionBehavior != null) {
            // Once a write fails, later children are skipped and false is carried through.
            writeBody = writeBody ? this.conditionBehavior.writeRecord(byteArrayWriter, idCounter) : false;
        }
        return writeBody ? this.targetBehavior.writeRecord(byteArrayWriter, idCounter) : writeBody;
    }

    private TimeCommandBehavior commandBehavior;
    /**
     * Null unless the stream held a variant record before the target container.
     */
    private StringVariant conditionBehavior;
    public TimeBehaviorContainer targetBehavior;
}
