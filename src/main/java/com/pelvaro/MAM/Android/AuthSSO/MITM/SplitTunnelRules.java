package com.pelvaro.MAM.Android.AuthSSO.MITM;

import com.pelvaro.MAM.Android.AuthSSO.proxy.SubnetUtils;
import com.pelvaro.worx.sdk.CtxLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SplitTunnelRules {
    List<String> mExcludedRoutes;
    List<String> mRouteList;
    List<String> mSuffixList;
    List<String> mReverseExclList;
    boolean mReverse;
    private Pattern mPattern;
    private Matcher mMatcher;
    private static final String IPADDRESS_PATTERN =
    "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
    "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
    "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
    "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
    private static final String TAG = "MDX-MITM-SplitTunnel";

    public SplitTunnelRules()
    {
        this(null, null, null, false, null);
    }

    public SplitTunnelRules(List<String> routeInclList, List<String> routeExclList, List<String> suffixInclList, boolean reverseTunnel, List<String> reverseExclList)
    {
        mRouteList = (routeInclList == null) ? new ArrayList<String>() : routeInclList;
        // Unlike the other lists, this one may stay null, and canTunnel checks for that.
        mExcludedRoutes = routeExclList;
        mSuffixList = (suffixInclList == null) ? new ArrayList<String>() : suffixInclList;
        mPattern = Pattern.compile(IPADDRESS_PATTERN);
        mReverse = reverseTunnel;
        mReverseExclList = (reverseExclList == null) ? new ArrayList<String>() : reverseExclList;
    }

    private boolean isIP(String host)
    {
        mMatcher = mPattern.matcher(host);
        return mMatcher.matches(); 
    }

    private boolean isIPPresent(List<String> excludedRoutes, String host)
    /* finds if the host is inside one of the subnets in routes */
    {
        boolean belongs=false;
        for (String route : excludedRoutes)
        {
            // Each route string is parsed anew on every check.
            SubnetUtils rangeOfAddr = new SubnetUtils(route);
            rangeOfAddr.setInclusiveHostCount(true);
            if (rangeOfAddr.getInfo().isInRange(host))
            {
                CtxLog.Detail(TAG, host+"in Range");
                belongs=true;
                break;
            }
        }
        return belongs;
    }

    boolean canTunnel(String host)
     /**
     * Determine whether the specified 'host' can be tunneled.
     * The rules are checked in the below order
     * 1. If the host is in the excluded routes' list, then don't tunnel
     * 2. If route list contains routes then host can be tunneled only if it belongs to one of the routes
     * 3. If route list does not contain any routes then tunnel all the hosts not in excluded routes
     * 4. If host is FQDN then tunneling is based on inclusive or reverse rules
     * 5. Tunneling is allowed if host suffix matches to one of the inclusive rules
     *
     * @param host the host name or IP address to check.
     * @return true if the host can be tunneled otherwise false.
     */
    {
        boolean inX = false;
        boolean tunnel = true;

        if (isIP(host) && mExcludedRoutes != null)
        {
            inX = isIPPresent(mExcludedRoutes, host);
        }

        // An empty route list decides everything here. IPs tunnel unless excluded, and hostnames
        // always tunnel, whatever the reverse or suffix rules say.
        if  (mRouteList.isEmpty())
            tunnel = !inX;
        else if  (isIP(host))
        {
            tunnel = !inX && isIPPresent(mRouteList, host);
        }
        else if (mReverse)
        {
            // Reverse mode tunnels a name unless it ends with an excluded suffix. Names without a
            // dot always tunnel.
            if (!mReverseExclList.isEmpty() && host.contains("."))
            {
                for(String suffix : mReverseExclList)
                {
                    CtxLog.Detail(TAG, "Suffix: "+suffix);
                    if (host.endsWith(suffix))
                        tunnel = false;
                }
            }
        }        
        else
        {
            // A dotted name tunnels only if some suffix matches, and an empty suffix list lets
            // every name tunnel. Matching is plain endsWith, so "corp.com" passes both
            // "a.corp.com" and "acorp.com".
            if (! mSuffixList.isEmpty() && host.contains("."))
            {
                tunnel = false;
                for(String suffix : mSuffixList)
                {
                    if (host.endsWith(suffix))
                    {
                        tunnel = true;
                    }
                }
            }
        }

        CtxLog.Detail(TAG,"can tunnel "+host+":"+ (tunnel? "true" : "false"));
        return tunnel;
    }

    public void print() {
        CtxLog.Detail(TAG, "Suffix List: "+mSuffixList);
        CtxLog.Detail(TAG, "Route List: "+mRouteList);
        CtxLog.Detail(TAG, "Excluded Route List: "+mExcludedRoutes);
        CtxLog.Detail(TAG, "Reverese Excluded Route List: "+mReverseExclList);
    }
}
