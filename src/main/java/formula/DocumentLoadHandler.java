/*
 * Forwards image data loaded by the base task to the document view by posting a DATA_LOADED image
 * event, carrying the bytes, on its documentSettings object.
 */
package formula;

import android.content.Context;

import com.valroro.o2.document.Office2DocumentView;

public final class DocumentLoadHandler extends ImageLoadTask
{

    public DocumentLoadHandler(Office2DocumentView documentView, Context context)
    {
        super(context);
        this.documentView = documentView;
    }

    @Override
    public final void onImageLoaded(ByteBuffer2 data)
    {
        documentView.documentSettings.post(new ImageEvent(ImageAction.DATA_LOADED, data));
    }

    private Office2DocumentView documentView;
}
