// Stand-in for MapActivity of the Google Maps add-on library, which no registry serves: a plain
// Activity base, so that the wrapper draleVel.com.google.android.maps.MapActivity has its parent.
package com.google.android.maps;

public abstract class MapActivity extends android.app.Activity {
}
