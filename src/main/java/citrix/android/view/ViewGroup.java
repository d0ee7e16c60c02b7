package citrix.android.view;

import citrix.InterceptMethod;

/**
 * Call-site wrappers for android.view.ViewGroup; findViewById is the inherited View one.
 */
public class ViewGroup extends View {

    @InterceptMethod
    public static void addView(java.lang.Object viewGroupObject, android.view.View child) {
        android.view.ViewGroup viewGroup = (android.view.ViewGroup) viewGroupObject;
        viewGroup.addView(child);
    }

    @InterceptMethod
    public static void addView(java.lang.Object viewGroupObject, android.view.View child, int index) {
        android.view.ViewGroup viewGroup = (android.view.ViewGroup) viewGroupObject;
        viewGroup.addView(child, index);
    }

    @InterceptMethod
    public static android.view.View getChildAt(java.lang.Object viewGroupObject, int index) {
        android.view.ViewGroup viewGroup = (android.view.ViewGroup) viewGroupObject;
        return viewGroup.getChildAt(index);
    }

    @InterceptMethod
    public static void layout(java.lang.Object viewGroupObject, int l, int t, int r, int b) {
        android.view.ViewGroup viewGroup = (android.view.ViewGroup) viewGroupObject;
        viewGroup.layout(l, t, r, b);
    }

    @InterceptMethod
    public static void removeAllViews(java.lang.Object viewGroupObject) {
        android.view.ViewGroup viewGroup = (android.view.ViewGroup) viewGroupObject;
        viewGroup.removeAllViews();
    }

    @InterceptMethod
    public static void removeView(java.lang.Object viewGroupObject, android.view.View view) {
        android.view.ViewGroup viewGroup = (android.view.ViewGroup) viewGroupObject;
        viewGroup.removeView(view);
    }

    @InterceptMethod
    public static void setClipChildren(java.lang.Object viewGroupObject, boolean clipChildren) {
        android.view.ViewGroup viewGroup = (android.view.ViewGroup) viewGroupObject;
        viewGroup.setClipChildren(clipChildren);
    }
}
