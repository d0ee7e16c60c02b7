/*
 * Routes page requests to one of four cached dialogs and keeps at most one of them active. The
 * setters only store texts, which are pushed into the dialog when a page is shown or refreshed.
 * Show and hide calls made from other threads are posted through mainHandler. updateProgress maps
 * connection steps to percentages on the 9091 progress dialog, and close makes every later show
 * request do nothing.
 */
package com.quamevio.viewer.Authentication;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.seltaren.airtop.UserAccountItem;
import com.seltaren.airtop.controllers.HostController;
import com.seltaren.airtop.controllers.InSessionController;
import com.seltaren.airtop.controllers.SystemCredController;
import com.seltaren.airtop.utils.ActivityLogging;
import com.seltaren.airtop.utils.ActivityTracker;
import com.quamevio.dialog.BaseDialog;
import com.quamevio.support.TraceLog;

public class PageDialogHost {
    protected String statusText;
    protected String detail;
    protected String subtitle;
    protected String errorText;
    protected boolean cancelable;
    /**
     * The four dialogs are created on first use and then reused; activeDialog points to whichever
     * one is shown.
     */
    protected AuthProgressDialog promptDialog = null;
    protected TimeoutAuthDialog pageDialog = null;
    protected MessageDialog messageDialog = null;
    protected UserAccountsDialog accountsDialog = null;
    protected boolean closed = false;
    /**
     * Percentage shown at kTypeSRP, computed at kConnectToHost.
     */
    private int progressValue = 0;
    private Context context;
    private BaseDialog activeDialog = null;
    /**
     * Bound to the looper of the constructing thread, so posted work reaches the main thread only
     * when this host is built there.
     */
    private Handler mainHandler = new Handler();
    private String logTag = "ECGenericDialog:";

    public PageDialogHost(Context ctx) {
        this.context = ctx;
        this.subtitle = "";
        this.detail = "";
    }

    /**
     * Off the main thread this returns true at once, before the dialog is shown, and the posted
     * result is discarded.
     */
    public boolean showPage(final PageType thePageType, final int page, final int flags, final BaseDialog.DialogListener listener) {
        boolean hndlrVal;

        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    doShowPage(thePageType, page, flags, listener);
                }
            });
            hndlrVal = true;
        } else {
            hndlrVal = doShowPage(thePageType, page, flags, listener);
        }

        return hndlrVal;
    }

    private boolean doShowPage(PageType pageType, int page, int flags, BaseDialog.DialogListener listener) {
        boolean dialogShown = false;
        // After close no page is shown and false is returned.
        if (closed) {
            return dialogShown;
        }
        // A progress page other than 9091 with flags other than 1 does not switch dialogs. Flags 0
        // changes nothing, and any other flag refreshes the current dialog, if there is one.
        if (pageType == PageType.PROGRESS_PAGE && (page != 9091 && flags != 1)) {
            // only refresh the texts of the current dialog
            if (flags != 0 && activeDialog != null) {
                activeDialog.setTitle2(subtitle);
                activeDialog.setHeader(detail);
                activeDialog.setDetail(errorText);
            }
            return true;
        }
        if (pageType == PageType.INPUT_PAGE && page == 9095) {
            // Account page: an error text means a failed login, and the picker is shown with that
            // error. Otherwise a selected computer's credentials go straight to the listener and
            // no dialog appears.
            UserAccountItem selectedComputer = HostController.getInstance().getSelectedComputer();
            if (errorText != null && errorText.length() > 0) {
                ActivityTracker.getInstance().track(ActivityLogging.ActivityName.COMPUTER_LOGIN, ActivityLogging.ActivityStatus.FAIL);
            } else if (selectedComputer != null) {
                ActivityTracker.getInstance().track(ActivityLogging.ActivityName.COMPUTER_LOGIN, ActivityLogging.ActivityStatus.START);
                String credentials = SystemCredController.getInstance().buildCredentialString(selectedComputer);
                // listener must be non-null on this path.
                listener.onTokenReceived(credentials);
                return true;
            }
        }

        // hide any previous prompt
        if (accountsDialog == null || page != 9095)  { hideDialog(); }
        if (pageType == PageType.INPUT_PAGE) {
            if (accountsDialog == null && page == 9095) {
                accountsDialog = new UserAccountsDialog(context);
            }
            activeDialog = accountsDialog;
        } else if (pageType == PageType.PROGRESS_PAGE) {
            switch (page) {
                case 9091:
                    if (pageDialog == null) {
                        pageDialog = new TimeoutAuthDialog(context);
                    }
                    activeDialog = pageDialog;
                    break;

                default:
                    if (flags == 1) {
                        if (promptDialog == null) {
                            promptDialog = new AuthProgressDialog(context);
                        }
                        activeDialog = promptDialog;
                    }
            }
        } else if (pageType == PageType.TEXT_PAGE || pageType == PageType.TEXT_PAGE_CONT) {
            if (messageDialog == null) {
                messageDialog = new MessageDialog(context);
            }
            activeDialog = messageDialog;
        } else {
            // Unknown page types return false without showing a dialog.
            TraceLog.error(logTag + "_showPage: Dialog not supported=" + pageType);
            return dialogShown;
        }

        try {
            // setDetail must come before setVisible: UserAccountsDialog records the
            // invalid-credentials code in setDetail and hands it to its fragment only in
            // setVisible.
            activeDialog.setListener(listener);
            activeDialog.setValue(page);
            activeDialog.setTitle2(subtitle);
            activeDialog.setHeader(detail);
            activeDialog.setDetail(errorText);
            activeDialog.setVisible(true);

        } catch (Exception e) {
            TraceLog.warn(logTag + "_showPage: Exception: " + e.getMessage());
        }
        dialogShown = true;

        return dialogShown;
    }

    /**
     * Acts only on the 9091 progress dialog shown with flags 1. Every step sets a fixed percentage
     * except kTypeSRP, which uses progressValue.
     */
    public void updateProgress(PageType pageType, int page, int flags, InSessionController.ConnectionStep step) {
        if (pageType != PageType.PROGRESS_PAGE || (page != 9091 || flags != 1) || activeDialog == null) {
            return;
        }

        if (step == InSessionController.ConnectionStep.kConnectToHost) {
            activeDialog.onAction(5);
            // Computed here so that the later kTypeSRP step shows 95 or 100.
            updateProgressValue();
        } else if (step == InSessionController.ConnectionStep.kGetSessionParameters) {
            activeDialog.onAction(10);
        } else if (step == InSessionController.ConnectionStep.kFindPort) {
            activeDialog.onAction(20);
        } else if (step == InSessionController.ConnectionStep.kFindRemoteAgent) {
            activeDialog.onAction(35);
        } else if (step == InSessionController.ConnectionStep.kRemoteAgentFound) {
            activeDialog.onAction(50);
        } else if (step == InSessionController.ConnectionStep.kStartAuthentication) {
            activeDialog.onAction(60);
        } else if (step == InSessionController.ConnectionStep.kAuthTypeAV) {
            activeDialog.onAction(70);
        } else if (step == InSessionController.ConnectionStep.kAuthTypeAC) {
            activeDialog.onAction(90);
        } else if (step == InSessionController.ConnectionStep.kTypeSRP) {
            activeDialog.onAction(progressValue);
        } else if (step == InSessionController.ConnectionStep.kAuthTypeSC) {
            activeDialog.onAction(100);
        } else if (step == InSessionController.ConnectionStep.knone) {
            activeDialog.onAction(0);
        }
    }

    /**
     * Gives 95 when the selected computer yields a non-empty credential string, and 100 when there
     * is no selected computer or the string is null or empty.
     */
    private void updateProgressValue () {

        UserAccountItem selectedComputer = HostController.getInstance().getSelectedComputer();

        if (selectedComputer != null) {
            String credentials = SystemCredController.getInstance().buildCredentialString(selectedComputer);
            if (credentials == null || credentials.isEmpty()) {
                progressValue = 100;
            }
            else
                progressValue = 95;
        }
        else
            progressValue = 100;
    }

    /**
     * Uses the same thread dispatch as showPage.
     */
    public void hide() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideDialog();
                }
            });
        } else {
            hideDialog();
        }
    }

    private void hideDialog() {
        if (activeDialog != null) {
            activeDialog.setVisible(false);
            // Hiding the message dialog also calls the Activity's onBackPressed when context is an
            // Activity.
            if (activeDialog instanceof MessageDialog) {
                if (context != null) {
                    if (context instanceof Activity) {
                        ((Activity) context).onBackPressed();
                    }
                }
            }
            // Cleared so that later refreshes and updateProgress do nothing until another page is
            // shown.
            activeDialog = null;
        }
    }

    public void setSubtitle(String aTitle) {
        // A null subtitle keeps the previous one; setDetail and setErrorText accept null.
        if (null != aTitle) {
            this.subtitle = aTitle;
        }
    }

    public void onStatus(String leftButton, String rightButton) {
    }

    public void setDetail(String aText) {
        this.detail = aText;
    }

    /**
     * For the account dialog this is the chosen account, which is null until a token arrives.
     */
    public String getCurrentText() {
        return activeDialog != null ? activeDialog.getDetail() : "";
    }

    public void setCancelable(boolean value) {
        this.cancelable = value;
    }

    public void setStatusText(String text) {
        this.statusText = text;
    }

    public void onCancelableChanged(boolean cancelable) {
    }

    public String getTitle() {
        return "";
    }

    public void setErrorText(String errText) {
        this.errorText = errText;
    }

    /**
     * One-way; the dialog currently shown stays as it is.
     */
    public void close() {
        this.closed = true;
    }

    /**
     * called when the application configuration has changed.
     */
    public void applyConfiguration(final Configuration c) {
        // Only the active dialog is told.
        if (activeDialog != null) {
            activeDialog.onConfigurationChanged(c);
        }
    }
}
