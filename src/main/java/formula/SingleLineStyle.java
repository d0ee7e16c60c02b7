package formula;

import android.widget.TextView;

/**
 * Applies a single line style to the {@link TextView}.
 */
public final class SingleLineStyle implements TextViewStyle {

    /**
     * @see formula.TextViewStyle#applyStyle(android.widget.TextView)
     */
    @Override
    public final void applyStyle(TextView widget) {
        // Forces the widget onto one line; nothing else is changed.
        widget.setSingleLine();
    }

}
