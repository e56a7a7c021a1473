package util;

import android.content.ContentUris;

import com.quadarel.scantextfromimage.MainActivity;
import com.quadarel.scantextfromimage.data.PhotosContentProvider;

import model.PhotoItem;

/** A long press on a saved text deletes it and reloads the list. */
public class ItemActionHandler {
    public final MainActivity activity;

    public ItemActionHandler(MainActivity activity) {
        this.activity = activity;
    }

    public void onItemLongClick(PhotoItem item) {
        // The id goes at the end of the URI, the only part the provider's delete reads.
        activity.getContentResolver().delete(ContentUris.withAppendedId(PhotosContentProvider.CONTENT_URI, item.id), null, null);
        // The reload comes after the delete, so the list no longer shows the row.
        activity.loadItems();
    }
}
