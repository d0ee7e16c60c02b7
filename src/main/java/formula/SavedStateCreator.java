package formula;

import android.os.Parcel;
import android.os.Parcelable;

import android.support.v4.view.ViewPager.SavedState;

/**
 * The SavedState's {@link Parcelable.Creator}.
 */
public final class SavedStateCreator implements Parcelable.Creator {

    /**
     * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
     */
    @Override
    public final Object createFromParcel(Parcel in) {
        // Rebuilds the saved pager state from the parcel, passing null as the second constructor
        // argument.
        return createSavedState(in);
    }

    /**
     * @see android.os.Parcelable.Creator#newArray(int)
     */
    @Override
    public final Object[] newArray(int size) {
        // Returns a SavedState-typed array so the platform can build arrays of this Parcelable.
        return new ViewPager$SavedState[size];
    }
    
    /**
     * Creates a {@code SavedState} from the given {@code Parcel}
     * 
     * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
     */
    private static ViewPager$SavedState createSavedState(Parcel in) {
        return new ViewPager$SavedState(in, null);
    }

}
