package com.pelvaro.mdx;

import android.content.Context;
import android.text.TextUtils;

import citrix.android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @exclude
 *         This class parses the policies XML, and makes the policy values available to the App.
 *         An object of this class can be instantiated from an Activity, and used in the following manner :
 *         <code>
 *              MdxPolicyParser policyObj = new MdxPolicyParser(this);
 *         	    boolean isCameraDisabled = policyObj.getBooleanPolicy(MdxPolicyParser.DISABLE_CAMERA, false);
 *              String homePageUrl = policyObj.getStringPolicy(MdxPolicyParser.WORX_WEB_HOME_PAGE_URL);
 *         </code>
 */

public class MdxPolicyParser extends DefaultHandler {

    /**
     * Application settings policy tags
     */

    public static final String REQUIRE_DEVICE_ENCRYPTION = "RequireDeviceEncryption";
    public static final String REQUIRE_DEVICE_PIN_OR_PASSWORD = "RequireDevicePinOrPassword";
    public static final String REQUIRE_DEVICE_PATTERN = "RequireDevicePattern";
    public static final String WIPE_DATA_ON_APP_LOCK = "WipeDataOnAppLock";
    public static final String INTERNAL_WIFI_NETWORKS = "InternalWifiNetworks";
    public static final String ALLOWED_WIFI_NETWORKS = "AllowedWifiNetworks";
    public static final String UPGRADE_GRACE_PERIOD = "UpgradeGracePeriod";
    public static final String AUTH_FAILURES_BEFORE_LOCK = "AuthFailuresBeforeLock";
    public static final String ACTIVE_POLL_PERIOD = "ActivePollPeriod";
    public static final String ENCRYPTION_KEYS = "EncryptionKeys";
    public static final String ENABLE_PRIVATE_FILE_ENCRYPTION = "EnablePrivateFileEncryption";
    public static final String PRIVATE_FILE_ENCRYPTION_EXCLUDE_LIST = "PrivateFileEncryptionExcludeList";
    public static final String PUBLIC_FILE_ACCESS_LIMITS_LIST = "PublicFileAccessLimitsList";
    public static final String PUBLIC_FILE_ENCRYPTION_ENUM = "PublicFileEncryptionEnum";
    public static final String PUBLIC_FILE_ENCRYPTION_EXCLUDE_LIST = "PublicFileEncryptionExcludeList";
    public static final String PUBLIC_FILE_ENCRYPTION_MIGRATION_ENUM = "PublicFileEncryptionMigrationEnum";

    /**
     * Application restrictions policy tags
     */

    public static final String SECURITY_GROUP = "SecurityGroup";

    public static final String CUT_AND_COPY = "CutAndCopy";
    public static final String DOCUMENT_EXCHANGE = "DocumentExchange";
    public static final String DISABLE_CAMERA = "DisableCamera";
    public static final String DISABLE_MICROPHONE = "DisableMicrophone";
    public static final String DISABLE_LOCATION = "DisableLocation";
    public static final String DISABLE_ENCRYPTION = "DisableEncryption";
    public static final String DISABLE_SMS = "DisableSms";
    public static final String DISABLE_SCREEN_CAPTURE = "DisableScreenCapture";
    public static final String DISABLE_SENSOR = "DisableSensor";

    /**
     * Other policy tags
     */

    public static final String TRUE_VALUE = "true";
    public static final String NETWORK_ACCESS = "NetworkAccess";
    public static final String EXCHANGE_SERVER = "ExchangeServer";
    public static final String MAIL_DOMAIN = "MailDomain";
    public static final String BACKGROUND_SERVICES = "BackgroundServices";

    /**
     * Background services and WorxWeb policy tags
     */

    public static final String BACKGROUND_SERVICES_TICKET_EXPIRATION = "BackgroundServicesTicketExpiration";
    public static final String BACKGROUND_SERVICES_GATEWAY = "BackgroundServicesGateway";
    public static final String WORX_WEB_URL_RESTRICTIONS = "WorxWebURLRestrictions";
    public static final String WORX_WEB_PRELOAD_BOOKMARKS = "WorxWebPreloadBookmarks";
    public static final String WORX_WEB_HOME_PAGE_URL = "WorxWebHomePageURL";

    public static final String WORX_WEB_UI_CUSTOMIZATION = "WorxWebUICustomization";
    public static final String WORX_WEB_ENABLE_WEB_PASSWORD_CACHING = "WorxWebEnableWebPasswordCaching";

    private static final String LOG_TAG = "MDXSDK-MDXPolicy";

    private static final String MANAGED_APP_CLASS_NAME = "com.pelvaro.MAM.Android.ManagedApp.CtxManagedApplication";
    private static final String GET_POLICY_VALUE_METHOD = "getPolicyValue";
    private static final String GET_POLICIES_HASH_MAP_METHOD = "getPoliciesHashMap";

    public static final String FALSE_VALUE = "false";
    public static final String ENABLED = "Enabled";
    public static final String DISABLED = "Disabled";
    public static final String NOT_REQUIRED = "NotRequired";

    public static final String OFFLINE_ACCESS_ONLY = "OfflineAccessOnly";
    public static final String OFFLINE_ACCESS_PERMITTED = "OfflineAccessPermitted";
    public static final String ENTERPRISE_LOGON_REQUIRED = "EnterpriseLogonRequired";
    public static final String OFFLINE = "Offline";
    public static final String ONLINE = "Online";
    public static final String PRIVATE = "Private";
    public static final String UNRESTRICTED = "Unrestricted";
    public static final String BLOCKED = "Blocked";
    public static final String SECURITY_GROUP_ALIAS = "SecurityGroup";
    public static final String NETWORK_ACCESS_BLOCKED = "NetworkAccessBlocked";
    public static final String NETWORK_ACCESS_TUNNELED = "NetworkAccessTunneled";

    public static final String WWUX_ALL_CONTROLS_VISIBLE = "WWUX_AllControlsVisible";
    public static final String WWUX_READ_ONLY_ADDRESS_BAR = "WWUX_ReadOnlyAddressBar";
    public static final String WWUX_HIDE_ADDRESS_BAR = "WWUX_HideAddressBar";
    public static final String WWUX_HIDE_ALL_CONTROLS = "WWUX_HideAllControls";

    public static final String AUTHENTICATION = "Authentication";
    public static final String MAX_OFFLINE_PERIOD = "MaxOfflinePeriod";
    public static final String REAUTHENTICATION_PERIOD = "ReauthenticationPeriod";
    public static final String BLOCK_ROOTED_DEVICES = "BlockRootedDevices";
    public static final String WIFI_ONLY = "WifiOnly";
    public static final String REQUIRE_INTERNAL_NETWORK = "RequireInternalNetwork";

    private static Class<?> managedAppClass = null;
    private static Method getPolicyValueMethod = null;
    private static Method getPoliciesHashMapMethod = null;
    private static boolean initialized = false;

    private HashMap<String, String> policies;
    private boolean inPolicies = false;
    private String currentText = "";
    private String currentElement = "";

    /**
     * Constructor for the policy parser class
     *
     * @param c The application context is to be passed as a parameter
     */
    public MdxPolicyParser(Context c) {

        // Must run before parsePolicies so the managed-app map lookup is resolved. The String
        // constructor skips this and only gets that map if an earlier call in the process already
        // loaded it.
        loadManagedApp(c);

        String policiesXml = MdxProviderHelper.getPoliciesXml(c);

        parsePolicies(policiesXml);
    }

    /**
     * Constructor for the policy parser class
     *
     * @param policiesXml The policies XML to be passed as a parameter
     */
    public MdxPolicyParser(String policiesXml) {
        parsePolicies(policiesXml);
    }

    /**
     * Starts from the managed-app map when one is available, then adds the XML entries on top, so
     * an XML value replaces a same-named entry. Afterwards policies is never null, which every
     * getter relies on.
     */
    private void parsePolicies(String policiesXml) {

        if (getPoliciesHashMapMethod != null) {
            try {
                policies = (HashMap<String, String>) getPoliciesHashMapMethod.invoke(null);
            } catch (InvocationTargetException e) {
                Log.e(LOG_TAG, "Invalid target", e);
            } catch (IllegalAccessException e) {
                Log.e(LOG_TAG, "Illegal access", e);
            }
        }

        // Covers a missing method, a failed call, or a null result.
        if (null == policies)
            policies = new HashMap<String, String>();

        // With null or empty XML, only the managed-app entries, or none, are kept.
        if (!TextUtils.isEmpty(policiesXml)) {

            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser;

            // Turn off external entities where the parser supports it; parsing goes on either way
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException | ParserConfigurationException e) {
            }

            // A parse error is only logged, and entries stored before the error stay in the map.
            try {
                saxParser = factory.newSAXParser();
                saxParser.parse(new ByteArrayInputStream(policiesXml.getBytes()), this);
            } catch (SAXException e) {
                Log.e(LOG_TAG, " Error while parsing PoliciesXML", e);
            } catch (ParserConfigurationException e) {
                Log.e(LOG_TAG, " Error while parsing PoliciesXML", e);
            } catch (IOException e) {
                Log.e(LOG_TAG, " Error while parsing PoliciesXML", e);
            }

        }
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) {

        // Reset on every element so text that comes before a child element does not join the
        // child's value.
        currentText = "";

        // The Policies check comes after this, so the Policies element itself is never recorded as
        // a key; only elements inside it are.
        if (inPolicies) {
            currentElement = qName;
            currentText = "";
        }

        // The Policies tag is matched case-insensitively, but keys keep each child's exact qName,
        // so lookups are case-sensitive.
        if (qName.equalsIgnoreCase("Policies")) {
            inPolicies = true;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may deliver one text node in several chunks, so text is appended rather than
        // replaced.
        currentText += new String(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {

        // Cleared before the put below so the closing Policies tag adds no entry.
        if (qName.equalsIgnoreCase("Policies")) {
            inPolicies = false;
        }

        // Entries are expected as leaf children of Policies, and their text is stored untrimmed. A
        // later element with the same name replaces the earlier value. An element that holds
        // another element is stored under the inner element's name when it closes.
        if (inPolicies) {
            policies.put(currentElement, currentText);
        }
    }

    /**
     * Get the integer value of a policy.
     *
     * @param policyName The policy name.Either a tag name such as MdxPolicyParser.ACTIVE_POLL_PERIOD,
     *                   or the name of any custom key that you have created in the policy file. Here's an example :
     *                   <code> MdxPolicyParser policies = new MdxPolicyParser(getApplicationContext());
     *                   int value = policies.getIntPolicy("SomeIntegerPolicy"); </code>
     * @return The integer value of the policy. Zero will be returned in case the policy is not found, or it's value is not
     * an integer.
     */
    public int getIntPolicy(String policyName) {

        // A missing key gives null, which Integer.valueOf rejects with NumberFormatException, so
        // it also yields 0, the same as a real zero. For example, "30" gives 30, while "30s", "
        // 30", "" and "3000000000" all give 0.
        String policyValue = policies.get(policyName);

        int intValue;

        try {
            intValue = Integer.valueOf(policyValue);
        } catch (NumberFormatException e) {
            Log.e(LOG_TAG, "Trying to read " + policyName + " as an integer, value = " + policyValue);
            intValue = 0;
        }

        return intValue;
    }

    /**
     * Get the string value of a policy.
     *
     * @param policyName The policy name. Either a tag name such as MdxPolicyParser.WORX_WEB_HOME_PAGE_URL ,
     *                   or the name of any custom key that you have created in the policy file. Here's an example :
     *                   <code> MdxPolicyParser policies = new MdxPolicyParser(getApplicationContext());
     *                   String str = policies.getStringPolicy("SomeStringPolicy"); </code>
     * @return The string value of the policy. null will be returned if the policy is not found.
     */
    public String getStringPolicy(String policyName) {
        String policyValue = policies.get(policyName);
        return policyValue;
    }

    /**
     * Check whether a policy is enabled or not. Enabled simply means its value is not "false"
     *
     * @param policyName Refer method above.
     * @return False in case the policy is disabled (i.e. value="false"). True in all other cases.
     */
    public boolean isPolicyEnabled(String policyName) {

        String policyValue = policies.get(policyName);

        // Only "false" in any case counts as disabled. A missing key, "", "0" or "no" all give
        // true.
        return !FALSE_VALUE.equalsIgnoreCase(policyValue);
    }

    /**
     * Get the boolean value of a policy.
     *
     * @param policyName  Refer method above.
     * @param defaultVale The default value to be returned in case the policy is missing or empty. Here's an example :
     *                    <code> MdxPolicyParser policies = new MdxPolicyParser(getApplicationContext());
     *                   boolean value = policies.getBooleanPolicy(MdxPolicyParser.DISABLE_CAMERA,false); </code>
     * @return False if the value is "false", the default value if it is missing or empty, true otherwise.
     */
    public boolean getBooleanPolicy(String policyName, boolean defaultVale) {
        String policyValue = policies.get(policyName);
        // Unlike isPolicyEnabled, a missing or empty value gives the default. Any other text
        // except "false" in any case gives true, so "0" gives true.
        if (policyValue != null && policyValue.length() > 0)
            return !FALSE_VALUE.equalsIgnoreCase(policyValue);
        else
            return defaultVale;
    }

    /**
     * Get the string array value of a policy whose value is supposed to contain multiple elements.
     *
     * @param policyName Refer method above.
     * @param delimiter  Delimiter regular expression for tokenizing the policy's value. Here's an example :
     *                   <code> MdxPolicyParser policies = new MdxPolicyParser(getApplicationContext());
     *                   String[] str = policies.getStringArrayPolicy(MdxPolicyParser.ALLOWED_WIFI_NETWORKS,","); </code>
     * @return The split value, or null if the policy is missing or empty.
     */
    public String[] getStringArrayPolicy(String policyName, String delimiter) {
        String policyValue = policies.get(policyName);
        // delimiter is a regular expression, so "." or "|" must be escaped. Trailing empty tokens
        // are dropped: "a,b,," gives ["a", "b"], while ",a" gives ["", "a"].
        if (policyValue != null && policyValue.length() > 0)
            return policyValue.split(delimiter);
        else
            return null;
    }

    /**
     * Method for pushing Mdx Policies information to the Provider.
     *
     * @param c         Context
     * @param policyXml Policy information as XML
     */

    public static void setPolicyValue(Context c, String policyXml) {

        // When the provider helper cannot initialize, this returns without effect. Failures are
        // logged and never reported to the caller.
        if (!MdxProviderHelper.initialize(c))
            return;

        if (MdxProviderHelper.setPoliciesMethod != null) {

            try {
                MdxProviderHelper.setPoliciesMethod.invoke(null, c, policyXml);
            } catch (IllegalArgumentException e) {
                Log.e(LOG_TAG, "Invalid argument", e);
            } catch (IllegalAccessException e) {
                Log.e(LOG_TAG, "Illegal access", e);
            } catch (InvocationTargetException e) {
                Log.e(LOG_TAG, "Invalid target", e);
            }
        }

    }


    /**
     * Method for pushing a single Mdx Policy key and value to the Provider.
     *
     * @param c           Context
     * @param policyKey   Policy name
     * @param policyValue Policy value
     */

    public static void setPolicyPair(Context c, String policyKey, String policyValue) {

        // Same silent no-op on failure as setPolicyValue.
        if (!MdxProviderHelper.initialize(c))
            return;

        if (MdxProviderHelper.setPolicyMethod != null) {

            try {
                MdxProviderHelper.setPolicyMethod.invoke(null, policyKey, policyValue);
            } catch (IllegalArgumentException e) {
                Log.e(LOG_TAG, "Invalid argument", e);
            } catch (IllegalAccessException e) {
                Log.e(LOG_TAG, "Illegal access", e);
            } catch (InvocationTargetException e) {
                Log.e(LOG_TAG, "Invalid target", e);
            }
        }
    }

    /**
     * Method to reset the Mdx Policies retrieved from the provider.
     *
     * @param c Context
     */
    public static void refreshPolicies(Context c) {

        // Same silent no-op on failure as setPolicyValue.
        if (!MdxProviderHelper.initialize(c))
            return;

        if (MdxProviderHelper.refreshPoliciesMethod != null) {
            try {
                MdxProviderHelper.refreshPoliciesMethod.invoke(null, c);
            } catch (IllegalArgumentException e) {
                Log.e(LOG_TAG, "Invalid argument", e);
            } catch (IllegalAccessException e) {
                Log.e(LOG_TAG, "Illegal access", e);
            } catch (InvocationTargetException e) {
                Log.e(LOG_TAG, "Invalid target", e);
            }
        }
    }

    /**
     * Runs once per process even when it fails, because the flag is set before loading. Both
     * handles come from one try block, so if getPolicyValue is missing, getPoliciesHashMap stays
     * null too.
     */
    protected static synchronized void loadManagedApp(Context c) {
        if (initialized) return;

        initialized = true;

        final ClassLoader loader = citrix.android.content.Context.getClassLoader(c);
        try {
            managedAppClass = loader.loadClass(MANAGED_APP_CLASS_NAME);
            getPolicyValueMethod = managedAppClass.getDeclaredMethod(GET_POLICY_VALUE_METHOD, Context.class, String.class);
            getPoliciesHashMapMethod = managedAppClass.getDeclaredMethod(GET_POLICIES_HASH_MAP_METHOD);
        } catch (final ClassNotFoundException e) {
            Log.e(LOG_TAG, "Failed to find class", e);
        } catch (final NoSuchMethodException e) {
            Log.e(LOG_TAG, "Failed to find method", e);
        } catch (final IllegalArgumentException e) {
            Log.e(LOG_TAG, "Illegal argument", e);
        }

    }

    /**
     * Looks up a single policy value through the managed application class.
     *
     * @param c         Context
     * @param policyKey Policy name
     * @return The policy value, or null if it cannot be looked up.
     */
    public static String lookupPolicyValue(Context c, String policyKey) {

        // Loads lazily so this works without constructing a parser.
        loadManagedApp(c);

        // null comes back both when the lookup fails and whenever the target returns null; callers
        // cannot tell which.
        if (getPolicyValueMethod != null) {
            try {
                return (String) getPolicyValueMethod.invoke(null, c, policyKey);
            } catch (IllegalArgumentException e) {
                Log.e(LOG_TAG, "Invalid argument", e);
            } catch (IllegalAccessException e) {
                Log.e(LOG_TAG, "Illegal access", e);
            } catch (InvocationTargetException e) {
                Log.e(LOG_TAG, "Invalid target", e);
            }
        }
        return null;
    }

}
