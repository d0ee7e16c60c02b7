/*
 * Declares five getters: two return BaseDocument, then a byte array, a View and an
 * OfficeFragmentCallbacks.
 */
package formula;

import android.view.View;

public interface DocumentSource {
    BaseDocument getTextStyle();

    BaseDocument getParagraphStyle();

    byte[] getPreviewBytes();

    View getHostView();

    OfficeFragmentCallbacks getCursorState();

}
