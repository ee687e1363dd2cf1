/*
 * Builds MainActivity through its whole Robolectric lifecycle and waits with a condition that is
 * never met, giving pending work time to run. It then measures, lays out and draws the window's
 * decor view into a 480 by 800 bitmap and writes that bitmap as a PNG. The NATIVE graphics mode is
 * what lets the draw produce real pixels.
 */
package com.valravia.myLoomo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app (MainActivity) under Robolectric and saves its screen as target/myLoomo.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Server.waitFor(() -> false, 5000);
        View screen = activity.getWindow().getDecorView();
        // Measure must come before layout and draw, and the EXACTLY specs force the frame to 480
        // by 800 whatever size the content asks for.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/myLoomo.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
