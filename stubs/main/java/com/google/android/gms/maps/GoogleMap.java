// Stand-in for GoogleMap of Google Play services maps, which no registry serves: a plain map object
// that keeps the my-location setting the wrapper passes on; it draws nothing.
package com.google.android.gms.maps;

public final class GoogleMap {

    private boolean myLocationEnabled;

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }
}
