package citrix.android.content;

import citrix.InterceptMethod;

/**
 * Call-site wrappers for android.content.Context: each takes the receiver first and makes the
 * platform call on it. The subclasses (ContextWrapper, ContextThemeWrapper, Activity, Application,
 * Service) inherit these, so Activity.getString(activity, id) lands here too.
 */
public class Context {

    @InterceptMethod
    public static boolean deleteDatabase(java.lang.Object contextObject, java.lang.String name) {
        android.content.Context context = (android.content.Context) contextObject;
        return context.deleteDatabase(name);
    }

    @InterceptMethod
    public static boolean deleteFile(java.lang.Object contextObject, java.lang.String name) {
        android.content.Context context = (android.content.Context) contextObject;
        return context.deleteFile(name);
    }

    @InterceptMethod
    public static java.lang.String[] fileList(java.lang.Object contextObject) {
        android.content.Context context = (android.content.Context) contextObject;
        return context.fileList();
    }

    @InterceptMethod
    public static android.content.Context getApplicationContext(java.lang.Object contextObject) {
        android.content.Context context = (android.content.Context) contextObject;
        return context.getApplicationContext();
    }

    @InterceptMethod
    public static android.content.res.AssetManager getAssets(java.lang.Object contextObject) {
        android.content.Context context = (android.content.Context) contextObject;
        return context.getAssets();
    }

    @InterceptMethod
    public static java.io.File getCacheDir(java.lang.Object contextObject) {
        android.content.Context context = (android.content.Context) contextObject;
        return context.getCacheDir();
    }

    @InterceptMethod
    public static java.lang.ClassLoader getClassLoader(java.lang.Object contextObject) {
        android.content.Context context = (android.content.Context) contextObject;
        return context.getClassLoader();
    }

    @InterceptMethod
    public static android.content.ContentResolver getContentResolver(java.lang.Object contextObject) {
        android.content.Context context = (android.content.Context) contextObject;
        return context.getContentResolver();
    }

    @InterceptMethod
    public static java.io.File getExternalFilesDir(java.lang.Object contextObject, java.lang.String type) {
        android.content.Context context = (android.content.Context) contextObject;
        return context.getExternalFilesDir(type);
    }

    @InterceptMethod
    public static java.lang.String getPackageCodePath(java.lang.Object contextObject) {
        android.content.Context context = (android.content.Context) contextObject;
        return context.getPackageCodePath();
    }

    @InterceptMethod
    public static android.content.pm.PackageManager getPackageManager(java.lang.Object contextObject) {
        android.content.Context context = (android.content.Context) contextObject;
        return context.getPackageManager();
    }

    @InterceptMethod
    public static java.lang.String getPackageName(java.lang.Object contextObject) {
        android.content.Context context = (android.content.Context) contextObject;
        return context.getPackageName();
    }

    @InterceptMethod
    public static android.content.res.Resources getResources(java.lang.Object contextObject) {
        android.content.Context context = (android.content.Context) contextObject;
        return context.getResources();
    }

    @InterceptMethod
    public static android.content.SharedPreferences getSharedPreferences(java.lang.Object contextObject,
                    java.lang.String name, int mode) {
        android.content.Context context = (android.content.Context) contextObject;
        return context.getSharedPreferences(name, mode);
    }

    @InterceptMethod
    public static java.lang.String getString(java.lang.Object contextObject, int resId) {
        android.content.Context context = (android.content.Context) contextObject;
        return context.getString(resId);
    }

    @InterceptMethod
    public static java.lang.String getString(java.lang.Object contextObject, int resId,
                    java.lang.Object... formatArgs) {
        android.content.Context context = (android.content.Context) contextObject;
        return context.getString(resId, formatArgs);
    }

    /**
     * The clipboard names are not swapped here: ClipboardAspect's advice for citrix getSystemService
     * passes the lookup through, and the clipboard calls go through citrix ClipboardManager.
     */
    @InterceptMethod
    public static java.lang.Object getSystemService(java.lang.Object contextObject, java.lang.String name) {
        android.content.Context context = (android.content.Context) contextObject;
        return context.getSystemService(name);
    }

    @InterceptMethod
    public static java.lang.CharSequence getText(java.lang.Object contextObject, int resId) {
        android.content.Context context = (android.content.Context) contextObject;
        return context.getText(resId);
    }

    @InterceptMethod
    public static android.content.res.Resources.Theme getTheme(java.lang.Object contextObject) {
        android.content.Context context = (android.content.Context) contextObject;
        return context.getTheme();
    }

    @InterceptMethod
    public static android.content.res.TypedArray obtainStyledAttributes(java.lang.Object contextObject,
                    android.util.AttributeSet set, int[] attrs) {
        android.content.Context context = (android.content.Context) contextObject;
        return context.obtainStyledAttributes(set, attrs);
    }

    @InterceptMethod
    public static java.io.FileInputStream openFileInput(java.lang.Object contextObject, java.lang.String name)
                    throws java.io.FileNotFoundException {
        android.content.Context context = (android.content.Context) contextObject;
        return context.openFileInput(name);
    }

    @InterceptMethod
    public static android.content.Intent registerReceiver(java.lang.Object contextObject,
                    android.content.BroadcastReceiver receiver, android.content.IntentFilter filter) {
        android.content.Context context = (android.content.Context) contextObject;
        return context.registerReceiver(receiver, filter);
    }

    @InterceptMethod
    public static void startActivity(java.lang.Object contextObject, android.content.Intent intent) {
        android.content.Context context = (android.content.Context) contextObject;
        context.startActivity(intent);
    }

    @InterceptMethod
    public static void unregisterReceiver(java.lang.Object contextObject, android.content.BroadcastReceiver receiver) {
        android.content.Context context = (android.content.Context) contextObject;
        context.unregisterReceiver(receiver);
    }
}
