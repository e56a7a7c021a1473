package navigation;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

/** A drawer item does what the same item of the options menu does. */
public interface NavigationItemListener extends NavigationView.OnNavigationItemSelectedListener {
    boolean onOptionsItemSelected(MenuItem item);

    @Override
    default boolean onNavigationItemSelected(MenuItem item) {
        // Drawer item ids must be the menu's ids, since both go through one handler.
        return onOptionsItemSelected(item);
    }
}
