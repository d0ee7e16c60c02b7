/*
 * Asks for a user name and password when a WebView receives an HTTP authentication request for a
 * host and realm. Log in stores the credentials in the WebView for that host and realm and lets
 * the request continue, while cancel, back or a touch outside cancels the request. Each path first
 * tells the optional VisibilityListener: false when logging in, true on every cancelling path.
 */
package com.seltaren.airtop.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seltaren.airtop.utils.VisibilityListener;
import com.seltaren.worxdesktop.R;

import java.text.MessageFormat;

public class WebPopupLoginDialog extends Dialog {
	private Context context = null;
	private HttpAuthHandler authHandler = null;
	private WebView webView = null;
	private String host = "";
	private String realm = "";
	private EditText usernameField = null;
	private EditText passwordField = null;
    private VisibilityListener authListener;
	
	/**
	 * The handler must be the one the WebView gave for this request, and each path calls exactly
	 * one of proceed or cancel on it.
	 */
	public WebPopupLoginDialog(WebView webview, HttpAuthHandler handler, String authenticationHost, Context currentContext, String realm, VisibilityListener listener) {
		super(currentContext);
		this.context = currentContext;
		this.authHandler = handler;
		this.host = authenticationHost;
		this.webView = webview;
		this.realm = realm;
        this.authListener = listener;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // we don't want a title for our custom view
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.http_webpopup_dialog);
        
        // set header
        TextView headerTextView = (TextView)findViewById(R.id.webpopupHeader);
        headerTextView.setText(citrix.android.content.Context.getString(context, R.string.webPopupHeader));
        
        // set header URL
        String headerURLText = MessageFormat.format(citrix.android.content.Context.getString(context, R.string.webPopupHeaderURL), host);
        TextView headerURLTextView = (TextView)findViewById(R.id.webpopupHeaderURL);
        headerURLTextView.setText(headerURLText);
        
        // action buttons and edit text controls
        Button login = (Button)findViewById(R.id.webpopupLogin);
        Button cancel = (Button)findViewById(R.id.webpopupCancel);
        usernameField = (EditText)findViewById(R.id.webpopupUserName);
        passwordField = (EditText)findViewById(R.id.webpopupPassword);
        
        // Both buttons share one listener, which tells them apart by view id.
        login.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
        // The listener is optional, so every call to it is guarded against null.
        if (authListener != null) {
            authListener.onVisibilityChanged(true);
        }
	    this.authHandler.cancel();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside closes the dialog as back does: it reports visibility true and cancels
        // the auth request.
        if (super.onTouchEvent(event)) {
            if (authListener != null) {
                authListener.onVisibilityChanged(true);
            }
            this.authHandler.cancel();
            return true;
        }
        return false;
    }
	
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if ( id == R.id.webpopupLogin) {
                if (authListener != null) {
                    authListener.onVisibilityChanged(false);
                }
            	String username = usernameField.getText().toString();
            	String password = passwordField.getText().toString();
            	// The credentials are saved for this host and realm in the WebView before the
            	// pending request continues with them.
            	webView.setHttpAuthUsernamePassword(host, realm, username, password);
                authHandler.proceed(username, password);
                // The dialog closes with cancel() once the handler has been answered.
                cancel();
            } else if ( id == R.id.webpopupCancel) {
                if (authListener != null) {
                    authListener.onVisibilityChanged(true);
                }
            	// The request is cancelled before the dialog closes, the same as pressing back.
            	authHandler.cancel();
        	 cancel();
            }
        }
    };
}
