package com.seltaren.airtop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.quamevio.insession.InSessionView;
import com.quamevio.viewer.ScreenBuffer;
import com.quamevio.viewer.ViewerBase;
import com.seltaren.airtop.controllers.DashBoardController;
import com.seltaren.airtop.controllers.InSessionController;
import com.seltaren.airtop.views.DashBoardActivity;
import com.seltaren.airtop.views.GoToMyPCActivity;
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
        EditorJobsTest.endSession(broker);
    }

    /**
     * Connects to a file server (its dashboard has the Desktop item) and picks Desktop on the
     * dashboard; returns the remote screen's session view.
     */
    private InSessionView openRemoteScreen() throws Exception {
        broker.computer(501).hostType = "FileServer";
        DashBoardActivity dashboard = openDashboard();
        org.robolectric.Shadows.shadowOf(dashboard).clickMenuItem(R.id.dashboard_screensharing);
        Intent screen = AppTestSupport.nextStartedActivity();
        screenActivity = Robolectric.buildActivity(GoToMyPCActivity.class, screen).setup();
        return ReflectionHelpers.getField(screenActivity.get(), "session");
    }

    // Job 1: connect to a computer whose host holds another access code: the sign-in is refused
    // and the host's reason is shown.
    @Test
    public void wrongAccessCodeIsRefused() throws Exception {
        broker.computer(501).accessCode = "not-the-code";
        EditorJobsTest.pickComputer(broker);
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

    // Job 3c: a finger touches, a second one joins to pan the view: the host's left button, pressed
    // by the first touch, is released (button events: type 0 press, 1 release).
    @Test
    public void secondFingerReleasesTheButton() throws Exception {
        InSessionView session = openRemoteScreen();
        AppTestSupport.await(() -> session.viewerSession != null && session.viewerSession.getFrameWidth() == 64, 20000);
        android.view.View view = session.viewerSession.getView();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 10 + 20 * i;
            coords[i].y = 10;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10, 0));
        AppTestSupport.await(() -> buttons(broker.lastHost.getInputEvents()).equals("0 1 "), 10000);
    }

    /** The button events among the bytes the host received, as "type ". */
    private static String buttons(java.util.List<byte[]> received) {
        java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
        for (byte[] b : received) {
            all.write(b, 0, b.length);
        }
        byte[] bytes = all.toByteArray();
        StringBuilder buttons = new StringBuilder();
        for (int i = 0; i < bytes.length; ) {
            int type = bytes[i];
            if (type == 0 || type == 1) {
                buttons.append(type).append(' ');
            }
            i += (type == 3 || type == 7) ? 8 : (type == 6) ? 1 : 4;
        }
        return buttons.toString();
    }

    // Job 3b: the session menu's Win key and a typed key reach the host as key press and release
    // events (type 4 and 5, sequence, key code).
    @Test
    public void keysReachHost() throws Exception {
        InSessionView session = openRemoteScreen();
        AppTestSupport.await(() -> session.viewerSession != null && session.viewerSession.getFrameWidth() == 64, 20000);
        android.view.View win = session.findViewById(R.id.insession_win);
        long t = SystemClock.uptimeMillis();
        win.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        win.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        android.view.View screen = session.viewerSession.getView();
        screen.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_A));
        AppTestSupport.await(() -> keys(broker.lastHost.getInputEvents()).equals("4:91 5:91 4:91 5:91 4:29 "), 10000);
    }

    /** The key events among the bytes the host received, as "type:code ". */
    private static String keys(java.util.List<byte[]> received) {
        java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
        for (byte[] b : received) {
            all.write(b, 0, b.length);
        }
        byte[] bytes = all.toByteArray();
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < bytes.length; ) {
            int type = bytes[i];
            if (type == 4 || type == 5) {
                keys.append(type).append(':').append(bytes[i + 3] & 0xff).append(' ');
            }
            i += (type == 3 || type == 7) ? 8 : (type == 6) ? 1 : 4;
        }
        return keys.toString();
    }

    // Job 3d: the host's screen is locked: it asks for the computer's credentials, which the user
    // types in the session screen's form, and the host receives them.
    @Test
    public void typedCredentialsReachHost() throws Exception {
        broker.computer(501).asksCredentials = true;
        openRemoteScreen();
        android.support.v4.app.FragmentManager fragments = screenActivity.get().getSupportFragmentManager();
        AppTestSupport.await(() -> fragments.findFragmentByTag("UserAccounts") != null
                && fragments.findFragmentByTag("UserAccounts").getView() != null, 20000);
        // The form's own fields (the account pages in its pager hold views of the same ids).
        android.view.ViewGroup form = (android.view.ViewGroup) fragments.findFragmentByTag("UserAccounts").getView();
        java.util.Map<Integer, android.view.View> fields = new java.util.HashMap<>();
        for (int i = 0; i < form.getChildCount(); i++) {
            fields.put(form.getChildAt(i).getId(), form.getChildAt(i));
        }
        android.widget.TextView password = (android.widget.TextView) fields.get(R.id.userAccountPassword);
        ((android.widget.TextView) fields.get(R.id.userAccountName)).setText("CORP\\alice");
        password.setText("s3cret");
        password.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        AppTestSupport.await(() -> broker.lastHost.getReceived().contains("credentials CORP\\alice s3cret"), 10000);
    }

    // Job 3c: a text copied on the device during a session goes to the host's clipboard.
    @Test
    public void copiedTextReachesHost() throws Exception {
        openDashboard();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("note", "meet at 10"));
        AppTestSupport.await(() -> broker.lastHost.getReceived().contains("clipboard meet at 10"), 10000);
    }

    // Job 3f: a text copied on the host during a session reaches the device's clipboard.
    @Test
    public void hostTextReachesDevice() throws Exception {
        openRemoteScreen();
        broker.lastHost.copy("notes for alice");
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        AppTestSupport.await(() -> "notes for alice".equals(clipboard.getPrimaryClip().getItemAt(0).getText().toString()), 10000);
    }

    // Job 7b: the host warns that the session is about to end for inactivity: the session screen
    // asks the user to keep it active.
    @Test
    public void inactivityWarningIsShown() throws Exception {
        InSessionView session = openRemoteScreen();
        AppTestSupport.await(() -> session.viewerSession != null && session.viewerSession.getFrameWidth() == 64, 20000);
        // The device has been up for more than the minute the warning waits between prompts.
        idleFor(61);
        broker.lastHost.push("timeoutWarning", "60");
        AppTestSupport.await(() -> shownDialog("Inactivity warning") != null, 30000);
    }

    // Job 7c: the connection's health is watched: once the host has been silent for more than
    // 10 s the session screen tells of an internet problem, after 2 minutes it asks whether to try
    // again or disconnect, and when the host is heard again the connection is resolved.
    @Test
    public void stalledConnectionIsShown() throws Exception {
        InSessionView session = openRemoteScreen();
        AppTestSupport.await(() -> session.viewerSession != null && session.viewerSession.getFrameWidth() == 64, 20000);
        broker.lastHost.silent = true;
        awaitUnheard(10, () -> "Internet problem viewer".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        android.app.AlertDialog[] stalled = new android.app.AlertDialog[1];
        awaitUnheard(120, () -> (stalled[0] = shownDialog("Network error")) != null);
        stalled[0].getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        broker.lastHost.silent = false;
        AppTestSupport.await(() -> "Connection resolved".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000);
    }

    // Job 7d: the host drops the connection: when it has not been heard from for 4 minutes, the
    // dashboard tells the user that the connection is lost.
    @Test
    public void lostConnectionIsShown() throws Exception {
        openDashboard();
        broker.lastHost.stop();
        idleFor(241);
        AppTestSupport.await(() -> shownDialog("Disconnected") != null, 10000);
        assertTrue(AppTestSupport.texts(shownDialog("Disconnected").getWindow().getDecorView()).contains("Connection lost"));
    }

    /**
     * Waits until the condition holds while the app's clock runs on until the viewer has heard
     * nothing from the host for more than the seconds (an update on its way when the host went
     * silent may reach the viewer late: the clock then runs on from it).
     */
    private static void awaitUnheard(int seconds, java.util.function.BooleanSupplier shown) throws InterruptedException {
        AppTestSupport.await(() -> {
            int heard = InSessionController.getInstance().getViewer().getCsSinceGoodMs();
            if (heard <= seconds * 1000) {
                idleFor(seconds + 1 - heard / 1000);
            }
            return shown.getAsBoolean();
        }, 10000);
    }

    /** Lets the app's clock run on by the seconds. */
    private static void idleFor(int seconds) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    /** The dialog on screen that shows the text, or null. */
    private static android.app.AlertDialog shownDialog(String text) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && AppTestSupport.texts(d.getWindow().getDecorView()).contains(text)) {
                return (android.app.AlertDialog) d;
            }
        }
        return null;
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

    /** The remote computer's files with an image, photo.png, beside them. */
    private static void remoteFilesWithPhoto() throws Exception {
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "png", new java.io.File(remoteFiles(), "photo.png"));
    }

    /** Connects; the host opens the session's dashboard, the computer's files and apps. */
    private DashBoardActivity openDashboard() throws Exception {
        return EditorJobsTest.openDashboard(broker);
    }

    // Job 5: the dashboard's files page lists the computer's files at the top of its folders.
    @Test
    public void remoteFilesAreListed() throws Exception {
        remoteFiles();
        DashBoardActivity dashboard = openDashboard();
        ((android.support.design.widget.TabLayout) dashboard.findViewById(R.id.pager_title)).getTabAt(1).select();
        EditorJobsTest.fileRow(dashboard, "notes.txt");
        assertEquals("[Documents, FILES, Footer view, Pictures, notes.txt]",
                new java.util.TreeSet<String>(AppTestSupport.texts(dashboard.findViewById(R.id.fileList))).toString());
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

    // Job 8: Edit on a remote document checks it out and opens it in the editor; a save sends it back
    // to the computer and checks it in.
    @Test
    public void remoteDocumentIsEditedAndCheckedIn() throws Exception {
        java.io.File file = new java.io.File(java.nio.file.Files.createTempDirectory("device").toFile(), "letter.docx");
        EditorJobsTest.writeZip(file, "[Content_Types].xml", "<?xml version=\"1.0\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/></Types>",
                "_rels/.rels", "<?xml version=\"1.0\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"word/document.xml\"/></Relationships>",
                "word/document.xml", "<?xml version=\"1.0\"?><w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\">"
                + "<w:body><w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p></w:body></w:document>");
        org.robolectric.android.controller.ActivityController<com.seltaren.airtop.views.ShareConnectO2Activity> editor =
                EditorJobsTest.openRemoteForEdit(broker, file);
        assertTrue(broker.lastHost.getReceived().contains("download Documents/letter.docx"));
        com.valroro.o2.document.Office2DocumentView[] view = new com.valroro.o2.document.Office2DocumentView[1];
        AppTestSupport.await(() -> (view[0] = (com.valroro.o2.document.Office2DocumentView) editor.get()
                .findViewById(com.valroro.o2.api.R.id.o2__document_view)).document.slide != null, 20000);
        formula.ShapeGroup document = (formula.ShapeGroup) view[0].document.slide;
        document.insertText(document.getCursor(0), new formula.StringValue("Hello. "));
        ((com.valroro.o2.api.IDataFragment) editor.get().getFragmentManager().findFragmentByTag(
                com.valroro.o2.api.O2Activity.DATA_FRAGMENT_TAG)).getCurrentFile().save(editor.get(), null);
        java.io.File copy = EditorJobsTest.remoteCopy(broker, file);
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(copy)) {
            String xml = new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), "UTF-8");
            assertTrue(xml, xml.contains("Hello. Dear Alice"));
        }
        editor.pause().stop().destroy();
    }

    // Job 9: the recent files page shows each recent file with its size, and an image with the
    // thumbnail the host made of it, also when a file was tapped at once (before the thumbnail
    // came) and its preview closed with Back, which empties the transfer queue.
    @Test
    public void recentFilesShowSizesAndThumbnails() throws Exception {
        remoteFilesWithPhoto();
        org.robolectric.android.controller.ActivityController<DashBoardActivity> page = EditorJobsTest.dashboardScreen(broker);
        DashBoardActivity dashboard = page.get();
        dashboard.findViewById(R.id.recent_files_thumbnail_row_item).performClick();
        page.pause();
        org.robolectric.android.controller.ActivityController<com.seltaren.airtop.views.FilePreviewActivity> preview = Robolectric.buildActivity(
                com.seltaren.airtop.views.FilePreviewActivity.class,
                AppTestSupport.awaitStarted(com.seltaren.airtop.views.FilePreviewActivity.class, 10000)).setup();
        preview.get().onBackPressed();
        preview.pause();
        page.resume();
        preview.stop().destroy();
        android.view.View[] thumbnail = new android.view.View[1];
        AppTestSupport.await(() -> (thumbnail[0] = dashboard.findViewById(R.id.recent_file_thumbnail)) != null
                && thumbnail[0].getVisibility() == android.view.View.VISIBLE, 30000);
        java.util.List<String> texts = AppTestSupport.texts(dashboard.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("notes.txt", "5 B", "photo.png")));
        assertTrue(broker.lastHost.getReceived().contains("download .thumbs/photo.png.thumb"));
    }

    // Job 9b: Upload on the dashboard's files page opens the device's photos (the media store's
    // folders, then a folder's photos); the photos the user picks are sent to the computer.
    @Test
    public void photosAreUploaded() throws Exception {
        remoteFiles();
        java.io.File dcim = java.nio.file.Files.createTempDirectory("DCIM").toFile();
        // The device's media store (its provider, "media"): two photos in bucket 7, "Camera",
        // answered as the platform answers (the asked columns, the selection in parentheses).
        android.database.sqlite.SQLiteDatabase store = android.database.sqlite.SQLiteDatabase.create(null);
        store.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, bucket_id INTEGER, bucket_display_name TEXT,"
                + " date_added INTEGER, _data TEXT, mime_type TEXT, title TEXT, media_type INTEGER)");
        for (String name : new String[] {"beach", "dunes"}) {
            java.io.File photo = new java.io.File(dcim, name + ".jpg");
            java.nio.file.Files.write(photo.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
            android.content.ContentValues row = new android.content.ContentValues();
            row.put("bucket_id", 7);
            row.put("bucket_display_name", "Camera");
            row.put("date_added", 1700000000 + name.length());
            row.put("_data", photo.getAbsolutePath());
            row.put("mime_type", "image/jpeg");
            row.put("title", name);
            row.put("media_type", 1);
            store.insert("files", null, row);
        }
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new android.content.ContentProvider() {
            @Override
            public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args, String order) {
                return store.query("files", columns, "(" + selection + ")", args, null, null, order);
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(android.net.Uri uri) {
                return null;
            }

            @Override
            public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
                return null;
            }

            @Override
            public int delete(android.net.Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        DashBoardActivity dashboard = openDashboard();
        ((android.support.design.widget.TabLayout) dashboard.findViewById(R.id.pager_title)).getTabAt(1).select();
        EditorJobsTest.fileRow(dashboard, "notes.txt");
        dashboard.findViewById(R.id.photo_upload).performClick();
        com.seltaren.airtop.views.PhotoLoaderActivity loader = Robolectric.buildActivity(com.seltaren.airtop.views.PhotoLoaderActivity.class,
                AppTestSupport.awaitStarted(com.seltaren.airtop.views.PhotoLoaderActivity.class, 10000)).setup().get();
        Intent pick = AppTestSupport.awaitStarted(com.seltaren.airtop.views.MediaPickerScreen.class, 10000);
        org.robolectric.android.controller.ActivityController<com.seltaren.airtop.views.MediaPickerScreen> turned =
                Robolectric.buildActivity(com.seltaren.airtop.views.MediaPickerScreen.class, pick).setup();
        // The user turns the device while the folders show: the picker is re-created from its saved state.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        turned.recreate();
        com.seltaren.airtop.views.MediaPickerScreen picker = turned.get();
        for (int item : new int[] {0, 0, 1}) {
            // The folder, then its photos (a first tap selects one).
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            android.widget.GridView g = (android.widget.GridView) ((android.view.ViewGroup) picker.findViewById(R.id.imageHolder)).getChildAt(0);
            g.performItemClick(g.getAdapter().getView(item, null, g), item, item);
        }
        assertTrue(org.robolectric.Shadows.shadowOf(picker).clickMenuItem(100));
        org.robolectric.shadows.ShadowActivity shadowPicker = org.robolectric.Shadows.shadowOf(picker);
        org.robolectric.Shadows.shadowOf(loader).receiveResult(pick, shadowPicker.getResultCode(), shadowPicker.getResultIntent());
        AppTestSupport.await(() -> broker.lastHost.getReceived().containsAll(java.util.Arrays.asList("upload dunes.jpg", "upload beach.jpg")), 20000);
    }

    // Job 10: back on the dashboard's files page at its top ends the session once the user
    // confirms: the host sees the viewer leave and the dashboard closes, back to the computers;
    // once it is gone, the dashboard's controller keeps none of its pages.
    @Test
    public void endingTheSessionFromTheDashboard() throws Exception {
        org.robolectric.android.controller.ActivityController<DashBoardActivity> page = EditorJobsTest.dashboardScreen(broker);
        DashBoardActivity dashboard = page.get();
        ((android.support.design.widget.TabLayout) dashboard.findViewById(R.id.pager_title)).getTabAt(1).select();
        EditorJobsTest.fileRow(dashboard, "FILES");
        dashboard.onBackPressed();
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.texts(confirm.getWindow().getDecorView()).contains("End session"));
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.await(() -> dashboard.isFinishing() && "exit".equals(broker.lastHost.getVar("agent2.state"))
                && "close".equals(broker.lastHost.getVar("master.mainSwitch")), 20000);
        assertFalse(DashBoardController.getInstance().isDashBoardInitialized());
        page.pause().stop().destroy();
        for (Object view : (Iterable<?>) ReflectionHelpers.getField(DashBoardController.getInstance(), "listeners")) {
            assertFalse(view instanceof com.seltaren.airtop.views.AppListFragment);
        }
    }

    // Job 9e: Search on the dashboard finds the computer's files by name; a search that matches
    // nothing lists no rows once its list is laid out (no request for more matches adds any).
    @Test
    public void searchShowsOnlyItsMatches() throws Exception {
        remoteFiles();
        DashBoardActivity dashboard = openDashboard();
        ((android.support.design.widget.TabLayout) dashboard.findViewById(R.id.pager_title)).getTabAt(1).select();
        EditorJobsTest.fileRow(dashboard, "notes.txt");
        assertTrue(org.robolectric.Shadows.shadowOf(dashboard).clickMenuItem(R.id.dashboard_files_searchButton));
        android.app.Activity search = Robolectric.buildActivity(com.seltaren.airtop.views.DashboardSearchActivity.class,
                AppTestSupport.awaitStarted(com.seltaren.airtop.views.DashboardSearchActivity.class, 10000)).setup().get();
        android.support.v7.widget.SearchView query = ReflectionHelpers.getField(search, "searchView");
        android.widget.ListView files = (android.widget.ListView) search.findViewById(R.id.search_files_list);
        query.setQuery("report", true);
        AppTestSupport.await(() -> rows(files).contains("Documents/report.txt"), 10000);
        query.setQuery("nothing-like-it", true);
        AppTestSupport.await(() -> AppTestSupport.texts(search.findViewById(R.id.searchFiles)).contains("Files (0)"), 10000);
        assertEquals(0, files.getAdapter().getCount());
    }

    /** The texts of a list's rows, as its adapter makes them. */
    private static java.util.List<String> rows(android.widget.ListView list) {
        java.util.List<String> texts = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(AppTestSupport.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    // Job 11: a tap on an image in the files page opens its preview, which downloads the image from
    // the computer and shows it.
    @Test
    public void remoteImageIsPreviewed() throws Exception {
        remoteFilesWithPhoto();
        DashBoardActivity dashboard = openDashboard();
        ((android.support.design.widget.TabLayout) dashboard.findViewById(R.id.pager_title)).getTabAt(1).select();
        EditorJobsTest.fileRow(dashboard, "photo.png").performClick();
        Intent intent = AppTestSupport.awaitStarted(com.seltaren.airtop.views.FilePreviewActivity.class, 10000);
        android.app.Activity preview = Robolectric.buildActivity(com.seltaren.airtop.views.FilePreviewActivity.class, intent).setup().get();
        AppTestSupport.await(() -> preview.findViewById(R.id.imageViewLayout).getVisibility() == android.view.View.VISIBLE, 20000);
        assertTrue(broker.lastHost.getReceived().contains("download photo.png"));
    }

    // Job 11b: Share in a file's options downloads that file and hands it to the device's share
    // sheet; Open in hands it to a viewer; a preview after either (the dashboard paused and stopped
    // behind it, as on a device) shows its own file, downloaded or already on the device; Share
    // after a preview hands the picked file, not the previewed one.
    @Test
    public void sharedFileIsTheOnePicked() throws Exception {
        remoteFilesWithPhoto();
        org.robolectric.android.controller.ActivityController<DashBoardActivity> dashboard = EditorJobsTest.dashboardScreen(broker);
        ((android.support.design.widget.TabLayout) dashboard.get().findViewById(R.id.pager_title)).getTabAt(1).select();
        EditorJobsTest.fileOption(dashboard.get(), "notes.txt", R.id.fileOption_share_file);
        assertTrue(awaitAction(Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/notes.txt"));
        preview(dashboard, "photo.png");
        EditorJobsTest.fileOption(dashboard.get(), "notes.txt", R.id.fileOption_openin);
        Intent viewer = awaitAction(Intent.ACTION_VIEW);
        org.robolectric.Shadows.shadowOf(dashboard.get()).receiveResult(viewer, android.app.Activity.RESULT_OK, null);
        preview(dashboard, "photo.png");
        EditorJobsTest.fileOption(dashboard.get(), "notes.txt", R.id.fileOption_share_file);
        assertTrue(awaitAction(Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/notes.txt"));
    }

    /** The next screen the app starts for the action (the share sheet, a viewer). */
    private static Intent awaitAction(String action) throws Exception {
        Intent[] started = new Intent[1];
        AppTestSupport.await(() -> {
            Intent i = AppTestSupport.nextStartedActivity();
            started[0] = (i != null && action.equals(i.getAction())) ? i : started[0];
            return started[0] != null;
        }, 20000);
        return started[0];
    }

    /**
     * Taps an image on the dashboard's files page: the dashboard pauses, the preview comes up and
     * the dashboard stops behind it; once the image is shown, Back returns to the dashboard.
     */
    private static void preview(org.robolectric.android.controller.ActivityController<DashBoardActivity> dashboard,
            String name) throws Exception {
        EditorJobsTest.fileRow(dashboard.get(), name).performClick();
        Intent intent = AppTestSupport.awaitStarted(com.seltaren.airtop.views.FilePreviewActivity.class, 10000);
        org.robolectric.android.controller.ActivityController<com.seltaren.airtop.views.FilePreviewActivity> preview =
                Robolectric.buildActivity(com.seltaren.airtop.views.FilePreviewActivity.class, intent);
        dashboard.pause();
        preview.setup();
        dashboard.stop();
        AppTestSupport.await(() -> preview.get().findViewById(R.id.imageViewLayout).getVisibility() == android.view.View.VISIBLE, 20000);
        preview.get().onBackPressed();
        preview.pause();
        dashboard.restart().resume();
        preview.stop().destroy();
    }

    // Job 12: an application picked on the dashboard's apps page is shared by the host and shown on
    // the session screen; the session's app dock switches to another of its windows.
    @Test
    public void applicationIsLaunchedAndSwitched() throws Exception {
        java.io.File root = remoteFiles();
        new java.io.File(root, "Applications/Notepad").mkdirs();
        new java.io.File(root, "Applications/Notepad/letter.txt").createNewFile();
        new java.io.File(root, "Applications/Notepad/todo.txt").createNewFile();
        DashBoardActivity dashboard = openDashboard();
        ((android.support.design.widget.TabLayout) dashboard.findViewById(R.id.pager_title)).getTabAt(2).select();
        android.view.View[] tile = new android.view.View[1];
        AppTestSupport.await(() -> {
            android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) dashboard.findViewById(R.id.apps_grid);
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (AppTestSupport.texts(grid.getChildAt(i)).contains("Notepad")) {
                    tile[0] = grid.getChildAt(i);
                }
            }
            return tile[0] != null;
        }, 20000);
        tile[0].performClick();
        screenActivity = Robolectric.buildActivity(GoToMyPCActivity.class, AppTestSupport.nextStartedActivity()).setup();
        InSessionView session = ReflectionHelpers.getField(screenActivity.get(), "session");
        AppTestSupport.await(() -> session.viewerSession != null && session.viewerSession.getFrameWidth() == 64, 20000);
        assertTrue(broker.lastHost.getReceived().contains("app Notepad"));
        android.view.View dock = session.findViewById(R.id.appsDockView);
        long t = SystemClock.uptimeMillis();
        dock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        dock.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        android.view.ViewGroup rows = (android.view.ViewGroup) session.findViewById(R.id.open_apps_icons_layout);
        android.view.View todo = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppTestSupport.texts(rows.getChildAt(i)).contains("todo.txt")) {
                todo = rows.getChildAt(i);
            }
        }
        todo.performClick();
        AppTestSupport.await(() -> broker.lastHost.getReceived().contains("instance todo.txt"), 10000);
    }

    // Job 9c: move a file to the file-sharing service: once a link of a computer's file has been
    // sent, the file's options offer the move, which opens the service's folders for that file;
    // OK moves it there (the host keeps the service's folders in the folder named by the account's
    // e-mail, as the service's details it gives for the account name it).
    @Test
    public void fileIsMovedToSharing() throws Exception {
        java.io.File root = remoteFiles();
        com.seltaren.airtop.views.ShareFileSyncFileActivity folders = sharingFolders("notes.txt");
        assertTrue(folders.getSupportActionBar().getTitle().toString().contains("notes.txt"));
        java.io.File service = new java.io.File(root, AppTestSupport.ALICE);
        service.mkdirs();
        folders.findViewById(R.id.moveOKButton).performClick();
        AppTestSupport.await(() -> new java.io.File(service, "notes.txt").exists() && folders.isFinishing(), 10000);
    }

    // Job 9d: New Folder among the service's folders makes the folder on the computer; the named
    // folder's dialog closes and the folders shown hold the new one.
    @Test
    public void folderIsMadeInSharing() throws Exception {
        java.io.File root = remoteFiles();
        com.seltaren.airtop.views.ShareFileSyncFileActivity folders = sharingFolders("notes.txt");
        java.io.File service = new java.io.File(root, AppTestSupport.ALICE);
        service.mkdirs();
        folders.findViewById(R.id.moveNewFolder).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.app.AlertDialog named = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.view.ViewGroup form = (android.view.ViewGroup) named.findViewById(android.R.id.custom);
        while (!(form.getChildAt(0) instanceof android.widget.EditText)) {
            form = (android.view.ViewGroup) form.getChildAt(0);
        }
        ((android.widget.EditText) form.getChildAt(0)).setText("Reports");
        named.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.await(() -> !named.isShowing()
                && AppTestSupport.texts(folders.findViewById(R.id.movefoldersList)).contains("Reports"), 10000);
        assertTrue(new java.io.File(service, "Reports").isDirectory());
    }

    // Job 9c's error path: the host cannot move the file (the service's folder is missing on the
    // computer): the move is reported as failed and the file stays where it was.
    @Test
    public void failedMoveToSharingIsReported() throws Exception {
        java.io.File root = remoteFiles();
        sharingFolders("notes.txt").findViewById(R.id.moveOKButton).performClick();
        AppTestSupport.await(() -> shownDialog("Move failed message") != null, 10000);
        assertTrue(new java.io.File(root, "notes.txt").exists());
    }

    /**
     * Connects; on the dashboard's files page, Send link on the computer's file, then Move in its
     * options: returns the service's folders that the app opens for the file.
     */
    private com.seltaren.airtop.views.ShareFileSyncFileActivity sharingFolders(String name) throws Exception {
        DashBoardActivity dashboard = openDashboard();
        ((android.support.design.widget.TabLayout) dashboard.findViewById(R.id.pager_title)).getTabAt(1).select();
        AppTestSupport.await(() -> DashBoardController.getInstance().hasActiveSession(), 10000);
        EditorJobsTest.fileOption(dashboard, name, R.id.fileOption_send_link);
        EditorJobsTest.fileOption(dashboard, name, R.id.fileOption_moveto_sharefile);
        assertTrue(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.fileOption_moveto_sharefile).isVisible());
        Intent move = AppTestSupport.awaitStarted(com.seltaren.airtop.views.ShareFileSyncFileActivity.class, 10000);
        return Robolectric.buildActivity(com.seltaren.airtop.views.ShareFileSyncFileActivity.class, move).setup().get();
    }
    // Job 9f: Copy link in a file's options puts the link the file-sharing service made on the
    // device's clipboard; Send link hands it to a sending app.
    @Test
    public void fileLinkIsCopiedAndSent() throws Exception {
        remoteFiles();
        DashBoardActivity dashboard = filesPage();
        EditorJobsTest.fileOption(dashboard, "notes.txt", R.id.fileOption_copyto_clipboard);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        AppTestSupport.await(() -> clipboard.getPrimaryClip().getItemAt(0).getText().toString()
                .equals("https://share.example.com/d/notes.txt"), 10000);
        EditorJobsTest.fileOption(dashboard, "notes.txt", R.id.fileOption_send_link);
        assertEquals("https://share.example.com/d/notes.txt", awaitAction(Intent.ACTION_SEND).getStringExtra(Intent.EXTRA_TEXT));
    }

    // Job 9g: Save on device of a file in the computer's top folder: the drawer's saved files list
    // it under the computer's name, and a tap opens its preview.
    @Test
    public void savedTopFolderFileIsListedAndOpened() throws Exception {
        remoteFiles();
        EditorJobsTest.fileOption(filesPage(), "notes.txt", R.id.fileOption_save_on_device);
        AppTestSupport.await(() -> "File saved".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000);
        com.seltaren.airtop.views.NavigationDrawerActivity drawer = Robolectric.buildActivity(
                com.seltaren.airtop.views.NavigationDrawerActivity.class).setup().get();
        drawer.findViewById(R.id.saved_on_device).performClick();
        android.app.Activity saved = Robolectric.buildActivity(com.seltaren.airtop.views.FilesSavedOnDeviceActivity.class,
                AppTestSupport.awaitStarted(com.seltaren.airtop.views.FilesSavedOnDeviceActivity.class, 10000)).setup().get();
        assertTrue(AppTestSupport.texts(saved.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Office PC", "notes.txt")));
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) saved.findViewById(R.id.expandableListView);
        list.performItemClick(list.getExpandableListAdapter().getChildView(0, 0, false, null, list), 1, 0);
        AppTestSupport.awaitStarted(com.seltaren.airtop.views.FilePreviewActivity.class, 10000);
        assertEquals("to do", new String(java.nio.file.Files.readAllBytes(com.seltaren.airtop.controllers.FilesSavedOnDeviceController
                .getInstance().getSavedFile().toPath()), "UTF-8"));
    }

    // Job 9h: the drawer opened from the session's dashboard shows this computer's saved files only.
    @Test
    public void dashboardDrawerShowsThisComputersSavedFiles() throws Exception {
        DashBoardActivity dashboard = openDashboard();
        com.seltaren.airtop.utils.FileSyncStore.getInstance().insertHost(new com.seltaren.airtop.model.FileGroup(7501L, "Home PC", "/files/7501/"));
        com.seltaren.airtop.utils.FileSyncStore.getInstance().insertFile(new com.seltaren.airtop.model.FileEntry(7501L,
                AppTestSupport.ALICE, "elsewhere.txt", "/files/7501/elsewhere.txt", "2024/01/02 03:04:05 PM", 5));
        com.seltaren.airtop.utils.FileSyncStore.getInstance().insertFile(new com.seltaren.airtop.model.FileEntry(
                com.seltaren.airtop.model.AirtopSettings.getInstance().getHostId(), AppTestSupport.ALICE, "here.txt",
                "/files/here.txt", "2024/01/02 03:04:05 PM", 5));
        dashboard.findViewById(R.id.saved_on_device).performClick();
        android.app.Activity saved = Robolectric.buildActivity(com.seltaren.airtop.views.FilesSavedOnDeviceActivity.class,
                AppTestSupport.awaitStarted(com.seltaren.airtop.views.FilesSavedOnDeviceActivity.class, 10000)).setup().get();
        java.util.List<String> texts = AppTestSupport.texts(saved.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("here.txt") && !texts.contains("Home PC"));
    }

    // Job 12b: the applications page's search finds the computer's applications by name.
    @Test
    public void applicationsAreSearched() throws Exception {
        java.io.File root = remoteFiles();
        new java.io.File(root, "Applications/Paint").mkdirs();
        new java.io.File(root, "Applications/Calculator").mkdirs();
        DashBoardActivity dashboard = openDashboard();
        ((android.support.design.widget.TabLayout) dashboard.findViewById(R.id.pager_title)).getTabAt(2).select();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        dashboard.getAppsFab().findViewById(R.id.fab_button).performClick();
        android.app.Activity search = Robolectric.buildActivity(com.seltaren.airtop.views.DashboardSearchAppsActivity.class,
                AppTestSupport.awaitStarted(com.seltaren.airtop.views.DashboardSearchAppsActivity.class, 10000)).setup().get();
        search.findViewById(R.id.search_initiate_button).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.support.v7.widget.SearchView query = ReflectionHelpers.getField(search, "searchView");
        android.widget.ListView apps = (android.widget.ListView) search.findViewById(R.id.search_apps_list);
        query.setQuery("pai", true);
        AppTestSupport.await(() -> rows(apps).contains("Paint") && !rows(apps).contains("Calculator"), 10000);
        query.setQuery("zzq", true);
        AppTestSupport.await(() -> apps.getAdapter().getCount() == 0, 10000);
    }

    // Job 12c: Edit on computer in a file's options has the computer open the file.
    @Test
    public void editOnComputerReachesHost() throws Exception {
        remoteFiles();
        EditorJobsTest.fileOption(filesPage(), "notes.txt", R.id.fileOption_editon_computer);
        AppTestSupport.await(() -> broker.lastHost.getReceived().contains("open notes.txt"), 10000);
    }

    /** Connects and shows the dashboard's files page once the session is active. */
    private DashBoardActivity filesPage() throws Exception {
        DashBoardActivity dashboard = openDashboard();
        ((android.support.design.widget.TabLayout) dashboard.findViewById(R.id.pager_title)).getTabAt(1).select();
        AppTestSupport.await(() -> DashBoardController.getInstance().hasActiveSession(), 10000);
        return dashboard;
    }
}
