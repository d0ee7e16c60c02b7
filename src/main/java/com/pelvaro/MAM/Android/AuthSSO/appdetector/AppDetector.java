/*
 * Decides whether a loopback socket was opened by this app. It finds the connection's row in the
 * kernel's TCP tables and checks its uid against an AllowedApps built from only the host package
 * name.
 */
package com.pelvaro.MAM.Android.AuthSSO.appdetector;

import android.content.Context;
import android.os.Build;

import com.pelvaro.worx.sdk.CtxLog;

import java.net.Socket;
import java.util.ArrayList;

public class AppDetector {

    private static final String TAG = "MDX-MITM-AppDetector";
    private static final String mTcp = "/proc/net/tcp";
    private static final String mTcp6 = "/proc/net/tcp6";
    private TcpAppDetector tcpAppDetect;

    public AppDetector(Context context) {
        ArrayList<String> selectedApp = new ArrayList<String>();

        CtxLog.Info(TAG, "AppDetector adding: " + context.getPackageName());
        selectedApp.add(context.getPackageName());
        AllowedApps allowedDetectorApp = new AllowedApps(selectedApp, context);
        this.tcpAppDetect = new TcpAppDetector(allowedDetectorApp);
    }

    public boolean process(Socket socket) {
        boolean allow = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Ports become lowercase hex without padding, so 8080 gives "1f90"; the detector
            // compares them case-insensitively.
            String remoteport = Integer.toString(socket.getPort(), 16);
            String localport = Integer.toString(socket.getLocalPort(), 16);
            tcpAppDetect.setPorts(remoteport, localport);
            // The IPv6 table is read once. If it gives no allowed match, the IPv4 table is read up
            // to five times, sleeping 200 ms after each miss. Below KitKat every socket is
            // allowed.
            if (tcpAppDetect.findUid(mTcp6, true) == 0) {
                allow = false;
                // search tcp file for a few tries
                for (int i = 0; i < 5; i++) {
                    if (1 == tcpAppDetect.findUid(mTcp, false)) {
                        allow = true;
                        break;
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
        CtxLog.Info(TAG, "AppDetector process allowed:" + allow);
        return allow;
    }

}
