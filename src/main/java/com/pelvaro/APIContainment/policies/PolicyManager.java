/*
 * Acts as a static, process-wide front for policy queries: it forwards them to
 * PolicyProviderInterface and turns the answers into ordered clipboard lists, blocked-feature
 * notifications and filtering of inbound intents. initialize must run first. It copies a secondary
 * dex from assets into private storage, builds a DexClassLoader over it and registers the local
 * and platform clipboards in the shared name-keyed map. The receiver clipboard is added later
 * through registerReceiverClipboard. onCreate screens share and view intents through
 * shouldRemoveExtrasFromIntent and strips their payload when the sender is not allowed.
 */
package com.pelvaro.APIContainment.policies;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.pelvaro.APIContainment.aspects.CSAPIWrap;
import com.pelvaro.APIContainment.clipboard.AndroidNewClipboard;
import com.pelvaro.APIContainment.clipboard.AndroidOldClipboard;
import com.pelvaro.APIContainment.clipboard.CtxClipboardImpl;
import com.pelvaro.APIContainment.clipboard.CtxLocalClipboard;
import com.pelvaro.APIContainment.helper.CtxDialogs;
import com.pelvaro.APIContainment.helper.ILogMapper;
import com.pelvaro.APIContainment.openin.CtxApplicationChooser;
import com.pelvaro.mdx.common.MDXDiscovery;
import com.pelvaro.mdx.lib.Files;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolicyManager {
	private static final String TAG = "MDX-StubPolicyManager";
	private static final String SECONDARY_DEX_NAME = "dexmaker.jar";
	
	/**
	 * Holds the application context taken in initialize, while callingcontext keeps whatever
	 * context was passed in, which may be an Activity.
	 */
	private static Context appContext;
	private static Context callingcontext;
	private static String packageName;
	private static DexClassLoader secondaryDexLoader;
	private static CtxClipboardImpl ctxLocalClipboard;
	private static CtxClipboardImpl ctxReceiverClipboard =null;
	/**
	 * Maps clipboard names to clipboards. initialize adds the local one and one platform one,
	 * registerReceiverClipboard adds "receiver", and setClipboard can add any name. A later put
	 * under the same name replaces the earlier entry, and a name that was never registered reads
	 * back as null.
	 */
	private static Map<String, CtxClipboardImpl> clipboards = new HashMap<String, CtxClipboardImpl>();
	/**
	 * Also serves as the initialized flag: initialize does nothing once this is non-null.
	 */
	private static ContentResolver contentResolver =null;
	public static Context getAppContext() {
		return appContext;
	}
	public static String getCertLabel() {
		return PolicyProviderInterface.getCertLabel();
	}
	public static Object getClipboard(String clipboardName) {
		return clipboards.get(clipboardName);
	}
	/**
	 * Returns the clipboards to wipe after a copy: RESTRICTED gives [public], BLOCKED gives
	 * [receiver, public], and UNRESTRICTED gives an empty list. Because it goes through
	 * getCutAndCopyPolicy, a BLOCKED result also shows a notification on every call.
	 */
	public static List<CtxClipboardImpl> getClipboardsToClearOnCopy() {
		List<CtxClipboardImpl> listToReturn = new ArrayList<CtxClipboardImpl>();

		PolicyProviderConstants.ClipboardPolicyValues result = getCutAndCopyPolicy();
		switch (result) {
			case RESTRICTED:
				listToReturn.add(getPublicClipboard());
				break;
			case BLOCKED:
				listToReturn.add(clipboards.get("receiver"));
				listToReturn.add(getPublicClipboard());
				break;
		}
			
		return listToReturn;
	}
	public static Context getContext() {
		return callingcontext;
	}
	/**
	 * The local clipboard is always a copy target, and each looser level adds one more; for
	 * example, RESTRICTED yields [local, receiver]. Any clipboard not yet registered appears as a
	 * null entry.
	 */
	public static List<CtxClipboardImpl> getCopyClipboards() {
		PolicyProviderConstants.ClipboardPolicyValues result = getCutAndCopyPolicy();

		List<CtxClipboardImpl> listToReturn = new ArrayList<CtxClipboardImpl>();

		switch (result) {
			case UNRESTRICTED:
				listToReturn.add(clipboards.get(CtxLocalClipboard.NAME));
				listToReturn.add(clipboards.get("receiver"));
				listToReturn.add(getPublicClipboard());
				break;
			case RESTRICTED:
				listToReturn.add(clipboards.get(CtxLocalClipboard.NAME));
				listToReturn.add(clipboards.get("receiver"));
				break;
			case BLOCKED:
				listToReturn.add(clipboards.get(CtxLocalClipboard.NAME));
				break;
		}

		return listToReturn;
	}
	public static ContentResolver getCtxContentResolver() {
		return contentResolver;
	}
	/**
	 * Queries the provider and, as a side effect, notifies the user when the result is BLOCKED, so
	 * callers that only need the value still trigger the notification.
	 */
	public static PolicyProviderConstants.ClipboardPolicyValues getCutAndCopyPolicy() {
		PolicyProviderConstants.ClipboardPolicyValues result = PolicyProviderInterface.getCutAndCopyPolicy();
		if(PolicyProviderConstants.ClipboardPolicyValues.BLOCKED == result){
			CtxDialogs.showNotification("CutAndCopy");
		}
		return result;
	}
	public static ILogMapper getLogMapper() {
		return sLogMapper;
	}
	public static String getOpenInFilter() {
		return PolicyProviderInterface.getOpenInFilter();
	}



	/**
	 * isThisFile only controls whether a BLOCKED result shows the DocumentExchange notification;
	 * the returned value is the same either way.
	 */
	public static PolicyProviderConstants.OpenInPolicyValues getOpenInPolicy(boolean isThisFile) {
		PolicyProviderConstants.OpenInPolicyValues result = PolicyProviderInterface.getOpenInPolicy();
		if(isThisFile && PolicyProviderConstants.OpenInPolicyValues.BLOCKED == result){
			CtxDialogs.showNotification("DocumentExchange");
		}
		return result;
	}
	/**
	 * Returns the PAC URL only on API 16 or later and when the auth policy is off; in every other
	 * case it returns null.
	 */
	public static String getPACFileURL() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !PolicyProviderInterface.getAuthPolicy())
			return PolicyProviderInterface.getPACFileURL();
		return null;
	}
	public static String getPackageName() {
		return packageName;
	}
	/**
	 * Paste sources run in the opposite order to copy targets: public, then receiver, then local.
	 * BLOCKED leaves only the local clipboard.
	 */
	public static List<CtxClipboardImpl> getPasteClipboards() {
		List<CtxClipboardImpl> listToReturn = new ArrayList<CtxClipboardImpl>();	
		
		PolicyProviderConstants.ClipboardPolicyValues result = getPastePolicy();	
		
		switch (result) {
			case UNRESTRICTED:
				listToReturn.add(getPublicClipboard());
				listToReturn.add(clipboards.get("receiver"));
				listToReturn.add(clipboards.get(CtxLocalClipboard.NAME));
				break;
			case RESTRICTED:
				listToReturn.add(clipboards.get("receiver"));
				listToReturn.add(clipboards.get(CtxLocalClipboard.NAME));
				break;
			case BLOCKED:
				listToReturn.add(clipboards.get(CtxLocalClipboard.NAME));
				break;
		}
		
		return listToReturn;
	}
	public static PolicyProviderConstants.ClipboardPolicyValues getPastePolicy() {
		PolicyProviderConstants.ClipboardPolicyValues result = PolicyProviderInterface.getPastePolicy();
		if(PolicyProviderConstants.ClipboardPolicyValues.BLOCKED == result){
			CtxDialogs.showNotification("Paste");
		}

		return result;
	}
	/**
	 * Chooses the name by the same SDK test that initialize uses when registering, so it finds the
	 * one platform clipboard that was stored.
	 */
	public static CtxClipboardImpl getPublicClipboard() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return clipboards.get(AndroidNewClipboard.NAME);
		} else {
			return clipboards.get(AndroidOldClipboard.NAME);
		}
	}

	public static DexClassLoader getSecondaryDexLoader() {
		return secondaryDexLoader;
	}
	/**
	 * The null check on contentResolver makes this run once per process; a null context is ignored
	 * without any effect.
	 */
	public static void initialize(Context context) {
			if(contentResolver == null && context != null){				
				appContext  = context.getApplicationContext();				
				File dexInternalStoragePath = new File(appContext.getDir("dex", Context.MODE_PRIVATE),
						SECONDARY_DEX_NAME);
				// Rewrites the dex file from assets on each effective initialize and overwrites
				// any copy already there.
				boolean dexReady = prepareDex(appContext, dexInternalStoragePath);
		
				final File optimizedDexOutputPath = appContext.getDir("outdex", Context.MODE_PRIVATE);
				// Initialize the class loader with the secondary dex file.
				if (dexReady) {
					secondaryDexLoader = new DexClassLoader(dexInternalStoragePath.getAbsolutePath(),
							optimizedDexOutputPath.getAbsolutePath(), null, appContext.getClassLoader());
				} else {
					Log.e(TAG, "Unable to prepare " + SECONDARY_DEX_NAME + "; class loader not created");
				}
				
				// Derives the optimized file name from the asset name, so "dexmaker.jar" becomes
				// "dexmaker.dex" in the outdex directory. The permission value 416 is the decimal
				// form of octal 0640, and it is applied whether or not dexReady was true.
				File optimizedDex = new File(optimizedDexOutputPath, SECONDARY_DEX_NAME.replace(".jar", ".dex"));
				// Setting permissions on the optimized file (0640)
				Files.setPermissions(optimizedDex, 416);
				
				callingcontext = context;
				// Sets the flag that later calls check, after the dex and context state above is
				// already in place.
				contentResolver = context.getContentResolver();
				packageName = appContext.getPackageName();
				
				clipboards.put(CtxLocalClipboard.NAME, new CtxLocalClipboard());
				
				// Registers exactly one platform clipboard, chosen by SDK level;
				// getPublicClipboard must make the same choice to find it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					clipboards.put(AndroidNewClipboard.NAME, AndroidNewClipboard.createInstance(context));
				} else {
					clipboards.put(AndroidOldClipboard.NAME, AndroidOldClipboard.createInstance(context));
				}
			}	
	}
	
	public static boolean isBlocked(String featureName) {
		return isBlocked(featureName, false, false);
	}
	public static boolean isBlocked(String featureName, boolean eventLogMsg) {
		return isBlocked(featureName, eventLogMsg, false);
	}

	/**
	 * When the feature is blocked, logEvent shows a notification and showDialog shows a dialog
	 * box, and both may happen on one call. A feature that is not blocked returns false with no
	 * UI.
	 */
	public static boolean isBlocked(String featureName, boolean logEvent,
			boolean showDialog) {

		boolean isBlocked = PolicyProviderInterface.isBlocked(featureName);
		if (isBlocked) {
			Log.d("MDX-PolicyManager ", featureName + " blocked");
			if(logEvent){ 
				CtxDialogs.showNotification(featureName);
			}
			if(showDialog){
				CtxDialogs.showDialogBox(featureName);
			}
		}
		return isBlocked;
	}

	/**
	 * A reflection probe that is true only when the CtxLog class loads and has a public
	 * Info(String, String) method. getMethod throws instead of returning null, so the catch blocks
	 * are what report false.
	 */
	private static boolean isCtxLoggerAvailable() {
		boolean isAvailable = false;
		try {
			Class cls = Class.forName("com.pelvaro.worx.sdk.CtxLog");
			if (null != cls) {
				Method method = cls.getMethod("Info", String.class, String.class);
				isAvailable = (method != null);
			}
		}
		catch (ClassNotFoundException e) {
			isAvailable = false;
		}
		catch (NoSuchMethodException e) {
			isAvailable = false;
		}
		return isAvailable;
	}
	
	/**
	 * True when the auth policy is on and the network is not reported as inside.
	 */
	public static boolean isMITMNeeded() {
		return PolicyProviderInterface.getAuthPolicy() && !PolicyProviderInterface.isNetworkInside();
	}
	
	/**
	 * Also requires CSAPIWrap to report a port other than -1.
	 */
	public static boolean isSBRunning() {
		return isMITMNeeded() && CSAPIWrap.getPort() != -1;
	}

	/**
	 * Does nothing for a null intent. A rejected share or view intent loses its payload extras,
	 * and its data and type are replaced with empty values. The MDX-PackageName hint is removed
	 * only after the check, because shouldRemoveExtrasFromIntent reads it; it is removed whatever
	 * the outcome.
	 */
	public static void onCreate(Activity activity) {
		Intent intent = activity.getIntent();
		Log.i(TAG, "Intent:" + intent);
		if (intent == null) return;

		if (shouldRemoveExtrasFromIntent(activity, intent)) {
			Log.d(TAG, "Removing extras from the intent");
			String[] extrasToRemove = {
				Intent.EXTRA_STREAM,
				Intent.EXTRA_TEXT,
				Intent.EXTRA_HTML_TEXT,
				EXTRA_ISHTML
			};

			for (String e : extrasToRemove) {
				if (intent.hasExtra(e)) {
					intent.removeExtra(e);
					Log.d(TAG, "Removed extra from intent: " + e);
				}
			}
			intent.setDataAndType(Uri.parse(""), "");
			Log.d(TAG, "Removed data and type from the intent: " + intent);
			Log.w(TAG, sBlockedByPolicy);
			CtxDialogs.showNotification("DocumentExchange");
        }

		if (intent.hasExtra("MDX-PackageName")) {
			intent.removeExtra("MDX-PackageName");
			Log.d(TAG, "Removed extra from intent: MDX-PackageName");
		}
	}
	/**
	 * Copies the asset in 8192-byte chunks until read returns -1 at end of stream. It returns true
	 * on success, and on an IOException it closes whichever streams were opened and returns false.
	 */
	private static boolean prepareDex(Context context, File dexInternalStoragePath) {
		BufferedInputStream bis = null;
		OutputStream dexWriter = null;

		try {
			bis = new BufferedInputStream(context.getAssets().open(
							SECONDARY_DEX_NAME));
			dexWriter = new BufferedOutputStream(new FileOutputStream(
					dexInternalStoragePath));
			byte[] buf = new byte[8192];
			int len;
			while ((len = bis.read(buf, 0, buf.length)) > 0) {
							dexWriter.write(buf, 0, len);
			}
			dexWriter.flush();
			dexWriter.close();
			bis.close();
			return true;
		}
		catch (IOException e) {
				Log.e(TAG, "Failed to copy " + SECONDARY_DEX_NAME, e);
				if(dexWriter!=null){
					try {
						dexWriter.flush();
						dexWriter.close();	
					} catch (IOException e1) {
						Log.e(TAG,"IOException",e);
					}
				}
				if(bis!=null){
					try {
						bis.close();
					} catch (IOException e1) {
						Log.e(TAG,"IOException",e);
					}
				}
		}
		return false;
	}
	/**
	 * Needs both the CtxLog class to be present and the RedirectSystemLogs policy value to be
	 * true.
	 */
	public static boolean redirectSystemLogs()
	{
		return isCtxLoggerAvailable() && PolicyProviderInterface.getValue("RedirectSystemLogs");
	}
	public static void registerAndroidClipboard(CtxClipboardImpl localClipboard) {
		ctxLocalClipboard = localClipboard;
	}
	/**
	 * Stores under the "receiver" key, the same literal the clipboard list builders look up.
	 */
	public static void registerReceiverClipboard(CtxClipboardImpl  receiverClipboard) {
		clipboards.put("receiver", receiverClipboard);
	}
	public static void setClipboard(String ClipboardName, CtxClipboardImpl localClipboard) {
		clipboards.put(ClipboardName, localClipboard);
	}
	/**
	 * Stores the localized texts. sBlockedByPolicy is logged when onCreate strips an intent, and
	 * sOk labels the button in showMessage.
	 */
	public static void setLocalizedBlockedStrings(String blockedNoSourceText, String blockedByPolicyText, String activityBlockedByCompanyPolicyText, String okText) {
		sBlockedNoSource = blockedNoSourceText;
		sBlockedByPolicy = blockedByPolicyText;
		scompanyBlockedAct = activityBlockedByCompanyPolicyText;
		sOk = okText;
	}
	public static void setLogMapper(ILogMapper lm){
		sLogMapper = lm;
	}
	/**
	 * Decides in this order: an action other than SEND, SEND_MULTIPLE or VIEW is allowed, and so
	 * is any intent when the policy is UNRESTRICTED. The sender comes from the calling activity,
	 * or else from the MDX-PackageName hint, and having no sender blocks. The provider package and
	 * this app are allowed, as is a whitelist match. Any other policy than RESTRICTED then blocks,
	 * and RESTRICTED allows only apps in the same security group.
	 */
	private static boolean shouldRemoveExtrasFromIntent(Activity activity, Intent i) {
		ComponentName cn;
		String action = i.getAction();
		
		List<String> monitoredActions = new ArrayList<String>();
		monitoredActions.add(Intent.ACTION_SEND);
		monitoredActions.add(Intent.ACTION_SEND_MULTIPLE);
		monitoredActions.add(Intent.ACTION_VIEW);
		if (!monitoredActions.contains(action)) {
			Log.d(TAG, action + " not monitored");
			return false;
		}

		PolicyProviderConstants.InboundOpenInPolicyValues policy = PolicyProviderInterface.getInboundOpenInPolicy();
		if (policy == PolicyProviderConstants.InboundOpenInPolicyValues.UNRESTRICTED) {
			Log.d(TAG, "shouldRemoveExtrasFromIntent: Inbound open-in is unrestricted; let it through");
			return false;
		}

		String packageName; //This comes from the calling activity or from the received intent
		// getCallingActivity is non-null only when this activity was started for a result, so
		// other launches rely on the hint extra.
		cn = activity.getCallingActivity();
		if (cn == null) {
			if (i.hasExtra("MDX-PackageName")) {
				packageName = i.getExtras().getString("MDX-PackageName");
			}else {
				//We don't have a component name and we don't have a hint...
				CtxDialogs.showGenericNotification();
				Log.w(TAG, "shouldRemoveExtrasFromIntent: No component name, can't tell what this is, assuming it's bad");
				return true;
			}
		}else{
			packageName = cn.getPackageName();
		}
		Log.d(TAG, "shouldRemoveExtrasFromIntent: package name is " + packageName);

		if (MDXDiscovery.getProvider().equals(packageName) || (activity.getPackageName().equals(packageName))) {			
			//Always allow from the WH/X1 process or within this SDK process
			Log.d(TAG, "shouldRemoveExtrasFromIntent: always allow from WH/X1 and myself");
			return false;
		}

		//We've hit the open in restriction point, check if the source package is in our whitelist
		String whitelst = PolicyProviderInterface.getInboundOpenInWhitelistPolicy();
		if (!TextUtils.isEmpty(whitelst)) {
			// Matches whole entries after trimming; for example, the whitelist "a.b, c.d" splits
			// into "a.b" and " c.d", and sender "c.d" matches the second entry once trimmed.
			String packages[] = whitelst.split(",");
			for (String pkg : packages) {
				if (pkg.trim().equals(packageName)) {
					//Appeared to be allowable...	
					Log.d(TAG, "shouldRemoveExtrasFromIntent: Found package name in whitelist; we're good");
					return false;
				}
			}
		}

		//Not allowable
		if (policy != PolicyProviderConstants.InboundOpenInPolicyValues.RESTRICTED) {
			CtxDialogs.showGenericNotification();
			Log.d(TAG, "shouldRemoveExtrasFromIntent: policy is " + policy.toString());
			return true;
		}

		/* Policy is RESTRICTED, check to see if the app is known */
		if (CtxApplicationChooser.isAppInSameSecurityGroup(packageName)) {
			Log.d(TAG, "shouldRemoveExtrasFromIntent: same security group; we're good");
			return false;
		}
		CtxDialogs.showGenericNotification();
		Log.w(TAG, "shouldRemoveExtrasFromIntent: not whitelisted, not in same security group. Block.");
		return true;
	}
	private static void showMessage(Activity activity, String message) {
		// A null or empty message shows nothing.
		if (TextUtils.isEmpty(message)) return;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setPositiveButton(sOk, new OkClickListener());
		builder.show();
		Log.w(TAG, "Showed message: " + message);
	}
	private static ILogMapper sLogMapper;
	private static final String EXTRA_ISHTML = "ishtml";
	public static String scompanyBlockedAct;
	private static String sBlockedByPolicy;
	private static final String ReceiverClipboard = "receiver";
	private static String sBlockedNoSource;
	private static String sOk;
}
