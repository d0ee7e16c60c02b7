/*
 * Leaf record holding a command's flags and trigger type. The first int has bit 1 for enabled and
 * bit 2 for looping. The second int is decoded by ConditionTriggerType.fromValue. The body adds 8
 * to the base count.
 */
package formula;

final class TimeCommandBehavior extends LineStyle {
    public TimeCommandBehavior() {
        super((byte) 0, (char) 0, (char) RecordTypes.RT_TimeCommandBehavior.code);
        this.enabled = false;
        this.looping = false;
        this.commandType = ConditionTriggerType.TL_TCBT_Event;
        this.enabled = false;
        this.looping = false;
        this.commandType = ConditionTriggerType.TL_TCBT_Event;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final boolean readBody(ByteArraySource byteArraySource, IdCounter idCounter) {
        // Example: 3 sets both enabled and looping, and 2 sets only looping. Any other bits are
        // dropped and are not written back.
        int readInt = CurrencyData.readInt(byteArraySource);
        this.enabled = (readInt & 1) != 0;
        this.looping = (readInt & 2) != 0;
        this.commandType = ConditionTriggerType.fromValue(CurrencyData.readInt(byteArraySource));
        // Returns true whatever values were read.
        return true;
    }

    @Override
    public final int getCount() {
        return super.getCount() + 4 + 4;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter byteArrayWriter, IdCounter idCounter) {
        // Writes in the same order and with the same bits as readBody.
        return CurrencyData.writeInt(byteArrayWriter, (this.enabled ? 1 : 0) | (this.looping ? 2 : 0)) && CurrencyData.writeInt(byteArrayWriter, this.commandType.value);
    }

    private boolean enabled;
    private boolean looping;
    private ConditionTriggerType commandType;
}
