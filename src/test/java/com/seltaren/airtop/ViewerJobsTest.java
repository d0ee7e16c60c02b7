package com.seltaren.airtop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.quamevio.insession.InSessionView;
import com.quamevio.viewer.ScreenBuffer;
import com.quamevio.viewer.ViewerBase;
import com.seltaren.airtop.controllers.DashBoardController;
import com.seltaren.airtop.controllers.HostController;
import com.seltaren.airtop.controllers.InSessionController;
import com.seltaren.airtop.model.FileListModel;
import com.seltaren.airtop.model.RemoteFile;
import com.seltaren.airtop.views.AuthenticatingActivity;
import com.seltaren.airtop.views.DashBoardActivity;
import com.seltaren.airtop.views.GoToMyPCActivity;
import com.seltaren.airtop.views.NavigationDrawerActivity;
import com.seltaren.worxdesktop.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.broker.StubBroker;

/**
 * The remote-session jobs, each from the app's start: sign in, pick the computer in the drawer;
 * the session runs against the broker and host stand-ins and the native engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerJobsTest {
    private StubBroker broker;
    private org.robolectric.android.controller.ActivityController<GoToMyPCActivity> screenActivity;

    @Before
    public void setUp() throws Exception {
        broker = AppTestSupport.broker();
    }

    @After
    public void tearDown() throws Exception {
        // The session's threads end with the session, as the app ends it when it goes away.
        InSessionController.getInstance().cleanup(true);
        InSessionController.getInstance().finishDashboardSession();
        Thread.sleep(1000);
        if (broker.lastHost != null) {
            broker.lastHost.stop();
        }
        AppTestSupport.forgetSingletons();
        // The session's singletons that the app's list leaves out.
        ReflectionHelpers.setStaticField(DashBoardController.class, "INSTANCE", null);
        for (String name : new String[] {"DashBoardJNIController", "DashboardFilesDownloadJNIController",
                "ScreenSharingJNIController", "ScreenSharingRecJNIController"}) {
            ReflectionHelpers.setStaticField(Class.forName("com.seltaren.airtop.controllers." + name), "instance", null);
        }
    }

    /** Signs in as Alice and picks her computer in the drawer; returns the started sign-in screen. */
    private AuthenticatingActivity pickComputer() throws Exception {
        AppTestSupport.signIn(broker, AppTestSupport.ALICE, AppTestSupport.ALICE_PASSWORD);
        NavigationDrawerActivity drawer = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        HostController.getInstance().refreshComputers();
        AppTestSupport.await(() -> {
            ExpandableListView list = (ExpandableListView) drawer.findViewById(R.id.computers_list);
            return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1;
        }, 10000);
        ExpandableListView list = (ExpandableListView) drawer.findViewById(R.id.computers_list);
        list.performItemClick(list.getExpandableListAdapter().getGroupView(0, false, null, list), 0, 0);
        Intent auth = AppTestSupport.awaitStarted(AuthenticatingActivity.class, 10000);
        return Robolectric.buildActivity(AuthenticatingActivity.class, auth).setup().get();
    }

    /**
     * Connects to a file server (its dashboard has the Desktop item) and picks Desktop on the
     * dashboard; returns the remote screen's session view.
     */
    private InSessionView openRemoteScreen() throws Exception {
        broker.computer(501).hostType = "FileServer";
        org.robolectric.Shadows.shadowOf(openDashboard()).clickMenuItem(R.id.dashboard_screensharing);
        Intent screen = AppTestSupport.awaitStarted(GoToMyPCActivity.class, 20000);
        screenActivity = Robolectric.buildActivity(GoToMyPCActivity.class, screen).setup();
        return ReflectionHelpers.getField(screenActivity.get(), "session");
    }

    // Job 1: connect to a computer whose host holds another access code: the sign-in is refused
    // and the host's reason is shown.
    @Test
    public void wrongAccessCodeIsRefused() throws Exception {
        broker.computer(501).accessCode = "not-the-code";
        pickComputer();
        AppTestSupport.await(() -> broker.lastHost != null && broker.lastHost.wasRefused(), 20000);
        assertFalse(broker.lastHost.isSignedIn());
        AppTestSupport.await(() -> ShadowDialog.getLatestDialog() != null && AppTestSupport
                .texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("The access code is not correct."), 10000);
    }

    // Job 2: signed in with the broker's code, the remote screen arrives through the viewer
    // channel into the screen buffer: the host's four colour bands.
    @Test
    public void remoteScreenIsShown() throws Exception {
        InSessionView session = openRemoteScreen();
        AppTestSupport.await(() -> session.viewerSession != null && session.viewerSession.getFrameWidth() == 64, 20000);
        ViewerBase viewer = session.viewerSession;
        assertEquals(48, viewer.getFrameHeight());
        ScreenBuffer buffer = ReflectionHelpers.getField(viewer, "frameBuffer");
        AppTestSupport.await(() -> buffer.getRegionPixels(63, 47, 1, 1)[0] == (byte) 0xe0, 10000);
        assertArrayEquals(new byte[] {0x20, 0x60, (byte) 0xc0}, buffer.getRegionPixels(0, 0, 1, 1));
        assertArrayEquals(new byte[] {(byte) 0xe0, (byte) 0x80, 0x20}, buffer.getRegionPixels(63, 47, 1, 1));
    }

    // Job 3: a tap on the remote screen goes to the host as pointer and button events.
    @Test
    public void tapReachesHost() throws Exception {
        InSessionView session = openRemoteScreen();
        AppTestSupport.await(() -> session.viewerSession != null && session.viewerSession.getFrameWidth() == 64, 20000);
        android.view.View view = session.viewerSession.getView();
        int before = broker.lastHost.getInputEvents().size();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        AppTestSupport.await(() -> broker.lastHost.getInputEvents().size() > before, 10000);
    }

    // Job 7: leaving the remote screen ends the session: the viewer tells the host it leaves and
    // closes the session, and the dashboard is shut.
    @Test
    public void leavingTheScreenEndsSession() throws Exception {
        InSessionView session = openRemoteScreen();
        AppTestSupport.await(() -> session.viewerSession != null && session.viewerSession.getFrameWidth() == 64, 20000);
        assertTrue(DashBoardController.getInstance().isDashBoardInitialized());
        screenActivity.pause().stop().destroy();
        AppTestSupport.await(() -> "exit".equals(broker.lastHost.getVar("agent2.state"))
                && "close".equals(broker.lastHost.getVar("master.mainSwitch")), 20000);
        assertFalse(DashBoardController.getInstance().isDashBoardInitialized());
    }

    /** The remote computer's files: a folder of this machine that the native stand-in serves. */
    private static java.io.File remoteFiles() throws Exception {
        java.io.File root = java.nio.file.Files.createTempDirectory("remote").toFile();
        new java.io.File(root, "Documents").mkdirs();
        java.nio.file.Files.write(new java.io.File(root, "Documents/report.txt").toPath(), "quarterly".getBytes("UTF-8"));
        java.nio.file.Files.write(new java.io.File(root, "notes.txt").toPath(), "to do".getBytes("UTF-8"));
        System.setProperty("g2p.remoteRoot", root.getAbsolutePath());
        return root;
    }

    /** Connects; the host opens the session's dashboard, the computer's files and apps. */
    private DashBoardActivity openDashboard() throws Exception {
        pickComputer();
        Intent dashboard = AppTestSupport.awaitStarted(DashBoardActivity.class, 30000);
        return Robolectric.buildActivity(DashBoardActivity.class, dashboard).setup().get();
    }

    // Job 5: the dashboard lists the computer's files at the top of its folders.
    @Test
    public void remoteFilesAreListed() throws Exception {
        remoteFiles();
        openDashboard();
        AppTestSupport.await(() -> FileListModel.getInstance().getAppInfo() != null
                && FileListModel.getInstance().getAppInfo().getGroupNames().contains("Files"), 20000);
        java.util.Set<String> names = new java.util.TreeSet<String>();
        for (String group : FileListModel.getInstance().getAppInfo().getGroupNames()) {
            for (RemoteFile f : FileListModel.getInstance().getAppInfo().getGroup(group).getFiles()) {
                names.add(f.getName());
            }
        }
        assertEquals("[Documents, Pictures, notes.txt]", names.toString());
    }

    // Job 6: the dashboard lists the computer's applications (its "Applications" folder).
    @Test
    public void remoteAppsAreListed() throws Exception {
        java.io.File root = remoteFiles();
        new java.io.File(root, "Applications/Notepad").mkdirs();
        openDashboard();
        AppTestSupport.await(() -> DashBoardController.getInstance().getAppList().size() == 1, 20000);
        assertEquals("Notepad", DashBoardController.getInstance().getAppList().get(0).getName());
    }
}
