package formula;

import android.widget.TextView;

/**
 * Defines a method for styling a {@link TextView}
 */
public interface TextViewStyle {
    /**
     * Applies a style to the given widget.
     *
     * @param widget
     *             The {@link TextView} to apply the style to
     */
    void applyStyle(TextView widget);
}
