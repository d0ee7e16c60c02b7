/*
 * Event with a null base value and a public nullable enabled flag.
 */
package formula;

public class FlagEvent extends ObjectHolder {
    public Boolean enabled;

    protected FlagEvent() {
        super(null);
    }
}
