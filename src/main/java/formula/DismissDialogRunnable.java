package formula;

/**
 * Runnable to dismiss the {@link ImageLoadTask}'s progress dialog.
 */
final class DismissDialogRunnable implements Runnable {
    private ImageLoadTask task;

    /**
     * Default Constructor
     * 
     * @param task
     *          The {@link ImageLoadTask} hosting the {@link Runnable}
     */
    DismissDialogRunnable(ImageLoadTask task) {
        this.task = task;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
		// Posted by dismissAfter when the dialog has not yet been visible for the requested time.
		task.progressDialog.dismiss();
    }
}
