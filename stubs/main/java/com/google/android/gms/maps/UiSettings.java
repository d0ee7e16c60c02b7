// Stand-in for UiSettings of Google Play services maps (not served): the type of a wrapper field.
package com.google.android.gms.maps;

public final class UiSettings {
}
