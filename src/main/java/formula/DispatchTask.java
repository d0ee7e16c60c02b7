/*
 * A Runnable that posts PopupEvent.show to the static InfoPopoverFragment.eventBus each time it
 * runs.
 */
package formula;

final class DispatchTask implements Runnable {
    DispatchTask(InfoPopoverFragment fragment) {}

    @Override
    public final void run() {
        InfoPopoverFragment.eventBus.post(PopupEvent.show);
    }
}
