/*
 * Routes authentication traffic between the host messenger and one authenticator at a time, and
 * owns the session cipher that protects it. authenticate takes typed messages. authMsg builds an
 * authenticator for the named type and passes it the decoded challenge. beginSession starts the
 * cipher from the agreed token and marks completion, abort ends with a final dialog or by hiding
 * the dialog, and any other type goes to the current authenticator. Authenticators send through
 * onMessage, which encrypts outgoing data, while incoming data is decrypted first; both pass
 * unchanged until a cipher starts.
 */
package com.quamevio.viewer.Authentication;

import com.seltaren.airtop.controllers.InSessionController;
import com.seltaren.airtop.rest.PromptText;
import com.seltaren.airtop.utils.ClientInfo;
import com.seltaren.airtop.utils.MessageResolver;
import com.seltaren.common.io.ByteCodec;
import com.quamevio.insession.GoToClient;
import com.quamevio.support.TraceLog;

import java.text.MessageFormat;

public class AuthManager extends MessageCallback implements AuthHandler
{
    /**
     * The current authenticator; it is replaced on each successful authMsg and stays null until
     * the first one.
     */
    protected ViewerAuthenticator authenticator;
    protected PageDialogHost dialog;
    protected boolean finalShown;
    /**
     * Overall outcome: it becomes COMPLETE on beginSession and ABORT on the abort paths, and it is
     * what getState reports.
     */
    protected AuthState state;
    protected CChannelMessenger messenger;
    /**
     * Passed to each new authenticator as its client tag and substituted for %1 and %2 in
     * final-dialog text.
     */
    protected String domain;
    /**
     * Key string for the session cipher; it stays empty until taken from an authenticator's
     * response or set by onError.
     */
    protected String token;
    protected String user;
    protected GoToClient session;
    protected SessionCipher crypto;

    public AuthManager(GoToClient sess, SessionCipher enc)
    {
        crypto  = enc;
        session = sess;
        authenticator = null;
        finalShown = false;
        state = AuthState.ACTIVE;
        dialog = null;
        messenger = null;
        domain = "hansMoleman";
        token = "";
        user = "";

    }

    /** parse an html field of type <key>=<value>& and extract value */
    public static String getParam(String key, String command)
    {
        String result = null;
        // Finds the first occurrence of key followed by '=' anywhere in the string, and returns
        // null when there is none. For example, key authType in authType=AC&challenge=xyz gives
        // pos 0 and endPos 11, so substring(9, 11) is AC; the value is not URL-decoded.
        int pos = command.indexOf(key + "=");
        if (pos != -1)
        {
            int endPos = command.indexOf('&', pos);
            if (endPos == -1)
            {
                endPos = command.length();
            }
            result = command.substring(pos + key.length() + 1,endPos);
        }
        return result;
    }

    /** handle authentication related data from the sponsor */
    @Override
    public AuthState authenticate(String type, String data)
    {
        TraceLog.debug("CAuthManagerV::receiveMessage(type=" + type + " data=" + data + ")");

        // Only beginSession changes the returned value; the abort paths set the state field but
        // still return ACTIVE, so callers read getState to see an abort.
        AuthState result = AuthState.ACTIVE;

        if (StringUtil.isEqual(type, "beginSession"))
        {
            if (session != null)
                session.handlePushedCommand("updatePrefs", data);
            // Starts the cipher from the token, taking it from the authenticator's response when
            // none is held yet.
            applyToken();
            result = state = AuthState.COMPLETE;
        }
        else if (StringUtil.isEqual(type, "abort"))
        {
            // An empty reason or viewerUserAbort just hides the dialog; other reasons try the
            // final dialog, which returns false only when the session is already closed.
            if ((data.length() > 0) && (! StringUtil.isEqual(data, "viewerUserAbort")) )
            {
                	if (showFinalDialog(data) != true)
                	{
                    		// if not shown. we need to kill the auth dialog.
                    		dialog.hide();
                    		state = AuthState.ABORT;
                	}
            }
            else
            {
                    dialog.hide();
                    state = AuthState.ABORT;
            }

        }
        else if (StringUtil.isEqual(type, "authMsg"))
        {
            String authTypeStr = getParam("authType", data);
            // An unknown authType gets no authenticator, and the failure is sent to the host as an
            // abort.
            if (!createAuthenticator(authTypeStr))
            {
                onMessage("abort", "Error: failed to create authenticator");
            }
            else
            {
                // Restores '+', '/' and '=' from the '(', ')' and '*' they were sent as, then
                // decodes; authMsg data is expected to carry a challenge field, since getParam
                // returns null otherwise.
                byte[] buf = ByteCodec.decode(getParam("challenge", data).replace('(', '+').replace(')', '/').replace('*', '='));

                // The decoded bytes become a string in the platform default charset, and
                // forwardToAuthenticator also decrypts them before the authenticator sees them.
                forwardToAuthenticator("challenge", new String(buf));
                // AC runs SRP at once with the stored access code and no prompt. AV only records
                // the connection step, since its authenticator already answered while handling the
                // challenge.
                if (getParam("authType", data).equals("AC"))
                {
                    InSessionController.getInstance().setConnectionStep(InSessionController.ConnectionStep.kAuthTypeAC);
                    ((SrpAuthenticator)authenticator).beginAuthentication();
                }
                else if (getParam("authType", data).equals("AV"))
                {
                    InSessionController.getInstance().setConnectionStep(InSessionController.ConnectionStep.kAuthTypeAV);
                }
            }
        }
        else
        {
            // Any other type, such as srp, goes to the current authenticator after decryption.
            forwardToAuthenticator(type,data);
        }

        return result;
    }


    /**
     * Does nothing while no authenticator exists; an ABORT result, as from a rejected challenge,
     * is reported to the host as an abort.
     */
    private void forwardToAuthenticator(String type,String data)
    {
        // send the challenge to the authenticator object
        // and notify the messenger of any response message
        if (authenticator != null)
        {
            AuthState authResult = authenticator.receiveAuthMessage(type,crypto.decrypt(data));
            if (authResult == AuthState.ABORT)
            {
                TraceLog.warn(
                    "CAuthManagerV::receiveMessage() current authenticator *** FAILED ***"
                );

                onMessage("abort", "Current authenticator failed.");
            }
        }
    }

    public AuthState getState()
    {
        return state;
    }

    @Override
    public void onMessage(String type, String data)
    {
        // Outgoing data is encrypted first; with no cipher started it passes through unchanged.
        String enc = crypto.encrypt(data);

        // An abort closes the dialog and marks the session closed before the abort message itself
        // is sent.
        if (StringUtil.isEqual(type, "abort"))
        {
            TraceLog.info("USER CLOSING");
            dialog.close();
            session.markClosed();
        }
        messenger.sendMessage(type, enc);
    }

    public void onAuthEvent(String event, String detail)
    {
    }

    public void setDialog(PageDialogHost dialog)
    {
        this.dialog = dialog;
    }

    public void setMessenger(CChannelMessenger messenger)
    {
        this.messenger = messenger;
        // Registers this manager as the messenger's receiver, so incoming messages come back here.
        if (this.messenger != null)
        {
            this.messenger.setMessageReceiver(this);
        }
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public void setDomain(String domainIn)
    {
        domain = domainIn;
    }

    /**
     * Replaces the first %s with arg1 and then the next %s with arg2; "%s on %s" with A and B
     * gives "A on B", and with a single %s arg2 is unused.
     */
    protected String formatTemplate(String source, String arg1, String arg2)
    {
        int argPos = source.indexOf("%s");
        if (argPos != -1)
        {
            source = source.substring(0, argPos) + arg1 + source.substring(argPos + "%s".length());
        }

        argPos = source.indexOf("%s");
        if (argPos != -1)
        {
            source = source.substring(0, argPos) + arg2 + source.substring(argPos + "%s".length());
        }
        return source;
    }


    /**
     * Shows the terminal text page for an abort reason and returns true; it returns false with no
     * change when the session is already closed.
     */
    protected boolean showFinalDialog(String data)
    {
        boolean notified = false;
        if (session.isClosed())
        {
                return false;
        }
        finalShown = true;
        String resolution = "unknown";
        String title = "ShareConnect";
        // The part before the first '&' is used as both the resolution and the subtitle. Data with
        // no '&', or one at index 0, keeps the defaults and is shown whole. For example, Denied&No
        // access to %1 gives subtitle Denied and text "No access to" followed by the domain.
        int sep = data.indexOf("&");
        if (sep > 0)
        {
            resolution = data.substring(0, sep);
            title = data.substring(0, sep);
            data = data.substring(sep + 1);
        }

        showMessage(resolution);

        TraceLog.debug("ShowFinal: Title<" + title + "> Text<" + data + ">");
        FinalDialogAuthenticator finalDialog =
            new FinalDialogAuthenticator(this);
        finalDialog.setDialog(dialog);
        finalDialog.setMessenger(this);

        dialog.setSubtitle(title);
        // Resolve %1 and %2 to the domain name

        String message = data.replaceFirst("%1",domain);
        // replaceFirst reads its arguments as a regular expression and a replacement string, so a
        // '$' or '\' in the domain is treated specially.
        message = message.replaceFirst("%2",domain);

        // A message mentioning System Serial Number stops the host timeout and is replaced by the
        // localized client authorization text, formatted with the domain and this device's id.
        if (message.contains("System Serial Number"))
        {
            InSessionController.getInstance().cancelHostTimeout();
            ClientInfo clientInfo = ClientInfo.getInstance();
            title = MessageResolver.getStatusMessage(PromptText.AccessDeniedTitle);
            dialog.setSubtitle(title);

            message = MessageFormat.format(MessageResolver.getStatusMessage(PromptText.Client_Authorization),
                domain,
                clientInfo.getDeviceId());
        }

        dialog.setDetail(message);
        // Page id -1, with the final dialog authenticator as listener, so clicks on this page go
        // there rather than to the previous authenticator.
        dialog.showPage(
            PageType.TEXT_PAGE,
            -1,
            0,
            finalDialog // pass control to this object next
        );
        finalDialog.owner.state = AuthState.ABORT;
        notified = true;
        return notified;
    }

    public boolean dialogCallback(int page, int status)
    {
        TraceLog.debug("CAuthManagerV::dialogCallnbackFcn: " + page);

        return true;
    }


    public void reset()
    {
        dialog.hide();
    }

    /**
     * Maps AC to a plain SRP authenticator, AV to the device-info authenticator and SC to the
     * access-code prompt, and wires each to the same domain, dialog and this manager as messenger.
     */
    protected boolean createAuthenticator(String authType)
    {
        boolean result = true;
        ViewerAuthenticator newAuth = null;

        TraceLog.debug("createAuthenticator: " + authType);
        if (StringUtil.isEqual(authType, "AC"))
        {
            newAuth = new SrpAuthenticator("AC", PageType.INPUT_PAGE);
        }
        else if (StringUtil.isEqual(authType, "AV"))
        {
            newAuth = new AuthorizeViewerAuthenticator();

        }
        else if (StringUtil.isEqual(authType, "SC"))
        {
            newAuth = new AccessCodeAuthenticator();
        }
        else
        {
            newAuth = null;
            TraceLog.error("createAuthenticator_ could not find a match for" + authType);
        }

        if (newAuth == null)
        {
            result = false;
        }
        else
        {
            newAuth.setClientTag(domain);
            newAuth.setDialog(dialog);
            newAuth.setMessenger(this);
            // Before the old authenticator is dropped, applyToken reads its response into the
            // token, so a key it derived still starts the cipher.
            if (authenticator != null)
            {
                applyToken();
            }

            authenticator = newAuth;
        }

        return result;
    }

    protected void showMessage(String msg)
    {
        if (session != null)
        {
            session.setResolution(msg);
        }
    }

    /**
     * Takes the token from the authenticator only while none is held; once the token is non-empty,
     * each call starts a new cipher with that same token, and an empty token leaves the cipher
     * untouched.
     */
    protected void applyToken()
    {
        if (token.length() == 0)
        {
            if (authenticator == null)
                return;
            token = authenticator.getResponse();
        }

        if (token.length() > 0)
        {
            if (crypto != null)
            {
                crypto.startCipher(token);
            }
        }
    }

    @Override
    public void onError(String value)
    {
        // Replaces any held token with the given value and starts the cipher when it is non-empty,
        // so later applyToken calls reuse this value.
        token = value;
        if (token.length() > 0 && crypto != null)
        {
            crypto.startCipher(token);
        }
    }
}
