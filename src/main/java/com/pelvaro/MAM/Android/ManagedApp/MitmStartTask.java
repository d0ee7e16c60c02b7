/*
 * Starts or reuses the proxy behind CtxMITMService and reports the outcome to the caller's
 * Messenger. It rebuilds only when the service's cookieExpired flag is set or Helper reports the
 * socket closed. The rebuild reads split-tunnel rules, pinned keys and certificate store from
 * intent extras, then calls Helper.initialize. The reply has what 0 for success or reuse and what
 * 1 for failure. On failure with no Messenger, it starts CtxAppManager with a failure action
 * instead.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.pelvaro.MAM.Android.AuthSSO.MITM.SplitTunnelRules;
import com.pelvaro.MAM.Android.AuthSSO.csreq.Utils;
import com.pelvaro.MAM.Android.AuthSSO.proxy.Helper;
import com.pelvaro.worx.sdk.CtxLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

class MitmStartTask implements Runnable {
    final CtxMITMService service;
    Intent intent;

    public MitmStartTask(CtxMITMService ms, Intent i) {
        this.service = ms;
        this.intent = i;
    }

    @Override
    public void run() {
        // Stored on the service even when null, replacing any Messenger from an earlier start.
        service.messenger = (Messenger) intent.getParcelableExtra("SBMessenger");
        if (service.messenger == null) {
            CtxLog.Critical("MDX-CtxMITMService", "Failed to get SecureBrowse messenger from intent.");
        }

        boolean success;
        Message m;
        if (service.cookieExpired || Helper.isSocketClosed()) {
            // Reset as soon as it triggers a rebuild, so a later start rebuilds only if the flag
            // is set again or the socket is closed.
            service.cookieExpired = false;
            boolean directConnection = intent.getBooleanExtra("direct", false);
            boolean modeSwitch = intent.getBooleanExtra("modeSwitching", false);
            boolean isMitm = intent.getBooleanExtra("startProxy", false);
            String accessUrl = intent.getStringExtra("url");
            String userAgent = intent.getStringExtra("ua");
            String[] suffixList = intent.getStringArrayExtra("suffixes");
            boolean enableFips = intent.getBooleanExtra("fips", false);
            // Absent array extras become empty lists, so SplitTunnelRules never receives null for
            // routes, suffixes or the reverse exclusion list.
            List<String> suffixes = suffixList != null ? Arrays.asList(suffixList) : new ArrayList<String>();
            String[] routeList = intent.getStringArrayExtra("RouteList");
            boolean splitTunnelEnable = intent.getBooleanExtra("SplitTunnelReverse", false);
            String[] reversBypassList = intent.getStringArrayExtra("SplitTunnelReverseExclusionList");
            List<String> bypassList = reversBypassList != null ? Arrays.asList(reversBypassList) : new ArrayList<String>();
            boolean enableCtxLog = intent.getBooleanExtra("DebugEnabled", false);
            List<String> routes = routeList != null ? Arrays.asList(routeList) : new ArrayList<String>();
            byte[] keyStoreData = intent.getByteArrayExtra("USER_ACCEPTED_CERTS_KEY_STORE");
            char[] keyStorePassword = intent.getCharArrayExtra("USER_ACCEPTED_CERTS_KEY_STORE_PASSWORD");
            // The loopback range is always the bypass rule list, whatever the intent holds.
            List<String> bypassRules = Arrays.asList(new String[]{"127.0.0.1/8"});
            SplitTunnelRules rules = new SplitTunnelRules(routes, bypassRules, suffixes, splitTunnelEnable, bypassList);
            rules.print();
            // A missing count defaults to 0 and gives an empty map; only an explicit -1 leaves
            // pinnedHosts null. A count of 2 reads PINNED_KEY0/PINNED_HOST0 and
            // PINNED_KEY1/PINNED_HOST1, and a repeated key keeps the later host list.
            int pinCount = intent.getIntExtra("NUM_PINNED_KEYS",0);

            HashMap<String, ArrayList<String>> pinnedHosts = null;
            if(pinCount != -1) {
                pinnedHosts = new HashMap<String, ArrayList<String>>();
                for (int i_pinHosts = 0; i_pinHosts < pinCount; i_pinHosts++) {
                    String key = intent.getStringExtra("PINNED_KEY"+Integer.toString(i_pinHosts));
                    ArrayList<String> value = intent.getStringArrayListExtra("PINNED_HOST"+Integer.toString(i_pinHosts));
                    pinnedHosts.put(key,value);
                }
            }
            Helper.mHalfKey = intent.getByteArrayExtra("HalfKey");
            success = Helper.initialize(directConnection, modeSwitch, accessUrl, userAgent, service.getApplicationContext(), Utils.getProxyId(service), isMitm, true, rules, keyStoreData, keyStorePassword, enableFips, enableCtxLog, pinnedHosts);
            if (success) {
                m = Message.obtain(null, 0);
            } else {
                CtxLog.Critical("MDX-CtxMITMService", "SecureBrowse is not enabled on Server");
                m = Message.obtain(null, 1);
                // With no Messenger to reply to, the failure is reported by starting CtxAppManager
                // in this package with the MITMProxyInitFailed action.
                if (service.messenger == null) {
                    // no handler
                    Intent startingIntent = new Intent();
                    startingIntent.setClassName(service.getPackageName(), "com.pelvaro.MAM.Android.ManagedApp.CtxAppManager");
                    startingIntent.setAction("MITMProxyInitFailed");
                    service.startService(startingIntent);
                }
            }
        } else {
            // The socket is still open and the cookie is valid, so nothing is reinitialized and
            // success is reported.
            CtxLog.Info("MDX-CtxMITMService", "MITM Socket still open... not restarting MITM");
            m = Message.obtain(null, 0);
        }

        try {
            // Nothing is sent when the intent carried no Messenger.
            if (service.messenger != null && m != null) {
                service.messenger.send(m);
            }
        } catch (RemoteException hhh) {
        }
    }
}
