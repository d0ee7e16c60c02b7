package formula;

import com.valroro.infopopover.ShapeLayoutPage;

/**
 * Asks for the shape's text wrapping to follow the picked icon (none, around, above and below,
 * in line), as WrapTypeListener does for the format page.
 */
public final class LayoutChangeListener implements IndexListener {

    public LayoutChangeListener(ShapeLayoutPage component) {
    }

    @Override
    public final void accept(int selection) {
        int type;
        switch (selection) {
        case 0:
            type = TextWrapType._wt_none.code;
            break;
        case 1:
            type = TextWrapType._wt_wrap_square.code;
            break;
        case 2:
            type = TextWrapType._wt_above_below.code;
            break;
        case 3:
            type = 3;
            break;
        default:
            type = 0;
            break;
        }
        ShapeLayoutPage.eventBus.post(new ShapeFormatEvent(EventKind.CHANGE,
                null, null, null, null, null, null, type, null));
        if (selection == WrapStyle.INLINE.value) {
            ShapeLayoutPage.eventBus.post(PopupEvent.refresh);
        }
    }
}
