package com.pelvaro.mdx.lib;

import android.os.Bundle;

/** What the encryption set-up needs: the agent's app-info bundle (with the keys) and the app's policies. */
public class EncryptionParams {
    public Bundle bundle;
    public PolicyParser policyParser;
}
