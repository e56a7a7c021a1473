/*
 * Keeps the application context in a static field, set when the application is created.
 */
package com.quadarel.scantextfromimage;

import android.app.Application;
import android.content.Context;

public class App extends Application {
    public static Context context;

    public final void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
