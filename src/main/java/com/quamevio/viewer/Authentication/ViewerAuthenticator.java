package com.quamevio.viewer.Authentication;

import com.seltaren.airtop.rest.PromptText;
import com.seltaren.airtop.utils.MessageResolver;
import com.seltaren.crypto.Md5Digest;
import com.seltaren.crypto.SecureRng;
import com.seltaren.io.HexCodec;
import com.quamevio.insession.StatisticTracker;
import com.quamevio.support.TraceLog;
import com.quamevio.dialog.BaseDialog;

/** A base class for performing various kinds of authentication
 * in terms of its responses to dialogs and outgoing messages.
 * */
public class ViewerAuthenticator implements BaseDialog.DialogListener
{
    public static final int PAGE_LOGIN       = 9090;
    public static final int PAGE_ERROR       = 9091;
    public static final int PAGE_RETRY  = 9092;
    public static final int PAGE_INPUT       = 9093;
    public static final int PAGE_CONSENT     = 9094;
    public static final int PAGE_ACCESS_CODE = 9095;


    protected String name;// debug name
    PageDialogHost dialog;
    MessageCallback messenger;
    protected String response; //The response, sent to the host
    protected String credential; //The local credential, not sent to the host
    protected String clientTag; //The client name
    protected String prefix;
    protected PageType page;
    protected boolean usesNonce;
    /**
     * Authenticator constructor.
     * @param n the name of the authenticator for debugging
     * @param nonce whether the response is hashed together with a nonce
     * @param p the type of the input page, or null for none
     */
    public ViewerAuthenticator(String n, boolean nonce, PageType p)
    {
        name = n;
        dialog = null;
        prefix = "";
        response = "";
        clientTag = "sparky";
        page =p;
        usesNonce = nonce;
    }

    /** Callback from the page dialog. */
    @Override
    public boolean onSelected(int page, int result)
    {
        TraceLog.debug("CViewerAuthenticator::dialogCallbackFcn<" + name +
                   ">(page:" + page + " result:" + result + ")");

        if (result == 0)
        {
            TraceLog.debug("CViewerAuthenticator::dialogCallbackFcn() user pressed <CANCEL>");
            TraceLog.debug("authDialog: " + dialog);
            TraceLog.debug("authMessenger: " + messenger);

            // user canceled the authentication. shut down the viewer.
            dialog.hide();

            messenger.onMessage("abort", "user cancelled authentication process");
        }
        else if (page == PAGE_ERROR)
        {
            if (result == 3)
            {
                // authentication did not finish; offer a retry.
                String title = MessageResolver.getStatusMessage(
                    PromptText.UnableToAuthenticateTitle);
                dialog.setSubtitle(title);

                String message = MessageResolver.getStatusMessage(
                    PromptText.UnableToAuthenticateMessage);
                dialog.setDetail(message);

                String leftButton = MessageResolver.getStatusMessage(
                    PromptText.Retry);
                String rightButton = MessageResolver.getStatusMessage(
                    PromptText.Cancel);
                dialog.onStatus(leftButton, rightButton);

                dialog.showPage(
                    PageType.TEXT_PAGE,
                    PAGE_RETRY,
                    0,
                    this // pass control to this object next
                );
            }
        }
        else if (page == PAGE_RETRY)
        {
            if (result == 2)
            {
                // user wants to retry authentication process.
                showAuthenticatingDialog();
            }
        }
        else if (page == PAGE_INPUT && result == 1)
        {
            // user submitted the credential
            String text = dialog.getCurrentText();
            StatisticTracker.getInstance().markTime(StatisticTracker.STAT_19);
            showAuthenticatingDialog();

            setCredential(text); // store the credential
            sendResponse(); // send the response
        }

        return true;
    }

    public String getResponse()
    {
        return response;
    }

    public void setDialog(PageDialogHost d)
    {
        dialog = d;
    }

    public void setMessenger(MessageCallback m)
    {
        messenger = m;
    }

    public void setCredential(String c)
    {
        credential = c;
    }

    public void setClientTag(String n)
    {
        clientTag = n;
    }

    public AuthState receiveAuthMessage(String type, String data)
    {
        TraceLog.debug("CViewerAuthenticator::receiveAuthMessage: " + type);

        AuthState result = AuthState.ACTIVE;

        if (StringUtil.isEqual(type, "challenge"))
        {
            if (handleHostChallenge2(data) == false)
            {
                result = AuthState.ABORT; //notify abort to manager
            }
        }
        else if (StringUtil.isEqual(type, "accessDenied"))
        {
        }

        return result;
    }

    /**
     * Handles the host challenge and shows the input page if there is one.
     * @param message The input host challenge.
     */
    protected boolean handleHostChallenge2(String message)
    {
        TraceLog.debug("CViewerAuthenticator::handleHostChallenge()");

        if (usesNonce)
        {
            prefix = message + ":" + newNonce();
        }

        if (page != null)    // Do we have a page, or not?
        {
            showAccessPrompt(message);
        }

        return true;
    }

    protected void sendResponse()
    {
        String value;
        if (usesNonce)
        {
            Md5Digest md5 = new Md5Digest();
            value = prefix + ":" + credential;
            byte[] digest = md5.digestString(value);
            String hash = HexCodec.toHex(digest);
            value = prefix + ":" + hash;

            setResponse(hash + ":" + credential); //store the response for later
        }
        else
        {
            value = credential;
        }

        messenger.onMessage("response", value);
    }

    protected void setResponse(String r)
    {
        response = r;
    }

    protected String newNonce()
    {
        byte[] data = new byte[256];
        SecureRng nonce = new SecureRng();
        nonce.nextBytes(data);

        Md5Digest md5 = new Md5Digest();
        byte[] digest = md5.digestOf(data);
        return HexCodec.toHex(digest);
    }


    protected void showAuthenticatingDialog()
    {
        String title = MessageResolver.getStatusMessage(
            PromptText.AuthenticatingTitle);
        dialog.setSubtitle(title);

        String message = MessageResolver.getStatusMessage(
            PromptText.AuthenticatingMessage);
        dialog.setDetail(message);

        dialog.showPage(
            PageType.PROGRESS_PAGE,
            PAGE_ERROR, // wait for events on this page
            60,
            this // pass control to this object next
        );
    }

    protected void showAccessPrompt(String message)
    {
        //Show input page
        if (page != null)
        {
	        String serverName = extractServerName(message,"");
	        String serverMessage = extractMessage(message,"");
	
	        dialog.setSubtitle(serverName);
	        dialog.setDetail(serverMessage);
	        dialog.showPage(
	            page,
	            PAGE_INPUT,
	            0,
	            this
	        );
        }
    }

    /** Extract the server name shown to the user from the given string.
     * @return a brief, user-readable string
     */
    protected String extractServerName(String message, String name)
    {
        String result = "ShareConnect";
        int sep = message.indexOf("&");
        if (sep > 0)
        {
            result = message.substring(0,sep);
        }
        return result;
    }

    /** Extract server message string from the given string. */
    protected String extractMessage(String message, String name)
    {
        String result = message;
        int sep = message.indexOf("&");
        if (sep > 0)
        {
            result = message.substring(sep + 1);
        }
        return result;
    }

    @Override
    public void onTokenReceived(String value)
    {
        // do nothing
    }
}
