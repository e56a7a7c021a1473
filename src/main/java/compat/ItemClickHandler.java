package compat;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import model.PhotoItem;

/** A tap on a saved text shows the whole text. */
public class ItemClickHandler {
    public final Activity activity;

    public ItemClickHandler(Activity activity) {
        this.activity = activity;
    }

    public void onItemClick(PhotoItem item) {
        // A null button listener still dismisses the dialog on OK.
        new AlertDialog.Builder(activity).setMessage(item.photoUrl).setPositiveButton(android.R.string.ok, null).show();
    }
}
