package com.seltaren.airtop;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.seltaren.airtop.model.FileEntry;
import com.seltaren.airtop.model.FileGroup;
import com.seltaren.airtop.utils.FileSyncStore;
import com.seltaren.airtop.views.FilePreviewActivity;
import com.seltaren.airtop.views.FilesSavedOnDeviceActivity;
import com.seltaren.airtop.views.NavigationDrawerActivity;
import com.seltaren.airtop.views.ShareConnectO2Activity;
import com.seltaren.worxdesktop.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.broker.StubBroker;

/** The way to the document editor from the app's start, for the editor's job tests: a file saved on the device opens in the editor. */
public class EditorJobsTest {
    /** A zip package of the given (name, content) pairs. */
    static void writeZip(File file, String... entries) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
    }

    /**
     * Signs in, saves the file on the device under a computer, and opens it from the drawer's saved
     * files, as the app does: the preview hands an office file to the editor.
     */
    static ActivityController<ShareConnectO2Activity> openSaved(StubBroker broker, File file) throws Exception {
        AppTestSupport.signIn(broker, AppTestSupport.ALICE, AppTestSupport.ALICE_PASSWORD);
        return openSaved(file);
    }

    /** Opens a file saved on the device once signed in (the drawer, saved files, preview, editor). */
    static ActivityController<ShareConnectO2Activity> openSaved(File file) throws Exception {
        preview(file);
        Intent editor = AppTestSupport.awaitStarted(ShareConnectO2Activity.class, 60000);
        return Robolectric.buildActivity(ShareConnectO2Activity.class, editor).setup();
    }

    /** Picks a file from the drawer's saved files and shows its preview. */
    static void preview(File file) throws Exception {
        String dir = file.getParentFile().getAbsolutePath() + "/";
        FileSyncStore.getInstance().insertHost(new FileGroup(501L, "Office PC", dir));
        FileSyncStore.getInstance().insertFile(new FileEntry(501L, AppTestSupport.ALICE, file.getName(),
                file.getAbsolutePath(), "2024/01/02 03:04:05 PM", (int) file.length()));
        NavigationDrawerActivity drawer = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        drawer.findViewById(R.id.saved_on_device).performClick();
        Intent intent = AppTestSupport.awaitStarted(FilesSavedOnDeviceActivity.class, 30000);
        FilesSavedOnDeviceActivity saved = Robolectric.buildActivity(FilesSavedOnDeviceActivity.class, intent).setup().get();
        ExpandableListView list = (ExpandableListView) saved.findViewById(R.id.expandableListView);
        int child = 0;
        while (!((FileEntry) list.getExpandableListAdapter().getChild(0, child)).getPath().equals(file.getAbsolutePath())) {
            child++;
        }
        list.performItemClick(list.getExpandableListAdapter().getChildView(0, child, false, null, list),
                list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child)), 0);
        Intent preview = AppTestSupport.awaitStarted(FilePreviewActivity.class, 30000);
        Robolectric.buildActivity(FilePreviewActivity.class, preview).setup();
    }
}
