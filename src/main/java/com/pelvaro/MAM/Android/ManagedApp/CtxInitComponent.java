/*
 * Loads an optional secondary dex bundled in the app's assets, and starts the managed-application
 * layer when the provider is created. installDex first checks that the asset exists.
 * createDexClassLoader then copies the asset into a private directory and builds a DexClassLoader
 * whose parent is the context's loader. installDex passes that loader and the original
 * PathClassLoader to a merging class through reflection. The provider answers no data requests;
 * its onCreate exists to call CtxProxyApp.initializeApplication.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pelvaro.mdx.lib.Files;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class CtxInitComponent extends ContentProvider {

	/**
	 * Returns true in every case, including when the asset is absent or any step of the reflective
	 * call throws; failures only print a stack trace.
	 */
	public static boolean installDex(Context context){
        if(isSecondaryDexPresent(context)){
        	
            try {
                // The merging class is looked up by name at runtime, so if it is absent the
                // ClassNotFoundException lands in the catch below.
                final Class<?> adderClazz = Class
                        .forName("com.pelvaro.MAM.dex_tricks.SystemClassLoaderAdder");

                final Object adder = adderClazz.newInstance();

                final Method addDex = adderClazz.getDeclaredMethod("b",
                        DexClassLoader.class, PathClassLoader.class);
                addDex.setAccessible(true);
                final DexClassLoader dexPackageLoader = createDexClassLoader(context);
                // The cast assumes the context's loader is a PathClassLoader; any other loader
                // type throws ClassCastException, which the catch absorbs.
                final PathClassLoader original = (PathClassLoader) context
                        .getClassLoader();
                addDex.invoke(adder, dexPackageLoader, original);
            } catch (final Exception exc) {
                exc.printStackTrace();
            }
        }

        // Return Success
        return true;
    }
    /**
     * Copies the asset in 8 KB chunks and returns true only when every read, write, flush and
     * close succeeded; on IOException it closes whichever streams were opened and returns false.
     */
    private static boolean copyAssetToFile(Context context, File file) {
        boolean lbCopyDex = false;
        BufferedInputStream lBufInStream = null;
        OutputStream lOutStream = null;
        try {
            // open a buffered stream to the asset file
            lBufInStream = new BufferedInputStream(
                    context.getAssets().open("secondary-1.dex.jar"));
            // get an output stream to the destination private directory
            lOutStream = new BufferedOutputStream(new FileOutputStream(file));

            // copy the asset file
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at end of stream, and the > 0 test ends the loop there.
            while ((len = lBufInStream.read(buf, 0, buf.length)) > 0) {
                lOutStream.write(buf, 0, len);
            }
            lOutStream.flush();
            lOutStream.close();
            lBufInStream.close();
            lbCopyDex = true;
        } catch (IOException ex) {
            if (lOutStream != null) {
                try {
                    lOutStream.flush();
                    lOutStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (lBufInStream != null) {
                try {
                    lBufInStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return lbCopyDex;
    }

    public static DexClassLoader createDexClassLoader(Context context) {
        // Create paths to extract assets to
        File dexFile = new File(context.getDir("dex", Context.MODE_PRIVATE),
                "secondary-1.dex.jar");
        File dexInFile;

        // copy the dex file from the assets
        copyAssetToFile(context, dexFile);

        File outDir = context.getDir("outdex", Context.MODE_PRIVATE);

        // Create the ClassLoader, using the extracted DEX file
        DexClassLoader cl = new DexClassLoader(dexFile.getAbsolutePath(),
                outDir.getAbsolutePath(), null, context.getClassLoader());

        // the optimized dex file in the outDir
        dexInFile = new File(outDir, "secondary-1.dex.jar".replace(".jar",
                ".dex"));

        // 416 == 0640 (rw-r-----)
        Files.setPermissions(dexInFile, 416);
        return cl;
    }

    /**
     * Probes for the asset by opening it and closing it at once; an IOException such as a missing
     * asset yields false.
     */
    private static boolean isSecondaryDexPresent(Context context) {

        boolean lbCheckAssetDex = false;

        try {
            context.getAssets().open("secondary-1.dex.jar").close();
            lbCheckAssetDex = true;
        } catch (IOException ex) {

        }
        return lbCheckAssetDex;

    }

	@Override
	public boolean onCreate() {
	    Context applicationContext = null;
	    Context context = getContext();
	    // Content providers are created before Application.onCreate, so initialization runs ahead
	    // of the app's own startup code; the provider's context is used if getApplicationContext
	    // returns null.
	    applicationContext = context.getApplicationContext();

	    if (applicationContext == null)
	    {
	    	applicationContext = context;
	    }
	    CtxProxyApp.initializeApplication(applicationContext);
		return true;
	}


	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return null;
	}


	@Override
	public String getType(Uri uri) {
		return null;
	}


	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}


	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}


	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
