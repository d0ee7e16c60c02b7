/*
 * Turns policy XML into a PolicyParser and carries the result to the rest of the app: logging
 * settings, an analytics event, PolicyRefresher, the policy map published through
 * ManagedAppInfoProvider, registered Messengers and the restart-required error. loadPolicies
 * builds the first parser and stores the device id that updatePolicies later passes to each new
 * parser, so it must run before any update. updatePolicies compares the new XML with the previous
 * parser's text and does the full apply only when they differ; otherwise it republishes the old
 * map. The device id, the Messenger map and the fake GPS package set are static and shared by
 * every caller.
 */
package com.pelvaro.mdx.policy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.pelvaro.MAM.Android.ManagedApp.AppLauncher;
import com.pelvaro.MAM.Android.ManagedApp.DiagContentProvider;
import com.pelvaro.MAM.Android.ManagedApp.ManagedAppInfoProvider;
import com.pelvaro.mdx.analytics.AnalyticsLevel;
import com.pelvaro.mdx.analytics.AnalyticsTracker;
import com.pelvaro.mdx.lib.PolicyParser;
import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.IntSetting;
import com.pelvaro.mdx.managers.ManagedSettingKey;
import com.pelvaro.mdx.managers.ManagementState;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.worx.sdk.CtxLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class PolicyUpdater {

    // currently passed in xml
    private static String currentXml;
    private static String currentDeviceId;

    /**
     * Keyed by the string given to registerMessenger; notifyMessengers reads each key as a policy
     * name and sends only that policy's changes.
     */
    private static HashMap<String, Messenger> messengers = new HashMap<String, Messenger>();

    public static HashSet<String> knownFakeGpsApps = new HashSet<String>();

    /**
     * prevParser must be non-null, since every branch reads it. The result is either prevParser
     * itself or a fresh parser built from xmlPolicies.
     */
    public static PolicyParser updatePolicies(Context context,
        PolicyParser prevParser, String xmlPolicies)
    {
        PolicyParser newParser = null;

        if (xmlPolicies == null)
        {
            CtxLog.Info("MDX-Policies", "Policy Update: null");
            newParser = prevParser;
            ManagedAppInfoProvider.pushPolicies(prevParser.getHashMap());
        }
        else
        {
            // Comparison is on the exact XML text, so any textual difference, even one that parses
            // to the same values, triggers a full apply.
            if (prevParser.getXML() == null || prevParser.getXML().equals(xmlPolicies)  == false)
            {
                CtxLog.Info("MDX-Policies", "Policy Update: refreshing");

                // Uses the same preferences file and mode as loadPolicies, so both parsers work on
                // the same stored state.
                SharedPreferences prefs = context.getSharedPreferences("ctxmdx_policies", Context.MODE_MULTI_PROCESS);

                newParser = new PolicyParser(prefs, xmlPolicies, currentDeviceId);

                // Defaults go into the new map before the diff, the analytics event and
                // publishing, so they are part of what is compared, sent and published.
                applyMailDefaults(context, newParser);

                applyLoggingPolicies(context, newParser);
                logPolicyDiff(context, prevParser, newParser);

                AnalyticsTracker.sendEvent(context, AnalyticsLevel.MDX, "MDX-LifeEvent", "PolicyRefresh", 0,
                        AppStateManager.getString(ManagedSettingKey.analyticsClientID),
                        newParser);

                PolicyRefresher.applyPolicies(context, newParser);

                ManagedAppInfoProvider.pushPolicies(newParser.getHashMap());
                // Both parsers are still at hand here, so each messenger can be told the old and
                // the new value.
                notifyMessengers(prevParser, newParser);

                // requiresRestart compares both parsers over a fixed list of policies, and its
                // boolean goes with the restart code.
                ErrorCodeManager.reportError(PolicyManager.getRestartCheck().restartRequired, requiresRestart(prevParser, newParser));

                currentXml = xmlPolicies;

                // Persisted only on a real change; identical XML is not saved again.
                AppLauncher.savePolicyXml(context, xmlPolicies);
            }
            else
            {
                CtxLog.Info("MDX-Policies", "Policy Update: identical");
                newParser = prevParser;
                ManagedAppInfoProvider.pushPolicies(prevParser.getHashMap());
            }
        }
        return newParser;
    }

    /**
     * Sets the shared device id first, since later updatePolicies calls reuse it. Unlike an
     * update, this path applies no logging policies, logs no diff and notifies no messengers.
     */
    public static PolicyParser loadPolicies(final Context context, String xmlPolicies, String deviceId)
    {
        currentDeviceId = deviceId;
        SharedPreferences prefs = context.getSharedPreferences("ctxmdx_policies", Context.MODE_MULTI_PROCESS);
        PolicyParser parsedPolicies = new PolicyParser(prefs, xmlPolicies, currentDeviceId);

        applyMailDefaults(context, parsedPolicies);
        // Adds to a set, so calling loadPolicies again adds no duplicates.
        populateFakeGpsApps();

        ManagedAppInfoProvider.pushPolicies(parsedPolicies.getHashMap());
        return parsedPolicies;
    }

    private static void applyMailDefaults(final Context context, PolicyParser parsedPolicies)
    {
        // Mail gets defaults for the VPN switch policies when they are not set
        if (context.getPackageName().equals("com.pelvaro.mail"))
        {
            // Defaults are written into the parser's map only when unset, so pushPolicies
            // publishes them too.
            if (parsedPolicies.getString("EnableVPNModeSwitch") == null)
            {
                parsedPolicies.getHashMap().put("EnableVPNModeSwitch", "false");
            }
            if (parsedPolicies.getString("PreferredVpnMode") == null)
            {
                parsedPolicies.getHashMap().put("PreferredVpnMode", "FullTunnel");
            }
        }
    }

    /**
     * Returns the live static set, not a copy, so changes a caller makes are seen by every other
     * caller.
     */
    public static HashSet<String> getFakeGpsApps()
    {
        return knownFakeGpsApps;
    }

    private static void applyLoggingPolicies(Context context, PolicyParser parsedPolicies)
    {
        // In this management state fixed values replace the policy ones; the mode 2 written here
        // matches console-only in the mapping below.
        if (AppStateManager.getManagementState() == ManagementState.WorxDemo)
        {
            CtxLog.Info ("MDX-Policies", "WorxDemo: Overriding logging policies");
            AppStateManager.setInt(IntSetting.loggingDisabledPolicy, 0 /* Assume enabled */);
            AppStateManager.setInt(IntSetting.loggingLevelPolicy, 15);
            AppStateManager.setInt(IntSetting.loggingMaxFileCountPolicy, 2);
            AppStateManager.setInt(IntSetting.loggingMaxFileSizePolicy, 2); 
            AppStateManager.setInt(IntSetting.loggingModePolicy, 2); 
        }
        else
        { 
            AppStateManager.setInt(IntSetting.loggingDisabledPolicy, (parsedPolicies.getBoolean ("BlockLogs") == true) ? 1 : 0);
            AppStateManager.setInt(IntSetting.loggingLevelPolicy, parsedPolicies.getInt ("DefaultLoggerLevel"));
            /* max number of logfiles */
            AppStateManager.setInt(IntSetting.loggingMaxFileCountPolicy, parsedPolicies.getInt ("MaxLogFiles"));
            /* max size of log files */
            AppStateManager.setInt(IntSetting.loggingMaxFileSizePolicy, parsedPolicies.getInt ("MaxLogFileSize"));
            /* 0: no default logging, 1: file, 2: console, 3: both */
            String loggerOutput = parsedPolicies.getString("DefaultLoggerOutput");
        
            // When DefaultLoggerOutput is absent or empty, the stored mode is left as it was.
            // "file" adds 1 and "console" adds 2, so "file,console" gives 3. A value with neither
            // word, such as "syslog", logs a warning and also gives 3.
            if (loggerOutput != null && loggerOutput.length() > 0)
            {
                int loggingMode = 0;
        
                if (loggerOutput.indexOf("file") !=-1) loggingMode += 1;
                if (loggerOutput.indexOf("console") !=-1) loggingMode += 2;
                if (loggingMode == 0)
                {    
                    CtxLog.Warning ("MDX-Policies", "Unknown logging output specified = " + loggerOutput);
                    loggingMode = 3;
                }
                AppStateManager.setInt(IntSetting.loggingModePolicy, loggingMode);
            }
   
        }
        DiagContentProvider.updateLoggingSettings(false);
    }

    /**
     * Logs a Delete for keys only in the old map, a Change for keys whose string values differ,
     * and a New for keys only in the new map. Example: old {A=1,B=2} and new {A=1,C=3} log Delete
     * B and New C, and nothing for A.
     */
    private static void logPolicyDiff(Context context, PolicyParser prevParser, PolicyParser newParser)
    {
        Iterator<String> it;
        String policyName;
        String loggedValue;
        String wappValue;

        // With no previous parser, one summary line is logged instead of per-key entries.
        if (prevParser == null)
        {
            CtxLog.Info("MDX-Policies", "Policy Definition: new policies set");
        }
        else
        {
            // check policies for deletes and changes
            it = prevParser.getHashMap().keySet().iterator();
            while(it.hasNext()) {
                policyName = it.next();
                loggedValue = prevParser.getString(policyName);
                if (newParser.getHashMap().containsKey(policyName) == false) {
                    CtxLog.Info("MDX-Policies", 
                        "Policy Delete: " + policyName + 
                        " from: " + loggedValue + 
                        " to: {not set}");    
                }
                else {
                    wappValue = newParser.getString(policyName);
                    if (loggedValue.equals(wappValue) == false) {
                        CtxLog.Info("MDX-Policies", 
                            "Policy Change: " + policyName + 
                            " from: " + loggedValue + 
                            " to: " + wappValue);
                    }
                }
            }

            // check for new policies
            it = newParser.getHashMap().keySet().iterator();
            while(it.hasNext()) {
                policyName = it.next();
                if (prevParser.getHashMap().containsKey(policyName) == false) {
                    wappValue = newParser.getString(policyName);
                    CtxLog.Info("MDX-Policies", 
                        "Policy New: " + policyName + 
                        " value: " + wappValue);
                }
            }
        }        
    }

    /**
     * A null messenger unregisters the key; a non-null one replaces any earlier messenger for the
     * same key.
     */
    public static void registerMessenger(String sdkType, Messenger messenger)
    {
        if (messenger != null)
        {
            messengers.put (sdkType, messenger);
        }
        else
        {
            messengers.remove(sdkType);
        }
    }

    /**
     * Returns true at the first listed policy whose value differs, so only that one is logged. A
     * value appearing or disappearing counts as a change; absent in both does not. Without a
     * previous parser the result is false.
     */
    public static boolean requiresRestart(PolicyParser prevParser, PolicyParser newParser)
    {
        if (prevParser == null) { return false; }

        // Changes to any policy outside this list never make this method return true.
        String[] restartPolicies = {
            // File encryption policies
            "PrivateFileEncryptionEnum",
            "PrivateFileEncryptionExcludeList",
            "PublicFileAccessLimitsList",
            "PublicFileEncryptionEnum",
            "PublicFileEncryptionExcludeList",
            "PublicFileEncryptionMigrationEnum",
            // Device feature policies
            "DisableScreenCapture",
            "DisableCamera",
            // Network policies
            "NetworkAccess",
            "EnableVPNModeSwitch",
            "PreferredVpnMode",
            "StepupAuthAddress",
            "OpenInExclusionList",
            "CertificateLabel",
            // Logging
            "EncryptLogs",
        };

        for ( String policy : restartPolicies ) {
            String oldValue = prevParser.getString(policy);
            String newValue = newParser.getString(policy);
            if (oldValue != null) {
                if (!oldValue.equals(newValue)) {
                    CtxLog.Info("MDX-Policies", "Policy change requiring restart for " + policy);
                    return true;
                }
            } else if (newValue != null) {
                CtxLog.Info("MDX-Policies", "Policy changed requiring restart for " + policy);
               return true;
            }
        }
        return false;
    }

    /**
     * Fills the shared set of package names returned by getFakeGpsApps.
     */
    public static void populateFakeGpsApps()
    {
        knownFakeGpsApps.add("com.lexa.fakegps");
        knownFakeGpsApps.add("com.evezzon.fakegps");
        knownFakeGpsApps.add("ait.com.locationfaker");
        knownFakeGpsApps.add("br.com.tupinikimtecnologia.fakegpslocation");
        knownFakeGpsApps.add("fr.sampledev.lockito");
        knownFakeGpsApps.add("com.wapfalse.location");
        knownFakeGpsApps.add("com.forgottenprojects.mocklocations");
        knownFakeGpsApps.add("heigvd.iict.gpsplayer");
        knownFakeGpsApps.add("com.contus.lspoof");
        knownFakeGpsApps.add("com.polliapps.fakelocation");
        knownFakeGpsApps.add("com.iapplize.locationmockup");
        knownFakeGpsApps.add("com.technowings.mocklocationpro");
        knownFakeGpsApps.add("com.silentlexx.gpslock");
        knownFakeGpsApps.add("de.russcity.movemygpstb");
        knownFakeGpsApps.add("jp.netart.arstalking");
        knownFakeGpsApps.add("com.tim.apps.mockgps");
        knownFakeGpsApps.add("com.yedapps.fakelocation.app.app.fakelocation");
        knownFakeGpsApps.add("ru.gavrikov.mocklocations");
        knownFakeGpsApps.add("iplay.mobiletracker.location.livemap");
        knownFakeGpsApps.add("thirddev.map.fakelocation");
        knownFakeGpsApps.add("fake.gps.gps.fake.falso.location.pro.free");
        knownFakeGpsApps.add("com.Laurentapps.fakegps");
        knownFakeGpsApps.add("kr.woot0pia.gps");
        knownFakeGpsApps.add("hk.makeitsimple.fakecheckin");
        knownFakeGpsApps.add("com.mjhdev.fakelocationfree");
        knownFakeGpsApps.add("com.fakegps.mock");
        knownFakeGpsApps.add("np.com.otherdev.maptools");
        knownFakeGpsApps.add("com.blogspot.newapphorizons.fakegps");
        knownFakeGpsApps.add("tinder.location.everywhere");
        knownFakeGpsApps.add("com.al.fakegps.app");
        knownFakeGpsApps.add("com.incorporateapps.fakegps.fre");
        knownFakeGpsApps.add("org.ajeje.fakelocation");
        knownFakeGpsApps.add("com.msl.worldtroll");
        knownFakeGpsApps.add("s.hd_live_wallpaper.fake_location_prank");        
    }

    /**
     * Sends a message for each registered key whose value differs between the parsers by
     * TextUtils.equals, which treats two nulls as equal, so a policy that appears or disappears is
     * also reported. Example: key "DisableCamera" going from "false" to "true" sends what 0 with
     * policyName, oldValue "false" and newValue "true".
     */
    private static void notifyMessengers(PolicyParser prevParser, PolicyParser newParser) {
        for ( String policy :  messengers.keySet())
        {
            Messenger messenger = messengers.get(policy);
            if (messenger != null)
            {
                String oldValue = null;
                String newValue = newParser.getString(policy);
                // oldValue stays null when there is no previous parser, so any set value is
                // reported as new.
                if (prevParser != null)
                {
                    oldValue = prevParser.getString(policy);
                }

                if ((oldValue == null && newValue != null) || 
                        (TextUtils.equals(oldValue, newValue) == false))
                {
                    CtxLog.Detail("MDX-Policies", "Notifying app of policy change : " +  policy + " from " + oldValue + " to " + newValue);
                    Bundle data = new Bundle(3);
                    data.putString ("policyName", policy);
                    data.putString ("oldValue", oldValue);
                    data.putString ("newValue", newValue);

                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.setData(data);

                    // A failed send is printed and the loop goes on with the other messengers.
                    try
                    {
                        messenger.send(msg);
                    }
                    catch(RemoteException e)
                    {
                        e.printStackTrace ();
                    }
                }
            }
        }
    }

}
