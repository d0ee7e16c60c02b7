/*
 * Reads a session query string and routes the "type", DBCapabilities and SelectiveAppAccess values
 * to controller singletons. When a license check is needed, it stores the DCCapabilities value in
 * a static field, which getRemoteDcCapability later parses. The static helpers build the
 * capability parameters this side advertises, with every defined bit set. Because that field is
 * static, it is shared by all instances and keeps its value until a later query replaces it.
 */
package com.seltaren.airtop.utils;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.controllers.DashBoardController;
import com.seltaren.airtop.controllers.InSessionController;
import com.quamevio.support.TraceLog;

public class SessionCapabilities {
    private static final String TYPE_KEY = "type";
    private static final String DC_CAPABILITIES_KEY = "DCCapabilities";
    public static final String SELECTIVE_APP_ACCESS_FEATURE = "SelectiveAppAccess";
    public static final String DB_CAPABILITIES_FEATURE = "DBCapabilities";
    public static final String FILE_SERVER_FEATURE = "FileServer";
    /**
     * Keeps the last query given to this instance.
     */
    String rawQuery = "";

    // Bit flags
    private static String remoteDcCapability = "";
    private static int CAP_FILE_TRANSFER = 1;
    private static int CAP_PRINTING = 2;
    private static int CAP_AUDIO = 4;
    private static int CAP_VIDEO = 8;
    private static int CAP_CLIPBOARD = 16;
    public static int CAP_SECURE_INPUT = 128;
    public static int CAP_MULTI_MONITOR = 256;
    public static int CAP_SESSION_RECORDING = 512;
    public static int CAP_REMOTE_PRINT = 1024;

    /**
     * The bits add up to 1 + 2 + 4 + 8 + 16 + 128 + 256 + 512 + 1024 = 1951; the value 1951 is
     * fixed when the class loads.
     */
    public static int ALL_DB_CAPABILITIES =
                        CAP_FILE_TRANSFER |
                        CAP_PRINTING |
                        CAP_AUDIO |
                        CAP_VIDEO |
                        CAP_CLIPBOARD |
                        CAP_SECURE_INPUT |
                        CAP_MULTI_MONITOR |
                        CAP_SESSION_RECORDING |
                        CAP_REMOTE_PRINT;


    public static int DC_CAP_BASE = 0x1;
    public static int DC_CAP_EXTENDED = 0x2;
    /**
     * DC_CAPABILITIES_ALL is 3, and DC_CAPABILITIES_DEFAULT is 2.
     */
    public static int DC_CAPABILITIES_ALL = DC_CAP_BASE | DC_CAP_EXTENDED;
    public static int DC_CAPABILITIES_DEFAULT = DC_CAP_EXTENDED;


    /**
     * Pairs split on '&' and on '='. Keys match case-insensitively. A pair with no '=' or an
     * empty value is skipped. A value containing '=' is cut at its
     * first '='.
     */
    public void applyQueryString(String query)
    {
        // A null query throws when it is split.
        rawQuery = query;

        String[] pairs = rawQuery.split("[&]");
        for(int i = 0; i < pairs.length; i++)
        {
            String[] keyval = pairs[i].split("[=]");
            if (keyval.length < 2)
            {
                continue;
            }
            // The first three keys are exclusive, and each value is passed on as a raw string:
            // "type=view&DBCapabilities=31" calls setSharingMode("view") and then
            // setSharingFlags("31").
            if (keyval[0].equalsIgnoreCase(TYPE_KEY))
            {
                DashBoardController.getInstance().setSharingMode(keyval[1]);
            }
            else if (keyval[0].equalsIgnoreCase(DB_CAPABILITIES_FEATURE))
            {
                DashBoardController.getInstance().setSharingFlags(keyval[1]);
            }
            else if (keyval[0].equalsIgnoreCase(SELECTIVE_APP_ACCESS_FEATURE))
            {
                InSessionController.getInstance().setDisplayEnabled(keyval[1]);
            }
            // Checked separately from the keys above. If no license check is needed or the key is
            // absent, the value stored earlier stays in place.
            if (GoToMyPCApplication.getInstance().isLicenseCheckNeeded() && keyval[0].equalsIgnoreCase(DC_CAPABILITIES_KEY)) {
                remoteDcCapability = keyval[1];
            }
        }
    }

    public static String dbCapabilitiesParam()
    {
        // Produces "DBCapabilities=1951".
        return String.format("%s=%d", DB_CAPABILITIES_FEATURE, ALL_DB_CAPABILITIES);
    }

    public static String dcCapabilitiesParam()
    {
        // Produces "DCCapabilities=3".
        return String.format("%s=%d", SessionCapabilities.DC_CAPABILITIES_KEY, DC_CAPABILITIES_ALL);
    }

    public static int getRemoteDcCapability()
    {
        // Returns 0 when no value has been stored. A stored value that is not a decimal int makes
        // parseInt throw NumberFormatException.
        int capability = 0;
        if (remoteDcCapability.length() > 0) {
            capability = Integer.parseInt(remoteDcCapability);
            TraceLog.info("AgentInfoManagerDeep: Remote DC Capability = " + remoteDcCapability);
        }
        return capability;
    }
}
