package com.pelvaro.MAM.Android.ManagedApp;

import android.graphics.drawable.Drawable;

/** The app's icon and label as the package manager reports them. */
class AppBrandingData
{
    Drawable icon;
    CharSequence label;
}
