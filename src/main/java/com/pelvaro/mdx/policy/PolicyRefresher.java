package com.pelvaro.mdx.policy;

import android.content.Context;

import com.pelvaro.mdx.lib.PolicyParser;
import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.worx.sdk.CtxLog;

/** Puts refreshed policies in force: later look-ups see them, and a failed refresh is over. */
final class PolicyRefresher {
    private PolicyRefresher() {
    }

    static void applyPolicies(Context context, PolicyParser parser) {
        PolicyManager.setPolicyParser(parser);
        ErrorCodeManager.removeErrorCode(PolicyManager.getPolicyErrors().refreshFailed);
        CtxLog.Info("MDX-Policies", "Policies applied: " + parser.getHashMap().size());
    }
}
