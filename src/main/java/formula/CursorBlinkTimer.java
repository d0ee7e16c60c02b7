/*
 * Timer that toggles the owning popover's caret on each tick, which makes it blink.
 */
package formula;

final class CursorBlinkTimer extends EmptyTimer {
    private SelectionPopover popover;

    CursorBlinkTimer(SelectionPopover owner, long duration, long i) {
        super(Long.MAX_VALUE, 500L);
        this.popover = owner;
    }

    @Override
    public final void onTick() {
        popover.toggleCursor();
    }
}
