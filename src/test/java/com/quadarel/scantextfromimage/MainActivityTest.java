/*
 * Robolectric tests of the main screen. They cover the saved-text list, the scan flow from
 * permission request through image picker and crop screen to preview, the error toasts, the Rate
 * Us item in both the menu and the drawer, the drawer button, and tap and long press on a saved
 * text. Texts are stored through the content provider with save. start builds the activity fully
 * and drains the main looper, so work posted during setup has run before any assertion.
 */
package com.quadarel.scantextfromimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.quadarel.scantextfromimage.data.PhotosContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Inserts a row as a stored scan; createdOn is the value the newest-first order is checked
     * against.
     */
    static void save(String text, long createdOn) {
        ContentValues values = new ContentValues();
        values.put("photourl", text);
        values.put("flag", "new");
        values.put("createdon", createdOn);
        // Going through the resolver puts the row in the same provider the activity reads.
        App.context.getContentResolver().insert(PhotosContentProvider.CONTENT_URI, values);
    }

    ActivityController<MainActivity> controller;

    MainActivity start() {
        // setup() runs create, start, post-create, resume and visible. The controller is kept so a
        // test can later pause and resume the activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs everything still queued on the main looper before the test inspects views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * List items are plain TextViews, as the adapter binds them.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void startShowsTitleAndEmptyTextThenSavedTextsNewestFirstOnResume() {
        MainActivity activity = start();
        assertEquals("Scan Text From Image", activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertEquals(View.GONE, activity.recyclerView.getVisibility());
        // These rows are saved after the first load. The pause and resume below is what makes the
        // activity show them, as the following assertions check.
        save("older", 1000);
        save("newer", 2000);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.emptyView.getVisibility());
        // Row 0 is "newer" (createdon 2000) and row 1 is "older" (1000), so the list is sorted by
        // createdon descending.
        assertEquals("newer", text(activity.recyclerView.getChildAt(0)));
        assertEquals("older", text(activity.recyclerView.getChildAt(1)));
    }

    @Test
    public void scanAsksForImagePermissionThenAGrantOpensThePicker() {
        MainActivity activity = start();
        // With no permission granted yet, the scan button asks for READ_MEDIA_IMAGES instead of
        // opening the picker.
        activity.findViewById(R.id.btnCrop).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(9, request.requestCode);
        assertEquals("android.permission.READ_MEDIA_IMAGES", request.requestedPermissions[0]);
        // The request is recorded as a started activity with the system permission action. Reading
        // it here removes it, so the later checks see only what comes next.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        // -1 is PERMISSION_DENIED and starts nothing; the 0 that follows is PERMISSION_GRANTED and
        // opens the picker.
        activity.onRequestPermissionsResult(9, request.requestedPermissions, new int[]{-1});
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onRequestPermissionsResult(9, request.requestedPermissions, new int[]{0});
        assertPicker(activity);
        // Once the permission is held, a click goes straight to the picker with no new request.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        activity.findViewById(R.id.btnCrop).performClick();
        assertPicker(activity);
    }

    /**
     * The picker is a chooser started with request code 1232, carrying in EXTRA_INTENT a
     * GET_CONTENT intent for any image type.
     */
    static void assertPicker(MainActivity activity) {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1232, picker.requestCode);
        Intent pick = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
    }

    @Test
    public void aPickedImageGoesToTheCropScreenAndACropToThePreview() {
        MainActivity activity = start();
        Uri picked = Uri.parse("content://media/images/7");
        // Stands in for the picker's answer. The activity must then start the uCrop screen with
        // code 69, the picked URI as input and PNG as the output format.
        activity.onActivityResult(1232, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.intent.getComponent().getClassName());
        assertEquals(picked, crop.intent.getParcelableExtra("com.yalantis.ucrop.InputUri"));
        assertEquals("PNG", crop.intent.getStringExtra("com.yalantis.ucrop.CompressionFormatName"));
        // The activity chooses the output URI. The crop result hands that same URI back, and it
        // must reach PreviewActivity as extraUri.
        Uri cropped = crop.intent.getParcelableExtra("com.yalantis.ucrop.OutputUri");
        activity.onActivityResult(69, Activity.RESULT_OK, new Intent().putExtra("com.yalantis.ucrop.OutputUri", cropped));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(cropped, preview.getParcelableExtra("extraUri"));
    }

    @Test
    public void missingUrisAndCropErrorsAreToasted() {
        MainActivity activity = start();
        // Each result here lacks something the flow needs: a data URI, an output URI, or, under
        // result code 96, an attached error. With an error attached its message is toasted;
        // without one a fixed text is shown.
        activity.onActivityResult(1232, Activity.RESULT_OK, new Intent());
        assertEquals("Can not retrieve selected image", ShadowToast.getTextOfLatestToast());
        activity.onActivityResult(69, Activity.RESULT_OK, new Intent());
        assertEquals("Can not retrieve cropped image.", ShadowToast.getTextOfLatestToast());
        activity.onActivityResult(69, 96, new Intent().putExtra("com.yalantis.ucrop.Error", new IllegalStateException("bad crop")));
        assertEquals("bad crop", ShadowToast.getTextOfLatestToast());
        activity.onActivityResult(69, 96, new Intent());
        assertEquals("Unexpected error", ShadowToast.getTextOfLatestToast());
        // None of these failure cases may start the preview screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rateUsOpensTheStorePageOrTheWebPageWithoutAStoreApp() {
        MainActivity activity = start();
        // Robolectric does not check activities by default, so this market: intent is recorded
        // even though nothing resolves it.
        shadowOf(activity).clickMenuItem(R.id.menuItem_RateUs);
        assertEquals("market://details?id=com.quadarel.scantextfromimage", shadowOf(activity).getNextStartedActivity().getDataString());
        String web = "https://play.google.com/store/apps/details?id=com.quadarel.scantextfromimage";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser for the web URL only, then turns on activity checks. The market:
        // intent, which nothing resolves, now throws ActivityNotFoundException, and the web
        // fallback runs.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // Choosing the drawer item runs the same handler as the options menu.
        drawer.getMenu().performIdentifierAction(R.id.menuItem_RateUs, 0);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    // The drawer slides on each drawn frame; here nothing draws, so the frames' scroll step runs by hand.
    static void settle(DrawerLayout drawerLayout) {
        // 60 frames of 16 ms, about 0.96 s in total, give the drawer animation time to finish.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawerLayout.computeScroll();
        }
    }

    @Test
    public void theNavigationButtonOpensAndClosesTheDrawer() {
        MainActivity activity = start();
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The description names the button's action, which is "open" while the drawer is closed.
        assertEquals("Open navigation drawer", toolbar.getNavigationContentDescription());
        View navigationButton = null;
        // The navigation button has no id, so it is found as the toolbar child whose content
        // description matches the toolbar's navigation description.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getNavigationContentDescription().equals(toolbar.getChildAt(i).getContentDescription())) {
                navigationButton = toolbar.getChildAt(i);
            }
        }
        navigationButton.performClick();
        settle(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(android.view.Gravity.START));
        assertEquals("Close navigation drawer", toolbar.getNavigationContentDescription());
        navigationButton.performClick();
        settle(drawerLayout);
        assertFalse(drawerLayout.isDrawerOpen(android.view.Gravity.START));
        assertEquals("Open navigation drawer", toolbar.getNavigationContentDescription());
    }

    @Test
    public void tapShowsTheWholeTextAndLongPressDeletesIt() {
        // Saved before start so the very first load already shows it.
        save("first saved text", 1000);
        MainActivity activity = start();
        // A tap shows the whole text in a dialog's message view. A long press deletes the row and
        // reloads, leaving the list empty and the empty view visible.
        activity.recyclerView.getChildAt(0).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("first saved text", message.getText().toString());
        activity.recyclerView.getChildAt(0).performLongClick();
        assertTrue(activity.items.isEmpty());
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
    }
}
