/*
 * Host of a popover: it receives the selected index and reports whether it is showing.
 */
package formula;

public interface PopupHost {
   public abstract void setIndex(int index);
   public abstract boolean isShowing();
}
