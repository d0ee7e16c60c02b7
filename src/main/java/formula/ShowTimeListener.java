package formula;

import android.content.DialogInterface;

/**
 * Records {@link System#currentTimeMillis()} as soon as the dialog is shown
 */
final class ShowTimeListener implements DialogInterface.OnShowListener {
    private ImageLoadTask task;

    /**
     * Default Constructor
     *
     * @param task
     *            The {@link ImageLoadTask} that is calling this listener and
     *            hosting the {@link DialogInterface}
     */
    ShowTimeListener(ImageLoadTask task) {
        this.task = task;
    }

    /**
     * @see android.content.DialogInterface.OnShowListener#onShow(android.content.DialogInterface)
     */
    @Override
    public final void onShow(DialogInterface dialog) {
    	// Taken when the dialog actually appears, not when it was posted; dismissAfter measures
    	// on-screen time from it.
    	task.showTime = System.currentTimeMillis();
    }
}
