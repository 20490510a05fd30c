/*
 * Runs the app once under Robolectric as a JUnit test, on a screen fixed by the qualifiers at 360
 * by 640 dp, xhdpi. It starts the server replacement and adds one device account, then sets
 * MainActivity up and prints the simple name of the fragment in the main container. With no saved
 * data that fragment is the tutorial, as MainActivityTest checks. The window's decor view is then
 * drawn into a bitmap in native graphics mode, so real pixels are rendered, and written as a PNG.
 */
package com.welralin.youcry;

import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.welralin.youcry.server.YouCryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host: the server replacement on 127.0.0.1, one device account, then
 * MainActivity up to its first screen. Prints that screen and saves a picture of it under target/.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void launch() throws Exception {
        YouCryServer server = AppHost.startServer();
        AppHost.addDeviceAccount(server, "viewer@example.com", "UC-viewer", "Viewer Channel");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Screen: " + AppHost.current(activity).getClass().getSimpleName());

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which setup has already measured; xhdpi
        // gives two pixels per dp.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
        server.stop();
    }
}
