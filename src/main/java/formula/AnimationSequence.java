/*
 * Keeps an ordered list of slide effects and two cursors into it: position, the next effect to
 * start, and renderedCount, the point up to which started effects have been stopped. Stepping
 * starts effects from position until it reaches one whose startIndex is FIRST, then runs that
 * effect's group. While busy is true, step requests are only recorded, and finishPending replays
 * them. Effects with the 0x40000000 bit have their views hidden when added and shown when they
 * run. markDone chains straight into a following THIRD group.
 */
package formula;

import android.view.View;

import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.notes.ContainerFrameView;
import com.valroro.notes.SelectionHandlerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AnimationSequence implements EmptyMarker {
    /**
     * Effects in the order addEffect appended them; every element is cast to SlideTransition when
     * read.
     */
    private ArrayList effects;
    /**
     * While true, stepForward and stepBackward only set a pending flag; finishPending and clearAll
     * reset it to false.
     */
    public boolean busy = false;
    /**
     * Effects in the range [renderedCount, position) were started and may still be running;
     * flushRendered stops them and moves renderedCount up to position.
     */
    private int renderedCount;
    /**
     * Index of the next effect to start; it equals effects.size() once every effect has run.
     */
    private int position;
    private boolean pendingForward = false;
    private boolean pendingBackward = false;

    /**
     * Must be called before any other method, because effects stays null until then; owner is not
     * stored.
     */
    public final AnimationSequence init(EmptyMarker owner) {
        this.effects = new ArrayList();
        return this;
    }

    public final boolean hasNext() {
        return this.position < this.effects.size();
    }

    /**
     * Clears busy before replaying, so the replayed step runs at once instead of being deferred
     * again. If both flags are set, the forward step runs first.
     */
    public final void finishPending() {
        this.busy = false;
        if (this.pendingForward) {
            this.pendingForward = false;
            this.runForward();
        }

        if (this.pendingBackward) {
            this.pendingBackward = false;
            this.runBackward();
        }

    }

    public final void stepForward() {
        if (this.busy) {
            this.pendingForward = true;
        } else {
            this.pendingForward = false;
            this.runForward();
        }

    }

    /**
     * Returns true whenever position > 1, even when the step is only deferred; at position 0 or 1
     * nothing happens and false is returned.
     */
    public final boolean stepBackward() {
        boolean handled = false;
        if (this.position > 1) {
            if (this.busy) {
                this.pendingBackward = true;
            } else {
                this.pendingBackward = false;
                this.runBackward();
            }

            handled = true;
        }

        return handled;
    }

    /**
     * Effects still running from the previous step are stopped before the next group starts.
     */
    private void runForward() {
        this.flushRendered();
        this.runUntilBarrier();
    }

    private void runBackward() {
        this.flushRendered();
        if (this.position > 1) {
            // Moves the cursor back two effects and treats everything before it as already
            // rendered. Example: position 4 becomes 2, renderedCount becomes 2, and
            // runUntilBarrier restarts from effect 2.
            this.position -= 2;
            this.renderedCount = this.position;
        }

        this.runUntilBarrier();
    }

    /**
     * Completes the current step normally, then jumps past every effect that is left, showing the
     * views of their entrance effects without starting them.
     */
    public final void finishAll() {
        this.flushRendered();
        this.runUntilBarrier();
        this.finishRemaining();
    }

    /**
     * A non-reversed transition sets the view's visibility directly. A reversed one edits the
     * visibilityIds of a SelectionHandlerView instead, using the ids from
     * SlideTransition.range(index, count). For a ContainerFrameView it edits each child that is a
     * SelectionHandlerView. Any other view type is left unchanged.
     */
    private void applyToView(View targetView, boolean makeVisible, SlideTransition transition) {
        if (!transition.reverse) {
            if (makeVisible) {
                transition.setViewVisibility(targetView, View.VISIBLE);
            } else {
                transition.setViewVisibility(targetView, View.INVISIBLE);
            }
        } else {
            List reversedList = SlideTransition.range(transition.index, transition.count);
            if (targetView instanceof SelectionHandlerView) {
                SelectionHandlerView handler = (SelectionHandlerView) targetView;
                // An empty id list is skipped here, but container children get the call even when
                // the list is empty.
                if (reversedList.size() > 0) {
                    applyVisibilityIds(makeVisible, reversedList, handler);
                }
            } else if (targetView instanceof ContainerFrameView) {
                ContainerFrameView container = (ContainerFrameView) targetView;
                for (int i = 0; i < container.getChildCount(); ++i) {
                    if (container.getChildAt(i) instanceof SelectionHandlerView) {
                        applyVisibilityIds(makeVisible,
                                reversedList,
                                (SelectionHandlerView) container.getChildAt(i));
                    }
                }
            }
        }
    }

    /**
     * Showing removes the ids from the handler's set. Hiding adds each id that is not already
     * present, so there are no duplicates. A null set is replaced by the ids list object itself,
     * which means later edits to visibilityIds also change that list.
     */
    private static void applyVisibilityIds(boolean makeVisible, List ids, SelectionHandlerView handler) {
        if (makeVisible) {
            if (handler.visibilityIds != null) {
                handler.visibilityIds.removeAll(ids);
            }
        } else if (handler.visibilityIds != null) {
            Iterator iterator = ids.iterator();

            while (iterator.hasNext()) {
                int id = (Integer) iterator.next();
                if (!handler.visibilityIds.contains(id)) {
                    handler.visibilityIds.add(id);
                }
            }
        } else {
            handler.visibilityIds = ids;
        }

    }

    private void finishRemaining() {
        if (this.position < this.effects.size()) {
            do {
                SlideTransition transition = (SlideTransition) this.effects.get(this.position++);
                // Bit 0x40000000 marks an entrance effect, which addEffect hid, so it is made
                // visible here.
                if ((transition.transitionFlags & 1073741824) != 0) {
                    ArrayList views = transition.getAllViews();

                    for (Object view : views) {
                        this.applyToView((BaseOfficeDocumentFrameView) view, true, transition);
                    }
                }
            } while (this.position < this.effects.size());
        }
    }

    private void flushRendered() {
        // Only effects still flagged as started are stopped; effects that markDone already cleared
        // are skipped.
        for (int i = this.renderedCount; i < this.position; ++i) {
            SlideTransition transition = (SlideTransition) this.effects.get(i);
            if (transition.started) {
                transition.stop();
            }
        }
        this.renderedCount = this.position;
    }

    /**
     * Stops every started effect, makes its views invisible, then empties the list and resets both
     * cursors and all three flags to the same values as a fresh instance.
     */
    public final void clearAll() {
        this.effects.size();

        for (int i = 0; i < this.effects.size(); ++i) {
            SlideTransition transition = (SlideTransition) this.effects.get(i);
            if (transition.started) {
                transition.stop();
                ArrayList views = transition.getAllViews();

                for (Object view : views) {
                    BaseOfficeDocumentFrameView docView = (BaseOfficeDocumentFrameView) view;
                    if (docView != null) {
                        docView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        this.effects.clear();
        this.renderedCount = 0;
        this.position = 0;
        this.busy = false;
        this.pendingForward = false;
        this.pendingBackward = false;
    }

    // Starts effects in order; an effect marked FIRST hands over to runGroup.
    private void runUntilBarrier() {
        if (this.position < this.effects.size()) {
            do {
                SlideTransition transition = (SlideTransition) this.effects.get(this.position);
                // The FIRST effect itself is started by runGroup, so this loop stops at it without
                // starting it.
                if (transition.startIndex == LayoutConstants.FIRST) {
                    this.runGroup();
                    return;
                }

                // The effect starts before its views are made visible, which is the opposite of
                // the order in runGroup.
                transition.start();
                if ((transition.transitionFlags & 1073741824) != 0) {
                    ArrayList views = transition.getAllViews();
                    for (Object view : views) {
                        this.applyToView((View) view, true, transition);
                    }
                }

                ++this.position;
            } while (this.position < this.effects.size());
        }
    }

    // Starts the effect at the current position and the following ones marked SECOND.
    private void runGroup() {
        if (this.position < this.effects.size()) {
            do {
                // The effect at position always starts, whatever its startIndex. Example:
                // startIndex values [FIRST, SECOND, SECOND, THIRD] at position 0 start effects 0,
                // 1 and 2 and leave position at 3.
                SlideTransition transition = (SlideTransition) this.effects.get(this.position++);
                if ((transition.transitionFlags & 1073741824) != 0) {
                    ArrayList views = transition.getAllViews();

                    for (Object view : views) {
                        BaseOfficeDocumentFrameView docView = (BaseOfficeDocumentFrameView) view;
                        if (docView != null) {
                            this.applyToView(docView, true, transition);
                        }
                    }
                }

                transition.start();
            } while (this.position < this.effects.size() && ((SlideTransition) this.effects.get(this.position)).startIndex == LayoutConstants.SECOND);

        }
    }

    /**
     * Starts the group at position only when it does not begin with a FIRST effect, which is held
     * back for an explicit step.
     */
    public final void advanceIfNotBarrier() {
        if (this.position < this.effects.size() && ((SlideTransition) this.effects.get(this.position)).startIndex != LayoutConstants.FIRST) {
            this.runGroup();
        }
    }

    /**
     * Clears the started flag so flushRendered skips this effect. When its pending count is 0,
     * every started effect counts as rendered, and a following THIRD effect starts its group
     * without waiting for a step.
     */
    public final void markDone(SlideTransition transition) {
        transition.started = false;
        if (transition.pending == 0) {
            this.renderedCount = this.position;
            if (this.position < this.effects.size() && ((SlideTransition) this.effects.get(this.position)).startIndex == LayoutConstants.THIRD) {
                this.runGroup();
            }
        }

    }

    /**
     * Entrance effects hide their views at the moment they are queued, before anything runs.
     */
    public final void addEffect(SlideTransition transition) {
        if ((transition.transitionFlags & 1073741824) != 0) {
            ArrayList views = transition.getAllViews();
            Iterator iterator = views.iterator();

            while (iterator.hasNext()) {
                BaseOfficeDocumentFrameView target = (BaseOfficeDocumentFrameView) iterator.next();
                if (target != null) {
                    this.applyToView(target, false, transition);
                }
            }
        }

        this.effects.add(transition);
    }
}
