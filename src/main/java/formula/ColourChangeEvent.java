/*
 * Describes a colour change for a target, and offers static helpers that post CHANGE or CHANGED
 * events on the shared EventBus instance.
 */
package formula;

public class ColourChangeEvent extends ObjectHolder {
    public final ColourTarget target;
    public final int colour;

    public ColourChangeEvent(EventKind eventKind, ColourTarget target, int colour, Boolean updateRecent) {
        super(eventKind);
        this.target = target;
        this.colour = colour;
    }

    @Override
    public String toString() {
        final StringBuilder str = describe();
        if (target != null)
            str.append("::type=").append(target);
        // The colour is always printed as hex, e.g. 0xFF0000 prints as ff0000; the target is
        // printed only when set.
        str.append("::colour=").append(Integer.toHexString(colour));
        return str.toString();
    }

    /**
     * Posts a CHANGE event; colourChanged below differs only in posting CHANGED, so receivers tell
     * the two apart by the event kind.
     */
    public static void changeColour(final ColourTarget target, final int c) {
        EventBus.getInstance().post(new ColourChangeEvent(EventKind.CHANGE, target, c, null));
        new StringBuilder("changeColour: ").append(target).append(" #").append(Integer.toHexString(c));
    }

    public static void colourChanged(final ColourTarget target, final int c) {
        EventBus.getInstance().post(new ColourChangeEvent(EventKind.CHANGED, target, c, null));
        new StringBuilder("colourChanged: ").append(target).append(" #").append(Integer.toHexString(c));
    }
}
