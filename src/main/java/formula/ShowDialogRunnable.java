package formula;

/**
 * Shows the progress dialog of an {@link ImageLoadTask}.
 * <p>
 * It is posted with a delay from {@link ImageLoadTask#onPreExecute()}, so the
 * dialog only appears if loading takes a while.
 */
final class ShowDialogRunnable implements Runnable {
    private ImageLoadTask task;

    /**
     * Default Constructor
     * 
     * @param task
     *            The {@link ImageLoadTask} calling this {@link Runnable}
     */
    ShowDialogRunnable(ImageLoadTask task) {
        this.task = task;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
    	// Runs only if dismissAfter has not removed it, so it shows only for loads that take a
    	// while.
    	task.progressDialog.show();
    }
}
