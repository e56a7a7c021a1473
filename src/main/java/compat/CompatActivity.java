package compat;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/** The base of the app's screens: a toolbar stands in for the action bar. */
public class CompatActivity extends AppCompatActivity {

    public final void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /**
     * Builds a new wrapper on each call. Without an action bar set, the wrapper holds null and its
     * methods throw NullPointerException.
     */
    public final SupportBar getSupportBar() {
        return new SupportBar(getSupportActionBar());
    }

    public static final class SupportBar {
        public final ActionBar actionBar;

        SupportBar(ActionBar actionBar) {
            this.actionBar = actionBar;
        }

        // Shows the home button, as the drawer toggle needs.
        public final void configure() {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        /**
         * Unlike configure, this leaves the home button's enabled state as it is.
         */
        public final void setHomeAsUpEnabled(boolean enabled) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }
}
