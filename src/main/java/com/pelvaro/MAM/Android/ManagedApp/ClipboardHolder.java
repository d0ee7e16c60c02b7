package com.pelvaro.MAM.Android.ManagedApp;

import android.os.Parcelable;

/** The contents of the app's managed clipboard as the provider holds them: its text and its clip data. */
class ClipboardHolder {
    String clipText;
    Parcelable clipData;
}
