package citrix.android.widget;

import citrix.android.view.ViewGroup;

/**
 * Call-site wrappers for android.widget.AbsoluteLayout, the base of the WebView wrapper; the View
 * and ViewGroup ones are inherited.
 */
public class AbsoluteLayout extends ViewGroup {
}
