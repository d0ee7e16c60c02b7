/*
 * Collects device, locale, app and user identity attributes into two static Bundles and renders
 * them as JSON text through toString. getDescription calls refresh, which reads the user
 * dictionary through loadPolicyBundle on every call. It rebuilds the attributes only when there is
 * no cached instance or when the resolved device id differs from the stored "key". customBundle is
 * nested under "custom" in userBundle, so the output has one inner object. refresh is synchronized
 * because instance and both Bundles are shared static state.
 */
package com.pelvaro.mdx.feature.launchdarkly;

import android.content.Context;
import android.os.Bundle;

import com.pelvaro.MAM.Android.ManagedApp.CtxManagedApplication;
import com.pelvaro.MAM.Android.ManagedApp.ManagedAppHelper;
import com.pelvaro.MAM.Android.ManagedApp.MamDictionaryProvider;
import com.pelvaro.mdx.common.MDXDictionary;
import com.pelvaro.mdx.feature.UserIdentifier;
import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.worx.sdk.CtxLog;

public class LdUser
{
    /**
     * Cached result of refresh; the attributes themselves live in the static Bundles, not in the
     * instance.
     */
    private static LdUser instance = null;

    /**
     * Keys are overwritten on each rebuild and never removed, so a key put once stays in later
     * output.
     */
    private static Bundle userBundle = new Bundle();
    private static Bundle customBundle = new Bundle();

    private LdUser()
    {
    }    

    /**
     * Every call re-reads the dictionary, even when the cached attributes are reused.
     */
    public static String getDescription (Context context)    {
        LdUser user = refresh (context);

        return user.toString();
    }

    private static String resolveDeviceId (Context context, Bundle mdxUserBundle)
    {   
		// A dictionary value wins; an empty or absent value falls back to the platform identifier.
		String deviceId = (mdxUserBundle.getString("deviceId", ""));

		if (deviceId.length() == 0)
		{
			deviceId = UserIdentifier.getDeviceIdentifier (context);
		}
        return deviceId;
    }

    private static String resolveCustomerId (Bundle mdxUserBundle)
    {
		String customerId = (mdxUserBundle.getString("customerId", ""));

		// The default identifier is used only when the app is not managed; a managed app with no
		// customerId gets an empty string.
		if ((customerId.length() == 0) && (CtxManagedApplication.isManaged () == false))
		{
		    customerId = UserIdentifier.getDefaultIdentifier (); 
		}
		return customerId;
    }

    /**
     * Writes one Bundle as a JSON-like object, recursing for nested Bundles, in the Bundle's key
     * order. Strings are quoted and other values are appended in their toString form. Example: key
     * "abc" and sdk 30 give "key": "abc" and "sdk": 30 inside braces, joined by a comma and a line
     * break.
     */
    private static void appendJson (StringBuilder builder, Bundle bundle)
    {
        builder.append ('{');

        // Set after the first entry, so the separator goes only between entries and never before
        // the first or after the last.
        boolean need_comma = false;

        for (String key : bundle.keySet ())
        {
            if (need_comma)
            {
                builder.append (",\n");
            }
            builder.
               append ('"').
               append (key.toString ()).
               append ("\": ");

            Object o = bundle.get(key);
            if (o instanceof Bundle)
            {
                appendJson (builder, (Bundle)o);
            }
            else if (o instanceof String)
            {
                builder.append("\"").append(bundle.get(key)).append("\"");
            }
            else
            {
                builder.append(bundle.get(key));
            }

            need_comma = true;
        }
        builder.append ('}');
    }

    private static synchronized LdUser refresh (Context context)
    {
        Bundle mdxUserBundle = loadPolicyBundle (context);

        // A change of userId alone keeps the old name, since only the device id decides reuse.
        if (instance != null)
        {
            String deviceId = resolveDeviceId (context, mdxUserBundle);

            if (deviceId.equals (userBundle.getString ("key", "")) == true)
            {
                // no reason to refresh the details of the device/user
                // we can reuse the existing gathered info
                return instance;
            }
        }

        instance = new LdUser();

        customBundle.putString ("mdxVersion", ManagedAppHelper.toolsVersion);
        customBundle.putString ("mdxAppType", ManagedAppHelper.appType.name ());
        customBundle.putString ("managementMode", AppStateManager.getManagementState ().name ());

        customBundle.putInt ("sdk", android.os.Build.VERSION.SDK_INT);
        customBundle.putString ("release", android.os.Build.VERSION.RELEASE);
        customBundle.putString ("manufacturer", android.os.Build.MANUFACTURER);
        customBundle.putString ("model", android.os.Build.MODEL);
        customBundle.putString ("brand", android.os.Build.BRAND);
        customBundle.putString ("product", android.os.Build.PRODUCT);
        customBundle.putString ("board", android.os.Build.BOARD);
        customBundle.putString ("type", android.os.Build.TYPE);
        customBundle.putString ("tags", android.os.Build.TAGS);
        customBundle.putString ("cpuAbi", android.os.Build.CPU_ABI);

        customBundle.putString ("customerId", resolveCustomerId (mdxUserBundle));
    
        // This holds the three-letter country code, while "country" below holds the display name.
        customBundle.putString ("locale", context.getResources ().getConfiguration ().locale.getISO3Country ());
        customBundle.putString ("language", context.getResources ().getConfiguration ().locale.getLanguage ());
        customBundle.putString ("languageVariant", context.getResources ().getConfiguration ().locale.getVariant ());

        userBundle.putString ("key", resolveDeviceId (context, mdxUserBundle));
        userBundle.putString ("name", mdxUserBundle.getString ("userId", ""));
        userBundle.putString ("country", context.getResources ().getConfiguration ().locale.getDisplayCountry ());
        userBundle.putBundle ("custom", customBundle);

        CtxLog.Detail ("MDX-feature", "LDUser = " + instance.toString ());
        
        return instance;
    }

    private static Bundle loadPolicyBundle (Context context)
    {
        Bundle mdxUserBundle = new Bundle ();

 		String securityGroup = PolicyManager.getString("SecurityGroup");
	
        // A null policy value and an empty one both become the empty group name.
        if ((securityGroup == null) || (securityGroup.length () == 0))
        {
            securityGroup = "";
        }
        MDXDictionary userDictionary = MamDictionaryProvider.readDictionary (context, "MDXUserDictionary", securityGroup);
        
        // Without a dictionary the empty Bundle is returned, so deviceId and customerId fall back
        // to their defaults and name becomes empty.
        if (userDictionary == null)
        {
            if (CtxManagedApplication.isManaged ())
            {
                CtxLog.Warning ("MDX-feature", "Error! Got null Dictionary from Secure Hub");
            }
        }
        else
        {    
            mdxUserBundle = userDictionary.bundle;
        }
        return mdxUserBundle;
    }

    @Override
    public String toString ()
    {
        StringBuilder builder = new StringBuilder ();

        appendJson (builder, LdUser.userBundle);
        
        return builder.toString ();
    }
}
