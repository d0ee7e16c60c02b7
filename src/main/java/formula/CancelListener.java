package formula;

import android.content.DialogInterface;

/**
 * Cancels an {@link ImageLoadTask} when its dialog is canceled.
 */
final class CancelListener implements DialogInterface.OnCancelListener {
    private ImageLoadTask task;

    /**
     * Default Constructor
     *
     * @param task
     *            The {@link ImageLoadTask} that is canceled together with
     *            its dialog
     */
    CancelListener(ImageLoadTask task) {
        this.task = task;
    }

    /**
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
		// Cancels the background load. With no error message set, onCancelled shows no toast.
		task.cancel(true);
		// A zero delay dismisses at once and also drops a still-pending show.
		task.dismissAfter(0L);
    }
}
