/*
 * Implements a time-limited demo activation unlocked by a PIN. activate checks the PIN against a
 * stored SHA-256 hash. On success it records the PIN with an expiry 30 days ahead in
 * SharedPreferences and in an encrypted file in the public Documents folder. isDemoActivated tries
 * the cached record, then the file, then the preferences. It caches whichever is valid and
 * rewrites the file from it, so the file is restored from preferences. Also offers the storage
 * permission request and a view showing the app label.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvaro.worx.sdk.CtxLog;

import com.pelvaro.mdx.crypto.LicenseCipher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

public class WorxDemoLicense
{
    static String TAG = "MDX-Activate";

    /**
     * SharedPreferences file holding the PIN under KEY_PIN and the expiry under KEY_EXPIRES.
     */
    static String PREFS_NAME = "ctxmam_activated";
    static String KEY_PIN = "pin";
    static String KEY_EXPIRES = "expires";
    static int DEMO_DAYS = 30;
    /**
     * 2592000000 ms; also the furthest ahead an expiry may lie.
     */
    static long DEMO_PERIOD_MILLIS = TimeUnit.DAYS.toMillis(DEMO_DAYS);

    /**
     * Base64 of the SHA-256 digest that a valid PIN must produce.
     */
    static String PIN_HASH = "Dnh13x2AS/x5t9FG48ySnTFk0VuRJnc81GQ5SFO8Apk=";
    static String LICENSE_FOLDER = "ExampleVendor";
    static String LICENSE_FILE = "demo.lic";

    static String ENCRYPTION_ID = "com.example.demomode";
    static String ENCRYPTION_KEY = "LICENSE_ENCRYPTION_KEY_PLACEHOLDER";

    /**
     * Created lazily in isPinValid and reused; it is only used inside that synchronized method.
     */
    static MessageDigest sha256Digest;
    /**
     * Last valid record; revalidated on every call, so an expired cached record falls back to the
     * file and the preferences.
     */
    static LicenseData cachedLicense;

    public static File getLicenseFile()
    {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), LICENSE_FOLDER);
        return new File(dir, LICENSE_FILE);
    }

    /**
     * Asks only when read access is not yet granted; the result arrives with request code 8.
     */
    public static void requestStoragePermission(Activity owner)
    {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(owner, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            android.support.v4.app.ActivityCompat.requestPermissions(owner, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 8);
    }

    /**
     * Example: if the file is missing but the preferences hold a valid record, this returns true
     * and writes the file again. If all three sources fail, the cache is left unchanged and false
     * is returned.
     */
    public static boolean isDemoActivated(Context parent)
    {
        boolean activated = false;

        if (cachedLicense != null)
            activated = isLicenseValid(cachedLicense);

        if(!activated)
        {
            LicenseData licenseData = readLicenseFile(parent);
            activated = isLicenseValid(licenseData);

            if(!activated)
            {
                licenseData = loadLicense(parent);
                activated = isLicenseValid(licenseData);
            }

            if (activated)
            {
                cachedLicense = licenseData;
                writeLicenseFile(licenseData);
            }
        }
        return activated;
    }

    /**
     * A matching PIN starts a fresh 30 day period, even if one is still running; a wrong PIN
     * stores nothing.
     */
    public static boolean activate(Context parent, String pin)
    {
        boolean result = false;
        if(isPinValid(pin))
        {
            saveLicense(parent, pin);
            result = true;
        }
        return result;
    }

    /**
     * A record passes when its PIN matches and its expiry lies between now and now plus 30 days.
     * An expiry 31 days ahead is rejected like a past one, with the same log message; null gives
     * false.
     */
    private static boolean isLicenseValid(LicenseData licenseData)
    {
        boolean result = false;
        if (licenseData != null)
        {
            if (!isPinValid(licenseData.pin))
            {
                CtxLog.Warning(TAG, "WorxDemo pin invalid");
            }
            else if (licenseData.expiresAt < System.currentTimeMillis() ||
                    licenseData.expiresAt > System.currentTimeMillis() + DEMO_PERIOD_MILLIS)
            {
                CtxLog.Warning(TAG, "WorxDemo period has expired");
            }
            else
            {
                result = true;
            }
        }
        return result;
    }

    /**
     * Synchronized because the digest is shared static state. reset drops any partial input, and
     * without SHA-256 the result is false. Base64 flag 0 (DEFAULT) ends the output with a newline,
     * hence the trim. pin must be non-null.
     */
    synchronized private static boolean isPinValid(String pin)
    {
        boolean result = false;
        if (sha256Digest == null)
        {
            try
            {
                sha256Digest = MessageDigest.getInstance("SHA-256");
            }
            catch (NoSuchAlgorithmException ex)
            {

            }
        }

        if (sha256Digest != null)
        {
            sha256Digest.reset();
            byte[] pinDigest = sha256Digest.digest(pin.getBytes());
            result = PIN_HASH.equals(Base64.encodeToString(pinDigest, 0).trim());
        }

        return result;
    }

    /**
     * The inflated layout's first child must be a TextView; it receives the label from
     * loadAppBranding.
     */
    public static View createAppIconView(Activity owner)
    {
        AppBrandingData appBranding = loadAppBranding(owner);
        LayoutInflater inflater = (LayoutInflater) owner.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(RHelper.ctxmam_appicon(), null);
        ((TextView) layout.getChildAt(0)).setText(appBranding.label);
        return layout;
    }

    /**
     * Returns null when no PIN was saved. A missing expiry reads as 0, which isLicenseValid
     * rejects as past.
     */
    private static LicenseData loadLicense(Context parent)
    {
        SharedPreferences settings = parent.getSharedPreferences(PREFS_NAME, 0);
        LicenseData licenseData = null;

        if (settings.contains(KEY_PIN))
        {
            licenseData = new LicenseData();
            licenseData.pin = settings.getString(KEY_PIN, null);
            licenseData.expiresAt = settings.getLong(KEY_EXPIRES, 0);
        }
        return licenseData;
    }

    /**
     * The cache and preferences are updated before the file write. apply saves asynchronously, and
     * a failed file write does not undo the activation.
     */
    private static void saveLicense(Context parent, String pin)
    {
        long expiresAt = System.currentTimeMillis() + DEMO_PERIOD_MILLIS;

        cachedLicense = new LicenseData();
        cachedLicense.pin = pin;
        cachedLicense.expiresAt = expiresAt;

        SharedPreferences settings = parent.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_PIN, pin);
        editor.putLong(KEY_EXPIRES, expiresAt);
        editor.apply();

        writeLicenseFile(cachedLicense);
    }

    /**
     * Writes only to writable mounted storage, encrypting the serialized record straight into the
     * file and replacing earlier content. Every exception is caught and logged, so callers never
     * see a failure.
     */
    private static void writeLicenseFile(LicenseData licenseData)
    {
        try
        {
            if (isExternalStorageMounted())
            {
                File file = getLicenseFile();
                File folder = file.getParentFile();

                if (!folder.exists())
                {
                    if (!folder.mkdirs())
                        CtxLog.Warning(TAG, "Failed to create directory structure = " + folder.getAbsolutePath());
                }

                // Checked again because mkdirs can fail, in which case nothing is written.
                if (folder.exists())
                {
                    byte[] buffer = licenseData.toBytes();
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer);
                    OutputStream outputStream = new FileOutputStream(file);
                    LicenseCipher cipher = new LicenseCipher(ENCRYPTION_ID, ENCRYPTION_KEY.getBytes());

                    cipher.transform(inputStream, outputStream, 0);

                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                }
            }
            else
                CtxLog.Warning(TAG, "Failed to save WorxDemo license due to RO external storage");
        }
        catch (Exception ex)
        {
            CtxLog.Error(TAG, "Failed to write to shared file.", ex);
        }
    }

    private static boolean isExternalStorageMounted()
    {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public static Drawable getActivatedDrawable(Activity owner)
    {
        return android.support.v4.content.ContextCompat.getDrawable(owner, RHelper.ctxmam_activateDrawable());
    }

    /**
     * Unlike writing, a read-only mount is accepted, but READ_EXTERNAL_STORAGE must be granted.
     */
    private static boolean canReadExternalStorage(Context parent)
    {
        String state = Environment.getExternalStorageState();
        return (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
                && android.support.v4.content.ContextCompat.checkSelfPermission(parent, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads at most 128 bytes in one read, decrypts them with LicenseCipher and parses the result
     * with LicenseData.fromBytes. Unreadable storage, a missing file, an empty read or any
     * exception yields null.
     */
    private static LicenseData readLicenseFile(Context parent)
    {
        LicenseData licenseData = null;

        if (canReadExternalStorage(parent))
        {
            File file = getLicenseFile();
            if (file.exists())
            {
                try
                {
                    InputStream inputStream = new FileInputStream(file);
                    byte[] buffer = new byte[128];
                    int bytesRead = inputStream.read(buffer, 0, buffer.length);
                    if (bytesRead > 0)
                    {
                        LicenseCipher cipher = new LicenseCipher(ENCRYPTION_ID, ENCRYPTION_KEY.getBytes());
                        cipher.init(Cipher.DECRYPT_MODE, 0);
                        byte[] photoInfo = new byte[128];
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        cipher.update(buffer, bytesRead, photoInfo, 0, outputStream);
                        cipher.doFinal(outputStream);

                        licenseData = LicenseData.fromBytes(outputStream.toByteArray());
                        outputStream.close();
                    }
                }
                catch (Exception ex)
                {
                    CtxLog.Error(TAG, "Failed to read from shared file.", ex);
                }
            }
        }
        else
            CtxLog.Warning(TAG, "Failed to check WorxDemo license as external storage cannot be read");
        return licenseData;
    }

    /**
     * Returns null if the app's own package is not found; otherwise holds its icon and label.
     */
    private static AppBrandingData loadAppBranding(Context owner)
    {
        PackageManager packageManager = owner.getPackageManager();
        String packageName = owner.getPackageName();
        AppBrandingData result = null;

        try
        {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            Drawable iconDrawable = packageManager.getApplicationIcon(packageName);

            result = new AppBrandingData();
            result.icon = iconDrawable;
            result.label = packageManager.getApplicationLabel(applicationInfo);
        }
        catch (PackageManager.NameNotFoundException e) {}
        return result;
    }
}
