/*
 * Shows the cropped image passed as "extraUri" and decodes it into a bitmap. If decoding works, it
 * starts RecognizeTextTask with this activity. Three buttons copy, save or share whatever the
 * preview TextView currently holds. Save inserts a provider row with the text under photourl,
 * which MainActivity's list picks up on resume.
 */
package com.quadarel.scantextfromimage;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.quadarel.scantextfromimage.data.PhotosContentProvider;

import compat.CompatActivity;

import util.RecognizeTextTask;

public class PreviewActivity extends CompatActivity implements View.OnClickListener {

	/**
	 * Copy, save and share all read the current text of this view.
	 */
	public TextView textView;
	public Uri imageUri;
	/**
	 * Stays null when the URI is missing or decoding fails, and then no recognition task starts.
	 */
	public Bitmap bitmap;

	@Override
	public void onClick(View v) {
		// Copy and save leave through the break to the shared toast below. Share and unknown ids
		// return without a toast.
		String msg = "";
		switch (v.getId()) {
		case R.id.viewCopy:
			ClipboardManager clipboard =
					(ClipboardManager) getSystemService(CLIPBOARD_SERVICE);


			ClipData clip =
					ClipData.newPlainText("ScanText",
							textView.getText().toString());
			clipboard.setPrimaryClip(clip);

			msg = "Copied !!";
			break;
		case R.id.viewSave:
            long timestamp  =  System.currentTimeMillis();
            String text = textView.getText().toString();
            msg = "Can not save text.";
            try {
                ContentValues values = new ContentValues();
                // createdon decides the newest-first order in MainActivity's list.
                values.put("createdon", timestamp);
                values.put("flag", "new");
                values.put("photourl", text);
                Uri resultUri = App.context.getContentResolver().insert(PhotosContentProvider.CONTENT_URI, values);
                // Throws if the insert returned no URI; the catch swallows it, so only a stored
                // row says "Saved !!".
                ContentUris.parseId(resultUri);
                msg = "Saved !!";
            } catch(Exception e) {
            }
			break;
		case R.id.viewShare:
			Intent sendIntent = new Intent();
			String shareSub = "Shared by app: " + getString(R.string.app_name) + "(" +
					getPackageName() + ")";
			String shareText = textView.getText().toString();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
			sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);

			startActivity(Intent.createChooser(sendIntent, "Share via"));
			return;
		default:
			return;
		}
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_activity);
		final Toolbar pToolbar = (Toolbar) findViewById(R.id.toolbar);
		pToolbar.setTitle("Extracted Text");
		setToolbar(pToolbar);
		getSupportBar().setHomeAsUpEnabled(true);

		imageUri = getIntent().getParcelableExtra("extraUri");
		ImageView imageView = (ImageView) findViewById(R.id.crop_view);
		imageView.setImageURI(imageUri);
		findViewById(R.id.viewCopy).setOnClickListener(this);
		findViewById(R.id.viewShare).setOnClickListener(this);
		findViewById(R.id.viewSave).setOnClickListener(this);
		textView = (TextView) findViewById(R.id.txtPreview);
		// Any decode error is swallowed, leaving bitmap null.
		try {
			if (imageUri != null)
				bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
		} catch (Exception ignored) {
		}
		if (bitmap != null)
			new RecognizeTextTask(this).execute();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.preview_act_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Done closes the screen, but the item still goes on to the superclass.
		if (item.getItemId() == R.id.done) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

}
