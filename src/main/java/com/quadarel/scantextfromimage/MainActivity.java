/*
 * Runs the main screen and the scan flow that starts from it. Saved records from the photos
 * content provider are shown newest first in a two-column grid, or an empty-state text is shown
 * when there are none. The floating button first checks the image-read permission, then opens a
 * picker. The picked image goes to uCrop, and the cropped file's URI goes to PreviewActivity.
 * onActivityResult tells the two steps apart by request code, and loadItems runs again on every
 * resume so newly saved rows appear.
 */
package com.quadarel.scantextfromimage;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.quadarel.scantextfromimage.data.PhotosContentProvider;
import com.yalantis.ucrop.UCropActivity;

import compat.CompatActivity;
import compat.DrawerToggle;

import java.io.File;
import java.util.ArrayList;

import model.PhotoColumns;
import model.PhotoItem;

import navigation.NavigationItemListener;

import permission.PermissionRequests;

public class MainActivity extends CompatActivity implements NavigationItemListener, View.OnClickListener {
    /**
     * Identifies the picker result in onActivityResult. The crop step uses 69, so the two codes
     * must stay different or the branches would mix up.
     */
    public final int requestCode = 1232;
    /**
     * Holds the PhotoItem list built by the latest loadItems call; each load replaces it whole.
     */
    public ArrayList items;
    public RecyclerView recyclerView;
    public TextView emptyView;

    /**
     * Handles picker and crop results only when resultCode is RESULT_OK. uCrop's error code 96 is
     * checked on its own afterwards. Both paths read from data, so they expect it to be non-null.
     */
    @Override
    public final void onActivityResult(int request, int resultCode, Intent data) {
        Uri croppedUri;
        Uri selectedUri;
        if(resultCode == RESULT_OK) {
            if(request == this.requestCode) {
                selectedUri = data.getData();
                if(selectedUri != null) {
                    // The destination is one fixed file in the cache directory, so each new crop
                    // overwrites the previous one.
                    Uri destinationUri = Uri.fromFile(new File(this.getCacheDir(), "CROPPED_IMAGE_NAME.png"));
                    Intent cropIntent = new Intent();
                    Bundle cropExtras = new Bundle();
                    cropExtras.putParcelable("com.yalantis.ucrop.InputUri", selectedUri);
                    cropExtras.putParcelable("com.yalantis.ucrop.OutputUri", destinationUri);
                    Bundle options = new Bundle();
                    options.putString("com.yalantis.ucrop.CompressionFormatName", Bitmap.CompressFormat.PNG.name());
                    options.putInt("com.yalantis.ucrop.CompressionQuality", 80);
                    options.putBoolean("com.yalantis.ucrop.HideBottomControls", false);
                    // Free-style crop lets the user drag the frame to any aspect ratio instead of
                    // a fixed one.
                    options.putBoolean("com.yalantis.ucrop.FreeStyleCrop", true);
                    options.putString("com.yalantis.ucrop.UcropToolbarTitleText", "Crop Photo");
                    options.putInt("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.colorPrimary));
                    options.putInt("com.yalantis.ucrop.StatusBarColor", ContextCompat.getColor(this, R.color.colorPrimary));
                    options.putInt("com.yalantis.ucrop.UcropToolbarWidgetColor", Color.WHITE);
                    options.putInt("com.yalantis.ucrop.UcropColorControlsWidgetActive", ContextCompat.getColor(this, R.color.colorPrimary));
                    // The URIs and the UI options go onto the crop intent as one flat set of
                    // extras, keyed by uCrop's own extra names.
                    cropExtras.putAll(options);
                    cropIntent.setClass(this, UCropActivity.class);
                    cropIntent.putExtras(cropExtras);
                    // The code 69 must match the request check below, which picks up the crop
                    // output.
                    this.startActivityForResult(cropIntent, 69);
                } else {
                    Toast.makeText(this, "Can not retrieve selected image", Toast.LENGTH_SHORT).show();
                }
            } else if(request == 69) {
                // On success the output URI is read back from the result, so it points at the
                // cache file chosen above.
                croppedUri = (Uri) data.getParcelableExtra("com.yalantis.ucrop.OutputUri");
                if(croppedUri != null) {
                    Intent previewIntent = new Intent(this, PreviewActivity.class);
                    previewIntent.putExtra("extraUri", croppedUri);
                    this.startActivity(previewIntent);
                } else {
                    Toast.makeText(this, "Can not retrieve cropped image.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // A failed crop returns 96. The throwable's message is shown if uCrop attached one;
        // otherwise a generic text is shown.
        if(resultCode == 96) {
            Throwable error = ((Throwable)data.getSerializableExtra("com.yalantis.ucrop.Error"));
            Toast toast = error != null ? Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG) : Toast.makeText(this, "Unexpected error", Toast.LENGTH_SHORT);
            toast.show();
        }

        super.onActivityResult(request, resultCode, data);
    }

    /**
     * Only the floating crop button is handled. On API 33 (TIRAMISU) and later the picker needs
     * READ_MEDIA_IMAGES; older versions need READ_EXTERNAL_STORAGE.
     */
    public void onClick(View view) {
        if(view.getId() == R.id.btnCrop) {
            String permission = null;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permission = "android.permission.READ_MEDIA_IMAGES";
            } else {
                permission = "android.permission.READ_EXTERNAL_STORAGE";
            }
            // Without the permission the picker only opens later from onRequestPermissionsResult.
            if(this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives in onRequestPermissionsResult, which opens the picker only
                // for request code 9.
                PermissionRequests.request(this, new String[]{permission});
            } else {
                this.openPicker();
            }
        }
    }

    /**
     * Builds the toolbar, the drawer toggle and the grid, then fills the grid once. onResume
     * refills it later.
     */
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        this.setToolbar(toolbar);
        this.getSupportBar().configure();
        DrawerLayout drawerLayout = (DrawerLayout)this.findViewById(R.id.drawer_layout);
        DrawerToggle toggle = new DrawerToggle(this, drawerLayout, toolbar);
        // Registering the toggle as drawer listener makes its icon follow the drawer as it slides.
        drawerLayout.setDrawerListener(toggle);
        // The toggle icon starts open or closed to match the drawer's current state.
        float position = 1f;
        if(!toggle.drawerLayout.isDrawerOpen(Gravity.START)) {
            position = 0f;
        }

        toggle.setSlidePosition(position);
        int description = !toggle.drawerLayout.isDrawerOpen(Gravity.START) ? toggle.openDescription : toggle.closeDescription;
        // The warning is logged at most once per toggle because iconWarningShown is set after it.
        // The icon is set in both branches.
        if((toggle.iconWarningShown) || (toggle.delegate.isNavigationVisible())) {
            toggle.delegate.setNavigationIcon(toggle.icon, description);
        }else {
            Log.w("ActionBarDrawerToggle", "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
            toggle.iconWarningShown = true;
            toggle.delegate.setNavigationIcon(toggle.icon, description);
        }

        ((NavigationView)this.findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        this.recyclerView = (RecyclerView)this.findViewById(R.id.recycler);
        this.recyclerView.setHasFixedSize(true);
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        this.recyclerView.setLayoutManager(layoutManager);
        this.emptyView = (TextView)this.findViewById(R.id.txtEmptyTextView);
        // loadItems decides which of the list and the empty text to show.
        this.emptyView.setVisibility(View.GONE);
        ((FloatingActionButton)this.findViewById(R.id.btnCrop)).setOnClickListener(this);
        this.loadItems();
    }

    public final void openPicker() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT").setType("image/*").addCategory("android.intent.category.OPENABLE");
        String[] mimeTypes = {"image/jpeg", "image/png"};
        intent.putExtra("android.intent.extra.MIME_TYPES", mimeTypes);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
    }

    public final boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Reads every row with all columns, sorted by createdon descending, into PhotoItems carrying
     * the id and photourl. For example, three stored rows give an adapter of three items with the
     * grid visible; zero rows hide the grid and show the empty text.
     */
    public final void loadItems() {
        ArrayList<PhotoItem> imgItems = new ArrayList<>();
        // Goes through App.context, so App.onCreate must have run. The cursor is used without a
        // null check.
        Cursor cursor = App.context.getContentResolver().query(PhotosContentProvider.CONTENT_URI, PhotoColumns.ALL, null, null, "createdon DESC ");
        // moveToFirst is false on an empty cursor, so the do-while body never runs for zero rows.
        if(cursor.moveToFirst()) {
            do{
                PhotoItem imgItem = new PhotoItem();
                imgItem.id = cursor.getInt(cursor.getColumnIndex("_id"));
                cursor.getString(cursor.getColumnIndex("flag"));
                // PreviewActivity's save stores the extracted text under photourl, so this field
                // holds that text for those rows.
                imgItem.photoUrl = cursor.getString(cursor.getColumnIndex("photourl"));
                cursor.getLong(cursor.getColumnIndex("createdon"));

                imgItems.add(imgItem);
            } while(cursor.moveToNext());
        }
        cursor.close();
        this.items = imgItems;
        if(items.size() > 0) {
            // A new adapter is created on every load rather than updating the old one.
            adapter.PhotoAdapter photoAdapter = new adapter.PhotoAdapter(items, new compat.ItemClickHandler(this), new util.ItemActionHandler(this));
            recyclerView.setAdapter(photoAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            return;
        }
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Only the Rate Us item is handled here. Every other item goes to the superclass.
     */
    public final boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() != R.id.menuItem_RateUs) {
            return super.onOptionsItemSelected(item);
        }
        util.AppRating.rateApp(this, this.getPackageName());
        return true;
    }

    /**
     * Only the first grant result counts. A denial does nothing, and the user must tap the button
     * again.
     */
    public final void onRequestPermissionsResult(int request, String[] permissions, int[] grantResults) {
        if(request == 9) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.openPicker();
            }
        } else {
            super.onRequestPermissionsResult(request, permissions, grantResults);
            return;
        }
    }

    public final void onResume() {
        super.onResume();
        // The null check skips reloading if onCreate has not yet set up the grid. Otherwise
        // returning from PreviewActivity shows any newly saved text.
        if(this.recyclerView != null) {
            this.loadItems();
        }
    }
}
