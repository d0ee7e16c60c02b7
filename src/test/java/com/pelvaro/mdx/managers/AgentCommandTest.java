package com.pelvaro.mdx.managers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.pelvaro.MAM.Android.ManagedAppHelper.Interface.MAMAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AgentCommandTest {

    @Test
    public void wipeFromTheAgentRemovesTheAppDataOnceAndRaisesDataWiped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ErrorCodeManager.clearErrorCodes();
        File data = new File(context.getFilesDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(data)) {
            out.write("private".getBytes());
        }
        Bundle update = new Bundle();
        update.putSerializable("DeviceState", MAMAppInfo.DeviceState.WIPE);

        AppStateManager.updateFromBundle(context, update, "appRefresh");

        assertFalse(data.exists());
        assertTrue(ErrorCodeManager.hasErrorCode(PolicyManager.getErrorState().dataWipedCode));
        assertTrue(ErrorCodeManager.hasErrorCode(PolicyManager.getPolicySettings().wipeFlag));
    }

    @Test
    public void lockFromTheAgentWipesOnlyUnderWipeDataOnAppLock() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ErrorCodeManager.clearErrorCodes();
        File data = new File(context.getFilesDir(), "keep.txt");
        try (FileOutputStream out = new FileOutputStream(data)) {
            out.write("kept".getBytes());
        }
        Bundle update = new Bundle();
        update.putSerializable("DeviceState", MAMAppInfo.DeviceState.LOCK);

        AppStateManager.updateFromBundle(context, update, "appRefresh");

        assertTrue(data.exists());
        assertTrue(ErrorCodeManager.hasErrorCode(PolicyManager.getPolicySettings().lockFlag));
    }
}
