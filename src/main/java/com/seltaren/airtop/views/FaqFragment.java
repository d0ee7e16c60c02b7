/*
 * Shows the FAQ page named by a string resource in a JavaScript-enabled WebView, with a progress
 * view until a page finishes loading. Phone and mail links are handed to the system dialer or mail
 * app, and all other links stay in the WebView. Between onStart and onDestroyView the fragment is
 * NativeController's session. The up button calls isReady, which only changes the action bar
 * title.
 */
package com.seltaren.airtop.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import draleVel.android.webkit.WebViewClient;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.controllers.NativeController;
import com.seltaren.airtop.utils.ActivityLifecycleHandler;
import com.seltaren.airtop.utils.CommonUtils;
import com.seltaren.worxdesktop.R;

public class FaqFragment extends Fragment implements ActivityLifecycleHandler  {
	
    Activity activity = null ;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
    
    
    /**
     * Needs the host to be an AppCompatActivity with a support action bar, since the first lines
     * call into it without checks; the up indicator is replaced with a cancel icon.
     */
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

    	((AppCompatActivity)activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)activity).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cancel);
        
        ((AppCompatActivity)activity).getSupportActionBar().setElevation(0);
        ((AppCompatActivity)activity).getSupportActionBar().setTitle(getString(R.string.faq));
        
        View view = inflater.inflate(R.layout.webview, container, false);

        final View progressView = citrix.android.view.View.findViewById(view,R.id.webview_progress);
        // The progress view is shown only here; onPageFinished hides it for any page, so later
        // navigations run without it.
        progressView.setVisibility(View.VISIBLE);

        final WebView webView = (WebView) citrix.android.view.View.findViewById(view,R.id.g2pWebView);
        // Fixes the WebView height to the screen height reported by the application object instead
        // of letting the container decide.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, GoToMyPCApplication.getInstance().getScreenHeight());
        webView.setLayoutParams(params);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        citrix.android.webkit.WebView.setWebViewClient(webView, new WebViewClient() {

        	@Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressView.setVisibility(View.GONE);
            }
        	
        	@Override
            public boolean ctx_shouldOverrideUrlLoading(WebView view, String url) {
	           // Phone links go to ACTION_DIAL and mail links to ACTION_SENDTO. Every other URL loads in this same
	           // WebView. Both paths are handled here, so this always returns true.
	           if (CommonUtils.isTelOrMailLink(url)) {
	        	  Uri uri=Uri.parse(url);
	        	  // Example: a mailto: URI opens ACTION_SENDTO; any other link that passed the
	        	  // check, such as a tel: URI, opens ACTION_DIAL with the same URI.
	        	  Intent i=new Intent("mailto".equalsIgnoreCase(uri.getScheme()) ? Intent.ACTION_SENDTO : Intent.ACTION_DIAL,uri);
	        	  startActivity(i);
	           }else{
	        	   citrix.android.webkit.WebView.loadUrl(view,url);
	           }
	        
                return true;
            }
        });
     
        citrix.android.webkit.WebView.loadUrl(webView, citrix.android.app.Activity.getString(activity, R.string.faq_url));

        
        setHasOptionsMenu(true);
        
        return view;
    }
   
    /**
     * Sets the action bar title to the feedback string and reports true; used as the up-button
     * handler.
     */
    @Override
	public boolean isReady() {
        ((AppCompatActivity)activity).getSupportActionBar().setTitle(getString(R.string.give_feedback));
	
        return true;
	}
    
    @Override
	public void refresh() {
		
	}

	@Override
	public void reset() {
		
	}
	
	
	@Override
	public void onStart() {
		// Registered here and cleared in onDestroyView, so NativeController refers to this
		// fragment only while its view exists.
		NativeController.getInstance().setSession(this);
		super.onStart();
	}

	@Override
	public void onDestroyView() {
		NativeController.getInstance().setSession(null);
		super.onDestroyView();
	}
	
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home runs isReady, and the item still goes on to the superclass, whose result is
        // returned.
        switch (item.getItemId()) {

            case android.R.id.home:
            	isReady();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
