/*
 * RepeatingTimer with no-op finish and tick, so subclasses override only what they need.
 */
package formula;

public class EmptyTimer extends RepeatingTimer {

    public EmptyTimer(long del, long per) {
        super(del, per);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onTick() {
    }
}
