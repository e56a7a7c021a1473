/*
 * A smoke run under Robolectric with native graphics. It drives MainActivity through create,
 * start, resume and visible, then prints the toolbar title, the empty view's text when the list is
 * empty, and each item's text. Finally it draws the decor view into a bitmap and saves it as a
 * PNG.
 */
package com.quadarel.scantextfromimage;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: Android creates App, then MainActivity; prints the main screen and writes it to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        if (activity.items.isEmpty()) {
            System.out.println(activity.emptyView.getText());
        }
        for (Object item : activity.items) {
            System.out.println("- " + ((model.PhotoItem) item).photoUrl);
        }
        View screen = activity.getWindow().getDecorView();
        // visible() must already have laid out the decor view, because a zero width or height
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
