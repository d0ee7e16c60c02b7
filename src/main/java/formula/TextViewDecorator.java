package formula;

import android.widget.TextView;

/**
 * Styles a {@link TextView} through {@link DocumentLayoutHelper}.
 */
public final class TextViewDecorator implements TextViewStyle {

    /**
     * @see formula.TextViewStyle#applyStyle(android.widget.TextView)
     */
    @Override
    public final void applyStyle(TextView widget) {
        // All styling is delegated; this class adds nothing of its own.
        DocumentLayoutHelper.disableTransformation(widget);
    }

}
