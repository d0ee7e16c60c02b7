package com.seltaren.airtop;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;

import com.seltaren.airtop.controllers.DashBoardController;
import com.seltaren.airtop.controllers.HostController;
import com.seltaren.airtop.controllers.InSessionController;
import com.seltaren.airtop.model.FileEntry;
import com.seltaren.airtop.model.FileGroup;
import com.seltaren.airtop.utils.FileSyncStore;
import com.seltaren.airtop.views.AuthenticatingActivity;
import com.seltaren.airtop.views.DashBoardActivity;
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
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import stub.broker.StubBroker;

/** The way to the document editor from the app's start, for the editor's job tests: a file saved on the device opens in the editor. */
public class EditorJobsTest {
    /** A zip package of the given (name, content) pairs; each character of a content is one byte. */
    static void writeZip(File file, String... entries) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes("ISO-8859-1"));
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
        // A computer of its own, as the files a session saves go under the session's computer.
        FileSyncStore.getInstance().insertHost(new FileGroup(7501L, "Office PC", dir));
        FileSyncStore.getInstance().insertFile(new FileEntry(7501L, AppTestSupport.ALICE, file.getName(),
                file.getAbsolutePath(), "2024/01/02 03:04:05 PM", (int) file.length()));
        NavigationDrawerActivity drawer = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        drawer.findViewById(R.id.saved_on_device).performClick();
        Intent intent = AppTestSupport.awaitStarted(FilesSavedOnDeviceActivity.class, 30000);
        FilesSavedOnDeviceActivity saved = Robolectric.buildActivity(FilesSavedOnDeviceActivity.class, intent).setup().get();
        ExpandableListView list = (ExpandableListView) saved.findViewById(R.id.expandableListView);
        int group = 0;
        int child = -1;
        while (++child == list.getExpandableListAdapter().getChildrenCount(group)
                || !((FileEntry) list.getExpandableListAdapter().getChild(group, child)).getPath().equals(file.getAbsolutePath())) {
            if (child == list.getExpandableListAdapter().getChildrenCount(group)) {
                group++;
                child = -1;
            }
        }
        list.expandGroup(group);
        list.performItemClick(list.getExpandableListAdapter().getChildView(group, child, false, null, list),
                list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        Intent preview = AppTestSupport.awaitStarted(FilePreviewActivity.class, 30000);
        Robolectric.buildActivity(FilePreviewActivity.class, preview).setup();
    }

    /** Signs in as Alice and picks her computer in the drawer; returns the started sign-in screen. */
    public static AuthenticatingActivity pickComputer(StubBroker broker) throws Exception {
        AppTestSupport.signIn(broker, AppTestSupport.ALICE, AppTestSupport.ALICE_PASSWORD);
        NavigationDrawerActivity drawer = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        HostController.getInstance().refreshComputers();
        ExpandableListView list = (ExpandableListView) drawer.findViewById(R.id.computers_list);
        AppTestSupport.await(() -> list.getExpandableListAdapter().getGroupCount() == 1, 10000);
        list.performItemClick(list.getExpandableListAdapter().getGroupView(0, false, null, list), 0, 0);
        Intent auth = AppTestSupport.awaitStarted(AuthenticatingActivity.class, 10000);
        return Robolectric.buildActivity(AuthenticatingActivity.class, auth).setup().get();
    }

    /** Signs in, picks Alice's computer in the drawer and returns the dashboard its session opens. */
    public static DashBoardActivity openDashboard(StubBroker broker) throws Exception {
        return dashboardScreen(broker).get();
    }

    /** As openDashboard, with the dashboard's controller, for a test that pauses and resumes it. */
    public static org.robolectric.android.controller.ActivityController<DashBoardActivity> dashboardScreen(StubBroker broker) throws Exception {
        pickComputer(broker);
        Intent dashboard = AppTestSupport.awaitStarted(DashBoardActivity.class, 30000);
        return Robolectric.buildActivity(DashBoardActivity.class, dashboard).setup();
    }

    /** Ends the session and forgets its singletons, as a new process would. */
    public static void endSession(StubBroker broker) throws Exception {
        InSessionController.getInstance().cleanup(true);
        InSessionController.getInstance().finishDashboardSession();
        if (broker.lastHost != null) {
            broker.lastHost.stop();
        }
        AppTestSupport.forgetSingletons();
        ReflectionHelpers.setStaticField(DashBoardController.class, "INSTANCE", null);
        for (String name : new String[] {"DashBoardJNIController", "DashboardFilesDownloadJNIController",
                "ScreenSharingJNIController", "ScreenSharingRecJNIController"}) {
            ReflectionHelpers.setStaticField(Class.forName("com.seltaren.airtop.controllers." + name), "instance", null);
        }
    }

    /** The row of the dashboard's files page that shows the name, once it is shown. */
    static View fileRow(DashBoardActivity dashboard, String name) throws Exception {
        View[] row = new View[1];
        AppTestSupport.await(() -> {
            RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.fileList);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppTestSupport.texts(list.getChildAt(i)).contains(name)) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        }, 20000);
        return row[0];
    }

    /** Picks an item of the options menu of a file row of the dashboard's files page. */
    static void fileOption(DashBoardActivity dashboard, String name, int item) throws Exception {
        fileRow(dashboard, name).findViewById(R.id.context_menu_option_layout).performClick();
        android.widget.PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        org.robolectric.Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    /**
     * The remote computer's folder (g2p.remoteRoot, served by the native stand-in) with a copy of
     * the file in its "Documents" folder; the computer is a file server, which checks files out.
     */
    public static File remoteFolder(StubBroker broker, File file) throws Exception {
        File root = java.nio.file.Files.createTempDirectory("remote").toFile();
        new File(root, "Documents").mkdirs();
        java.nio.file.Files.copy(file.toPath(), new File(root, "Documents/" + file.getName()).toPath());
        System.setProperty("g2p.remoteRoot", root.getAbsolutePath());
        broker.computer(501).hostType = "FileServer";
        return root;
    }

    /**
     * Signs in, connects to Alice's computer and, on the dashboard's files page, opens the
     * computer's Documents folder holding a copy of the file and picks Edit in the file's options:
     * the app checks the file out, downloads it and opens it in the editor. A save in the editor
     * sends the file back to the computer and checks it in (see {@link #remoteCopy}).
     */
    public static ActivityController<ShareConnectO2Activity> openRemoteForEdit(StubBroker broker, File file) throws Exception {
        remoteFolder(broker, file);
        DashBoardActivity dashboard = openDashboard(broker);
        ((android.support.design.widget.TabLayout) dashboard.findViewById(R.id.pager_title)).getTabAt(1).select();
        fileRow(dashboard, "Documents").performClick();
        fileOption(dashboard, file.getName(), R.id.fileOption_edit);
        Intent editor = AppTestSupport.awaitStarted(ShareConnectO2Activity.class, 60000);
        return Robolectric.buildActivity(ShareConnectO2Activity.class, editor).setup();
    }

    /**
     * After a save in the editor of a file opened with openRemoteForEdit: the app's upload screen
     * sends the file back and checks it in; returns the computer's copy.
     */
    public static File remoteCopy(StubBroker broker, File file) throws Exception {
        Intent upload = AppTestSupport.awaitStarted(com.seltaren.airtop.views.FileProcessDialogActivity.class, 20000);
        Robolectric.buildActivity(com.seltaren.airtop.views.FileProcessDialogActivity.class, upload).setup();
        AppTestSupport.await(() -> broker.lastHost.getReceived().contains("checkin Documents/" + file.getName())
                && broker.lastHost.getReceived().contains("upload " + file.getName()), 30000);
        return new File(System.getProperty("g2p.remoteRoot"), "Documents/" + file.getName());
    }
}
