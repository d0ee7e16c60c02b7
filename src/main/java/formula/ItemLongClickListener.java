/*
 * A long click on any view starts dragging the item view this listener was built with.
 */
package formula;

import android.view.View;

import com.valroro.iphone.OrderedScrollableItemView;

public final class ItemLongClickListener implements View.OnLongClickListener {

    private OrderedScrollableItemView itemView;

    public ItemLongClickListener(OrderedScrollableItemView itemView1) {
        itemView = itemView1;
    }

    @Override
    public final boolean onLongClick(View view) {
        OrderedScrollableItemView.startDrag(itemView);
        // Returning true consumes the long click, so no ordinary click follows it.
        return true;
    }
}
