/*
 * Event with a kind and an optional text that stays null unless given.
 */
package formula;

public class TextEvent extends ObjectHolder {
    public String text;

    public TextEvent(EventKind eventKind) {
        super(eventKind);
    }

    public TextEvent(EventKind eventKind, String str) {
        super(eventKind);
        text = str;
    }
}
