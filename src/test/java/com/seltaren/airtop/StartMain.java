package com.seltaren.airtop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README: mvn -q test -Dtest=StartMain): starts the app as Android starts it,
 * from the manifest (CtxProxyApp, which starts GoToMyPCApplication, then the launcher
 * ShareConnectLauncher) against the broker stand-in and the management agent stand-in (serving
 * stubs/mdx/policies.xml; it answers the launcher's sign-in token request with none), prints the
 * texts that the screen shows on the splash and then on the sign-in screen, and saves both screens
 * as PNG files under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMain {

    @org.junit.BeforeClass
    public static void agent() throws Exception {
        stub.mdx.StubAgentProvider.install(new String(java.nio.file.Files.readAllBytes(
                AppTestSupport.findFile("stubs/mdx/policies.xml").toPath()), "UTF-8"));
    }

    @Test
    public void start() throws Exception {
        AppTestSupport.broker();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        ShareConnectLauncher launcher = Robolectric.buildActivity(ShareConnectLauncher.class).setup().get();
        show("splash", launcher.getWindow().getDecorView());
        AppTestSupport.passSplash();
        AppTestSupport.answerAgent(launcher);
        show("sign-in", launcher.getWindow().getDecorView());
    }

    private static void show(String name, View root) throws Exception {
        System.out.println("--- " + name + " screen ---");
        for (String text : AppTestSupport.texts(root)) {
            System.out.println(text);
        }
        int width = root.getWidth() > 0 ? root.getWidth() : 320;
        int height = root.getHeight() > 0 ? root.getHeight() : 480;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(AppTestSupport.findFile("target"), "start-" + name + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("(saved " + out + ")");
    }
}
