/*
 * Launches the app from its launcher intent and reports the first screen: the activity class,
 * every visible non-empty text in tree order, and a PNG of the whole window. The backend has to be
 * running and the base URL set before the launch so that the app's requests reach the local
 * server. The main looper is drained after the launch so layout and posted work finish before the
 * view tree is read and drawn.
 */
package com.ralrotro.silent.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrotro.silent.lite.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README "Start"): {@code mvn -B -q test -Dtest=StartApp}. It starts the app
 * from its launcher intent, prints the texts the screen shows and writes target/start-screen.png.
 * Its name does not match surefire's test patterns, so a plain {@code mvn test} leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        startBackend();
        Activity screen = AppStarter.launch();
        // Runs everything queued on the main looper, so the decor view is laid out and has a size.
        // Without this its width and height can still be 0, and Bitmap.createBitmap throws on a
        // zero size.
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(root);
        // The bitmap matches the decor view, whose size comes from the w360dp-h640dp qualifier;
        // ARGB_8888 keeps full colour and alpha.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png.getAbsolutePath());
    }

    /**
     * Starts the backend stand-in (stubs/server) on a free loopback port and points the app's
     * base URL at it.
     */
    private static void startBackend() throws Exception {
        HttpMethods.setBaseUrl("http://127.0.0.1:" + StandInServer.start(0) + "/");
    }

    /**
     * Walks the tree depth first and prints each TextView with text, indented two spaces; buttons
     * print too, since Button extends TextView.
     */
    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not VISIBLE, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
