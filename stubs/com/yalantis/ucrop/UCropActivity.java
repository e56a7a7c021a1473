// Stand-in for uCrop's crop screen, whose library no registry here serves. There is no crop gesture: the
// picked image is written whole, in the named compression format, to the output URI.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra("com.yalantis.ucrop.InputUri");
        Uri output = intent.getParcelableExtra("com.yalantis.ucrop.OutputUri");
        try (InputStream in = getContentResolver().openInputStream(input);
             OutputStream out = getContentResolver().openOutputStream(output)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Can not decode " + input);
            }
            // With no format named, this stub reports an error, whereas uCrop falls back to JPEG.
            Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(intent.getStringExtra("com.yalantis.ucrop.CompressionFormatName"));
            bitmap.compress(format, intent.getIntExtra("com.yalantis.ucrop.CompressionQuality", 90), out);
            setResult(RESULT_OK, new Intent().putExtra("com.yalantis.ucrop.OutputUri", output));
        } catch (Exception e) {
            setResult(96, new Intent().putExtra("com.yalantis.ucrop.Error", e));
        }
        finish();
    }
}
