/*
 * Runs the sign-up and login entry screen: on a fresh launch it shows a splash for two seconds,
 * asks LoginFlow for the start screen and shows that screen either as a fragment in the container
 * or as a progress state that starts authentication. Fragments and the SAML token result report
 * back through handleViewEvent, which builds token URLs and calls LoginFlow.login, switches
 * screens, opens the navigation drawer activity on success, or maps error codes to dialogs.
 * showSignIn and showHomePage switch between the progress bar and the container, and both post to
 * the UI thread so they can be called from other threads.
 */
package com.seltaren.airtop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import citrix.android.app.Activity;
import citrix.android.app.Application;

import com.seltaren.airtop.controllers.FilesSavedOnDeviceController;
import com.seltaren.airtop.controllers.G2PController;
import com.seltaren.airtop.controllers.HostController;
import com.seltaren.airtop.controllers.LoginFlow;
import com.seltaren.airtop.controllers.NavigationController;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.rest.RestErrorCode;
import com.seltaren.airtop.utils.ActivityLifecycleHandler;
import com.seltaren.airtop.utils.AnalyticsTracker;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.utils.ErrorMessages;
import com.seltaren.airtop.utils.SamlParser;
import com.seltaren.airtop.utils.ScreenTypes;
import com.seltaren.airtop.utils.ServerConfig;
import com.seltaren.airtop.views.ConfirmDialog;
import com.seltaren.airtop.views.G2PBaseActivity;
import com.seltaren.airtop.views.HomePageListener;
import com.seltaren.airtop.views.ShareFileLoginFragment;
import com.seltaren.airtop.views.SignUpFragment;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;

/**
 * Launcher activity hosting the sign up and login screens. Each ScreenType is shown
 * as a Fragment in the container view.
 */
public class ShareConnectLauncher extends G2PBaseActivity implements HomePageListener {
    private static final String TAG = ShareConnectLauncher.class.getSimpleName();

    /**
     * What the splash handler checks for; any other message is ignored.
     */
    private static final int MSG_HIDE_SPLASH = 1001;
    /**
     * Request code for the SAML token request made on SAML failure code 4000; ctx_onActivityResult
     * handles only results carrying this code.
     */
    private static final int REQUEST_SAML_LOGIN = 100;
    /**
     * Intent extra that, when true, makes ctx_onCreate skip the splash screen.
     */
    public static final String EXTRA_LAUNCH_FROM_APP = "isLaunchFromApp";

    /**
     * Tag of the fragment last placed by showScreen, which is its class's simple name;
     * ctx_onBackPressed looks the fragment up by it. Stays empty until a fragment is shown.
     */
    private String currentFragmentTag = "";

    private ViewGroup container = null;
    private ProgressBar progressBar = null;
    private View splashScreen = null;

    /**
     * Holds the activity only weakly, so a delayed splash message that is still pending does not
     * keep a destroyed activity in memory.
     */
    private final SplashHandler splashHandler = new SplashHandler(this);

    private static class SplashHandler extends Handler {
        private final WeakReference<ShareConnectLauncher> launcherRef;

        public SplashHandler(final ShareConnectLauncher launcher) {
            this.launcherRef = new WeakReference<ShareConnectLauncher>(launcher);
        }
        @Override
        public void handleMessage(Message msg) {
            final ShareConnectLauncher launcher = launcherRef.get();
            Log2.debug(TAG + "handling splash stop message");
            // launcher is null once the activity has been collected, and then nothing is touched.
            if ((msg.what == MSG_HIDE_SPLASH) && (launcher != null)) {
                launcher.findViewById(R.id.splashScreen).setVisibility(View.GONE);
                launcher.findViewById(R.id.container).setVisibility(View.VISIBLE);
                // Drops the window background shown behind the splash and paints the decor view
                // white for the screens that follow.
                launcher.getWindow().setBackgroundDrawable(null);
                launcher.getWindow().getDecorView().setBackgroundColor(Color.WHITE);
                // Skip the login screens if user is offline
                if (!GoToMyPCApplication.getInstance().isNetworkConnected()
                        && !GoToMyPCApplication.getInstance().isNetworkConnected()){
                    // Without a network the login screens are skipped: the launcher is recorded as
                    // the origin, the saved-files screen is opened and this activity finishes.
                    FilesSavedOnDeviceController.getInstance()
                            .setOrigin(FilesSavedOnDeviceController.SavedOnDeviceOrigin.SOD_LAUNCHER);
                    G2PController.getInstance().startFilesSavedOnDeviceActivity();

                    launcher.finish();
                }
            }
        }
    }

    @Override
    protected void ctx_onCreate(Bundle savedInstanceState) {
        super.ctx_onCreate(savedInstanceState);
        // Registers this activity with the controller before the layout is set up.
        G2PController.getInstance().setActivity(this);

        setContentView(R.layout.launcher);
        getSupportActionBar().hide();

        container = (ViewGroup) findViewById(R.id.container);
        progressBar = (ProgressBar) findViewById(R.id.progress_view);

        // Prepare splash screen to be shown
        splashScreen = findViewById(R.id.splashScreen);

        // Show splash screen for 2 seconds unless launched from within the app
        final Intent intent = getIntent();
        // A fresh launch shows the splash and posts MSG_HIDE_SPLASH 2000 ms later; a launch from
        // within the app hides the splash at once. In both cases the start screen is built right
        // away, behind the splash until it is hidden.
        if (!intent.getBooleanExtra(EXTRA_LAUNCH_FROM_APP, false)) {
            splashScreen.setVisibility(View.VISIBLE);

            Message msg = Message.obtain();
            msg.what = MSG_HIDE_SPLASH;

            splashHandler.sendMessageDelayed(msg, 2000);
        } else {
            splashScreen.setVisibility(View.GONE);
        }
        showInitialScreen();
    }

    @Override
    protected void ctx_onStart() {
        super.ctx_onStart();
    }

    private void showInitialScreen() {
        // Resolve the start screen.
        LoginFlow loginFlow = LoginFlow.getInstance(Activity.getApplicationContext(this));
        // LoginFlow decides which screen type to start on; showScreen then either places a
        // fragment or starts a login step.
        showScreen(loginFlow.resolveStartScreen());
    }

    /**
     * Starts refresh token procedure
     */
    private void startTokenRefresh() {
        // The stored token and the stored subdomain and apicp values are reused to format the
        // refresh URL, so this relies on values already saved in AppPreferences.
        final String refreshToken = AppPreferences.getShareFileAccessToken();
        authenticate(refreshToken, MessageFormat.format(Activity.getString(this, R.string.sharefile_auth_token_refresh_url),
                AppPreferences.getShareFileSubdomain(), AppPreferences.getShareFileAppCp()));
    }

    /**
     * Authenticate to the server
     */
    private void authenticate(String grantToken, String tokenUrl) {
        LoginFlow loginFlow = LoginFlow.getInstance(Activity.getApplicationContext(this));
        // Hands the exchange of grantToken at tokenUrl to the shared LoginFlow, passing this
        // activity.
        loginFlow.login(this, tokenUrl, grantToken);
    }

    private void registerLoginListener() {
        LoginFlow loginFlow = LoginFlow.getInstance(Activity.getApplicationContext(this));
        // Starts the SAML login through LoginFlow with this activity; only the
        // SCREEN_SAML_PROVISION case calls it.
        loginFlow.startSamlLogin(this);
    }

    private void showScreen(ScreenTypes.ScreenType screen) {
        Fragment fragment = null;
        // Only HOME, LOGIN and SIGNUP produce a fragment; PROGRESS and SAML_PROVISION show the
        // progress bar and start a login step instead, leaving the current fragment in place.
        switch (screen) {
            // HOME and LOGIN both show the login fragment.
            case SCREEN_HOME:
            case SCREEN_LOGIN:
                fragment = new ShareFileLoginFragment();
                break;
            case SCREEN_SIGNUP:
                fragment = new SignUpFragment();
                break;
            // Returns early because no fragment is placed: shows progress, starts the token
            // refresh and, when LoginFlow reports a session in progress, records one login-attempt
            // screen and clears that flag.
            case SCREEN_PROGRESS:
                showSignIn();
                startTokenRefresh();
                if( LoginFlow.getInstance(Activity.getApplicationContext(this)).isSessionInProgress() ) {
                    AnalyticsTracker.getInstance().trackScreen(Activity.getString(this, R.string.ga_screen_loginattempt ) );
                    LoginFlow.getInstance(Activity.getBaseContext(this)).setSessionInProgress(false);
                }
                return;
            case SCREEN_SAML_PROVISION:
                LoginFlow loginFlow = LoginFlow.getInstance(Activity.getApplicationContext(this));
                // Clears the pending-launch flag that handleViewEvent sets on SAML failure codes
                // 4000 to 4003.
                loginFlow.setPendingLaunch(false);
                showSignIn();
                registerLoginListener();
            default:
                break;
        }

        if (fragment != null) {
            // For example, a SignUpFragment is tagged "SignUpFragment", the name ctx_onBackPressed
            // later searches for.
            currentFragmentTag = fragment.getClass().getSimpleName();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // replace removes any fragment already added to the container, so only one screen
            // fragment is present there at a time.
            transaction.replace(R.id.container, fragment, currentFragmentTag);
            // Allow the commit even after onSaveInstanceState
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void showSignIn() {
        // Posted to the UI thread so it can be called from any thread; INVISIBLE hides the
        // container but keeps its layout space.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                ShareConnectLauncher.this.container.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void showHomePage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Also hides the splash, so a caller can reveal the container before the delayed
                // splash message arrives.
                splashScreen.setVisibility(View.GONE);
                progressBar.setVisibility(View.INVISIBLE);
                ShareConnectLauncher.this.container.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void handleViewEvent(ViewEvent event, final String... args) {
        // Events arriving while the activity is finishing are dropped, so no screen or dialog is
        // started on a closing activity.
        if (isFinishing()) {
            return;
        }
        // args[0] is the token, and args[1] and args[2], when present, are the subdomain and
        // apicp. The refresh URL is used only when both are non-empty; otherwise the token URL is
        // formatted with the configured server URL.
        if (event == ViewEvent.AUTH_CODE) {
            showSignIn();
            final String accessToken = args[0];
            final String subdomain = (args.length > 1) ? args[1] : "";
            final String apicp = (args.length > 2) ? args[2] : "";
            String tokenUrl = "";
            if (!TextUtils.isEmpty(subdomain) && !TextUtils.isEmpty(apicp)) {
                tokenUrl = MessageFormat.format(Activity.getString(this, R.string.sharefile_auth_token_refresh_url), subdomain, apicp);
            } else {
                tokenUrl = MessageFormat.format(Activity.getString(this, R.string.sharefile_auth_token_url),
                        ServerConfig.getSharefileServerUrl());
            }
            authenticate(accessToken, tokenUrl);
        } else if (event == ViewEvent.SAML_TOKEN) {
            // args[0] is the access token and args[1] holds the subdomain and apicp joined at the
            // first dot: "a.b.c" gives subdomain "a" and apicp "b.c". Without a dot the event is
            // re-sent as FAILURE with code 4004.
            String accessToken = args[0];

            String samlLoginToken = args[1];
            int seperatorIndex = samlLoginToken.indexOf(".");
            if (seperatorIndex != -1) {
                String subdomain = samlLoginToken.substring(0, seperatorIndex);
                String apicp = samlLoginToken.substring(seperatorIndex + 1);
                final String url = MessageFormat.format(Activity.getString(this, R.string.sharefile_auth_token_refresh_url), subdomain, apicp);
                authenticate(accessToken, url);
            } else {
                handleViewEvent(ViewEvent.FAILURE, "4004");
            }
        } else if (event == ViewEvent.CHANGE_VIEW) {
            // valueOf throws IllegalArgumentException if args[0] is not a ScreenType name;
            // showHomePage then reveals the container holding the new screen.
            ScreenTypes.ScreenType screenType = ScreenTypes.ScreenType.valueOf(args[0]);
            showScreen(screenType);
            showHomePage();
        } else if (event == ViewEvent.LOGIN) {
            AnalyticsTracker.getInstance().trackScreen(Activity.getString(this, R.string.ga_screen_loginsuccess));

            String session = args[0];
            Log2.info("***** Login successful ***** SessionID: " + AirtopSettings.getInstance().getBrokerSessionId());

            // On success the navigation drawer activity is started and this launcher finishes, so
            // it is no longer on the back stack.
            G2PController.getInstance().startNavigationDrawerActivity();
            finish();
        } else if( event == ViewEvent.PROGRESS_UPDATE ) {
            // Nothing to do for progress updates
        } else if (event == ViewEvent.FAILURE) {
            // showHomePage first removes the progress bar, then the dialog is built on the UI
            // thread. args[0] must parse as an int error code; a second argument is passed as the
            // message, otherwise the code's default text is used.
            Log2.info("***** Login failed *****");
            AnalyticsTracker.getInstance().trackScreen(Activity.getString(this, R.string.ga_screen_loginfailure));
            showHomePage();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (args != null && args.length > 1){
                        showErrorDialog(Integer.parseInt(args[0]), args[1]);
                    } else {
                        // Posts once more and calls showErrorDialog with an empty message.
                        showErrorOnUiThread(Integer.parseInt(args[0]));
                    }
                }
            });
        } else if (event == ViewEvent.SAML_FAILURE) {
            Log2.info("***** SAML failed *****");

            // Routes by code: 4000 requests a SAML token from MdxActivityHelper, and the result is
            // handled in ctx_onActivityResult under REQUEST_SAML_LOGIN; 4001, 4002 and 4003 fall
            // back to the login screen; any other code is re-sent as FAILURE. The first two
            // branches set LoginFlow's pending-launch flag before acting.
            int errorCode = Integer.parseInt(args[0]);
            if (errorCode == 4000) {
                final LoginFlow loginFlow = LoginFlow.getInstance(Activity.getApplicationContext(this));
                loginFlow.setPendingLaunch(true);
                try {
                    final boolean onBackground = com.pelvaro.mdx.MdxActivityHelper.requestDataSamlToken(this, REQUEST_SAML_LOGIN, null);
                    // false means the request was not started, so the login screen is shown; an
                    // exception from the request is handled the same way.
                    if (!onBackground) {
                        // Failed to request token
                        showScreen(ScreenTypes.ScreenType.SCREEN_LOGIN);
                    }
                } catch (Exception e) {
                    showScreen(ScreenTypes.ScreenType.SCREEN_LOGIN);
                }
            } else if ((errorCode == 4001) || (errorCode == 4003) || errorCode == 4002) {
                // Fall back to the login screen
                final LoginFlow loginFlow = LoginFlow.getInstance(Activity.getApplicationContext(this));
                loginFlow.setPendingLaunch(true);
                ScreenTypes.ScreenType screenType = ScreenTypes.ScreenType.SCREEN_LOGIN;
                showScreen(screenType);

            } else {
                handleViewEvent(ViewEvent.FAILURE, "" + errorCode);
            }
        }
    }

    @Override
    protected void ctx_onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for REQUEST_SAML_LOGIN that carry data are handled; all others are ignored.
        if (requestCode == REQUEST_SAML_LOGIN && data != null) {
            final String samlToken = data.getStringExtra("DataSAMLToken");
            // Handle working/expired token
            if (samlToken != null) {
                final SamlParser parser = new SamlParser(Application.getApplicationContext(GoToMyPCApplication.getInstance()), samlToken);
                // A valid token is forwarded as SAML_TOKEN with its access token and subdomain,
                // which handleViewEvent splits at the first dot. An invalid token maps to
                // SAML_FAILURE 4001 and a missing one to 4003, and both fall back to the login
                // screen.
                if (parser.isTokenValid()) {
                    handleViewEvent(ViewEvent.SAML_TOKEN, parser.getAccessToken(), parser.getSubDomain());
                } else {
                    handleViewEvent(ViewEvent.SAML_FAILURE, "4001");
                }
            } else {
                handleViewEvent(ViewEvent.SAML_FAILURE, "4003");
            }
        }
    }

    @Override
    public void ctx_onBackPressed() {
        boolean exit = true;
        // With no tracked fragment the activity exits. A tracked fragment must implement
        // ActivityLifecycleHandler, and while it reports ready the back press is consumed and
        // nothing happens.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
        if (fragment != null) {
            exit = !((ActivityLifecycleHandler) fragment).isReady();
        }
        if(exit) {
            finish();
            super.ctx_onBackPressed();
            // Ends the whole process after finishing, not just this activity.
            System.exit(0);
        }
    }

    /**
     * Maps an error code to a title, message and button text and shows a ConfirmDialog. Codes 1005
     * and 1009 show no dialog and log out instead, 1005 after resetting navigation and 1009 after
     * clearing the computer list. A non-empty errorMessage replaces the code's message for every
     * code, so 1008 shows only the caller's text and 1002 shows an empty message unless one is
     * given.
     */
    public void showErrorDialog(int errorCode, String errorMessage) {
        String title = "";
        String message = "";
        String buttonString = "";

        boolean finish = false;

        final Context context = Activity.getApplicationContext(this);
        switch (errorCode) {
            case 1005:
                NavigationController.getInstance().reset();
                G2PController.getInstance().logout();
                return;
            case 1010:
                title = citrix.android.content.Context.getString(context, R.string.signup_error_title);
                message = ErrorMessages.getErrorMessage(RestErrorCode.AUTHENTICATION_FAILED);
                buttonString = citrix.android.content.Context.getString(context, R.string.close_Button);
                break;
            case 3000:
                title = citrix.android.content.Context.getString(context, R.string.signup_error_title);
                message = citrix.android.content.Context.getString(context, R.string.member_exists);
                buttonString = citrix.android.content.Context.getString(context, R.string.close_Button);
                break;
            case 3001:
                title = citrix.android.content.Context.getString(context, R.string.signup_error_title);
                message = citrix.android.content.Context.getString(context, R.string.account_locked);
                buttonString = citrix.android.content.Context.getString(context, R.string.close_Button);
                break;
            case 3002:
                title = citrix.android.content.Context.getString(context, R.string.signup_error_title);
                message = citrix.android.content.Context.getString(context, R.string.password_expired);
                buttonString = citrix.android.content.Context.getString(context, R.string.close_Button);
                break;
            case 1009:
                HostController.getInstance().clearComputers();
                G2PController.getInstance().logout();
                return;
            case 1002:
                title = citrix.android.content.Context.getString(context, R.string.signup_error_title);
                message = "";
                buttonString = citrix.android.content.Context.getString(context, R.string.close_Button);
                break;
            case 1003:
                title = citrix.android.content.Context.getString(context, R.string.signup_error_title);
                message = citrix.android.content.Context.getString(context, R.string.generic_error);
                buttonString = citrix.android.content.Context.getString(context, R.string.close_Button);
                break;
            case 1004:
                title = citrix.android.content.Context.getString(context, R.string.signup_error_title);
                message = citrix.android.content.Context.getString(context, R.string.generic_error);
                buttonString = citrix.android.content.Context.getString(context, R.string.close_Button);
                break;
            case 1006:
                title = citrix.android.content.Context.getString(context, R.string.network_title);
                message = citrix.android.content.Context.getString(context, R.string.network_error);
                buttonString = citrix.android.content.Context.getString(context, R.string.ok_Button);
                // Only this case sets finish, so confirming the dialog closes the launcher.
                finish = true;
                break;
            case 1007:
                title = citrix.android.content.Context.getString(context, R.string.network_title);
                message = citrix.android.content.Context.getString(context, R.string.server_error);
                buttonString = citrix.android.content.Context.getString(context, R.string.ok_Button);
                break;
            case 1008:
                title = citrix.android.content.Context.getString(context, R.string.signup_error_title);
                message = errorMessage;
                buttonString = citrix.android.content.Context.getString(context, R.string.close_Button);
                break;
            default:
                title = citrix.android.content.Context.getString(context, R.string.signup_error_title);
                message = citrix.android.content.Context.getString(context, R.string.generic_error);
                buttonString = citrix.android.content.Context.getString(context, R.string.close_Button);
                break;
        }

        // For example, showErrorDialog(1003, "") keeps the generic error text, while
        // showErrorDialog(1003, "Timeout") shows "Timeout".
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = message;
        } else {
            message = errorMessage;
        }
        // Copied to a final local so the anonymous listener below can read it.
        final boolean finishOnDismiss = finish;
        final ConfirmDialog dialog = new ConfirmDialog(this, title, message,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (finishOnDismiss) {
                            ShareConnectLauncher.this.finish();
                        }
                        else {
                            // When not finishing, confirming returns to the home screen through
                            // CHANGE_VIEW, unless AppPreferences.isShareFileLogin() is true, in
                            // which case nothing more happens.
                            if (!AppPreferences.isShareFileLogin()) {
                                handleViewEvent(ViewEvent.CHANGE_VIEW, ScreenTypes.ScreenType.SCREEN_HOME.name());
                            }
                        }
                    }
                });

        dialog.showDialog();
    }

    /**
     * Posts to the UI thread and passes an empty message, so the code's default text is shown.
     */
    public void showErrorOnUiThread(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showErrorDialog(errorCode, "");
            }
        });
    }

}
