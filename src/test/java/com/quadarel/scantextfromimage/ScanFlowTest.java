/*
 * Drives the whole scan flow through Robolectric. A PNG from the test resources is handed to
 * MainActivity as a picked image, the crop activity it starts is run for its result, and that
 * result opens PreviewActivity, whose recognized text the first test copies, shares and saves. The
 * other two tests start PreviewActivity with no intent, to check its menu and a failed save
 * without a scan.
 */
package com.quadarel.scantextfromimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.core.app.NavUtils;

import com.quadarel.scantextfromimage.data.PhotosContentProvider;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

// Native graphics: the preview's ImageView decodes the cropped file as Android does.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanFlowTest {
    // Picks words.png on the main screen, crops it and opens its preview, as the user's taps do.
    static PreviewActivity scan() throws Exception {
        // The resource is copied to a real file because the pick result must carry a URI the
        // content resolver can open; REPLACE_EXISTING lets a later scan in the same run overwrite
        // it.
        File picked = new File(App.context.getCacheDir(), "picked.png");
        try (InputStream in = ScanFlowTest.class.getResourceAsStream("/words.png")) {
            Files.copy(in, picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives MainActivity the result a successful pick would give, a file URI, which it is
        // expected to answer by starting the crop activity for a result.
        main.onActivityResult(1232, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        // setup() runs onCreate, and the UCropActivity shown writes the image and sets its result
        // there, so the result code and intent can be read at once.
        ShadowActivity crop = shadowOf(Robolectric.buildActivity(UCropActivity.class, cropIntent).setup().get());
        main.onActivityResult(69, crop.getResultCode(), crop.getResultIntent());
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The text may appear only after queued main-looper work has run, so this polls: every 100
        // ms it runs that work, and it stops once text appears or after 300 rounds, about 30
        // seconds.
        for (int wait = 0; wait < 300 && preview.textView.getText().length() == 0; wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return preview;
    }

    @Test
    public void aPickedImagesWordsAreRecognizedThenCopiedSharedAndSaved() throws Exception {
        PreviewActivity preview = scan();
        assertEquals(360, preview.bitmap.getWidth());
        String text = preview.textView.getText().toString();
        assertEquals("Hello scanned world\nSecond line here", text);

        preview.findViewById(R.id.viewCopy).performClick();
        assertEquals("Copied !!", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) preview.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        preview.findViewById(R.id.viewShare).performClick();
        // The started intent holds the send intent in EXTRA_INTENT, as a chooser does, so the
        // action, subject and text are read from the inner one.
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Shared by app: Scan Text From Image(com.quadarel.scantextfromimage)", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));

        preview.findViewById(R.id.viewSave).performClick();
        assertEquals("Saved !!", ShadowToast.getTextOfLatestToast());
        // A fresh MainActivity reloads its list, so this checks that a row was stored and not only
        // that the toast was shown; the saved text is expected in the first item's photoUrl field.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(text, ((model.PhotoItem) main.items.get(0)).photoUrl);
    }

    @Test
    public void doneClosesThePreviewAndUpGoesToTheMainScreen() throws Exception {
        // No intent is given, since these checks need no scanned image.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        // Up is handled, and goes to the parent that the manifest names.
        assertTrue(shadowOf(preview).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(preview).getComponent().getClassName());
        // isFinishing turns true as soon as finish() is called, before the activity is destroyed,
        // so no further lifecycle steps are needed here.
        shadowOf(preview).clickMenuItem(R.id.done);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void saveSaysWhenNoRowWasStored() {
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        // getLocalContentProvider returns the provider instance in this process, which gives the
        // test its database helper.
        PhotosContentProvider provider = (PhotosContentProvider) App.context.getContentResolver()
                .acquireContentProviderClient(PhotosContentProvider.CONTENT_URI).getLocalContentProvider();
        // With the table gone, the insert can store no row, and that is the case the save button
        // must report.
        provider.helper.getWritableDatabase().execSQL("DROP TABLE photos");
        preview.findViewById(R.id.viewSave).performClick();
        assertEquals("Can not save text.", ShadowToast.getTextOfLatestToast());
    }
}
