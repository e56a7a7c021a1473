/*
 * Runs text recognition on the activity's bitmap on a background thread, then writes the result
 * into the activity's text view on the main thread. The activity's bitmap must be set before the
 * task is executed.
 */
package util;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.quadarel.scantextfromimage.PreviewActivity;

/** Recognizes the text of the preview's bitmap off the main thread and shows it in the preview. */
public class RecognizeTextTask extends AsyncTask<Void, Void, String> {
    public final PreviewActivity activity;

    public RecognizeTextTask(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        TextRecognizer recognizer = new TextRecognizer.Builder(activity).build();
        SparseArray<TextBlock> blocks = recognizer.detect(new Frame.Builder().setBitmap(activity.bitmap).build());
        StringBuilder text = new StringBuilder();
        // Blocks are joined in the SparseArray's key order. Blocks A, B and C give "A\nB\nC", and
        // no blocks give an empty string.
        for (int i = 0; i < blocks.size(); i++) {
            if (i > 0) {
                text.append('\n');
            }
            text.append(blocks.valueAt(i).getValue());
        }
        return text.toString();
    }

    @Override
    protected void onPostExecute(String text) {
        activity.textView.setText(text);
    }
}
