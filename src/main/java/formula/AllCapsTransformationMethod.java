package formula;

import android.content.Context;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;

import java.util.Locale;

/**
 * Single line transformation that upper-cases the text using the locale of
 * the given {@link Context}.
 */
public final class AllCapsTransformationMethod extends SingleLineTransformationMethod {
    
    /**
     * Read once in the constructor, so a later locale change is not picked up by this instance.
     */
    private Locale locale;

    /**
     * Default Constructor
     * 
     * @param context
     *             The {@link Context} for locale information
     */
    public AllCapsTransformationMethod(Context context) {
        super();
        this.locale = citrix.android.content.Context.getResources(context).getConfiguration().locale;
    }

    /**
     * @see android.text.method.SingleLineTransformationMethod#getTransformation(java.lang.CharSequence,
     *      android.view.View)
     */
    @Override
    public final CharSequence getTransformation(CharSequence source, View view) {
        CharSequence transformation = super.getTransformation(source, view);
        // A null from the single-line transformation is passed through rather than upper-cased.
        return transformation != null ? transformation.toString().toUpperCase(locale) : null;
    }

}
