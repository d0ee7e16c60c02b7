/*
 * Runs the client side of an SRP exchange as a three-step state machine, with one nextMessage call
 * per step. The first call sends the public value A, optionally with an id. The second reads B,
 * builds credentials from the access-code salt and the password, and sends the proof M1. The third
 * checks the server proof M2. Messages both ways are field strings handled by FieldCodec. isDone
 * says whether the last call produced a message to send, and getStatus maps the step to an
 * AuthState.
 */
package com.quamevio.viewer.Authentication;

import com.seltaren.crypto.srp.SrpBase;
import com.seltaren.crypto.srp.SrpClient;
import com.seltaren.common.io.ByteCodec;
import com.seltaren.io.HexCodec;
import com.quamevio.insession.GoToClient;
import com.quamevio.support.TraceLog;
import com.keyvalue.text.FieldCodec;

import java.math.BigInteger;
import java.util.Hashtable;

/** Convenience class for peforming an SRP client authentication session
 *  asynchronously in terms of message-sending between a client and server. */
public class SrpAuthClient
{
    // incoming/outgoing field names
    private static final String ID_FIELD   = "Id";
    private static final String A_FIELD    = "A";
    private static final String SALT_FIELD = "Salt";
    private static final String B_FIELD    = "B";
    private static final String M1_FIELD   = "M1";
    private static final String M2_FIELD   = "M2";

    private SrpClient srp;
    /**
     * Moves INIT, SENT_UA, SENT_M1, then SUCCESS or FAIL, or to ERROR when a needed field is
     * missing.
     */
    private AuthStep state;

    private String userId;
    private String password;
    private boolean sendId;
    /**
     * True only when the last nextMessage call produced fields to send; the M2 step and the error
     * exits leave it false.
     */
    private boolean done;

    public SrpAuthClient(String userId,
                         String credential,
                         boolean addUname)
    {
        this.userId   = userId;
        this.password = credential;
        this.sendId   = addUname;
        srp   = new SrpClient();
        state = AuthStep.INIT;
        done = false;
    }

    public String nextMessage(String inMsg)
    {
        Hashtable inFields;

        // An empty input, as on the first call, parses to no fields.
        if (inMsg.length() > 0)
        {
            inFields = FieldCodec.parse(inMsg);
        }
        else
        {
            inFields = new Hashtable();
        }
        Hashtable outFields = new Hashtable();
        done = false;

        if (state == AuthStep.INIT)
        {
            // Generate our public ephemeral value and send it
            // to the server.
            int maxBytes =
                SrpBase.defaultModulus.bitLength() / 8;
            // A is written as fixed-width bytes the size of the modulus, then as hex; a 1024-bit
            // modulus gives 128 bytes, 256 hex characters, with leading zeros kept.
            String hexA = HexCodec.toHex(
                SrpBase.toFixedBytes(
                    srp.getClientPublic(), maxBytes));

            if (sendId)
            {
                outFields.put(ID_FIELD,userId);
            }
            outFields.put(A_FIELD,hexA);
            done = true;
            state = AuthStep.SENT_UA;
        }
        else if (state == AuthStep.SENT_UA)
        {
            // The salt comes from the access-code salt held by GoToClient; the Salt field of the
            // server message is not read.
            String hexId = GoToClient.getAccessCodeSalt();
            String userSalt = toHex(hexId);
            Object inB = inFields.get(B_FIELD);
            String hexB = (inB == null) ? null : inB.toString();
            // A missing salt or B ends in ERROR and returns an empty serialized field set; done
            // stays false, so nothing is sent.
            if ((userSalt == null) || (hexB == null))
            {
                TraceLog.error(
                    "CSRPAuthClient.continueAuth() - Salt or B is empty");
                state = AuthStep.ERROR;
                return FieldCodec.serialize(outFields);
            }
            byte[] saltBytes = null;
            if (hexId != null)
            {
            	saltBytes = hexId.getBytes();
            }

            if (saltBytes == null)
            {
                TraceLog.error(
                    "CSRPAuthClient.continueAuth() - Salt is empty");
                state = AuthStep.ERROR;
            }
            // A non-empty password is the SRP secret; with an empty one, the encoded salt string
            // takes its place.
            if (password.length() > 0)            	
            	srp.setCredentials("", saltBytes, password);
            else
            	srp.setCredentials("", saltBytes, userSalt);
            // B arrives as hex, and a non-hex value makes the BigInteger constructor throw
            // NumberFormatException.
            srp.setServerPublic(new BigInteger(hexB,16));

            byte[] hashM1 = srp.getClientProof();
            // M1 is sent ByteCodec-encoded rather than as hex.
            outFields.put(M1_FIELD,ByteCodec.encode(hashM1,0,hashM1.length));
            done = true;
            state = AuthStep.SENT_M1;
        }
        else if (state == AuthStep.SENT_M1)
        {
            Object inM2 = inFields.get(M2_FIELD);
            String hexM2 = (inM2 == null) ? null : inM2.toString();
            if (hexM2 == null)
            {
                TraceLog.error(
                    "CSRPAuthClient.continueAuth() - M2 is empty");
                state = AuthStep.ERROR;
                return FieldCodec.serialize(outFields);
            }
            // M2 is decoded with ByteCodec, the same codec used for M1.
            byte[] m2 = ByteCodec.decode(hexM2);

            // This step sends nothing; it only settles SUCCESS or FAIL.
            if  (srp.verifyServerProof(m2))
            {
                state = AuthStep.SUCCESS;
            }
            else
            {
                state = AuthStep.FAIL;
            }
        }
        return FieldCodec.serialize(outFields);
    }

    public boolean isDone()
    {
        return done;
    }

    /** valid results only upon completion */
    public AuthState getStatus()
    {
        AuthState result;
        // Any step before the M2 check reports ACTIVE; FAIL and ERROR both map to BAD.
        if ((state == AuthStep.INIT)
            || (state == AuthStep.SENT_UA)
            || (state == AuthStep.SENT_M1))
        {
            result = AuthState.ACTIVE;
        }
        else if (state == AuthStep.SUCCESS)
        {
            result = AuthState.GOOD;
        }
        else if (state == AuthStep.FAIL)
        {
            result = AuthState.BAD;
        }
        else if (state == AuthStep.ERROR)
        {
            result = AuthState.BAD;
        }
        else
        {
            throw new InternalError("CSRPAuthClient.getStatus: " +
                "Machine in illegal state" + state);
        }

        return result;
    }

    /**
     * Meaningful only after success; SrpAuthenticator asks for 16 bytes.
     */
    public byte[] getKeyMaterial(int minBytes)
    {
        return srp.deriveKey(minBytes);
    }

    /** Helper to encode the given input string safely. */
    private String toHex(String inText)
    {
        String outText;

        if (inText != null)
        {
            // Null stays null; otherwise the platform-default bytes are encoded, with the count
            // taken from the string length.
            byte[] bytes = inText.getBytes();
            outText = ByteCodec.encode(bytes,0,inText.length());
        }
        else
        {
            outText = null;
        }
        return outText;
    }
}
