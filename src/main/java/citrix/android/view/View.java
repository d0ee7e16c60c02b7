package citrix.android.view;

import citrix.InterceptMethod;

/**
 * Call-site wrappers for android.view.View: each takes the receiver first and makes the platform
 * call on it; createObject stands for the constructor.
 */
public class View {

    @InterceptMethod
    public static android.view.View createObject(android.content.Context context) {
        return new android.view.View(context);
    }

    @InterceptMethod
    public static android.view.View findViewById(java.lang.Object viewObject, int id) {
        android.view.View view = (android.view.View) viewObject;
        return view.findViewById(id);
    }
}
