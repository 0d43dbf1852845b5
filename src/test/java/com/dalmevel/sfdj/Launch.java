/*
 * Runs the app as a demo through a single Robolectric test. It starts the stub server, opens the
 * launch screen and advances the main looper six seconds so its countdown moves on to the main
 * screen. It then prints the main screen's texts and saves a PNG of it. NATIVE graphics mode makes
 * drawing produce real pixels.
 */
package com.dalmevel.sfdj;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalmevel.sfdj.activity.SplashActivity;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: `mvn -q test -Dtest=Launch`. Starts the backend stand-in, opens the launcher screen,
 * lets its countdown run out into the main screen, prints what that shows and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Ui.server();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("splash: " + Ui.texts(splash.getWindow().getDecorView()));
        // Six seconds of simulated time pass at once, with no real waiting.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Activity main = Ui.next(splash);
        View screen = main.getWindow().getDecorView();
        // More than 12 texts is taken as the sign that the main screen has loaded.
        Ui.await(() -> Ui.texts(screen).size() > 12);
        Ui.settle();
        System.out.println("main screen:");
        for (String text : Ui.texts(screen)) {
            System.out.println("  " + text);
        }
        // The bitmap takes the laid-out size of the decor view; createBitmap throws if either size
        // is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }
}
