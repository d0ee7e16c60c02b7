/*
 * Prompts for an access code on a text input page and sends it to the host as a plain credential,
 * instead of running the SRP exchange of its parent. A host challenge opens the prompt. The first
 * showing sets the heading and starts timing, and later showings add an error text. The code typed
 * in the dialog, or one delivered through onTokenReceived, is stored as the credential and sent
 * through the messenger unchanged, since the parent constructor turns nonce use off.
 */
package com.quamevio.viewer.Authentication;

import com.seltaren.airtop.controllers.InSessionController;
import com.seltaren.airtop.rest.PromptText;
import com.seltaren.airtop.utils.MessageResolver;
import com.quamevio.insession.StatisticTracker;
import com.quamevio.support.TraceLog;

public class AccessCodeAuthenticator extends SrpAuthenticator {
    /**
     * True until the prompt has been shown once; it decides whether showAccessPrompt sets up a
     * fresh prompt or adds the invalid-credentials text.
     */
    protected boolean firstPrompt;
    public AccessCodeAuthenticator()
    {
        super("SC", PageType.INPUT_PAGE);
        InSessionController.getInstance().setConnectionStep(InSessionController.ConnectionStep.kAuthTypeSC);
        TraceLog.debug("CAccessCodeAuthV constructor");
        firstPrompt = true;
    }

    @Override
    public void showAccessPrompt(String title)
    {
        TraceLog.debug("SystemCredAuthV::showInputPage_(" + title + ")");
        // Only the first call records the elapsed statistic; each later call keeps the earlier
        // heading and shows the invalid-credentials error text instead.
        if (firstPrompt)
        {
            dialog.setDetail(title);
            firstPrompt = false;
            dialog.setSubtitle(
                    MessageResolver.getStatusMessage(PromptText.Enter_Access_Code));
            StatisticTracker st = StatisticTracker.getInstance();
            st.elapsedSince(StatisticTracker.STAT_18);
        }
        else
        {
            dialog.setErrorText(MessageResolver.getStatusMessage(
                    PromptText.Invalid_System_Credentials));
        }
        dialog.showPage(
            PageType.INPUT_PAGE,
            PAGE_ACCESS_CODE,
            0,
            this // pass control to this object next
        );
    }

    /**
     * Skips the base nonce step and the SRP parameter checks: with a page set it shows the prompt,
     * and it always returns true, so the challenge is never turned into an abort.
     */
    @Override
    public boolean handleHostChallenge2(String message)
    {
        // do we have a page?
        if (page != null)
        {
            showAccessPrompt(message);
        }
        return true;
    }

    @Override
    public boolean onSelected(int page, int result)
    {
        boolean handled = true;
        // Result 1 on the access-code page is a submit; any other page or result goes to
        // SrpAuthenticator, which runs SRP for the generic input page and aborts on cancel.
        if (page == PAGE_ACCESS_CODE && result == 1)
        {
            String text = dialog.getCurrentText();
            StatisticTracker st = StatisticTracker.getInstance();
            st.markTime(StatisticTracker.STAT_19);
            setCredential(text);// store access code
            sendResponse();    // send the response
       }
        else
        {
            handled = super.onSelected(page,result);
        }

        return handled;
    }

    @Override
    public void onTokenReceived(String value)
    {
        // Same path as a submitted code, for a code that arrives from outside the dialog.
        StatisticTracker st = StatisticTracker.getInstance();
        st.markTime(StatisticTracker.STAT_19);
        setCredential(value);// store access code
        sendResponse();    // send the response
    }

}
