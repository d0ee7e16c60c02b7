/*
 * A search bar that wires its child views to listener objects once inflated, debounces typing into
 * delayed queries and shows match counts that arrive on the shared event bus. Each edit toggles
 * the clear button, cancels any pending query and posts a SearchQueryRunnable with the new text
 * one second later on a main-thread handler. While the view is attached it listens for SELECTED
 * search events and writes the match position into the count text. On detach it stops listening,
 * drops any pending query and posts a DISMISS event carrying the last current match. The static
 * accessors give the listener helpers access to private state.
 */
package com.valroro.o2.search;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valroro.o2.api.R;

import formula.ObjectHolder;
import formula.EventBus;
import formula.RecordVisitor;
import formula.SearchEvent;
import formula.SearchAction;
import formula.SearchPreviousListener;
import formula.SearchNextListener;
import formula.SearchOptionsClickListener;
import formula.SearchClearClickListener;
import formula.SearchQueryRunnable;
import formula.ClearButtonHideListener;
import formula.ActivationState;

/**
 * Search bar with a text field, next/previous and options buttons, a clear button and a match count.
 */
public class SearchView extends RelativeLayout implements TextWatcher, RecordVisitor
{
   private final static EventBus eventBus = EventBus.getInstance();
      
   

   private EditText searchText;

   /**
    * Tracks whether the clear button should be shown, so animations run only when the field
    * changes between empty and non-empty.
    */
   private ActivationState searchState = ActivationState.INACTIVE;

   private TextView countText;

   private ImageView clearButton;

   private ImageButton nextButton;

   private ImageButton prevButton;

   private ImageButton optionsButton;

   private Handler handler;

   /**
    * Zero-based index of the selected match; -1 until a SELECTED event sets it.
    */
   private int currentMatch = -1;

   private int matchCount = 0;
      
   public SearchView(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
    }

   public SearchView(Context context)
   {
      this(context, null);
   }

   public SearchView(Context context, AttributeSet attrs)
   {
      this(context, attrs, -1);
   }

   @Override
   protected void onFinishInflate()
   {
      super.onFinishInflate();
      
      searchText = (EditText) findViewById(R.id.o2__search_text);
      searchText.addTextChangedListener(this);
      // Focus is requested before the soft keyboard is forced open, so typing goes straight into
      // the search field.
      searchText.requestFocus();
      
      InputMethodManager m = (InputMethodManager) citrix.android.content.Context.getSystemService(getContext(), android.content.Context.INPUT_METHOD_SERVICE);
      m.showSoftInput(searchText, InputMethodManager.SHOW_FORCED);
      
      nextButton = (ImageButton) findViewById(R.id.o2__next_button);
      // Each listener receives this view and reaches its private fields through the static
      // accessors below.
      nextButton.setOnClickListener(new SearchNextListener(this));
      
      prevButton = (ImageButton) findViewById(R.id.o2__prev_button);
      prevButton.setOnClickListener(new SearchPreviousListener(this));
      
      optionsButton = (ImageButton) findViewById(R.id.o2__search_options);
      optionsButton.setEnabled(true);
      optionsButton.setOnClickListener(new SearchOptionsClickListener(this));
      
      clearButton = (ImageView) findViewById(R.id.o2__search_clear);
      // Starts invisible; updateClearButton shows it on the first non-empty text.
      clearButton.setVisibility(INVISIBLE);
      clearButton.setOnClickListener(new SearchClearClickListener(this));
      
      countText = (TextView) findViewById(R.id.o2__search_count);
      
      
   }   

   public static int getCurrentMatch(SearchView search)
   {
      return search.currentMatch;
   }

   /**
    * Sets the current match back to -1 and returns -1, whatever value is passed.
    */
   public static int resetCurrentMatch(SearchView search, int value)
   {
      search.currentMatch = -1;
      return -1;
   }

   public static EventBus getEventBus()
   {
      return eventBus;
   }

   public static int resetMatchCount(SearchView search, int value)
   {
      search.matchCount = 0;
      return 0;
   }

   public static EditText getSearchText(SearchView searchView)
   {
      return searchView.searchText;
   }

   public static TextView getCountText(SearchView searchView)
   {
      return searchView.countText;
   }

   public static ActivationState getSearchState(SearchView searchView)
   {
      return searchView.searchState;
   }

   public static ImageView getClearButton(SearchView searchView)
   {
      return searchView.clearButton;
   }

   @Override
   protected void onAttachedToWindow()
   {
      super.onAttachedToWindow();
      // Only SELECTED search events are delivered here; they arrive in accept.
      eventBus.register(this, SearchEvent.class, SearchAction.SELECTED);
   }
   
   @Override
   protected void onDetachedFromWindow()
   {
      eventBus.unregister(this);
      // The handler exists only after the first edit, so it may still be null here.
      if (handler != null)
      {
         // Cancels a query that is still waiting, so it cannot run after the view has left the
         // window.
         handler.removeCallbacksAndMessages(null);
      }
      super.onDetachedFromWindow();
      
      // The dismissal carries the last current match, which is -1 if no selection ever arrived.
      eventBus.post(new SearchEvent(SearchAction.DISMISS, null, currentMatch, null));
   }
   
   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after)
   {
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count)
   {
   }

   @Override
   public void afterTextChanged(Editable editable)
   {
      String value = editable.toString();
      updateClearButton();
      
      // The handler is created on first use and bound to the main looper, so the delayed query
      // runs on the UI thread.
      if (handler == null)
      {
         handler = new Handler(Looper.getMainLooper());
      }
      // Dropping every pending callback first turns this into a debounce: typing "a", "ab" and
      // "abc" within a second runs only the query for "abc", one second after the last keystroke.
      handler.removeCallbacksAndMessages(null);
      handler.postDelayed(new SearchQueryRunnable(this, value), 1000L);
   }

   
   @Override
   public final void accept(ObjectHolder event)
   {
      if (event instanceof SearchEvent)
      {
         final SearchEvent searchEvent = (SearchEvent) event;
         
         if (searchEvent.value == SearchAction.SELECTED)
         {
            // A null match count or selection counts as 0.
            matchCount = searchEvent.matches == null ? 0 : searchEvent.matches;
            currentMatch = searchEvent.selected == null ? 0 : searchEvent.selected;
            
            // The displayed position is one-based: with 5 matches and selected 2 the arguments are
            // 3 and 5, while with no matches both are 0.
            String resultText = this.getResources().getString(R.string.o2__search_count, matchCount > 0 ? currentMatch + 1 : 0, matchCount);
            countText.setText(resultText);
         }
      }
   }
    
   
   /** 
    * Shows or hides the clear button depending on whether the search field contains text.
    */
   private void updateClearButton()
   {
      String value = searchText.getText().toString();
      
      new StringBuilder("Detect: ").append(value).append(":").append(searchState);
      
      // Hides the button only when the text has just become empty while the state is still ACTIVE,
      // so repeated empty edits do nothing.
      if ((value == null || value.length()  == 0) && searchState == ActivationState.ACTIVE)
      {
         // No search term
         // Remove button
         clearButton.clearAnimation();
         searchState = ActivationState.INACTIVE;
         if (clearButton.getVisibility() == View.VISIBLE)
         {
            // The out-to-right animation runs only if the button is currently visible;
            // ClearButtonHideListener is told when it ends.
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.o2__outtoright);
            anim.setAnimationListener(new ClearButtonHideListener(this));
            clearButton.startAnimation(anim);
         }
      }
      
      if (value != null && value.length() > 0 && searchState == ActivationState.INACTIVE)
      {
         searchState = ActivationState.ACTIVE;
         clearButton.clearAnimation();
         // Search term exists
         // Set button
         if (clearButton.getVisibility() == View.INVISIBLE)
         {
            // The button is made visible before the in-from-right animation starts, so the
            // animation can be seen.
            clearButton.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.o2__infromright);
            clearButton.startAnimation(anim);
         }
      }
   }
}
