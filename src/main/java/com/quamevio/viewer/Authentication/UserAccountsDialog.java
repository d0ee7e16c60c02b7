/*
 * Presents the account picker as a fragment placed into R.id.container of a FragmentActivity, and
 * takes the chosen account back as a token. It registers with SystemCredController on
 * construction; when hiding finds the fragment present, it removes the fragment, unregisters and
 * clears UserListModel. Header text is parsed into UserListModel. An invalid-credentials detail
 * sets error code 1012, which reaches the fragment on the next show, or at once if the fragment is
 * visible. A received token is stored and reported with notifyAccepted.
 */
package com.quamevio.viewer.Authentication;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.seltaren.airtop.controllers.SystemCredController;
import com.seltaren.airtop.controllers.TokenPresenter;
import com.seltaren.airtop.model.UserListModel;
import com.seltaren.airtop.rest.PromptText;
import com.seltaren.airtop.utils.ActivityLogging;
import com.seltaren.airtop.utils.ActivityTracker;
import com.seltaren.airtop.utils.MessageResolver;
import com.seltaren.worxdesktop.R;
import com.quamevio.dialog.BaseDialog;

public class UserAccountsDialog extends BaseDialog implements TokenPresenter.TokenView {
    private String userAccount = null;  // this variable will be the current value to be returned
    private UserAccountsFragment accountsFragment = null;
    private int errorCode = 0;  // 0 means no error
    Context context;

    public UserAccountsDialog(Context aContext) {
        context = aContext;
        accountsFragment = new UserAccountsFragment();
        SystemCredController.getInstance().addListener(this);
    }

    @Override
    public void setVisible(boolean visible) {
        // context must be a FragmentActivity; otherwise this cast throws ClassCastException.
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        if (visible) {
            FragmentTransaction transaction = fm.beginTransaction();
            Bundle args = new Bundle();
            args.putInt("SystemCred_ErrorCode", errorCode);
            accountsFragment.setArguments(args);
            // Reset after being handed over, so an error is shown on one display only.
            errorCode = 0;
            transaction.replace(R.id.container, accountsFragment, "UserAccounts");
            // commitAllowingStateLoss lets this run after the activity has saved its state, at the
            // risk of the change being lost on restore.
            transaction.commitAllowingStateLoss();
        } else {
            // if the accounts fragment is shown, remove it.
            Fragment messageFragment = fm.findFragmentByTag("UserAccounts");
            if (messageFragment != null) {
                fm.beginTransaction().remove(messageFragment).commitAllowingStateLoss();
                // Cleanup happens only when the fragment was actually present.
                SystemCredController.getInstance().removeListener(this);
                UserListModel.getInstance().clearUsers();
            }
        }
    }

    @Override
    public void onAction(int value) {

    }

    @Override
    public String getDetail() {
        //return the current user account
        return userAccount;
    }

    public void onDialogShown() {

    }

    @Override
    public void onTokenReceived(final String value) {
        // Stored before notifyAccepted so that a listener calling getDetail sees the new account.
        userAccount = value;
        notifyAccepted();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void updateHeaderView(String aText) {
        UserListModel model = UserListModel.getInstance();
        // The header carries the user list text that UserListModel parses.
        model.parseUserList(aText);
    }

    @Override
    protected void updateTitleView(String aText) {

    }

    @Override
    public void setDetail(String detail) {
        // Only the invalid-credentials status text changes anything; every other detail, including
        // null, is ignored.
        if (detail != null && detail.equals(MessageResolver.getStatusMessage(PromptText.Invalid_System_Credentials))) {
            ActivityTracker.getInstance().track(ActivityLogging.ActivityName.COMPUTER_LOGIN, ActivityLogging.ActivityStatus.FAIL);
            errorCode = 1012;  // set a invalid password error code.
            if (accountsFragment != null && accountsFragment.isVisible()) {  // if the accounts dialog is already shown, update it.
                accountsFragment.showErrorForCode(errorCode);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    protected void onConfirm() {
    }

    /**
     * Apply a specified step when setting values
     */
    @Override
    protected boolean applyStep(int step) {

        boolean value = true;
        switch (step) {

            // Step 2 re-parses the header, using an empty string when it is null; every other step
            // does nothing, and all steps return true.
            case 2: {
                updateHeaderView(header != null ? header : "");
                break;
            }
        }
        return value;
    }
}
