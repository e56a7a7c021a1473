/*
 * Keeps the toolbar's navigation button in step with a DrawerLayout's start drawer. The
 * constructor installs a click listener that opens the drawer when it is closed and closes it when
 * it is open. As a DrawerListener, the object moves a DrawerArrowDrawable with each slide and
 * swaps the button's content description on open and close. Those callbacks run only once the
 * object is added to the drawer as a listener.
 */
package compat;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.quadarel.scantextfromimage.R;

/** Ties the toolbar's navigation button to the drawer: the arrow follows the drawer and a click toggles it. */
public class DrawerToggle implements DrawerLayout.DrawerListener {
    public final DrawerLayout drawerLayout;
    public final Delegate delegate;
    /**
     * Progress 0 draws the three-bar icon and 1 draws the arrow; setSlidePosition drives it
     * between the two.
     */
    public final DrawerArrowDrawable icon;
    /**
     * These are string resource ids. openDescription labels the button while the drawer is closed,
     * and closeDescription while it is open.
     */
    public final int openDescription = R.string.drawer_open;
    public final int closeDescription = R.string.drawer_close;
    public boolean iconWarningShown;

    public DrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
        this.delegate = new Delegate(toolbar);
        this.icon = new DrawerArrowDrawable(toolbar.getContext());
        toolbar.setNavigationOnClickListener(v -> {
            // GravityCompat.START follows layout direction, so in a right-to-left layout this is
            // the drawer on the right.
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
    }

    public final void setSlidePosition(float position) {
        // A fully open drawer shows the arrow mirrored, pointing back the way it came.
        if (position == 1f) {
            icon.setVerticalMirror(true);
        } else if (position == 0f) {
            icon.setVerticalMirror(false);
        }
        icon.setProgress(position);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Clamps the offset, for example 1.02 to 1 and -0.01 to 0, so the exact-end checks in
        // setSlidePosition can match.
        setSlidePosition(Math.min(1f, Math.max(0f, slideOffset)));
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        setSlidePosition(1f);
        // Once the drawer is open the button's action is to close it, so the description is
        // switched to say that.
        delegate.setDescription(closeDescription);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        setSlidePosition(0f);
        delegate.setDescription(openDescription);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /**
     * Wraps the toolbar's navigation button: its icon and its content description, given as string
     * resource ids.
     */
    public static final class Delegate {
        public final Toolbar toolbar;

        Delegate(Toolbar toolbar) {
            this.toolbar = toolbar;
        }

        public final boolean isNavigationVisible() {
            // The toolbar shows a navigation button only while it has a navigation icon.
            return toolbar.getNavigationIcon() != null;
        }

        public final void setNavigationIcon(Drawable icon, int description) {
            toolbar.setNavigationIcon(icon);
            setDescription(description);
        }

        public final void setDescription(int description) {
            toolbar.setNavigationContentDescription(description);
        }
    }
}
