/*
 * Layout parameters holding gravity, weight and several public per-child fields. One constructor
 * fills the parent in both directions; the other builds from XML attributes and reads only gravity
 * from the attribute set.
 */
package formula;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import android.support.v4.view.ViewPager;

public final class CellLayoutParams extends ViewGroup.LayoutParams {

    public int gravity;

    /**
     * The constructors leave this and the fields below at Java defaults, zero or false, until a
     * caller assigns them.
     */
    public float weight;

    public boolean isDecor;

    public int position;

    public int childIndex;

    public boolean needsMeasure;

  public CellLayoutParams() {
        super(MATCH_PARENT, MATCH_PARENT);
        gravity = 0;
        weight = 0.0F;
    }

    public CellLayoutParams(Context context, AttributeSet attrs) {
        // The superclass reads width and height from attrs before gravity is read here.
        super(context, attrs);
        gravity = 0;
        weight = 0.0F;
        TypedArray array = citrix.android.content.Context.obtainStyledAttributes(context, attrs, new int[] { android.R.attr.layout_gravity });
        // The one attribute read is layout_gravity, as in ViewPager.LayoutParams. Gravity falls back
        // to 48 when it is not set.
        gravity = array.getInteger(0, 48);
        // After recycle the TypedArray must not be used again, so gravity is copied out first.
        array.recycle();
    }
}
