/*
 * Serves as the process-wide application object: it stores itself in a static field during
 * ctx_onCreate so that the static network, telephony and locale helpers can reach system services.
 * Startup runs in a fixed order: preferences, the file-sync store, analytics and logging. It then
 * runs a setup call only when the license check is not needed and, on newer platforms, ensures a
 * private key exists. The product identity comes from a name property in the raw config resource.
 * That name decides the license and product checks. Other methods report screen, device, network
 * and version details, or wipe local data when the app becomes managed.
 */
package com.seltaren.airtop;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import draleVel.android.app.Application;

import com.pelvaro.MAM.Android.ManagedApp.CtxManagedApplication;
import com.seltaren.airtop.controllers.DashBoardController;
import com.seltaren.airtop.utils.AnalyticsTracker;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.utils.ClientInfo;
import com.seltaren.airtop.utils.CommonUtils;
import com.seltaren.airtop.utils.DeviceInfoProvider;
import com.seltaren.airtop.utils.DisplaySizeProvider;
import com.seltaren.airtop.utils.FileSyncStore;
import com.seltaren.airtop.utils.InternalFileCache;
import com.seltaren.airtop.utils.CryptoHelper;
import com.seltaren.airtop.utils.KochavaTracker;
import com.seltaren.airtop.utils.Logger;
import com.seltaren.airtop.utils.PlatformInfo;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

public class GoToMyPCApplication extends Application {

	/**
	 * Set only in ctx_onCreate; the static helpers below read it, so they need that call to have
	 * run first.
	 */
	private static GoToMyPCApplication instance;

	private boolean initialized;
	private boolean keyboardHiddenFlag;
	private int screenState;
	/**
	 * Status codes exposed for callers; nothing in this class reads them.
	 */
	public final int STATUS_PENDING = 15;
	public final int STATUS_ACTIVE = 16;
	public final int STATUS_DONE = 18;
	public static final boolean DEBUG_ENABLED = true;
	private final String NAME_KEY = "name";
	private final String PRODUCT_NAME = "WorxDesktop";
	private final String SHARE_PRODUCT_NAME = "ShareConnect";
	/**
	 * Filled lazily by loadProperties; stays null if the config resource cannot be read, which
	 * makes every later license check reload it.
	 */
	private String projectName = null;
	private String logTag = GoToMyPCApplication.class.getSimpleName()+":";
	private boolean enabled=true;

	public static GoToMyPCApplication getInstance()
	{
		return instance;
	}

	@Override
	public void attachBaseContext(Context context)
	{
		super.attachBaseContext(context);
		// Installed right after super so the secondary dex files are loadable before any class in
		// them is touched.
		MultiDex.install(this);
	}

	@Override
	public final void ctx_onCreate()
	{
		// instance is assigned before the preference, analytics and key setup below, because code
		// reached from those calls may read getInstance().
		super.ctx_onCreate();
		instance = this;
		initialized = true;
		AppPreferences.init(this);
		FileSyncStore.getInstance().logInit();
		AnalyticsTracker.getInstance().init(citrix.android.app.Application.getApplicationContext(this));
		KochavaTracker.getInstance().init(citrix.android.app.Application.getApplicationContext(this));
		Logger.init();
		Logger.log("Info");

		// The call below runs only when isLicenseCheckNeeded is false, so it is skipped for a
		// managed app whose config name equals PRODUCT_NAME.
		if(!this.isLicenseCheckNeeded())
		{
			a.a.a.a.d.a(this, new com.a.a.b_2());
		}
		// Key creation is limited to API 18 and later; any exception here is logged and does not
		// stop startup.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ){
			try {
				java.security.PrivateKey prvtKey = CryptoHelper.getInstance().getPrivateKey2();

				if(prvtKey == null){
					Log2.debug(logTag + " Creating new key");
					CryptoHelper.getInstance().createKeyPair(instance);
				}else{
					Log2.debug(logTag + " Using Existing key");
				}
			}catch(Exception e) {
				Log2.error(logTag+e.getLocalizedMessage());
			}
		}
	}

	public String getAndroidId()
	{
		// Returns a hash of the ANDROID_ID setting, made by CommonUtils.md5Hex with the argument
		// 11, instead of the raw value.
		return CommonUtils.md5Hex(Settings.Secure.getString(citrix.android.content.Context.getContentResolver(citrix.android.app.Application.getBaseContext(this)), Settings.Secure.ANDROID_ID), 11);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isKeyboardHiddenFlag()
	{
		return keyboardHiddenFlag;
	}

	public int getScreenState()
	{
		return screenState;
	}

	public void setScreenState(int val)
	{
		screenState = val;
	}

	public String getDisplayVersion()
	{
		// The regex keeps the major.minor part and appends the build, so "3.5.1863" becomes "3.5
		// Build 1863".
		return "3.5.1863".replaceAll("(\\d+\\.\\d+)\\.1863", "$1 Build 1863");
	}

	public String getVersion()
	{
		return "3.5.1863";
	}

	public boolean isTestBuild()
	{
		return false;
	}

	public boolean isInitialized()
	{
		return initialized;
	}

	/**
	 * A device counts as a tablet only if its diagonal is at least 6.5 inches and the isTablet
	 * resource is true; any failure yields false.
	 */
	public boolean isTablet()
	{
		boolean flag = false;
		boolean flag_screenDensity = false;
		try {
			flag_screenDensity = getScreenDiagonal() >= 6.5D;
			boolean tabletResource = citrix.android.app.Application.getResources(this).getBoolean(R.bool.isTablet);
			flag = flag_screenDensity && tabletResource;
		}
		catch(Exception e) {
			Log2.warn(logTag + "isTablet: Failed to compute screen size: " +e.getMessage());
		}
		return(flag);
	}

	/**
	 * Width and height in inches are pixels divided by dpi per axis, then combined with
	 * Pythagoras. For example, 1080x1920 px at 420 dpi gives about 2.57 and 4.57 in, a diagonal of
	 * about 5.25 in.
	 */
	public double getScreenDiagonal()
	{
		DisplayMetrics displaymetrics = citrix.android.content.Context.getResources(citrix.android.app.Application.getApplicationContext(this)).getDisplayMetrics();
		float f = (float)displaymetrics.widthPixels / displaymetrics.xdpi;
		float f1 = (float)displaymetrics.heightPixels / displaymetrics.ydpi;
		return Math.sqrt(Math.pow(f, 2D) + Math.pow(f1, 2D));
	}

	public int getBuildNumber()
	{
		return 1863;
	}

	public int getScreenWidth()
	{
		android.view.Display display = ((WindowManager)citrix.android.app.Application.getSystemService(this, android.content.Context.WINDOW_SERVICE)).getDefaultDisplay();
		return display.getWidth();
	}

	public int getScreenHeight()
	{
		android.view.Display display = ((WindowManager)citrix.android.app.Application.getSystemService(this, android.content.Context.WINDOW_SERVICE)).getDefaultDisplay();
		return display.getHeight();
	}

	public float getScreenDensity()
	{
		android.util.DisplayMetrics displaymetrics = new android.util.DisplayMetrics();
		android.view.Display display = ((WindowManager)citrix.android.app.Application.getSystemService(this, android.content.Context.WINDOW_SERVICE)).getDefaultDisplay();
		display.getMetrics(displaymetrics);
		return displaymetrics.density;
	}

	/**
	 * Passing null asks for the root of the app's external files directory. The platform returns
	 * null when that storage is unavailable.
	 */
	public File getExternalStorageDir()
	{
		return citrix.android.content.Context.getExternalFilesDir(citrix.android.app.Application.getApplicationContext(this), null);
	}

	public File getCacheDirectory()
	{
		return citrix.android.content.Context.getCacheDir(citrix.android.app.Application.getApplicationContext(this));
	}

	/**
	 * Reads the raw config resource as a Properties file and keeps only its name entry; the stream
	 * is closed in finally on both paths.
	 */
	private void loadProperties()
	{
		InputStream is = null;

		Log2.info(logTag+"Loading properties from file.....");
		try
		{
			is = (citrix.android.content.Context.getResources(citrix.android.app.Application.getApplicationContext(this))).openRawResource(R.raw.config);
			Properties p = new Properties();
			p.load(is);
			projectName = p.getProperty(NAME_KEY);
			Log2.info(logTag+"Project name from properties file ....."+projectName);
		}
		catch (Exception e)
		{
			Log2.error(logTag+"failed to laod the property file");
		}
		finally
		{
			if(is != null)
			{
				try {
					is.close();
				} catch (IOException e) {
					Log2.error(logTag+"failed to laod the property file");
				}
			}
		}

	}
	/**
	 * The properties are loaded on first use only. A name other than PRODUCT_NAME returns false at
	 * once, so the managed-state query runs only for that product.
	 */
	public boolean isLicenseCheckNeeded() {
		if(projectName == null)
		{
			loadProperties();
		}
		boolean isValid = (PRODUCT_NAME.equals(projectName));
		if(!isValid) {
			return false;
		}
		return CtxManagedApplication.isManaged();
	}

	public static boolean isHardKeyboardHidden() 
	{
		// True when the configuration reports the hardware keyboard as hidden. Needs instance,
		// so it only works after ctx_onCreate.
		return citrix.android.app.Application.getResources(instance).getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES;
	}

	/**
	 * Only language and country are copied into the new Locale, so any variant on the argument is
	 * dropped.
	 */
	public void setLocale(Locale l)
	{
		android.content.res.Resources r = citrix.android.content.Context.getResources(citrix.android.app.Application.getApplicationContext(this));
		AssetManager am = r.getAssets();
		DisplayMetrics dm = r.getDisplayMetrics();

		Configuration config = r.getConfiguration();
		Locale toSet = new Locale(l.getLanguage(), l.getCountry());

		config.locale = toSet;
		new Resources(am, dm, config);
	}

	public boolean hasEncryptionKey(){
		java.security.PrivateKey prvtKey = CryptoHelper.getInstance().getPrivateKey2();

		if(prvtKey == null){
			return false;
		}else
			return true;
	}

	/**
	 * A null or empty operator name becomes "None", while any exception, such as instance still
	 * being null, becomes "Unknown".
	 */
	public static String getNetworkOperatorName2() {
		String networkName;
		try {
			networkName = getTelephonyManager().getNetworkOperatorName();

			if(networkName == null || networkName.equals(""))
				networkName = "None";

		} catch (Exception e) {
			networkName = "Unknown";
		}
		return networkName;
	}

	public static String getDeviceId2()
	{
		return getTelephonyManager().getDeviceId();
	}

	/**
	 * Falls back from network country to SIM country to the configured locale's country, and
	 * upper-cases the result, e.g. "us" becomes "US".
	 */
	public static String getCountryCode()
	{
		TelephonyManager tm = getTelephonyManager();
		String cc = tm.getNetworkCountryIso();
		if ((cc == null) || (cc.equals("")))
		{
			cc = tm.getSimCountryIso();
		}

		if ((cc == null) || (cc.equals("")))
		{
			cc = getLocale().getCountry();
		}

		return cc.toUpperCase();
	}

	/**
	 * With no active network, getActiveNetworkInfo gives null and the exception is swallowed,
	 * leaving "Unknown". Mobile links report the subtype name, such as "LTE", and other links
	 * report the type name, such as "WIFI".
	 */
	public static String getNetworkType() {
		String networkType = "Unknown";

		try
		{
			NetworkInfo networkInfo = getConnectivityManager().getActiveNetworkInfo();

			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
			{
				networkType = networkInfo.getSubtypeName();
			}
			else
			{
				networkType = networkInfo.getTypeName();
			}
		}
		catch (Exception localException)
		{
		}
		return networkType;
	}

	private static ConnectivityManager getConnectivityManager()
	{
		return (ConnectivityManager)citrix.android.app.Application.getSystemService(instance, android.content.Context.CONNECTIVITY_SERVICE);
	}

	private static TelephonyManager getTelephonyManager()
	{
		return (TelephonyManager)citrix.android.app.Application.getSystemService(instance, android.content.Context.TELEPHONY_SERVICE);
	}
	private static Locale getLocale()
	{
		return citrix.android.content.Context.getResources(citrix.android.app.Application.getBaseContext(instance)).getConfiguration().locale;
	}

	/**
	 * Reads the config resource on every call instead of using projectName. A missing name
	 * property throws inside the try and so yields false.
	 */
	public boolean isShareConnectProduct()
	{
		Properties p = new Properties();
		InputStream is = null;
		boolean isValid = false;

		try{
			is = (citrix.android.content.Context.getResources(citrix.android.app.Application.getApplicationContext(this))).openRawResource(R.raw.config);
			p.load(is);
			String name = p.getProperty(NAME_KEY);
			if (name.equals(SHARE_PRODUCT_NAME)) {
				isValid = true;
			}
		} catch (Exception e)
		{
			Log2.error(logTag+"failed to laod the property file");
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch(IOException e) {
					Log2.error(logTag+"failed to laod the property file");
				}
			}
		}

		return isValid;
	}

	/**
	 * Avoids repeating the maker: manufacturer "Acme" with model "Acme X1" gives "Acme X1", and
	 * with model "X1" gives "Acme X1" too.
	 */
	public String getDeviceModel() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return model ;

		} else {
			return manufacturer + " " + model;
		}
	}

	/**
	 * True as soon as any network reports CONNECTED; a missing service or a null network list
	 * gives false.
	 */
	public boolean isNetworkConnected()
	{
		boolean isConnected = false;
		ConnectivityManager connectivity = (ConnectivityManager) citrix.android.app.Application.getSystemService(this, android.content.Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i=0; i<info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						isConnected = true;
						break;
					}
				}
			}
		}
		return isConnected;
	}

	public boolean isNetworkDisconnected()
	{
		return !getInstance().isNetworkConnected();
	}

	/**
	 * Tables are dropped through the store first, and then the database file named by the store is
	 * deleted.
	 */
	public void clearDatabase() {
		FileSyncStore.getInstance().dropAllTables();
		citrix.android.content.Context.deleteDatabase(citrix.android.app.Application.getApplicationContext(this), FileSyncStore.getInstance().getDbFileName());
	}

	/**
	 * Uses the smallest width in dp, so the answer ignores rotation: an 800dp-wide device passes
	 * and a 411dp phone does not.
	 */
	public boolean isLargeScreen() {
		final int minLargeScreenSmallestWidthDp = 720;
		return citrix.android.app.Application.getResources(this).getConfiguration().smallestScreenWidthDp >= minLargeScreenSmallestWidthDp;
	}

	static {
		// Runs once when the class loads, so both factories are registered before any application
		// instance exists.
		ClientInfo.setFactory( new ClientInfo.ComponentFactoryProvider() {
			@Override
			public com.seltaren.airtop.utils.ClientInfo create()
			{
				return new DeviceInfoProvider();
			}
		});
		PlatformInfo.setFactory(new PlatformInfo.Factory2() {
			@Override
			public PlatformInfo create()
			{
				return new DisplaySizeProvider();
			}
		});

	}

	/**
	 * Clears dashboard state, preferences, the internal file cache and the database in that order,
	 * removing data kept while the app was unmanaged.
	 */
	public void onTransitionToManaged(Context context) {
		DashBoardController.getInstance().cleanup();
		AppPreferences.clearAll();
		InternalFileCache.clearCache();
		getInstance().clearDatabase();
	}
}
