/*
 * Runs visitor callbacks on a chosen Android looper thread. apply wraps the visitor and its
 * binding in a ColumnBinding message. handleMessage, on the looper's thread, then calls accept
 * with that binding.
 */
package formula;

public final class ThreadHandler extends android.os.Handler implements CellHandler {
    @Override
    public final void apply(RecordVisitor amount, ObjectHolder binding) {
        this.sendMessage(this.obtainMessage(0, new ColumnBinding(this, amount, binding)));
    }
    static ThreadHandler mainThreadHandler() {
        return new ThreadHandler(android.os.Looper.getMainLooper());
    }
    static ThreadHandler backgroundHandler() {
        EventBusThread eventBusThread = new EventBusThread();
        eventBusThread.start();
        // The thread is started before its looper is requested.
        android.os.Looper looper = eventBusThread.awaitLooper();
        return new ThreadHandler(looper);
    }
    private ThreadHandler(android.os.Looper looper) {
        super(looper);
    }
    @Override
    public final void handleMessage(android.os.Message msg) {
        // Messages carrying any other object are ignored.
        if (msg.obj instanceof ColumnBinding) {
            ColumnBinding computation = (ColumnBinding)msg.obj;
            computation.amount.accept(computation.binding);
        }
    }
}
