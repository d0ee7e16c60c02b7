package formula;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The event bus's handler on the bus thread: each posted event is dispatched to its subscribers
 * there. The bus is held weakly, so a handler left behind does not keep it alive.
 */
final class WeakHandler extends Handler {
    private final WeakReference<EventBus> bus;

    WeakHandler(Looper looper, EventBus bus) {
        super(looper);
        this.bus = new WeakReference<EventBus>(bus);
    }

    @Override
    public final void handleMessage(Message msg) {
        if (bus.get() != null && msg.obj instanceof ObjectHolder) {
            EventBus.dispatch((ObjectHolder) msg.obj);
        }
    }
}
