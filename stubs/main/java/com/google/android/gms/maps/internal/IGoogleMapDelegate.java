// Stand-in for the map delegate interface of Google Play services maps (not served): the type of a
// wrapper field.
package com.google.android.gms.maps.internal;

public interface IGoogleMapDelegate {
}
