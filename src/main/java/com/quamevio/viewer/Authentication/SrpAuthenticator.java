/*
 * Authenticates by SRP after checking that the host challenge names the supported protocol, cipher
 * suite and domain parameters. The password comes from the input page or the stored access code.
 * It is passed through the transform the host named and handed to a new SrpAuthClient. Each srp
 * message from the host then advances it through continueSrp, which sends any outgoing step
 * through the messenger. On success a 16-byte key is derived and kept as the response, where
 * AuthManager takes it as the session token.
 */
package com.quamevio.viewer.Authentication;

import com.seltaren.airtop.controllers.InSessionController;
import com.seltaren.crypto.Md5Digest;
import com.seltaren.common.io.ByteCodec;
import com.seltaren.io.HexCodec;
import com.quamevio.insession.GoToClient;
import com.quamevio.insession.StatisticTracker;
import com.quamevio.support.TraceLog;

public class SrpAuthenticator extends ViewerAuthenticator
{

    /**
     * Password transform named by the host's x parameter; only an accepted challenge sets it, and
     * initSrpClient needs it.
     */
    private String transform;
    private String passwordHash;
    /**
     * Null until initSrpClient runs; continueSrp must not be called before that.
     */
    private SrpAuthClient srpClient = null;

    public SrpAuthenticator(String authName, PageType p)
    {
        super(authName,false,p);
    }

    /** handle authentication related data from the sponsor if it uses srp*/
    @Override
    public AuthState receiveAuthMessage(String type, String data) {
        // Only srp messages drive the exchange; challenges and other types go to the base handler.
        return type.equals("srp") ? continueSrp(data):super.receiveAuthMessage(type,data);    }

    @Override
    public boolean handleHostChallenge2(String message)
    {
        // Accepts only proto srp, cs idlc and dp tlssrp1024, compared without case, with an x of
        // null or md5hex. For example, proto=srp&cs=idlc&dp=tlssrp1024&x=md5hex passes with
        // transform md5hex. A false return makes the base receiveAuthMessage report ABORT, and no
        // prompt is shown here.
        boolean okay = false;

        // Make sure host meets our minimum requirements.
        if ("srp".equalsIgnoreCase(AuthManager.getParam("proto",message)) &&
            "idlc".equalsIgnoreCase(AuthManager.getParam("cs",message) )  &&
            "tlssrp1024".equalsIgnoreCase(AuthManager.getParam("dp",message)))
        {
            transform = AuthManager.getParam("x",message);
            // A missing x parameter is rejected like an unknown one.
            if (transform == null ||
                !("null".equalsIgnoreCase(transform) ||
                "md5hex".equalsIgnoreCase(transform)))
            {
                okay = false;
                TraceLog.debug("Got bad challenge:" + message);
                TraceLog.debug("Missing or bad password transform ");
            }
            else
            {
                okay = true;
            }
        }
        else
        {
            okay = false;
            TraceLog.debug("Got bad challenge:" + message);
            TraceLog.debug("Missing or bad domain parameters");
        }

        return okay;
    }

    @Override
    public boolean onSelected(int page, int result)
    {
        boolean handled = true;
        // Submitting the generic input page starts SRP with the typed password; the progress page
        // is shown first, so it is up while A is sent.
        if (page == PAGE_INPUT && result == 1)
        {
            String text = dialog.getCurrentText();
            StatisticTracker.getInstance().markTime(StatisticTracker.STAT_19);
            showAuthenticatingDialog();

            setCredential(text); //store password input
            initSrpClient();
            // True while the exchange is still active after sending A.
            handled = (AuthState.ACTIVE == continueSrp(""));
        }
        else
        {
            handled = super.onSelected(page,result);
        }

        return handled;
    }

    protected void initSrpClient()
    {
        // The client gets an empty user id with sendId on, so an empty Id field goes out with A.
        passwordHash = applyTransform(transform,credential);
        srpClient = new SrpAuthClient("",
            passwordHash,
            true);
    }

    protected AuthState continueSrp(String fromNetwork)
    {
        // Advances one step; only steps that produced fields are sent, as srp messages.
        String toNetwork = srpClient.nextMessage(fromNetwork);

        if (true == srpClient.isDone())
        {
            messenger.onMessage("srp",toNetwork);
        }

        AuthState result = srpClient.getStatus();
        // A good result sets the SRP connection step and derives the session key; BAD is only
        // logged and returned to the caller.
        if (result == AuthState.GOOD)
        {
            TraceLog.debug("CSRPAuthV.continueSRP <" + name +
                "> SRP authentication succeeded!");
            InSessionController.getInstance().setConnectionStep(InSessionController.ConnectionStep.kTypeSRP);
            deriveSessionKey();
        }
        else if (result == AuthState.BAD)
        {
            TraceLog.debug("CSRPAuthV.continueSRP <" + name +
                "> SRP authentication failed!");
        }
        else if (result != AuthState.ACTIVE)
        {
            // Unknown state.  This state is probably not recoverable.
            TraceLog.error("CSRPAuthV.continueSRP <" + name +
                "> SRP authentication error! Aborting...");
        }

        return result;
    }

    private void deriveSessionKey()
    {
        // Enforces that SRP finished successfully; key material of any length other than 16 bytes
        // is also refused with InternalError.
        if (srpClient == null || srpClient.getStatus() != AuthState.GOOD)
        {
            throw new InternalError("CSRPAuthV.deriveSessionKey_ " +
                "called with uninitialized SRPAuthClient or incomplete " +
                "authentication");
        }
        final byte[] keyMaterial = srpClient.getKeyMaterial(16);
        if (keyMaterial.length != 16)
        {
            throw new InternalError("CSRPAuthV.deriveSessionKey_: " +
                "Key material is not 16 bytes in length");
        }

        // The encoded key becomes the response that AuthManager later uses as the cipher token.
        setResponse(ByteCodec.encode(keyMaterial,0,keyMaterial.length));

    }

    /**
     * helper to prepare the credential for SRP
     * using the null or md5hex transform
     */
    private String applyTransform(String transform,String data)
    {
        // null leaves the password unchanged, md5hex replaces it with the 32-character hex of its
        // MD5 digest, and any other name throws.
        String result = data;

        if (!transform.equalsIgnoreCase("null"))
        {
            if (transform.equalsIgnoreCase("md5hex"))
            {
                Md5Digest md5 = new Md5Digest();
                byte[] digestBytes = md5.digestString(result);
                result = HexCodec.toHex(digestBytes);
            }
            else
            {
                throw new IllegalArgumentException("Unknown transform:"
                    + transform);
            }
        }

        return result;
    }


    /**
     * Used for AC: it takes the stored access code as the password without a prompt, then sends A
     * at once.
     */
    public boolean beginAuthentication()
    {
        StatisticTracker.getInstance().markTime(StatisticTracker.STAT_19);
        setCredential(GoToClient.getAccessCode());
        initSrpClient();
        return AuthState.ACTIVE == continueSrp("");
    }

}
