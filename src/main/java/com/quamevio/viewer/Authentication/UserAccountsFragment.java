/*
 * Shows a login screen where the user picks an account from UserListModel in a horizontally
 * scrolling ViewPager, enters a password (and a user name for domain or other-user accounts), and
 * passes the credentials to SystemCredController. Every view change goes through updateState,
 * which takes one of the STATE_ constants and adjusts the fields, the done menu item and the
 * progress bar. The pager adapter pads the account list with a hidden page at each end, so pager
 * position p maps to accounts index p-1, and currentPage holds the position of the highlighted
 * account. setupViews must run before any other state, because it binds the view fields and
 * reloads the account list; a configuration change reinflates the layout and runs it again,
 * carrying over the typed text. Error codes passed in the fragment arguments are shown as a dialog
 * when the view is created.
 */
package com.quamevio.viewer.Authentication;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.UserAccountItem;
import com.seltaren.airtop.controllers.SystemCredController;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.model.UserListModel;
import com.seltaren.airtop.utils.ActivityLogging;
import com.seltaren.airtop.utils.ActivityTracker;
import com.seltaren.airtop.utils.AnalyticsTracker;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.views.ConfirmDialog;
import com.seltaren.airtop.views.WhatsThisDialog;
import com.seltaren.worxdesktop.R;

import java.util.ArrayList;

public class UserAccountsFragment extends Fragment {

	/**
	 * Codes passed to updateState; each selects one branch of its switch, and an unknown code does
	 * nothing.
	 */
	private static final int STATE_SETUP = 0x01;
	private static final int STATE_UPDATE_NAME_VISIBILITY = 0x02;
	private static final int STATE_PAGE_SELECTED = 0x03;
	private static final int STATE_INPUT_CHANGED = 0x04;
	private static final int STATE_CONFIG_CHANGED = 0x05;
	private static final int STATE_LOGGING_IN    = 0x06;
	private static final int STATE_LOGIN_FAILED = 0x07;
	
	private View rootView = null;
	private Activity activity = null;
	private ViewGroup container = null;
	private LayoutInflater layoutInflater = null;
	private ViewPager viewPager = null;
	private UserAccountPagerAdapter pagerAdapter = null;
	private UserAccountPageChangeListener pageChangeListener = null;
	private ArrayList<UserAccountItem> accounts = new ArrayList<UserAccountItem>();

	// accountCount is the logical number of pages in the account list. It is always
	// equal to the number of accounts + 2
	private int accountCount = 0;

	// Page numbers are index+1 so that page zero is the void page at the head
	// of the list
	private int currentPage = 2;

	private EditText nameEditText = null;
	private EditText passwordEditText = null;
	private LinearLayout okButtonParent = null;
	private TextView dontHavePasswordView = null;
	private ProgressBar progressBar = null;
	private CheckBox rememberMeCheckBox = null;
	
	/**
	 * Set when a login is submitted; read after a configuration change so the rebuilt screen keeps
	 * the done item hidden and the progress bar shown.
	 */
	private boolean loggingIn = false;

	/**
	 * Holds whichever help dialog was opened last: the first-visit one from onAttach or one opened
	 * from the help icon.
	 */
	WhatsThisDialog progressDialog = null;
	Menu optionsMenu = null;
	ImageView whatIsThisIcon = null;
	/**
	 * Null until onCreateOptionsMenu runs, which is why every state that touches it checks for
	 * null first.
	 */
	MenuItem doneMenuItem = null;

	/**
	 * Set after a 1012 error; while it is true, onConfigurationChanged keeps the current layout
	 * instead of reinflating it.
	 */
	private boolean credentialsFailed = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.container = container;
		this.layoutInflater = inflater;
		// setupViews, run through STATE_SETUP, looks up its views inside rootView, so the inflate
		// has to come first.
		rootView = inflater.inflate(R.layout.user_accounts, container, false);
		setHasOptionsMenu(true);
		updateState(STATE_SETUP);
		
		credentialsFailed = false;

		// getArguments must be non-null here. A missing key reads as 0 and shows nothing, while
		// 1012 or 1013 opens the matching dialog. The flag is cleared just above so that a 1012
		// here can set it again, and STATE_SETUP has already bound the views that the 1012 branch
		// updates.
		int errCode = getArguments().getInt("SystemCred_ErrorCode");
		if (errCode > 0) {
			showErrorForCode(errCode);
		}
		
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		
		this.activity = activity;
		
		// Display the popup help only first time
		if (AppPreferences.getSessionVisitCount() == 0) {
			progressDialog = new WhatsThisDialog(this.activity);
			progressDialog.show();	
		}
		
		super.onAttach(activity);
				
		//Google analytics tracking
		AnalyticsTracker.getInstance().trackScreen(getString(R.string.ga_screen_computer_login));
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// The fragment's top view is kept and its children are replaced with a freshly inflated
		// layout; STATE_CONFIG_CHANGED then rebinds every field to the new views while keeping the
		// typed text.
		ViewGroup parent = (ViewGroup)getView();
		
		if(null != parent && !credentialsFailed)
		{
			citrix.android.view.ViewGroup.removeAllViews(parent);
			rootView = layoutInflater.inflate(R.layout.user_accounts, container, false);
			citrix.android.view.ViewGroup.addView(parent, rootView);
			updateState(STATE_CONFIG_CHANGED);
		}
	}

	private void setupViews(){

	    // Binds every view field to views inside the current rootView, so it must run again
	    // whenever rootView is replaced; a fresh adapter and page listener are attached each time.
	    viewPager = (ViewPager) citrix.android.view.View.findViewById(rootView, R.id.userAccountsViewPager);
		pagerAdapter = new UserAccountPagerAdapter();
		viewPager.setAdapter(pagerAdapter);

		// The dimension comes back in pixels as a float, and the cast drops the fraction, so 12.75
		// becomes 12.
		float pageMarginDims = citrix.android.app.Activity.getResources(activity).getDimension(R.dimen.useraccount_pagemargin);
		int pageMargin = (int)pageMarginDims;

		viewPager.setPageMargin(pageMargin);

		pageChangeListener = new UserAccountPageChangeListener();
		viewPager.setOnPageChangeListener(pageChangeListener);
		
		whatIsThisIcon = (ImageView) citrix.android.view.View.findViewById(rootView,R.id.what_is_this);
		whatIsThisIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWhatIsThisDialog();
			}
		});

		okButtonParent = (LinearLayout) citrix.android.view.View.findViewById(rootView, R.id.okbtn_parent);
		// Find the User Account Name and Password text views so we can do some
		// editing on them
		nameEditText = (EditText) citrix.android.view.View.findViewById(rootView, R.id.userAccountName);
		passwordEditText = (EditText) citrix.android.view.View.findViewById(rootView, R.id.userAccountPassword);
		dontHavePasswordView = (TextView)citrix.android.view.View.findViewById(rootView, R.id.dontHavePassword);
		progressBar = (ProgressBar) citrix.android.view.View.findViewById(rootView, R.id.useraccount_progressBar);
		rememberMeCheckBox = (CheckBox) citrix.android.view.View.findViewById(rootView, R.id.rememberMeCheckBox);
		
		//hide on older devices, when saving passwords on the device is off or when a license check is needed
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || 
				!AirtopSettings.getInstance().isSavePasswordOnDevice() ||
				GoToMyPCApplication.getInstance().isLicenseCheckNeeded()) {
			
			rememberMeCheckBox.setVisibility(View.GONE);
		}
	

	    // Both fields share one watcher, so a keystroke in either reruns STATE_INPUT_CHANGED to
	    // enable or disable the done item.
	    this.nameEditText.addTextChangedListener(this.textWatcher);
	    this.passwordEditText.addTextChangedListener(this.textWatcher);

	    this.dontHavePasswordView.setOnClickListener(this.dontHavePasswordClickListener);
	    
	    passwordEditText.setOnEditorActionListener(editorActionListener);
	    
	    nameEditText.requestFocus();
	    
	    // The list is copied from UserListModel each time setupViews runs, so a configuration
	    // change picks up the model's current users; pager position p shows accounts.get(p-1).
	    accounts.clear();
	    accounts.addAll(UserListModel.getInstance().getUsers());
	    
	    // Asking the parent not to intercept keeps horizontal swipes with the pager, and returning
	    // false lets the pager still handle the event itself.
	    viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
	}
	
	private void updateState(int state) {
	    
		switch (state) {
		case STATE_SETUP:
			
			setupViews();

			// findSelectedIndex is used directly as a pager position. The clamp keeps
			// currentPage-1 no higher than the last account index: with 3 accounts, a value of 5
			// becomes 3, which selects accounts.get(2).
			currentPage = UserListModel.getInstance().findSelectedIndex();

			if (accounts.size() < currentPage) {
				currentPage = accounts.size();
			}
			
			break;
		case STATE_UPDATE_NAME_VISIBILITY:
		{
		    // Runs from the adapter's finishUpdate after each pager update. Domain and other-user
		    // accounts need a typed user name, so the name field is shown; any other account asks
		    // only for the password, which takes the focus.
		    UserAccountItem userItem = accounts.get(currentPage-1);
			
		    if(userItem.isDomainAccount()||userItem.isOtherUser())
		    {
		        nameEditText.setVisibility(View.VISIBLE);
		    }
		    else
		    {
		        nameEditText.setVisibility(View.GONE);
		        passwordEditText.requestFocus();
		    }
			break;
		}
		case STATE_PAGE_SELECTED: {

			// update the three pages around the current page
			int start = currentPage - 1; // skip the first null page
			for (int i = 0; i < 3; i++) {
				View page = citrix.android.view.ViewGroup.getChildAt(viewPager, start + i);
				if (page != null) {
					ImageView userImage = (ImageView) citrix.android.view.View.findViewById(page,
							R.id.userAccountImage);
					TextView userName = (TextView) citrix.android.view.View.findViewById(page,
							R.id.userAccountName);
					if ((start + i) == currentPage) {
						userImage.setImageDrawable(getResources().getDrawable(
								R.drawable.user_active));
						userImage.setAlpha(1.0f);
						userName.setAlpha(1.0f);
					} else if (start + i > 0 // skip the first and last
												// dummy pages
							&& start + i < accountCount - 1) {
						userImage.setImageDrawable(getResources().getDrawable(
								R.drawable.user_active));
						userImage.setAlpha(0.5f);
						userName.setAlpha(0.25f);
					}
				}
			}
	
			// Same name-field rule as STATE_UPDATE_NAME_VISIBILITY, except that the name field
			// also takes focus when shown.
			UserAccountItem userItem = accounts.get(currentPage - 1);
			if (userItem.isDomainAccount() || userItem.isOtherUser()) {
				nameEditText.setVisibility(View.VISIBLE);
				nameEditText.requestFocus();
			} else {
				nameEditText.setVisibility(View.GONE);
			}
			break;
		}
		case STATE_INPUT_CHANGED: {
			String username = nameEditText.getText().toString();
			String password = passwordEditText.getText().toString();

			// Done is enabled only when every visible field has text: name and password when the
			// name field shows, password alone otherwise. An alpha of 204 out of 255 draws the
			// icon at about 80 percent opacity.
			if (nameEditText.getVisibility() == View.VISIBLE) {
				if (username.length() > 0 && password.length() > 0) {
					if (doneMenuItem != null) {
                        doneMenuItem.getIcon().setAlpha(204);
                        doneMenuItem.setEnabled(true);
                    }
				} else {
					if (doneMenuItem != null)
						doneMenuItem.setEnabled(false);
				}
			} else {
				if (password.length() > 0) {
					if (doneMenuItem != null) {
                        doneMenuItem.getIcon().setAlpha(204);
                        doneMenuItem.setEnabled(true);
                    }
				} else {
					if (doneMenuItem != null)
						doneMenuItem.setEnabled(false);
				}
			}
            break;	
		} // State update end
        case STATE_CONFIG_CHANGED: {

            // Text and the check state are read before setupViews, because setupViews rebinds the
            // fields to the newly inflated views and the old values would otherwise be lost. The
            // name is kept only while its field is visible.
            String userName = "";

            if (nameEditText.getVisibility() == View.VISIBLE) {
                userName = nameEditText.getText().toString();
            }
            String password = passwordEditText.getText().toString();

            boolean isChecked = rememberMeCheckBox.isChecked();

            setupViews();

            // Focus and the cursor go to the end of the name when one was typed, otherwise to the
            // end of the password.
            if (userName.length() > 0) {
                nameEditText.setText(userName);
                passwordEditText.setText(password);
                rememberMeCheckBox.setChecked(isChecked);
                nameEditText.requestFocus();
                nameEditText.setSelection(nameEditText.getText().length());
            } else {
                passwordEditText.setText(password);
                passwordEditText.requestFocus();
                rememberMeCheckBox.setChecked(isChecked);
                passwordEditText.setSelection(passwordEditText.getText().length());
            }

            if (nameEditText.getVisibility() == View.VISIBLE) {
                nameEditText.requestFocus();
            }
            
            // A login submitted before the change is still marked as running, so the rebuilt
            // screen shows the same busy indicators as STATE_LOGGING_IN, though the fields are not
            // disabled here.
            if(loggingIn){
            	if (doneMenuItem != null)
            		doneMenuItem.setVisible(false);
            	
            	progressBar.setVisibility(View.VISIBLE);
            }
            
            break;
        }
		// Hides done and disables both fields, so the credentials can't be edited or resubmitted
		// from the menu while SystemCredController works.
		case STATE_LOGGING_IN:{
			if (doneMenuItem != null){
				doneMenuItem.setVisible(false);
			}

			progressBar.setVisibility(View.VISIBLE);
			nameEditText.setEnabled(false);
			passwordEditText.setEnabled(false);
			break;
		}
		// Restores the editable form after a 1012 error. Clearing the password fires the text
		// watcher, and STATE_INPUT_CHANGED keeps done disabled until new text is typed.
		case STATE_LOGIN_FAILED:{
			if (doneMenuItem != null){
				doneMenuItem.setVisible(true);
				doneMenuItem.setEnabled(false);
			}
			
			progressBar.setVisibility(View.GONE);
			nameEditText.setEnabled(true);
			passwordEditText.setEnabled(true);				
			passwordEditText.getText().clear();
			passwordEditText.requestFocus();

			break;				
		}
			
		default:
			break;
		}
	}

	
	private void showWhatIsThisDialog(){
		progressDialog = new WhatsThisDialog(activity);
		progressDialog.show();
	}
	
	private void submitLogin() {
		ActivityTracker.getInstance().track(ActivityLogging.ActivityName.COMPUTER_LOGIN, ActivityLogging.ActivityStatus.START);

		// loggingIn is set before the state change so that a configuration change during the
		// request keeps the busy state.
		loggingIn = true;
		updateState(STATE_LOGGING_IN);

    	// The index is currentPage-1 because position 0 is the hidden head page.
    	UserAccountItem userItem = accounts.get(currentPage - 1);
    	String user;
    	String password = passwordEditText.getText().toString();
    	boolean remember = rememberMeCheckBox.isChecked();
    
    	// Domain and other-user accounts use the typed name, and an other-user item also gets its
    	// account name overwritten with it; any other account uses its stored user name, so the
    	// hidden name field is ignored.
    	if (userItem.isDomainAccount())   
    	{   		
    		user = nameEditText.getText().toString();
    	}
    	else if (userItem.isOtherUser())
    	{
    		user = nameEditText.getText().toString();
			userItem.setAccountName(user);
    	}
    	else
    	{
    		user = userItem.getUserName();
    	}

		// Nothing returned by this call is used here.
		SystemCredController.getInstance().saveCredentials(userItem, user, password, remember);
	}
	
	public void showMessageDialog(String title, String message){
		
		// The listener's onCancelled does nothing, so closing the dialog leaves the screen as it
		// is.
		ConfirmDialog dialog = new ConfirmDialog(activity, title, message, new ConfirmDialog.ConfirmListener() {			
			@Override
			public void onCancelled() {
			}
		});
		
		dialog.showDialog();
	}
	
	/**
	 * 1012 means the entered credentials were rejected: it logs the analytics screen, resets the
	 * form through STATE_LOGIN_FAILED, sets credentialsFailed and lets SystemCredController report
	 * the error for the current session. 1013 only explains how to create a password. Any other
	 * code still opens a dialog, with an empty title and message.
	 */
	public void showErrorForCode(int errorCode) {

		String subTitle = "";
		String alertMsg = "";
		String button = "";
		
		switch (errorCode) {
		case 1012: // system credentials failed
			
			AnalyticsTracker.getInstance().trackScreen(getString(R.string.ga_screen_computer_login_incorrect));
			
			alertMsg = citrix.android.app.Activity.getString(
					activity, R.string.usercredentials_failed_msg);
			button = citrix.android.app.Activity.getString(activity, R.string.ok_Button);
			
			// update view
			updateState(STATE_LOGIN_FAILED);
			credentialsFailed = true;
			
			SystemCredController.getInstance().showError(AirtopSettings.getInstance().getSessionId());
			
			break;
			
		case 1013: // a password has to be created
			
			subTitle = citrix.android.app.Activity.getString(activity, R.string.createpassword);
			alertMsg = citrix.android.app.Activity.getString(
					activity, R.string.createpassword_info);
			button = citrix.android.app.Activity.getString(activity, R.string.ok_Button);
			
			break;
		}

		showMessageDialog(subTitle, alertMsg);
	}
	
	/**
	 * Only onTextChanged acts. It runs after every edit, including programmatic setText and clear,
	 * so restoring or clearing a field also refreshes the done item.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			updateState(STATE_INPUT_CHANGED);
		}

	};
	
	View.OnClickListener dontHavePasswordClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// The id check keeps this shared listener field tied to the one view it is meant for.
			if(v.getId() == R.id.dontHavePassword)
			{
				showErrorForCode(1013);
			}	
		}
	};
	
	TextView.OnEditorActionListener editorActionListener = 
			new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Done on the password keyboard submits the same way as the menu item;
					// returning false leaves the platform's default handling of the action in
					// place.
					if(actionId == EditorInfo.IME_ACTION_DONE){
						submitLogin();
					}
					
					return false;
				}
			};

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		optionsMenu = menu;
		// The menu is inflated with the activity's inflater rather than the one passed in; done
		// starts disabled until STATE_INPUT_CHANGED sees enough text.
		activity.getMenuInflater().inflate(R.menu.systemcredentailsmenu, menu);
		super.onCreateOptionsMenu(menu, inflater);
		doneMenuItem = menu.findItem(R.id.syscred_done);
		doneMenuItem.setEnabled(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case R.id.syscred_done:
			submitLogin();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

    @Override
   	public void onDestroy() {
    	
    	credentialsFailed = false;
    	super.onDestroy();
    }
    
	private class UserAccountPagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Stores the pager as container, which onConfigurationChanged later passes as the
			// inflate parent.
			UserAccountsFragment.this.container = container;

			LayoutInflater inflater = UserAccountsFragment.this.activity.getLayoutInflater();
			View userAccountView = inflater.inflate(R.layout.user_account_page,
					container, false);
			
			// Positions 0 and accountCount-1 are the padding pages: they are inflated and added
			// but hidden. With 3 accounts, positions 0 and 4 are hidden and positions 1 to 3 show
			// accounts 0 to 2.
			if (position == 0 || position == accountCount - 1) {
				userAccountView.setVisibility(View.GONE);
			} else {

				TextView tv = (TextView) citrix.android.view.View.findViewById(userAccountView,
						R.id.userAccountName);

				UserAccountItem account = accounts.get(position-1);

				// Domain accounts are labelled with their domain, others with their account name.
				if (account.isDomainAccount()) {
					tv.setText(account.getDomain());
				} else {
					tv.setText(account.getAccountName());
				}

				// Uses the same highlighting as STATE_PAGE_SELECTED, so pages created later match
				// the pages already on screen.
				if (position == UserAccountsFragment.this.currentPage) {
					ImageView v = (ImageView) citrix.android.view.View.findViewById(userAccountView,
							R.id.userAccountImage);
					v.setImageDrawable(getResources().getDrawable(
							R.drawable.user_active));
					v.setAlpha(1.0f);
					tv.setAlpha(1.0f);
				} else {
					ImageView v = (ImageView) citrix.android.view.View.findViewById(userAccountView,
							R.id.userAccountImage);
					v.setAlpha(0.5f);
					tv.setAlpha(0.25f);
				}
			}

			citrix.android.view.ViewGroup.addView(container, userAccountView);

			return userAccountView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			citrix.android.view.ViewGroup.removeView(container, (View) object);
		}

		@Override
		public int getCount() {
			// Recomputed on every call from the model's count rather than from the copied accounts
			// list; instantiateItem and STATE_PAGE_SELECTED read the accountCount this leaves
			// behind.
			UserAccountsFragment.this.accountCount = UserListModel.getInstance().getUserCount();
			UserAccountsFragment.this.accountCount = UserAccountsFragment.this.accountCount + 2; // add a dummy page at the head and tail of the list
			return UserAccountsFragment.this.accountCount;
		}

		@Override
		public float getPageWidth(int position) {
			// Each page takes 28 percent of the pager width, so a little over three pages fit on
			// screen at once.
			return 0.28f;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			// After every pager update the name field is set for the current account and the pager
			// is moved to currentPage-1, which keeps currentPage one position to the right of the
			// selected item. For example, currentPage 2 selects item 1, and onPageSelected maps
			// item 1 back to 2.
			UserAccountsFragment.this.updateState(STATE_UPDATE_NAME_VISIBILITY);
			UserAccountsFragment.this.viewPager.setCurrentItem(UserAccountsFragment.this.currentPage-1);
			super.finishUpdate(container);
		}
	}

	private class UserAccountPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The guard keeps currentPage at most accounts.size(), so accounts.get(currentPage-1)
			// stays inside the list; with 3 accounts, selecting position 3 or 4 is ignored.
			if (position < UserAccountsFragment.this.accounts.size()) {
				UserAccountsFragment.this.currentPage = position + 1;
				UserAccountsFragment.this.updateState(STATE_PAGE_SELECTED);
			}
		}
	}
}
