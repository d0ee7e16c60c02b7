package formula;

import android.view.View;
import android.view.animation.Animation;

import com.valroro.o2.search.SearchView;

/**
 * Hides the search field's clear button once its slide-out animation has played.
 */
public final class ClearButtonHideListener implements Animation.AnimationListener {
    private final SearchView searchView;

    public ClearButtonHideListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        SearchView.getClearButton(searchView).setVisibility(View.GONE);
    }
}
