/*
 * Intercepts CursorLoader construction and background loading. Both createObject overloads just
 * build platform loaders. loadInBackground_2 goes through the advised path, which asks CtxGallery
 * whether the loader's URI and selection form a blocked media query; if so, it returns null
 * instead of querying. loadInBackground calls the platform method directly, with no check.
 */
package citrix.android.content;

import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.openin.CtxGallery;

import org.aspectj.runtime.internal.AroundClosure;

import unnamed.CursorLoadAspect;

public class CursorLoader extends AsyncTaskLoader
{
    @InterceptMethod
    public static android.content.CursorLoader createObject(final android.content.Context context) {
        return (android.content.CursorLoader)new android.content.CursorLoader(context);
    }
    
    @InterceptMethod
    public static android.content.CursorLoader createObject(final android.content.Context context, final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        return (android.content.CursorLoader)new android.content.CursorLoader(context, uri, projection, selection, selectionArgs, sortOrder);
    }
    
    @InterceptMethod
    public static Cursor loadInBackground_2(final Object loader) {
        return (Cursor)loadInBackgroundAdvised(loader, CursorLoadAspect.aspectOf(), loader, null);
    }
    
    @InterceptMethod
    public static Object loadInBackground(final Object loader) {
        // The double cast calls AsyncTaskLoader.loadInBackground, which still dispatches to
        // CursorLoader's override. No blocking check applies on this path.
        return ((android.content.AsyncTaskLoader)(android.content.CursorLoader)loader).loadInBackground();
    }
    
    private static final Cursor loadInBackgroundDirect(final Object loader) {
        return ((android.content.CursorLoader)loader).loadInBackground();
    }
    
    private static final Object loadInBackgroundAdvised(final Object loader, final CursorLoadAspect loaderAspect, final Object target, final AroundClosure aroundClosure) {
        // Logs the same debug line on every call, before the blocking check.
        Log.d("CursorLoadAspect", "Inside cursorSetUri");
        // target is the same object as loader; anything that is not an
        // android.content.CursorLoader throws ClassCastException here.
        final android.content.CursorLoader cursorLoader = (android.content.CursorLoader)target;
        // A blocked media query yields no cursor
        return (!CtxGallery.isMediaQueryBlocked(cursorLoader.getUri(), cursorLoader.getSelection())) ? loadInBackgroundDirect(target) : null;
    }
    
}
