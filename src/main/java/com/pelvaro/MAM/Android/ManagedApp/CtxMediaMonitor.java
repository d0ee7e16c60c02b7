package com.pelvaro.MAM.Android.ManagedApp;

import com.pelvaro.APIContainment.helper.CtxInvocationHandler;
import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.worx.sdk.CtxLog;

import java.lang.reflect.Method;
import java.util.ArrayDeque;

/**
 * Plugin of the MediaPlayer wrapper: while an encrypted media file is still being decrypted
 * (mediaDecryptionPending), the player calls are held back in order; completeMediaPlayerStack
 * replays them once the file is ready.
 */
public class CtxMediaMonitor extends CtxInvocationHandler {
    private static final String TAG = "MDX-Media";
    private static final ArrayDeque<Object[]> pending = new ArrayDeque<Object[]>();

    @Override
    public Object invoke(int phase, Object target, Method method, Object[] args, Object context) {
        if (phase != PHASE_SHOULD_RUN || method == null) {
            return true;
        }
        if (ErrorCodeManager.hasErrorCode(PolicyManager.getMediaErrors().mediaDecryptionPending)) {
            synchronized (pending) {
                pending.add(new Object[]{method, args});
            }
            CtxLog.Detail(TAG, "Holding " + method.getName() + " until the media file is decrypted");
            return false;
        }
        return true;
    }

    /** Replays the held player calls (static wrapper methods) in the order they came. */
    public static void completeMediaPlayerStack() {
        while (true) {
            Object[] call;
            synchronized (pending) {
                call = pending.poll();
            }
            if (call == null) {
                return;
            }
            Method method = (Method) call[0];
            try {
                method.invoke(null, (Object[]) call[1]);
            } catch (Exception e) {
                CtxLog.Error(TAG, "Replaying " + method.getName() + " failed", e);
            }
        }
    }
}
