/*
 * Popup events exist only as the show, dismiss and refresh shared instances; none carries
 * PopupState.CHANGED.
 */
package formula;

public class PopupEvent extends ObjectHolder {
    public static final PopupEvent show = new PopupEvent(PopupState.SHOW);
    public static final PopupEvent dismiss = new PopupEvent(PopupState.DISMISS);
    public static final PopupEvent refresh = new PopupEvent(PopupState.REFRESH);

    private PopupEvent(PopupState popupState) {
        super(popupState);
    }
}
