/*
 * Hosts a remote-screen session inside an Android activity: it builds the view tree around a GL
 * viewer surface, shows a draggable in-session menu and an extra key row above the soft keyboard,
 * and runs a dock of running shared apps. It registers itself with InSessionController and
 * ConnectionStateMonitor, and those singletons call back into it. Callbacks that touch views or
 * dialogs are posted to a Handler or run through runOnUiThread, so the view work runs on the UI
 * thread. Every session dialog goes through one NotificationController, and each dialog listener
 * resets it before it acts. Callers must call release() when done, which unregisters the
 * callbacks, destroys the viewer and drops posted work.
 */
package com.quamevio.insession;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import citrix.android.app.Application;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.controllers.AppsController;
import com.seltaren.airtop.controllers.ConnectionStateMonitor;
import com.seltaren.airtop.controllers.DashBoardController;
import com.seltaren.airtop.controllers.DashBoardJNIController;
import com.seltaren.airtop.controllers.G2PController;
import com.seltaren.airtop.controllers.InSessionController;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.model.AppInfoModel;
import com.seltaren.airtop.model.AppShortcut;
import com.seltaren.airtop.model.ShareItem;
import com.seltaren.airtop.rest.PromptText;
import com.seltaren.airtop.utils.AnalyticsTracker;
import com.seltaren.airtop.utils.AppFileUtils;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.utils.BitmapWorkerTask;
import com.seltaren.airtop.utils.ImageLoader;
import com.seltaren.airtop.utils.JobListHandler;
import com.seltaren.airtop.utils.KeyboardHelper;
import com.seltaren.airtop.utils.MessageResolver;
import com.seltaren.airtop.utils.MessageSource;
import com.seltaren.airtop.utils.MultiInstanceDialog;
import com.seltaren.airtop.utils.SignInSource;
import com.seltaren.airtop.utils.TouchInputSource;
import com.seltaren.airtop.views.ConfirmDialog;
import com.quamevio.viewer.Authentication.UserAccountsDialog;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;
import com.quamevio.viewer.GLViewScreen;
import com.quamevio.viewer.InputController;
import com.quamevio.viewer.KeyboardAwareLayout;
import com.quamevio.viewer.ViewerBase;
import com.quamevio.viewer.keyboard.KeyHandler;
import com.quamevio.viewer.keyboard.KeyboardStateManager;
import com.samsung.spen.lib.input.SPenEventLibrary;
import com.samsung.spensdk.applistener.SPenDetachmentListener;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The view, the viewer and the callback registrations are all set up in the constructor, so it
 * must run on the activity's UI thread and with an Activity as its context, because the context is
 * cast to Activity in many places.
 */
public class InSessionView extends FrameLayout implements SignInSource.SignInListener,
        TouchInputSource.TouchInputListener, MessageSource.MessageListener, InputController.RemoteStateSource,
        KeyboardAwareLayout.KeyboardListener {
    public static final int MIN_DRAG_RANGE = 10;
    /**
     * Drag floor in pixels: when the lowest allowed menu top (menuMaxTop) is below 10, the touch
     * listener stops moving the menu and returns false on ACTION_MOVE.
     */
    private static final int MIN_MENU_TOP = 10;
    private static final int TAP_TIMEOUT_MS = 400; // Maximum press duration
                                                   // that counts as a click
                                                   // on a menu item
    private final int menuGap = 15;

    /**
     * These two flags are static, so every instance shares them; the constructor clears both,
     * onSignInSucceeded clears them, openAppDock clears screenReady, and onForgotPassword sets
     * screenReady back to true.
     */
    public static boolean screenReady = false;
    public static boolean appDockVisible = false;
    private ProgressDialog progressDialog;
    /**
     * Created in a field initializer, so it is bound to the Looper of the thread that builds the
     * view; every handler.post below runs on that thread, and release() removes whatever is still
     * queued.
     */
    private Handler handler = new Handler();
    /**
     * createSession returns the GLViewScreen it builds, so this field and viewer refer to the same
     * object; release() sets it to null, and later calls such as stopViewer or resumeViewer
     * dereference it.
     */
    public ViewerBase viewerSession;
    private Context activityContext = null;
    /**
     * Every dialog this class shows goes through this manager, and each listener below calls
     * reset() first so that the next dialog can be shown.
     */
    private NotificationController dialogManager;
    private GLViewScreen viewer;
    private GLSurfaceView viewerSurface;
    private ViewerBase.BeforeDrawListener sessionStateListener;
    private ViewerBase.ReadyListener notificationListener;
    private KeyboardAwareLayout keyboardPadding;
    private ClipboardManager clipboard;
    private Dialog gestureDialog;
    private boolean sharingStarting;
    private boolean menuExpanded;
    /**
     * savedSurfaceHeight holds the surface height from before the first keyboard resize;
     * keyboardResized makes sure it is saved only once, so a second resize cannot overwrite the
     * original height before it is restored.
     */
    private int savedSurfaceHeight;
    private View keyboardExtension;
    private View sessionMenu;
    private String logTag = "GoToUserInterface:";
    /**
     * Largest top margin in pixels that a drag may give the menu, recomputed by updateMenuPosition
     * on layout, on keyboard toggles and on configuration changes.
     */
    private int menuMaxTop;
    private boolean connected = true;
    private ImageView menuToggle;
    private ViewTreeObserver layoutObserver;
    /**
     * keyboardVisible and keyboardHeight come from onKeyboardToggled and are read by
     * updateMenuPosition and onRememberChanged.
     */
    private boolean keyboardVisible, keyboardResized;
    private int keyboardHeight;
    RelativeLayout.LayoutParams menuParams;
    /**
     * keyboardParams positions the key extension row; onKeyboardToggled changes its topMargin so
     * that the row sits just above the soft keyboard.
     */
    RelativeLayout.LayoutParams keyboardParams;

    // App Dock stuff
    private ViewerBase.EventSink screenEventListener;
    /**
     * Shortcuts for the app at the pending path; appLaunchListener clears it and sets it to null
     * when another app is launched, and showAppMenuDialog then reloads it for the new path.
     */
    private ArrayList<AppShortcut> appShortcuts;
    private RelativeLayout.LayoutParams dockParams;
    private View appDock;
    private RelativeLayout appDockLayout;
    private LinearLayout appIconsLayout;
    /**
     * Local copy of AppInfoModel's items, refilled before each rebuild of the dock rows.
     */
    private List<ShareItem> runningApps = new ArrayList<ShareItem>();
    private boolean appLaunching = false;
    /**
     * Set from the tag of the dock row that was tapped; openAppDock saves the current frame as
     * this app's thumbnail.
     */
    private ShareItem selectedApp = null;
    /**
     * Shown while an app launch is pending; openAppDock does nothing while it is on screen, and
     * onForgotPassword hides it again.
     */
    private ProgressBar loadingSpinner = null;
    private KeyboardStateManager touchHandler;

    private KeyHandler.KeyCodeListener inputListener;

    /**
     * "Try again" only clears the current dialog; it makes no controller call.
     */
    private ConnectionLostDialog.TryAgainListener closeListener = new ConnectionLostDialog.TryAgainListener() {
        @Override
        public void onTryAgain() {
            dialogManager.reset();
        }
    };

    /**
     * Disconnecting from the connection-lost dialog reports an in-session error to the controller
     * after clearing the dialog.
     */
    private ConnectionLostDialog.DisconnectListener connectionLostListener = new ConnectionLostDialog.DisconnectListener() {
        @Override
        public void onDisconnect() {
            dialogManager.reset();
            InSessionController.getInstance().onInSessionError();
        }
    };

    /**
     * Declining the inactivity warning takes the same path as the connection-lost disconnect:
     * reset, then onInSessionError.
     */
    private InactivityWarningDialog.DisconnectListener timeoutCancelListener = new InactivityWarningDialog.DisconnectListener() {
        @Override
        public void onDisconnect() {
            dialogManager.reset();
            InSessionController.getInstance().onInSessionError();
        }
    };

    /**
     * Keeping the session active clears the warning and asks the controller to resume the
     * connection.
     */
    private InactivityWarningDialog.KeepActiveListener timeoutListener = new InactivityWarningDialog.KeepActiveListener() {

        @Override
        public void onKeepActive() {
            dialogManager.reset();
            InSessionController.getInstance().resumeConnection();
        }
    };

    /**
     * The full-screen setting chooses the reconnect path: the file-login activity when it is set,
     * otherwise a direct host connect; the setting is then cleared whichever path ran.
     */
    private InactivityTimeoutDialog.ReconnectListener disconnectCallback = new InactivityTimeoutDialog.ReconnectListener() {
        @Override
        public void onReconnect() {
            dialogManager.reset();
            if (AirtopSettings.getInstance().isFullScreen()) {
                G2PController.getInstance().startShareFileLoginActivity();
            } else {
                G2PController.getInstance().connectToHost();
            }
            AirtopSettings.getInstance().setFullScreen(false);
        }
    };

    /**
     * Ending the session after an inactivity timeout closes it through closeSessionOnError rather
     * than onInSessionError.
     */
    private InactivityTimeoutDialog.CloseListener endSessionListener = new InactivityTimeoutDialog.CloseListener() {
        @Override
        public void onClose() {
            dialogManager.reset();
            InSessionController.getInstance().closeSessionOnError();
        }
    };

    /**
     * Dismissing the dialog built by showDisconnectMessageDialog reports an in-session error.
     */
    private UnsupportedCompressionDialog.DismissListener reconnectListener = new UnsupportedCompressionDialog.DismissListener() {
        @Override
        public void onDismiss() {
            dialogManager.reset();
            InSessionController.getInstance().onInSessionError();
        }
    };

    /**
     * errorListener closes the session (closeSessionOnError), while retryListener below only
     * reports onInSessionError; the two are otherwise the same.
     */
    private InfoDialog.CancelCallback errorListener = new InfoDialog.CancelCallback() {
        @Override
        public void onCancel3() {
            dialogManager.reset();
            InSessionController.getInstance().closeSessionOnError();
        }
    };

    /**
     * Used by the network-error, disconnect-message and screen-sharing-failure dialogs.
     */
    private InfoDialog.CancelCallback retryListener = new InfoDialog.CancelCallback() {
        @Override
        public void onCancel3() {
            dialogManager.reset();
            InSessionController.getInstance().onInSessionError();
        }
    };

    /**
     * Gesture and control scheme, also passed to the viewer through setOrientation; the S-Pen
     * listener's comments label 1 as mouse, 2 as stylus and 4 as finger control.
     */
    private int gestureScheme = 0;
    private boolean stylusActive = false;
    private SPenEventLibrary spenLibrary;
    private SPenDetachmentListener spenDetachListener;

    /**
     * The build order matters: keyboardPadding and inputListener must exist before touchHandler,
     * and touchHandler must exist before createSession, which hands it the GL surface. The
     * viewer's listeners are set up before the session is created and wired, and the connection
     * poll starts last.
     */
    public InSessionView(Context context) {
        super(context);
        Log2.debug(logTag + " FSA: GotoUserInterface constructor");
        appDockVisible = false;
        screenReady = false;
        dialogManager = new NotificationController(context);

        keyboardPadding = new KeyboardAwareLayout(context);
        keyboardPadding.setListener(this);
        InSessionController.getInstance().addCallback((SignInSource.SignInListener) this);
        ConnectionStateMonitor.getInstance().addListener(this);
        // Tablets and phones both start on scheme 4.
        if (GoToMyPCApplication.getInstance().isTablet()) {
            gestureScheme = 4;
        }

        else {
            gestureScheme = 4;
        }
        InSessionController.getInstance().addCallback((MessageSource.MessageListener) this);

        // Key ids from the keyboard state manager go straight to the viewer; the boolean that
        // isKeyHandled returns is ignored here.
        inputListener = new KeyHandler.KeyCodeListener() {

            @Override
            public void pressKeyId(int keyId) {
                viewerSession.isKeyHandled(keyId);
            }
        };

        // Runs before createSession, because createSession calls touchHandler.setSurfaceView and
        // viewer.setSessionState(touchHandler).
        touchHandler = new KeyboardStateManager(context, keyboardPadding, inputListener);
        clipboard = (ClipboardManager) citrix.android.content.Context.getSystemService(context, Context.CLIPBOARD_SERVICE);

        // Viewer events are reposted onto the handler's thread before they reach
        // touchHandler.broadcastEvent.
        screenEventListener = new ViewerBase.EventSink() {
            @Override
            public void onEvent(final KeyboardStateManager.KeyboardEvent code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        applyInputMode(code);
                    }
                });
            }
        };

        // The connection id is read when the event arrives, then passed as the reason text of the
        // dialog that is posted.
        notificationListener = new ViewerBase.ReadyListener() {
            @Override
            public void onReady() {
                final String viewer = InSessionController.getInstance().getConnectionId();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showDisconnectMessageDialog(viewer);
                    }
                });
            }
        };

        // Each before-draw event posts restoreView, which either dismisses the progress dialog or
        // installs this view as the activity content.
        sessionStateListener = new ViewerBase.BeforeDrawListener() {
            @Override
            public void onBeforeDraw() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        restoreView();
                    }
                });
            }
        };

        // createSession adds the whole view tree to this FrameLayout and returns the viewer it
        // created.
        viewerSession = createSession(this, context, screenEventListener);
        viewerSession.setCloseListener(notificationListener);
        viewerSession.setDrawListener(sessionStateListener);
        viewerSession.setOrientation(gestureScheme);
        // The viewer gets the default display's metrics so it can scale to the physical screen.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        viewerSession.setDisplayMetrics(displayMetrics);
        viewerSession.setInputListener(this);

        // Marks the dashboard as pending until release() clears it, then starts the network poll
        // with zero failed attempts.
        InSessionController.getInstance().setDashboardPending(true);
        checkConnection(0);

        // Samsung specific implementation for S-Pen menu handling.
        if (isSamsung) {
            // isSamsung is already set here: instance field initializers run before the
            // constructor body, even though the field is declared after the constructor.
            spenLibrary = new SPenEventLibrary();

            // Detaching the pen selects scheme 2; putting it back restores scheme 1 or 4 from the
            // show-mouse preference, which announceGestureScheme in turn writes for schemes 1 and
            // 4.
            spenDetachListener = new SPenDetachmentListener() {
                @Override
                public void onSPenDetached(boolean detached) {
                    if (detached) {
                        setGestureScheme(2); // switching to stylus menu
                    } else {
                        if (AppPreferences.isShowMouse())
                            setGestureScheme(1); // switching to mouse menu
                        else
                            setGestureScheme(4); // switching to finger control
                                                 // menu
                    }
                }
            };

            // release() unregisters this listener, again only on Samsung devices.
            if (spenDetachListener != null) {
                spenLibrary.registerSPenDetachmentListener((Activity) this.getContext(), spenDetachListener);
            }
        }
    }

    /**
     * Matches the manufacturer string case-insensitively, so any manufacturer name containing
     * "samsung" counts.
     */
    private static boolean isSamsungDevice() {
        return(android.os.Build.MANUFACTURER.toLowerCase().contains("samsung"));
    	}

    /**
     * Evaluated once per instance at construction.
     */
    private boolean isSamsung = isSamsungDevice();

    /**
     * The reason string is the connection id passed from notificationListener; dismissing the
     * dialog runs reconnectListener.
     */
    private void showDisconnectMessageDialog(String reason) {
        UnsupportedCompressionDialog unsupportedCompressDialog = new UnsupportedCompressionDialog(this.getContext(),
                reason, reconnectListener);
        dialogManager.showDialog(unsupportedCompressDialog);
        return;

    }

    /**
     * Events from the viewer and the eKeyBoardHidden reset posted by onKeyboardToggled both enter
     * the keyboard state manager here.
     */
    private void applyInputMode(KeyboardStateManager.KeyboardEvent code) {
        touchHandler.broadcastEvent(code);
    }

    /**
     * The keys of the extension row and the menu's Windows key send their view id as the key id.
     */
    private void sendKeyCode(int keyId) {
        touchHandler.pressKeyId(keyId);
    }

    /**
     * Builds a centered RelativeLayout holding keyboardPadding (which holds the GL surface, the
     * key extension and the menu), then the app dock and the loading spinner. Children added later
     * draw above earlier ones, so the dock and the spinner overlay the session.
     */
    private ViewerBase createSession(ViewGroup container, Context context,
            ViewerBase.EventSink eventSink) {
        Log2.debug(logTag + " FSA: createJediScreen ");

        // Kept for the runOnUiThread calls, finishActivity and the app-menu analytics strings
        // later on.
        activityContext = context;

        // Create layout container
        RelativeLayout lv = new RelativeLayout(context);
        // Gives the root layout a resource id so the same view can be looked up later by that id.
        lv.setId(R.id.layout_id);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lv.setGravity(Gravity.CENTER);
        lv.setLayoutParams(lp);
        // The same layoutListener is registered on several views' observers; the listener removes
        // itself from the menu, toggle and extension observers when it first runs.
        layoutObserver = lv.getViewTreeObserver();
        layoutObserver.addOnGlobalLayoutListener(layoutListener);
        citrix.android.view.ViewGroup.addView(container, lv);

        // add viewer in a keyboard aware layout
        layoutObserver = keyboardPadding.getViewTreeObserver();
        layoutObserver.addOnGlobalLayoutListener(layoutListener);
        lv.addView(keyboardPadding);

        // GLViewScreen gets keyboardPadding as its parent, and its view is the GLSurfaceView used
        // for the keyboard resizing on API 10 and below.
        viewer = new GLViewScreen(keyboardPadding, context, eventSink);
        viewerSurface = (GLSurfaceView) viewer.getView();
        touchHandler.setSurfaceView(viewerSurface);

        // Margins start at zero; onKeyboardToggled later sets topMargin.
        keyboardParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        keyboardParams.addRule(RelativeLayout.LEFT_OF);
        keyboardParams.leftMargin = 0;
        keyboardParams.topMargin = 0;

        LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(context, Context.LAYOUT_INFLATER_SERVICE);

        // Tablets and phones inflate different key extension layouts; setKeyboardKeyListeners
        // expects all 19 key ids to exist in whichever one is shown.
        if (GoToMyPCApplication.getInstance().isTablet()) {
            keyboardExtension = inflater.inflate(R.layout.keyboard_extention_tablet, null);
        }

        else {

            keyboardExtension = inflater.inflate(R.layout.keyboard_extention_phone, null);
        }

        // The row is added before the menu, so the menu draws above it inside keyboardPadding.
        keyboardExtension.setLayoutParams(keyboardParams);
        layoutObserver = keyboardExtension.getViewTreeObserver();
        layoutObserver.addOnGlobalLayoutListener(layoutListener);
        keyboardPadding.addView(keyboardExtension);
        // Gives the viewer the keyboard state manager created in the constructor.
        viewer.setSessionState(touchHandler);

        // setMenuListener and setMenuItemsVisibility read sessionMenu through the field, so it is
        // assigned before both are called.
        sessionMenu = inflater.inflate(R.layout.insession_screensharing_menu, null);
        layoutObserver = sessionMenu.getViewTreeObserver();
        layoutObserver.addOnGlobalLayoutListener(layoutListener);
        // Resetting applies centered, wrap-content params before and after the menu is attached,
        // so the menu starts vertically centered.
        resetMenuLayout();
        setMenuListener(sessionMenu);
        setMenuItemsVisibility(sessionMenu);
        keyboardPadding.addView(sessionMenu);

        resetMenuLayout();

        // Loads the shortcut list for the app being shared up front; showAppMenuDialog reloads it
        // when this field is null.
        appShortcuts = AppsController.getInstance().getShortCutList(
                AppsController.getInstance().getPendingPath());

        appDock = inflater.inflate(R.layout.insession_appdock, null);
        layoutObserver = appDock.getViewTreeObserver();
        layoutObserver.addOnGlobalLayoutListener(layoutListener);
        // The dock fills the root layout and is centered in it; its own content visibility is
        // handled by openAppDock and the dock listeners.
        dockParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        dockParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        appDock.setLayoutParams(dockParams);

        // add App Dock on top
        lv.addView(appDock);

        // add loading Spinner
        loadingSpinner = new ProgressBar(activityContext, null,
                android.R.attr.progressBarStyleLarge);
        // Hidden until appLaunchListener shows it during an app launch.
        loadingSpinner.setVisibility(View.GONE);

        RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        spinnerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingSpinner.setLayoutParams(spinnerParams);
        lv.addView(loadingSpinner);

        // The returned viewer becomes viewerSession in the constructor.
        return viewer;
    }

    /**
     * Every menu control gets the same touch listener, which tells taps from drags and sends taps
     * to handleMenuItem by view id.
     */
    private void setMenuListener(View v) {
        menuToggle = (ImageView) citrix.android.view.View.findViewById(v, R.id.showMenu);

        // Installing our menu touch listener
        ImageView closeButton = (ImageView) citrix.android.view.View.findViewById(v, R.id.close_inssession);
        closeButton.setOnTouchListener(menuTouchListener);
        TextView win = (TextView) citrix.android.view.View.findViewById(v, R.id.insession_win);
        win.setOnTouchListener(menuTouchListener);
        // Found through the sessionMenu field rather than the parameter; both refer to the same
        // view when this runs from createSession.
        ImageView showApps = (ImageView) citrix.android.view.View.findViewById(sessionMenu, R.id.showAppMenu);
        showApps.setOnTouchListener(menuTouchListener);
        setMenuIcon(showApps);
        menuToggle.setOnTouchListener(menuTouchListener);
        ImageView keyboard = (ImageView) citrix.android.view.View.findViewById(v, R.id.keyboard);
        keyboard.setOnTouchListener(menuTouchListener);
        ImageView openApps = (ImageView) citrix.android.view.View.findViewById(v, R.id.appsDockView);
        openApps.setOnTouchListener(menuTouchListener);
        ImageView showSelectiveAppOverlay = (ImageView) citrix.android.view.View.findViewById(v, R.id.showSelectiveAppsOverlay);
        showSelectiveAppOverlay.setOnTouchListener(menuTouchListener);
    }

    /**
     * Only acts in app-sharing mode, and picks the icon by matching the pending path against
     * entries of AppFileUtils.PROCESS_NAMES, ignoring case. Indices 2 to 4 give the browser
     * drawable, 0 gives outlook and 1 gives ppt. Any other path gets the generic app menu icon.
     */
    private void setMenuIcon(ImageView showApps) {
        if (InSessionController.getInstance().getSharingMode() == InSessionController.SharingMode.kAppSharing) {
            String appPath = AppsController.getInstance().getPendingPath();
            if (appPath.equalsIgnoreCase(AppFileUtils.PROCESS_NAMES[2])
                    || appPath.equalsIgnoreCase(AppFileUtils.PROCESS_NAMES[3])
                    || appPath.equalsIgnoreCase(AppFileUtils.PROCESS_NAMES[4])) {
                showApps.setImageResource(R.drawable.browser); 
            } else if (appPath
                    .equalsIgnoreCase(AppFileUtils.PROCESS_NAMES[0])) {

                showApps.setImageResource(R.drawable.outlook);
            } else if (appPath
                    .equalsIgnoreCase(AppFileUtils.PROCESS_NAMES[1])) {

                showApps.setImageResource(R.drawable.ppt);
            } else {
                showApps.setImageResource(R.drawable.appmenu);
            }
        }
    }

    /**
     * The Windows-key item stays only in screen-sharing mode with a non-Mac host, the dock button
     * is hidden in screen and file sharing, and the overlay button follows isDisplayEnabled.
     */
    private void setMenuItemsVisibility(View v) {
        InSessionController.SharingMode mode = InSessionController.getInstance().getSharingMode();
        // hide the Windows key item unless in desktop sharing
        if ((mode != InSessionController.SharingMode.kScreenSharing)
                || AirtopSettings.getInstance().isMacHost()) {
            TextView winMenuItem = (TextView) citrix.android.view.View.findViewById(v, R.id.insession_win);
            winMenuItem.setVisibility(View.GONE);
        }

        // if desktop or file sharing, then hide app dock
        if (mode == InSessionController.SharingMode.kScreenSharing
                || mode == InSessionController.SharingMode.kFileSharing) {
            ImageView appDock = (ImageView) citrix.android.view.View.findViewById(v, R.id.appsDockView);
            appDock.setVisibility(View.GONE);
        }

        // The overlay button is set visible or gone on every call, so the latest display state
        // always wins.
        if(InSessionController.getInstance().isDisplayEnabled()){
            View showSelectiveAppOverlay = citrix.android.view.View.findViewById(sessionMenu, R.id.showSelectiveAppsOverlay);
            showSelectiveAppOverlay.setVisibility(View.VISIBLE);
        }
        else{
            View showSelectiveAppOverlay = citrix.android.view.View.findViewById(sessionMenu, R.id.showSelectiveAppsOverlay);
            showSelectiveAppOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Rotates about the icon's center over 300 ms and keeps the end angle (fillAfter), so 0 to 180
     * leaves the toggle flipped until the 180 to 0 turn flips it back.
     */
    private void rotateIcon(float fromValue, float toValue, ImageView icon) {
        RotateAnimation rotate = new RotateAnimation(fromValue, toValue, icon.getWidth() * 0.5f,
                icon.getHeight() * 0.5f);
        rotate.setFillEnabled(true);
        rotate.setFillAfter(true);
        rotate.setDuration(300);
        rotate.setInterpolator(new DecelerateInterpolator(0.8f));
        icon.startAnimation(rotate);
    }

    /**
     * Resolves the prompt to a status string and shows it in a progress dialog through the
     * handler.
     */
    @Override
    public void onSignInInfo(PromptText info) {
        final String message = MessageResolver.getStatusMessage(info);
        showProgress(message);
    }

    /**
     * Posting moves the dialog work onto the handler's thread, whatever thread the sign-in
     * callback arrives on.
     */
    private void showProgress(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(message);
            }
        });
    }

    /**
     * A second message while a dialog is showing is dropped rather than replacing the text.
     * Opening a new dialog also hides the soft keyboard and the key extension row.
     */
    private void showProgressDialog(String message) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(getContext(), "", message);
            KeyboardHelper.hideKeyboard((Activity) getContext());
            if (keyboardExtension != null)
                keyboardExtension.setVisibility(View.GONE);
        }
    }

    /**
     * Posted so the dismissal happens after the current handler work.
     */
    private void dismissProgressLater() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * The field is set to null after dismissal, so the next showProgressDialog always creates a
     * fresh dialog.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The error code is passed to the inactivity warning dialog on the handler's thread.
     */
    @Override
    public void onErrorCode(final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showRetryDialog(code);
            }
        });
    }

    /**
     * Time of the last warning in elapsedRealtime milliseconds; 0 means none has been shown yet.
     */
    private long lastRetryPrompt = 0;

    /**
     * A warning shown at 100000 ms blocks new ones until 160000 ms, and none opens while a warning
     * is already the current dialog type.
     */
    private void showRetryDialog(int code) {
        final String viewerName = InSessionController.getInstance().getConnectionId();
        // show the inactivity warning at most once a minute
        if (dialogManager.getDialogType() != ViewerDialog.DialogType.eInactivityWarning
                && SystemClock.elapsedRealtime() >= 60000l + lastRetryPrompt) {
            // The timestamp is set only when a dialog is actually shown, so skipped calls do not
            // push the window forward.
            lastRetryPrompt = SystemClock.elapsedRealtime();
            InactivityWarningDialog disconnectDialog = new InactivityWarningDialog(getContext(),
                    viewerName, code, timeoutListener, timeoutCancelListener);
            dialogManager.showDialog(disconnectDialog);
        }
    }

    /**
     * The message type and extra text are copied into final locals for the posted runnable.
     */
    @Override
    public void onMessage2(int messageType, final String extra) {
        final int disconnectType = messageType;

        handler.post(new Runnable() {
            @Override
            public void run() {
                showDisconnectDialog(disconnectType, extra);
            }
        });
    }

    /**
     * Types 4 and 5 get an InfoDialog titled with the log-in or connection-lost string, type 13
     * gets the inactivity timeout dialog with reconnect and close actions, and any other type gets
     * the disconnected title. Every InfoDialog here uses errorListener, which closes the session.
     */
    private void showDisconnectDialog(int disconnectType, String reason) {
        ViewerDialog prompt = null;
        String errorMsg = reason;
        switch (disconnectType) {
        case 4:
            prompt = new InfoDialog(this.getContext(), errorMsg,
                    citrix.android.content.Context.getString(this.getContext(), R.string.log_In), errorListener);
            break;

        case 5:
            prompt = new InfoDialog(this.getContext(), errorMsg,
                    citrix.android.content.Context.getString(this.getContext(), R.string.connection_Lost),
                    errorListener);
            break;

        case 13:
            prompt = new InactivityTimeoutDialog(this.getContext(), errorMsg, disconnectCallback,
                    endSessionListener);
            break;

        default:
            prompt = new InfoDialog(this.getContext(), errorMsg,
                    citrix.android.content.Context.getString(this.getContext(), R.string.disconnected_Text),
                    errorListener);
            break;
        }

        dialogManager.showDialog(prompt);
    }

    /**
     * Also reached from the menu's close button. It clears both static flags and the running-app
     * list, hides the soft keyboard for the viewer's window and finishes the activity.
     */
    @Override
    public void onSignInSucceeded() {
        if (screenReady) {
            screenReady = false;
            appDockVisible = false;
        }
        runningApps.clear();
        InputMethodManager imm = (InputMethodManager) citrix.android.content.Context
                .getSystemService(getContext(), Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(viewerSession.getView().getWindowToken(), 0);
        finishActivity();
    }

    /**
     * Only starts the asynchronous shutdown; release() still has to run to unregister callbacks.
     */
    @Override
    public void onSignOut() {
        viewerSession.shutdownAsync();
    }

    /**
     * Returns this view itself, which helpers use for its context and window token.
     */
    public View getView() {
        return this;
    }

    /**
     * Bound to each key of the extension row; the clicked view's id is posted to sendKeyCode as
     * the key id.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int viewId = v.getId();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendKeyCode(viewId);
                }
            });
        }
    };

    /**
     * Session switch methods
     */
    public void restoreView() {
        // Progress shown means the session is still loading, so only the dialog is dismissed and
        // the content view is left alone; otherwise this view is installed as the activity
        // content.
        if (progressDialog != null && progressDialog.isShowing()) {
            dismissProgressLater();
        } else {
            ((Activity) this.getContext()).setContentView(this);
        }
    }

    /**
     * Hides the soft keyboard first so the help dialog is not covered, then builds the dialog on
     * the handler's thread.
     */
    public void showGestureHelpDeferred() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) citrix.android.content.Context
                        .getSystemService(getContext(), Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(viewerSession.getView().getWindowToken(), 0);
                showGestureHelp();
            }
        });
    }

    /**
     * Any help dialog still showing is dismissed first, so only one is on screen at a time.
     */
    protected void showGestureHelp() {
        if (gestureDialog != null && gestureDialog.isShowing()) {
            gestureDialog.dismiss();
            gestureDialog = null;
        }

        gestureDialog = new Dialog(getContext());
        gestureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent color (0) removes the default dialog background, so only the layout's own
        // drawing shows.
        gestureDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Scheme 2 gets the stylus help, scheme 4 the finger-control help, and any other scheme
        // the general gesture help; each except the stylus help has tablet and phone variants.
        if (gestureScheme == 2) {
            gestureDialog.setContentView(R.layout.gesture_help_stylus);
        }

        else if (gestureScheme == 4) {

            if (GoToMyPCApplication.getInstance().isTablet()) {
                gestureDialog.setContentView(R.layout.gesturehelp_fingercontrol_tablet);
            } else {
                gestureDialog.setContentView(R.layout.gesturehelp_fingercontrol_phone);
            }
        } else {
            if (GoToMyPCApplication.getInstance().isTablet()) {
                gestureDialog.setContentView(R.layout.gesture_help_tablet);
            } else {
                gestureDialog.setContentView(R.layout.gesture_help_phone);
            }

        }

        // The checkbox mirrors the show-gesture-help preference and writes it back on every
        // change.
        CheckBox showGesture = (CheckBox) gestureDialog
                .findViewById(R.id.CheckBox_ShowGestureGuide);
        showGesture.setChecked(AppPreferences.isShowGestureHelp());
        showGesture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setShowGestureHelp(isChecked);
            }
        });
        // The close control cancels the dialog through CloseDialogListener.
        gestureDialog.findViewById(R.id.CloseGestureGuide).setOnClickListener(
                new CloseDialogListener(gestureDialog));
        gestureDialog.show();
    }

    /**
     * Scheme 1 toasts mouse-on and saves the show-mouse preference as true, and scheme 4 toasts
     * mouse-off and saves it as false. Scheme 2 shows a stylus image toast only while sharing is
     * starting. Any other value does nothing.
     */
    protected void announceGestureScheme() {
        switch (gestureScheme) {
        case 1:
            showToast(citrix.android.content.Context.getString(getContext(), R.string.mouseOn));
            AppPreferences.setShowMouse(true);
            break;

        case 2:
            // The image toast uses a custom layout holding only the stylus drawable, centered
            // vertically for LENGTH_LONG.
            if (sharingStarting) {
                LinearLayout layout = new LinearLayout(getContext());
                ImageView image = new ImageView(getContext());
                image.setImageResource(R.drawable.stylus_toast);

                layout.addView(image);
                Toast toast = new Toast(citrix.android.content.Context.getApplicationContext(getContext()));
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
            }
            break;

        case 4:
            showToast(citrix.android.content.Context.getString(getContext(), R.string.mouseOff));
            AppPreferences.setShowMouse(false);
            break;

        default:
            break;
        }
    }

    /**
     * Connection methods
     */
    public void connectSession() {
        // Starts the viewer, then hands it to the controller; nothing happens once release() has
        // cleared viewerSession.
        if (viewerSession != null) {
            Log2.debug(logTag + " FSA connectSession ");
            viewerSession.start();
            InSessionController.getInstance().handleViewerEvent(viewerSession);
        }
    }

    /**
     * Polls every 5000 ms while a session exists and the controller has no viewer yet. An online
     * check resets the count to 0, and each offline check adds one. Starting from 0, the check
     * made with a count of 10 is the eleventh offline check in a row, about 50 seconds in; it
     * shows the network error, resets the controller and stops polling.
     */
    public void checkConnection(final int tries) {
        int attempt = tries;
        if (!isNetworkAvailable()) {
            if (attempt == 10) {
                InfoDialog networkErrorDialog = new InfoDialog(this.getContext(),
                        citrix.android.content.Context.getString(this.getContext(), R.string.network_error),
                        citrix.android.content.Context.getString(this.getContext(), R.string.connection_Lost),
                        retryListener);
                dialogManager.showDialog(networkErrorDialog);
                InSessionController.getInstance().resetState();
                return;
            }
            attempt = attempt + 1;
        } else {
            attempt = 0;
        }
        // Polling ends as soon as the controller reports a viewer or release() clears
        // viewerSession; release() also removes any poll still queued.
        if (viewerSession != null
                && InSessionController.getInstance().getViewer() == null) {
            final int nextAttempt = attempt;
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    checkConnection(nextAttempt);

                }
            }, 5000);
        }
    }

    /**
     * A network that is still connecting counts as available, and no active network counts as
     * unavailable.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) citrix.android.content.Context
                .getSystemService(getContext(), Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Null or empty messages are skipped, so a missing string shows no toast.
     */
    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            Toast.makeText(getView().getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Skipped while the current dialog type is eDisconnected. byServer picks
     * lost_connection_with_host over disconnected, and the connection id fills the pattern through
     * MessageFormat.
     */
    private void showDisconnectMessage(boolean byServer) {
        if (dialogManager.getDialogType() != ViewerDialog.DialogType.eDisconnected) {
            String viewerName = InSessionController.getInstance().getConnectionId();
            String disconnectMessage = (byServer) ? citrix.android.content.Context.getString(getContext(),
                    R.string.lost_connection_with_host) : citrix.android.content.Context.getString(getContext(),
                    R.string.disconnected);

            String message = MessageFormat.format(disconnectMessage, viewerName);
            InfoDialog dialog = new InfoDialog(
                    this.getContext(),
                    message,
                    citrix.android.content.Context.getString(this.getContext(), R.string.connection_Lost),
                    retryListener);
            dialogManager.showDialog(dialog);
        }
    }

    /**
     * Shown only when the flag is false; closeListener just clears it, while
     * connectionLostListener reports an in-session error.
     */
    private void showEndSessionDialog(boolean isHost) {
        if (!isHost) {
            ConnectionLostDialog dialog = new ConnectionLostDialog(this.getContext(),
                    closeListener, connectionLostListener);
            dialogManager.showDialog(dialog);
        }
    }

    /**
     * Shuts the viewer down asynchronously and clears the controller's app menu state.
     */
    public void stopViewer() {
        viewerSession.shutdownAsync();
        InSessionController.getInstance().resetAppMenu();
    }

    /**
     * Callbacks are removed first so that no new events arrive while the session is being torn
     * down.
     */
    public void release() {
        InSessionController.getInstance().removeCallback((SignInSource.SignInListener) this);
        InSessionController.getInstance().removeCallback((MessageSource.MessageListener) this);
        ConnectionStateMonitor.getInstance().removeListener(this);

        // Clears any open session dialog before the viewer is destroyed.
        dialogManager.reset();

        // The dashboard-pending flag set in the constructor is cleared only when there was a
        // session to destroy.
        if (viewerSession != null) {
            viewerSession.onDestroy();
            viewerSession = null;

            InSessionController.getInstance().setDashboardPending(false);
        }

        // Passing null removes every queued runnable and message, including pending connection
        // polls and posted dialogs.
        handler.removeCallbacksAndMessages(null);

        // Mirrors the constructor, which registers the S-Pen listener only on Samsung devices.
        if(isSamsung && spenLibrary != null){
        	spenLibrary.unregisterSPenDetachmentListener((Activity)getContext());
        }
    }

    /**
     * Resume and suspend pair the viewer's lifecycle with showing or hiding the managed dialogs.
     */
    public void resumeViewer() {
        viewerSession.onResume();
        dialogManager.setVisible(true);
    }

    public void suspendViewer() {
        viewerSession.onSuspend();
        dialogManager.setVisible(false);
    }

    /**
     * Returns true when the id is one of the menu's controls and false otherwise; the touch
     * listener ignores the result.
     */
    public boolean handleMenuItem(int viewId) {
        boolean retval = true;
        if (viewId == R.id.showMenu) {
            // Registering the layout listener again makes the drag range get recomputed after the
            // expanded or collapsed menu is laid out.
            layoutObserver = sessionMenu.getViewTreeObserver();
            layoutObserver.addOnGlobalLayoutListener(layoutListener);
            if (menuExpanded) {
                rotateIcon(180, 0, menuToggle);
                menuExpanded = false;
                LinearLayout items = (LinearLayout) citrix.android.view.View.findViewById(sessionMenu,
                        R.id.menuItemsExpand);
                items.setVisibility(View.GONE);
            } else {
                rotateIcon(0, 180, menuToggle);
                menuExpanded = true;
                LinearLayout items = (LinearLayout) citrix.android.view.View.findViewById(sessionMenu,
                        R.id.menuItemsExpand);
                items.setVisibility(View.VISIBLE);
            }
            menuToggle.setScaleType(ImageView.ScaleType.CENTER);
        }

        else if (viewId == R.id.close_inssession) {
            // The close button reuses the sign-in-success path, which ends by finishing the
            // activity.
            onSignInSucceeded();
        } else if (viewId == R.id.appsDockView) {
            openAppDock();
        } else if (viewId == R.id.insession_win) {
            sendWinKey();
        } else if (viewId == R.id.keyboard) {
            // Showing the keyboard is followed by re-centering the menu and recomputing its drag
            // range.
            viewerSession.showKeyboard();
            resetMenuLayout();
            updateMenuPosition();

        } else if (viewId == R.id.multiAppInstance) {
            showMultiInstanceDialog();
        } else if (viewId == R.id.showAppMenu) {
            showAppMenuDialog();
        } else if(viewId == R.id.showSelectiveAppsOverlay){
        	DashBoardJNIController.getInstance().showOverlayWindow();
        }
        else {
            retval = false;
        }
        return retval;
    }

    /**
     * Uses the context saved in createSession; a context that is not an Activity is ignored.
     */
    private void finishActivity() {
        if (activityContext != null && activityContext instanceof Activity) {
            ((Activity) activityContext).finish();
        }
    }

    /**
     * Lists shortcut names in list order, so the clicked index maps back to the same AppShortcut
     * for its command id.
     */
    private void showAppMenuDialog() {
        if (appShortcuts == null) {
            appShortcuts = AppsController.getInstance().getShortCutList(
                    AppsController.getInstance().getPendingPath());
        }
        ArrayList<String> menuItems = new ArrayList<String>();
        for (int i = 0; i < appShortcuts.size(); i++) {
            AppShortcut item = appShortcuts.get(i);
            menuItems.add(item.getName());
        }
        CharSequence[] cs = menuItems.toArray(new CharSequence[menuItems.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(AppsController.getInstance().getSelectedPath());
        // Each pick is logged to analytics with a label of the form category_name, then the
        // shortcut's command id is sent with the pending app path.
        builder.setItems(cs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppShortcut item = appShortcuts.get(which);
                String actionLabel = item.getCategory() + "_" + item.getName();
                AnalyticsTracker.getInstance().trackEvent(
                        citrix.android.content.Context.getString(activityContext,
                                R.string.ga_cat_apps),
                        citrix.android.content.Context.getString(activityContext,
                                R.string.ga_action_apps_toolbar_shortcut), actionLabel);
                int id = item.getCommandId();

                DashBoardJNIController.getInstance().dashBoardReqPlayAppCommands(
                        AppsController.getInstance().getPendingPath(), id);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
        // The width comes from a dimension resource and the height wraps its content; tapping
        // outside the dialog closes it.
        int width = (int) getResources().getDimension(R.dimen.app_menu_dialog_width);
        alert.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
        alert.setCanceledOnTouchOutside(true);

    }

    /**
     * Sends the win key id twice in a row through the keyboard state manager.
     */
    private void sendWinKey() {
        sendKeyCode(R.id.win);
        sendKeyCode(R.id.win);
    }

    /**
     * Works only on API level 10 and below. The surface height becomes the display height minus
     * the keyboard height; with an 800 pixel display and a 300 pixel keyboard it becomes 500.
     * Returns true only when the height actually changed.
     */
    private boolean resizeSurfaceForKeyboard(int height) {
        if (android.os.Build.VERSION.SDK_INT <= 10 && viewerSurface != null) {
        	int screenHeight = ((Activity)getContext()).getWindowManager().getDefaultDisplay().getHeight();
        	int newHeight = screenHeight - height;
            if (viewerSurface.getHeight() != newHeight) {
                ViewGroup.LayoutParams surfaceLayout = viewerSurface.getLayoutParams();
                // The pre-keyboard height is saved only on the first resize; restoreSurfaceHeight
                // clears the flag.
                if (!keyboardResized) {
                    savedSurfaceHeight = surfaceLayout.height;
                    keyboardResized = true;
                }
                // resize the surface to allow viewing the menu
                surfaceLayout.height = newHeight;
                // Setting the params again and requesting layout is what makes the new height take
                // effect.
                viewerSurface.setLayoutParams(surfaceLayout);
                viewerSurface.requestLayout();
                viewerSurface.invalidate();
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing unless a resize happened, so the saved height is never applied twice.
     */
    private void restoreSurfaceHeight() {
        if (android.os.Build.VERSION.SDK_INT <= 10 && viewerSurface != null && keyboardResized) {
            ViewGroup.LayoutParams surfaceLayout = viewerSurface.getLayoutParams();
            surfaceLayout.height = savedSurfaceHeight;
            viewerSurface.setLayoutParams(surfaceLayout);
            viewerSurface.requestLayout();
            viewerSurface.invalidate();
            keyboardResized = false;
        }
    }

    /**
     * Both sizes are the default display's current pixel size, so they swap with orientation.
     */
    int getScreenWidth() {
        Display display = ((Activity) this.getContext()).getWindowManager().getDefaultDisplay();
        return display.getWidth();
    }

    int getScreenHeight() {
        Display display = ((Activity) this.getContext()).getWindowManager().getDefaultDisplay();
        return display.getHeight();
    }

    /**
     * The top of the window's visible frame, after a layout request on the root view.
     */
    public int getStatusBarHeight() {
        View root = viewerSurface.getRootView();
        root.requestLayout();
        Rect r = new Rect();
        // r will be populated with the coordinates of your view that area
        // still visible.
        root.getWindowVisibleDisplayFrame(r);
        return r.top;
    }

    /**
     * Only a real change pushes the scheme to the viewer and shows the announcement, so repeated
     * pen events cause no duplicate toasts.
     */
    private void setGestureScheme(int gscheme) {
        if (gestureScheme != gscheme) {
            gestureScheme = gscheme;
            viewerSession.setOrientation(gestureScheme);
            announceGestureScheme();
        }
    }

    /**
     * The menu range is recomputed for both states. Showing also shrinks the surface on old APIs,
     * places the key row, sets the win-key state from the Mac-host setting and re-binds key
     * listeners; hiding restores the surface and posts a keyboard-hidden event.
     */
    @Override
    public void onKeyboardToggled(boolean isVisible, int h) {
        keyboardVisible = isVisible;
        keyboardHeight = h;

        // Reset menu position
        updateMenuPosition();

        if (keyboardExtension != null) {
            if (isVisible) {
                // resize the surface to allow viewing the menu
                resizeSurfaceForKeyboard(h);
                keyboardExtension.setVisibility(View.VISIBLE);
                // keep the key extension on top of the keyboard
                int kPadHeight = isVisible ? h : getStatusBarHeight();
                // In this branch isVisible is true, so the offset is the keyboard height plus the
                // row height; with a 1280 pixel screen, a 500 pixel keyboard and an 80 pixel row,
                // topMargin is 700.
                kPadHeight += keyboardExtension.getHeight();
                int topMargin = getScreenHeight() - kPadHeight;
                keyboardParams.topMargin = topMargin;
                keyboardExtension.requestLayout();
                // The win key is set checked exactly when the host is a Mac.
                touchHandler.setWinKeyChecked(AirtopSettings.getInstance().isMacHost());
                // Listeners are bound again on every show, so keys from a re-inflated extension
                // row also respond.
                setKeyboardKeyListeners();

                keyboardExtension.invalidate();

            }

            else {
                // The keyboard-hidden event is posted rather than sent directly, so it reaches the
                // keyboard state manager after this toggle has been handled.
                restoreSurfaceHeight();
                keyboardExtension.setVisibility(View.GONE);
                // requesting keyboard to be reset on overlay keyboard close
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        applyInputMode(KeyboardStateManager.KeyboardEvent.eKeyBoardHidden);
                    }
                });
            }
        }
    }

    /**
     * On HTC devices at API 10 or below, or on Amazon devices, a report that the keyboard is
     * visible makes the code hide the keyboard again.
     */
    @Override
    public void onKeyboardVisibility(boolean visible) {
        if (visible && ((android.os.Build.MANUFACTURER.contains("HTC") && android.os.Build.VERSION.SDK_INT <= 10)
                || android.os.Build.MANUFACTURER.contains("Amazon"))) 
        {
            Log2.warn(logTag + "hiding keyboard to match OS state");
            KeyboardHelper.hideKeyboard((Activity) this.getContext());
        }
    }

	/**
	 * The keys are looked up through the Activity, so each id must exist in the current window;
	 * every key gets menuClickListener, which sends its own id as the key code.
	 */
	private void setKeyboardKeyListeners() {
		ArrayList<View> extendedKeys = new ArrayList<View>();
		extendedKeys.add(((Activity)this.getContext()).findViewById(R.id.esc));
		extendedKeys.add(((Activity)this.getContext()).findViewById(R.id.win));
		extendedKeys.add(((Activity)this.getContext()).findViewById(R.id.ctrl));
		extendedKeys.add(((Activity)this.getContext()).findViewById(R.id.alt));
		extendedKeys.add(((Activity)this.getContext()).findViewById(R.id.del));
		extendedKeys.add(((Activity)this.getContext()).findViewById(R.id.page));
		extendedKeys.add(((Activity)this.getContext()).findViewById(R.id.function));
		extendedKeys.add(((Activity)this.getContext()).findViewById(R.id.arrowleftkey));
		extendedKeys.add(((Activity)this.getContext()).findViewById(R.id.arrowdownkey));
		extendedKeys.add(((Activity)this.getContext()).findViewById(R.id.arrowupkey));
		extendedKeys.add(((Activity)this.getContext()).findViewById(R.id.arrowrightkey));
		extendedKeys.add(((Activity)this.getContext()).findViewById(R.id.newMenu));
		extendedKeys.add(((Activity)this.getContext()).findViewById(R.id.undo));
		extendedKeys.add(((Activity)this.getContext()).findViewById(R.id.redo));
		extendedKeys.add(((Activity)this.getContext()).findViewById(R.id.cut));
		extendedKeys.add(((Activity)this.getContext()).findViewById(R.id.copy));
		extendedKeys.add(((Activity)this.getContext()).findViewById(R.id.paste));
		extendedKeys.add(((Activity)this.getContext()).findViewById(R.id.find));
		extendedKeys.add(((Activity)this.getContext()).findViewById(R.id.save));
		for (int i = 0; i < extendedKeys.size(); i++) {
			extendedKeys.get(i).setOnClickListener(menuClickListener);
		}
	}

    @Override
    public void onViewerReady() {
    }

    @Override
    public boolean isStylusActive() {
        return stylusActive;
    }

    /**
     * Opens a new MultiInstanceDialog on each call.
     */
    private void showMultiInstanceDialog() {
        MultiInstanceDialog dialog = new MultiInstanceDialog(getContext());
        dialog.show();
    }

    /**
     * After a configuration change, loads the phone help layout for the current scheme into an
     * existing help dialog without showing it. The checkbox and close control are bound again
     * because setContentView replaces the old views.
     */
    public void setGestureScreenPhone(Configuration mConfiguration) {
        if (gestureDialog != null) {
            if (gestureScheme == 2) {
                gestureDialog.setContentView(R.layout.gesture_help_stylus);

            } else if (gestureScheme == 4) {
                gestureDialog.setContentView(R.layout.gesturehelp_fingercontrol_phone);
            } else {
                gestureDialog.setContentView(R.layout.gesture_help_phone);
            }

            CheckBox showGesture = (CheckBox) gestureDialog
                    .findViewById(R.id.CheckBox_ShowGestureGuide);
            showGesture.setChecked(AppPreferences.isShowGestureHelp());
            showGesture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    AppPreferences.setShowGestureHelp(isChecked);

                }
            });

            gestureDialog.findViewById(R.id.CloseGestureGuide).setOnClickListener(
                    new CloseDialogListener(gestureDialog));

        }
    }

    /**
     * Refreshes the viewer, recomputes the menu position and range, and passes the new orientation
     * value to the keyboard state manager.
     */
    public void onConfigurationChanged2() {

        viewer.refreshDelayed();

        // On tablets the key row is rebuilt as well.
        if (GoToMyPCApplication.getInstance().isTablet()){

            resetMenuLayout();
            updateMenuPosition();
            // The old row is removed and a new one is inflated and pinned to the bottom. From here
            // on the row uses keyboardExtensionLayout, not keyboardParams.
            try {
                if (keyboardExtension != null) {
                    keyboardPadding.removeView(keyboardExtension);
                }

                RelativeLayout.LayoutParams keyboardExtensionLayout = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                keyboardExtensionLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context
                        .getSystemService(this.getContext(), Context.LAYOUT_INFLATER_SERVICE);
                keyboardExtension = inflater.inflate(
                        R.layout.keyboard_extention_tablet, null);
                keyboardExtension.setLayoutParams(keyboardExtensionLayout);
                keyboardPadding.addView(keyboardExtension);
                int orientation = this.getResources().getConfiguration().orientation;
                // Any exception in the rebuild is logged and swallowed, so the configuration
                // change continues with whatever row is attached.
                touchHandler.broadcastKeyId(orientation);
            } catch (Exception Ex) {
                Log2.error(logTag + "handleConfigChanged: Exception" + Ex.getMessage());
            }
        }

        else {
            // Phones keep their key row and only reposition the menu; touchHandler is checked for
            // null before the orientation is passed on.
            resetMenuLayout();
            updateMenuPosition();
            int orientation = this.getResources().getConfiguration().orientation;
            if (touchHandler != null)
                touchHandler.broadcastKeyId(orientation);
        }

    }

    /**
     * Stops the viewer and clears sharingStarting, so a later stylus switch shows no image toast
     * until sharing starts again.
     */
    @Override
    public void onRetry() {
        this.stopViewer();
        sharingStarting = false;
    }

    /**
     * The low-memory confirm dialog is not routed through dialogManager; cancelling it kills the
     * app through G2PController.
     */
    private void showLowMemoryError() {
        String title = citrix.android.content.Context.getString(this.getContext(), R.string.lowMemoryErrorTitle);
        String msg = citrix.android.content.Context.getString(this.getContext(), R.string.lowMemoryErrorDescription);

        ConfirmDialog disconnectDialog = new ConfirmDialog(this.getContext(), title, msg,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onCancelled() {
                        G2PController.getInstance().killApp();
                    }
                });

        disconnectDialog.showDialog();
    }

    @Override
    public void onCancelSignIn() {
        showLowMemoryError();
    }

    /**
     * Setting sharingStarting before connecting lets a scheme 2 announcement during startup show
     * its image toast.
     */
    @Override
    public void onSignInStarted() {
        Log2.debug(logTag + " FSA startScreenSharing ");
        sharingStarting = true;
        this.connectSession();
    }

    @Override
    public void onHelpRequested() {
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    // Shows the app menu button only when the host supports it
    @Override
    public void onLogoutRequested() {
        // The check runs on the UI thread of the context saved in createSession.
        Activity activity = (Activity) activityContext;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateMenuOptionsState();
                }

                // Acts only in app-sharing mode, where it also refreshes the icon from the pending
                // path.
                private void updateMenuOptionsState() {
                    ImageView showApps = (ImageView) citrix.android.view.View.findViewById(sessionMenu, R.id.showAppMenu);
                    InSessionController.SharingMode mode = InSessionController.getInstance().getSharingMode();
                    if (mode == InSessionController.SharingMode.kAppSharing) {
                        setMenuIcon(showApps);
                        if (InSessionController.getInstance().isAppMenuSupported())
                            showApps.setVisibility(View.VISIBLE);
                        else
                            showApps.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * The controller state is reset before the message is posted. Category 4 selects the host-lost
     * wording; any other value selects the plain disconnected wording.
     */
    @Override
    public void onPointerDown(final int category) {
        InSessionController.getInstance().resetState();
        handler.post(new Runnable() {
            @Override
            public void run() {
                showDisconnectMessage(category == 4);
            }
        });
    }

    /**
     * Category 3 means no dialog is shown; any other value opens the connection-lost dialog.
     */
    @Override
    public void onPointerUp(final int category) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showEndSessionDialog(category == 3);
            }
        });
    }

    /**
     * This callback and the four below each post one long toast with a fixed string resource,
     * using showToast.
     */
    @Override
    public void onZoomIn() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast(citrix.android.content.Context.getString(getContext(), R.string.internet_problem_viewer));
            }
        });
    }

    @Override
    public void onZoomOut() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast(citrix.android.content.Context.getString(getContext(), R.string.internet_problem_host));
            }
        });
    }

    @Override
    public void onTap() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast(citrix.android.content.Context.getString(getContext(),
                        R.string.intermittent_internet_problem_viewer));

            }
        });
    }

    @Override
    public void onLongPress() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast(citrix.android.content.Context.getString(getContext(),
                        R.string.intermittent_internet_problem_host));

            }
        });
    }

    @Override
    public void onDoubleTap() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast(citrix.android.content.Context.getString(getContext(), R.string.connection_resolved));

            }
        });
    }

    /**
     * Case 1 reports screen-sharing failure for the connection id, and case 2 names the user who
     * holds the host. Both use retryListener. Any other id shows a generic error whose listener
     * closes the session.
     */
    @Override
    public void onServerStatus(final int serverErrorId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                InfoDialog alertDialog = null;

                switch (serverErrorId) {
                case 1: {
                    String errorMsg;

                    errorMsg = MessageFormat.format(
                            citrix.android.content.Context.getString(getContext(),
                                    R.string.screen_sharing_failed_error),
                            InSessionController.getInstance().getConnectionId());

                    alertDialog = new InfoDialog(getContext(), errorMsg,
                            citrix.android.content.Context.getString(getContext(), R.string.disconnected_Text),
                            retryListener);
                    break;
                }

                case 2: {
                    String whoNot;
                    try {
                        // The error text is parsed as XML by JobListHandler into name and value
                        // pairs, in document order.
                        String params = DashBoardController.getInstance().getScreenSharingError();
                        BufferedReader reader = new BufferedReader(new StringReader(params));

                        InputSource source = new InputSource(reader);
                        JobListHandler dasboardParser = new JobListHandler();
                        SAXParserFactory spf = SAXParserFactory.newInstance();
                        SAXParser sp = spf.newSAXParser();
                        XMLReader xr = sp.getXMLReader();
                        xr.setContentHandler(dasboardParser);
                        xr.parse(source);

                        // get the jobs from the sax handler
                        List<JobListHandler.Job> jobs = dasboardParser.jobs;
                        // When the first pair is named emailID, pairs 1 and 2 form the name, so
                        // values E, F and L give "F L (E)"; otherwise pairs 0 and 1 form the name
                        // with no email.
                        if (jobs.get(0).name.equalsIgnoreCase("emailID")) {
                            String email = jobs.get(0).value;
                            String userName = jobs.get(1).value + " " + jobs.get(2).value;
                            String user = userName + " (" + email + ")";
                            whoNot = MessageFormat.format(
                                    citrix.android.content.Context.getString(getContext(),
                                            R.string.screen_sharing_failed_anotheruser), user);
                        } else {
                            String userName = jobs.get(0).value + " " + jobs.get(1).value;
                            whoNot = MessageFormat.format(
                                    citrix.android.content.Context.getString(getContext(),
                                            R.string.screen_sharing_failed_anotheruser), userName);
                        }

                    } catch (Exception e) {
                        // Any failure in fetching, parsing or indexing, including too few pairs,
                        // falls back to the message without a name.
                        whoNot = citrix.android.content.Context.getString(getContext(),
                                R.string.screen_sharing_failed_anotheruser_noParams);
                    }

                    alertDialog = new InfoDialog(getContext(), whoNot,
                            citrix.android.content.Context.getString(getContext(), R.string.disconnected_Text),
                            retryListener);
                    break;
                }

                default:
                    alertDialog = new InfoDialog(getContext(),
                            citrix.android.content.Context.getString(getContext(), R.string.generic_error),
                            citrix.android.content.Context.getString(getContext(), R.string.disconnected_Text),
                            errorListener);
                    break;
                }
                // Every branch above assigns a dialog, so one is always shown.
                dialogManager.showDialog(alertDialog);
            }
        });
    }

    /**
     * Fresh params centered vertically with no top margin; this undoes any position set by a drag.
     */
    private void resetMenuLayout() {
        menuParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        menuParams.addRule(RelativeLayout.CENTER_VERTICAL);
        sessionMenu.setLayoutParams(menuParams);
    }

    /**
     * cancel() rather than dismiss(), so any cancel listener on the dialog also runs.
     */
    static class CloseDialogListener implements OnClickListener {
        private Dialog dialog;

        CloseDialogListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.cancel();
        }
    }

    /**
     * The lowest top margin that still shows the whole menu. On a 1280 pixel screen with a 300
     * pixel menu it is 980 at 160 dpi, 955 at other densities (25 pixels reserved) and 400 with a
     * 500 pixel keyboard and an 80 pixel key row.
     */
    public void updateMenuPosition() {
        if (keyboardVisible) {
            menuMaxTop = getScreenHeight() - (keyboardHeight + sessionMenu.getHeight() + keyboardExtension.getHeight());
        } else if (getResources().getDisplayMetrics().densityDpi == 160) {
            menuMaxTop = getScreenHeight() - sessionMenu.getHeight();
        } else {
            menuMaxTop = getScreenHeight() - (25 + sessionMenu.getHeight());
        }
    }

    // Recomputes the menu drag range once layout is done, then unregisters itself
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            updateMenuPosition();
            // API 16 renamed the removal method; each branch removes the listener from the same
            // three observers.
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                sessionMenu.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                menuToggle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                keyboardExtension.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                sessionMenu.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                menuToggle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                keyboardExtension.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    };

    /**
     * One touch listener shared by all menu controls. A drag moves the whole menu vertically by
     * touch position, and a short press that barely moves counts as a tap on the touched control.
     */
    View.OnTouchListener menuTouchListener = new View.OnTouchListener() {
        float touchOffsetY = 0.0f;
        long startTime = 0l;
        // A single params object is reused for every move; it has no centering rule, so after a
        // drag the top margin alone places the menu.
        RelativeLayout.LayoutParams scrollLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        float upX = 0.0f;
        float upY = 0.0f;
        float downX = 0.0f;
        float downY = 0.0f;
        float deltaX = 0.0f;
        float deltaY = 0.0f;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // The offset between the finger and the menu's top edge keeps the menu from
                // jumping under the finger when the drag starts.
                touchOffsetY = event.getRawY() - sessionMenu.getTop();
                startTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:

                if (menuMaxTop < MIN_MENU_TOP)
                    return false;
                // The new top is clamped to between 0 and menuMaxTop; with menuMaxTop at 955, a
                // finger at raw y 1000 with offset 20 gives 980, which is clamped to 955.
                int nextY = (int) (event.getRawY() - touchOffsetY);
                if (nextY < 0) {
                    nextY = 0;
                } else if (nextY >= menuMaxTop) {
                    nextY = menuMaxTop;
                }

                scrollLayout.topMargin = nextY;
                scrollLayout.bottomMargin = 0;
                sessionMenu.setLayoutParams(scrollLayout);
                break;

            case MotionEvent.ACTION_UP:

                // Uses wall-clock milliseconds since ACTION_DOWN for the 400 ms tap limit.
                long clickDuration = System.currentTimeMillis() - startTime;

                upX = event.getX();
                upY = event.getY();

                deltaX = upX - downX; // positive if swipe right,
                // negative if swipe left
                deltaY = upY - downY; // positive if swipe down,
                // negative if swipe up

                if (clickDuration < TAP_TIMEOUT_MS && deltaX < menuGap && deltaY < menuGap) {
                    // The deltas keep their sign, so only rightward or downward movement of 15
                    // pixels or more stops a release from counting as a tap; returning false
                    // leaves the tap event unconsumed.
                    handleMenuItem(v.getId());
                    return false;
                }

                break;
            }
            return true;
        }
    };

    /**
     * Shows the keyboard when checked and hidden, or hides it when unchecked and shown; in any
     * other case nothing changes.
     */
    @Override
    public void onRememberChanged(boolean checked) {
        InputMethodManager imm = (InputMethodManager) citrix.android.content.Context
                .getSystemService(getView().getContext(), Context.INPUT_METHOD_SERVICE);
        if (checked && !keyboardVisible) {
            imm.toggleSoftInputFromWindow(getView().getWindowToken(),
                    InputMethodManager.SHOW_FORCED, 0);
        } else if (!checked && keyboardVisible) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /**
     * Launches the app tapped in the dock: clears the frame, requests sharing, sends the app's
     * commands for its file name and records it as the pending and selected app.
     */
    View.OnClickListener appLaunchListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Rows carry their ShareItem as the view tag, set in populateAppRows.
            selectedApp = (ShareItem) v.getTag();
            viewer.clearFrame();
            AppsController.getInstance().requestAppSharing(selectedApp);
            InSessionController.getInstance().setAppMenuSupported(false);

            // Launch selected App

            String appPath = DashBoardController.getInstance().getAppFileName(
                    selectedApp.getPath());
            DashBoardJNIController.getInstance().dashBoardReqAppCommands(appPath);
            AppsController.getInstance().setPendingPath(appPath);
            AppsController.getInstance().setSelectedPath(selectedApp.getName());
            // The old shortcut list belongs to the previous app, so it is dropped and
            // showAppMenuDialog reloads it for the new path.
            if (appShortcuts != null) {
                appShortcuts.clear();
                appShortcuts = null;
            }

            // hide content while screen session is waiting
            appDockLayout.setVisibility(View.INVISIBLE);
            // The spinner stays visible until onForgotPassword hides it, and while it shows,
            // openAppDock does nothing.
            loadingSpinner.setVisibility(View.VISIBLE);
            keyboardPadding.setVisibility(View.VISIBLE);

            // mark the app launch as pending
            appLaunching = true;
            // Locks the connection in the controller and counts the attempt in AppsController.
            InSessionController.getInstance().setConnectionLocked(true);
            AppsController.getInstance().trackSessionAttempt();

        }
    };

    /**
     * Tapping the dock background hides the dock and clears the shared dock flag.
     */
    View.OnClickListener dockCloseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            appDockLayout.setVisibility(View.INVISIBLE);
            appDockVisible = false;
            return;

        }
    };

    /**
     * Only Button clicks act; the row view is the button's grandparent, so removing it from its
     * container drops the whole row before the app is closed.
     */
    View.OnClickListener appCloseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ShareItem shareItem = (ShareItem) v.getTag();

            if (v instanceof Button) {
                View appItemView = (View) v.getParent().getParent();
                ViewGroup appsIconContainer = (ViewGroup) appItemView.getParent();
                citrix.android.view.ViewGroup.removeView(appsIconContainer, appItemView);
                AppsController.getInstance().closeRunningApp(shareItem);
            }
        }
    };

    /**
     * Skipped while the loading spinner is showing; otherwise it saves a thumbnail of the current
     * app and loads the running-app rows.
     */
    private void openAppDock() {
        if (loadingSpinner == null || !loadingSpinner.isShown()) {

            screenReady = false;
            appDockLayout = (RelativeLayout) citrix.android.view.View.findViewById(appDock, R.id.apps_content);
            appDockLayout.setOnClickListener(dockCloseListener);

            appIconsLayout = (LinearLayout) citrix.android.view.View.findViewById(appDock,
                    R.id.open_apps_icons_layout);
            // The frame is saved only when an app was selected, the viewer reports a ready frame
            // and a bitmap exists; it is compressed to JPEG at quality 90.
            final Bitmap bitmap = viewer.getBitmap();

            // store the current frame as the thumbnail of the selected app
            if (selectedApp != null && viewer.isFrameReady() && bitmap != null) {

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                byte[] thumb = bos.toByteArray();
                updateAppThumbnail(selectedApp, thumb);
                viewer.setFiltering(false);

            }

            loadRunningApps();
        }

    }

    /**
     * An empty list leaves the dock hidden and only logs; a non-empty list shows the dock, clears
     * appLaunching, sets the shared dock flag and builds the rows.
     */
    private void loadRunningApps() {
        runningApps.clear();
        runningApps.addAll(AppInfoModel.getInstance().getItems());

        if (runningApps.size() == 0) {
            Log2.debug(logTag + "Running Apps List is empty");
        } else {
            appDockLayout.setVisibility(View.VISIBLE);
            appLaunching = false;
            appDockVisible = true;
            populateAppRows();
        }
    }

    /**
     * Removes the old rows, then inflates one row per running app with its title, screenshot,
     * icon, launch tap and close button.
     */
    private void populateAppRows() {
        clearAppRows();

        for (ShareItem shareItem : runningApps) {
            LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context
                    .getSystemService(getContext(), Context.LAYOUT_INFLATER_SERVICE);

            View appRowView = inflater.inflate(R.layout.insession_open_app_row_item, null);
            TextView appTitleView = (TextView) citrix.android.view.View.findViewById(appRowView,
                    R.id.app_title);
            ImageView appThumbView = (ImageView) citrix.android.view.View.findViewById(appRowView,
                    R.id.app_icon);
            ImageView applaunchedView = (ImageView) citrix.android.view.View.findViewById(appRowView,
                    R.id.screenshot_imageView);
            Button closeButton = (Button) citrix.android.view.View.findViewById(appRowView,
                    R.id.close_button);
            appTitleView.setText(shareItem.getName());

            // load drawable for updated app thumbnail
            Resources res = Application.getResources(GoToMyPCApplication.getInstance());
            // The stored JPEG thumbnail is decoded when present; otherwise the loading drawable is
            // shown.
            if (shareItem.getThumbnail() != null) {
                applaunchedView.setImageBitmap(BitmapFactory.decodeByteArray(shareItem.getThumbnail(), 0,
                        shareItem.getThumbnail().length));
            } else {
                applaunchedView.setImageBitmap(BitmapFactory.decodeResource(res,
                        R.drawable.loading));
            }

            // load shortcut icon
            Bitmap defaultIcon = BitmapFactory.decodeResource(res, R.drawable.apps_icon_default);
            // The same default icon and listener are set on the shared loader for each row before
            // loading.
            ImageLoader.getInstance().configure(defaultIcon, imageLoadListener);

            // The in-memory icon bytes are used first, then the dashboard's icon cache for the app
            // path; the loader is keyed by app name.
            byte[] pngData = shareItem.getContent();
            // if no in memory icon then check icons cache
            if(shareItem.getContent() == null){
                pngData = DashBoardController.getInstance().getShortCutIcon(shareItem.getPath());
            }

            ImageLoader.getInstance().loadImage(shareItem.getName(), pngData, appThumbView);

            // The same ShareItem is the tag for both the row and its close button, which the
            // launch and close listeners read.
            appRowView.setTag(shareItem);
            appRowView.setOnClickListener(appLaunchListener);

            // close button
            closeButton.setTag(shareItem);
            closeButton.setOnClickListener(appCloseListener);

            appIconsLayout.addView(appRowView);
        }
    }

    /**
     * Removes every row, if there are any.
     */
    private void clearAppRows() {
        if (appIconsLayout != null && appIconsLayout.getChildCount() > 0) {
            appIconsLayout.removeAllViews();
        }
    }

    /**
     * Blocks the calling thread for 2000 ms, then on the UI thread hides the spinner, shows the
     * session, clears the dock flag and marks the screen ready.
     */
    @Override
    public void onForgotPassword() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ((Activity) activityContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                loadingSpinner.setVisibility(View.GONE);
                keyboardPadding.setVisibility(View.VISIBLE);
                appDockVisible = false;
                screenReady = true;
            }
        });
    }

    /**
     * Only session type 0 shows a short toast of the message; all other parameters are ignored.
     */
    @Override
    public void onSessionInfo(final int sessionType, int category, String serverName,
            final String message, String[] param, String title) {
        Log2.debug(logTag + " FSA: showNotification");
        ((Activity) activityContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sessionType == 0) {
                    Toast.makeText(activityContext, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void getUserCredentials() {
        ((Activity) activityContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final UserAccountsDialog dialog = new UserAccountsDialog(activityContext);
                // The host sends no accounts: the form lists "Other User", whose name is typed.
                dialog.setHeader("");
                dialog.setListener(new com.quamevio.dialog.BaseDialog.DialogListener() {
                    @Override
                    public boolean onSelected(int page, int result) {
                        // The typed credentials come as "domain\\user?password" (no domain: "user?password").
                        String token = dialog.getDetail();
                        // The user name starts after the last backslash before the first '?'. For
                        // "dom\\bob?pw" the '?' is at index 7 and the backslash at 3, so user is 4
                        // and pass is 7, giving "dom", "bob" and "pw". For "bob?pw" user is 0, so
                        // the domain is empty. The token needs a '?'.
                        int user = token.lastIndexOf('\\', token.indexOf('?')) + 1;
                        int pass = token.indexOf('?', user);
                        InSessionController.getInstance().sendUserCredentials(user > 0 ? token.substring(0, user - 1) : "",
                                token.substring(user, pass), token.substring(pass + 1));
                        dialog.setVisible(false);
                        return true;
                    }

                    @Override
                    public void onTokenReceived(String response) {
                    }
                });
                dialog.setVisible(true);
            }
        });

    }

    /**
     * Hides the dock, shows the session and clears the shared dock flag; each view is checked for
     * null first.
     */
    @Override
    public void onSignUp() {
        ((Activity) activityContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (appDockLayout != null) {
                    appDockLayout.setVisibility(View.INVISIBLE);
                }
                if (keyboardPadding != null) {
                    keyboardPadding.setVisibility(View.VISIBLE);
                }
                appDockVisible = false;
            }
        });
    }

    /**
     * Rebuilds the dock rows from the model only while the dock is on screen.
     */
    @Override
    public void onSignInComplete() {
        ((Activity) activityContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (appDock != null && appDock.isShown()) {
                    runningApps.clear();
                    runningApps.addAll(AppInfoModel.getInstance().getItems());
                    populateAppRows();
                }
            }
        });

    }

    /**
     * Matches by name and sets the thumbnail on the first match only; the model's items are
     * changed in place.
     */
    private void updateAppThumbnail(ShareItem selectedItem, byte[] thumb) {
        List<ShareItem> apps = AppInfoModel.getInstance().getItems();

        for (int i = 0; i < apps.size(); i++) {
            ShareItem item = apps.get(i);
            if (selectedItem.getName().equals(item.getName())) {
                item.setThumbnail(thumb);
                break;
            }
        }
    }

    /**
     * Loader results are handed to loadImageInto on the UI thread.
     */
    private BitmapWorkerTask.Listener imageLoadListener = new BitmapWorkerTask.Listener() {
        @Override
        public void onImageReady(final File file, final ImageView imageView) {

            Activity activity = (Activity) activityContext;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadImageInto(file, imageView);
                }
            });
        }
    };

    /**
     * A file that fails to decode leaves the view's current image in place.
     */
    protected void loadImageInto(final File file, final ImageView imageView) {
        final Activity activity = (Activity) activityContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    Resources resources = citrix.android.app.Activity.getResources(activity);
                    Drawable shortcutIcon = new BitmapDrawable(resources, bitmap);
                    imageView.setImageDrawable(shortcutIcon);
                }
            }
        });
    }

    /**
     * Finishes the activity through the context saved in createSession.
     */
    @Override
    public void onClose() {
        finishActivity();
    }

    /**
     * Puts the given name on the clipboard as plain text labelled "text".
     */
    @Override
    public void onUserName(String yourName) {
        citrix.android.content.ClipboardManager.setPrimaryClip(clipboard, ClipData
                .newPlainText("text", yourName));
    }

}
