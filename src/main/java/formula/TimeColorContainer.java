/*
 * Container record with a colour behavior record followed by a target behavior container, both
 * created in the constructor. readBody and writeBody visit the two children in the same order and
 * stop at the first failure. getCount adds both children's counts to the base count. onReleased
 * releases both children and sets them to null.
 */
package formula;

final class TimeColorContainer extends LineStyle {
    public TimeColorContainer() {
        // Container records in this package pass 15 as the first header value, and leaf records
        // pass 0.
        super((byte) 15, (char) 0, (char) RecordTypes.RT_TimeColorBehaviorContainer.code);
        this.colorBehavior = null;
        this.targetBehavior = null;
        this.colorBehavior = new TimeColorBehaviorContainer();
        this.targetBehavior = new TimeBehaviorContainer();
    }

    @Override
    public final void onReleased() {
        if (this.colorBehavior != null) {
            this.colorBehavior.release();
            this.colorBehavior = null;
        }
        if (this.targetBehavior != null) {
            this.targetBehavior.release();
            this.targetBehavior = null;
        }
    }

    @Override
    public final boolean readBody(ByteArraySource byteArraySource, IdCounter idCounter) {
        // The && means the target container is read only if the color record succeeded. Keep this
        // order so it matches writeBody.
        return this.colorBehavior.readRecord(byteArraySource, idCounter) && this.targetBehavior.readRecord(byteArraySource, idCounter);
    }

    @Override
    public final int getCount() {
        // Both children are always present, so both counts are always added.
        return super.getCount() + this.colorBehavior.getCount() + this.targetBehavior.getCount();
    }

    @Override
    public final boolean writeBody(ByteArrayWriter byteArrayWriter, IdCounter idCounter) {
        // The target container is not written if writing the colour record fails, so false comes
        // back with only part of the body written.
        return this.colorBehavior.writeRecord(byteArrayWriter, idCounter) && this.targetBehavior.writeRecord(byteArrayWriter, idCounter);
    }

    public TimeColorBehaviorContainer colorBehavior;
    public TimeBehaviorContainer targetBehavior;
}
