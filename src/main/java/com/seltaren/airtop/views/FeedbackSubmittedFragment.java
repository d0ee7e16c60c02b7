/*
 * Confirmation screen shown after feedback is sent. Tapping the highlighted subtitle replaces this
 * fragment with the FAQ screen on the back stack, and the rate row opens this app's store listing.
 * The promoter block is made visible only when setShowPromoter(true) was called before the view
 * was built and some installed activity can handle the store intent. The fragment is
 * NativeController's session between onStart and onDestroyView, and the up button finishes the
 * host activity through isReady.
 */
package com.seltaren.airtop.views;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import citrix.android.content.pm.PackageManager;

import com.seltaren.airtop.controllers.NativeController;
import com.seltaren.airtop.utils.ActivityLifecycleHandler;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

public class FeedbackSubmittedFragment extends Fragment implements View.OnClickListener,ActivityLifecycleHandler 
{
    private Activity activity = null;
    
    View rootView = null;
    
    FaqFragment faqFragment = null;
    
    /**
     * Rebuilt in each onCreateView as a view intent on a market details URI for this package; used
     * both to check for a handler and to launch on click.
     */
    private Intent promoterRateIntent; 
    
    /**
     * Read only in onCreateView, so setShowPromoter has to be called before the view is created to
     * have any effect.
     */
    private boolean showPromoter = false;
    
    @Override
	public void onAttach(Activity activity) 
    {
		super.onAttach(activity);
		this.activity = activity;
	}
    
    @Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) 
	{	
        rootView = inflater.inflate(R.layout.tnps_submitted_form, container, false);
        
        promoterRateIntent = new Intent();
        promoterRateIntent.setAction(Intent.ACTION_VIEW);
        promoterRateIntent.setData(Uri.parse("market://details?id="+citrix.android.app.Activity.getPackageName(activity)));
        
        TextView tnpsSubmittedSupportSubTitleTextView = (TextView) citrix.android.view.View.findViewById(rootView, R.id.tnpsSubmittedSupportSubTitleTextView);
        String startString = citrix.android.app.Activity.getString(activity, R.string.tnps_Submitted_Support_Subtitle_Text);
        SpannableString spanString = new SpannableString(startString);
        // Colors characters 16 through 33 of the subtitle; the string must hold at least 34
        // characters or setSpan throws IndexOutOfBoundsException.
        spanString.setSpan(new ForegroundColorSpan(citrix.android.app.Activity.getResources(activity).getColor(R.color.theme_color)),
        		16,
        		34, 
        		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tnpsSubmittedSupportSubTitleTextView.setText(spanString, TextView.BufferType.SPANNABLE);
        tnpsSubmittedSupportSubTitleTextView.setOnClickListener(this);
        citrix.android.view.View.findViewById(rootView, R.id.tnpsSubmittedPromoterRateOVTextView).setOnClickListener(this);
        
        // With no matching activity the promoter layout keeps the visibility its XML gives it.
        if(showPromoter && !PackageManager.queryIntentActivities(citrix.android.app.Activity.getPackageManager(activity),promoterRateIntent,0).isEmpty()) {
        	citrix.android.view.View.findViewById(rootView, R.id.tnps_promoter_layout).setVisibility(View.VISIBLE);
        }
        
        setHasOptionsMenu(true);
        Log2.info("Feedback submitted fragment created");
        
        return rootView;
	}
	
    @Override
	public void onClick(View v) 
	{	
		// Only the two views registered in onCreateView reach this switch; any other id does
		// nothing.
		switch(v.getId()) 
		{
		case R.id.tnpsSubmittedSupportSubTitleTextView:
			showFaq();
			break;
		case R.id.tnpsSubmittedPromoterRateOVTextView:
			startActivity(promoterRateIntent);
			break;
		}
		
	}

	/**
	 * Creates a new FaqFragment on every call and puts it in place of whatever the container
	 * holds; the container id must exist in the host activity's layout. Adding to the back stack
	 * lets back return to this screen. commitAllowingStateLoss commits even after the activity has
	 * saved its state, at the cost of the change being lost if that state is restored.
	 */
	private void showFaq() 
	{
		faqFragment = null;;
        if(faqFragment == null) 
        {
        	faqFragment = new FaqFragment();
        }
        
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.PostinsessionActivityFragmentContainer, faqFragment, "FAQDialogView");
		transaction.addToBackStack(FeedbackSubmittedFragment.class.getSimpleName());
		transaction.commitAllowingStateLoss();
	}

	protected void setShowPromoter(boolean showPromoter) {
		
		this.showPromoter = showPromoter;
	}
	
    @Override
	public void onStart() 
    {
		// Registered here and cleared in onDestroyView, matching the view's lifetime.
		NativeController.getInstance().setSession(this);
		super.onStart();
	}

	@Override
	public void onDestroyView() 
	{
		NativeController.getInstance().setSession(null);
		super.onDestroyView();
	}
	
	/**
	 * Finishes the host activity; called for the up button.
	 */
	@Override
	public boolean isReady() 
	{
		activity.finish();
		return true;
	}
	
    @Override
	public void refresh() 
    {
	}

	@Override
	public void reset() 
	{
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId()) 
        {
            case android.R.id.home:
            	isReady();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
