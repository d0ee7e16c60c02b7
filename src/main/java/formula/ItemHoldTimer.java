/*
 * Timer that advances the animation of an OrderedScrollableItemView on each tick. Finishing does
 * nothing, as inherited from EmptyTimer.
 */
package formula;

import com.valroro.iphone.OrderedScrollableItemView;

public final class ItemHoldTimer extends EmptyTimer {

    private OrderedScrollableItemView itemView;

    public ItemHoldTimer(OrderedScrollableItemView view, long del, long tick) {
        super(del, tick);
        itemView = view;
    }

    @Override
    public final void onTick() {
        OrderedScrollableItemView.tickAnimation(itemView);
    }
}
