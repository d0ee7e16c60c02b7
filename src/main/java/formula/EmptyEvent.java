/*
 * Event with no payload; the base holder gets null as its value.
 */
package formula;

public final class EmptyEvent extends ObjectHolder {
    protected EmptyEvent() {
        super(null);
    }
}
