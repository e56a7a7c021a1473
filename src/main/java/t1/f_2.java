package t1;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/** The module loader's state and the remote lookups through Google Play services' module provider. */
public final class f_2 {
    // Whether the V2 loader is in use; null until decided.
    public static Boolean b;
    // The loader path that the last V2 lookup reported.
    public static String e;
    // The V2 loader created by f.
    public static Object loader;

    // The V2 lookup: the remote version, keeping the loader path that the provider reports.
    public static int i(Context context, String module, boolean flag) throws b_2 {
        try (Cursor cursor = query(context, module, flag)) {
            e = cursor.getString(2);
            return cursor.getInt(0);
        }
    }

    // The V1 lookup: the remote version alone, 0 when no provider answers.
    public static int g(Context context, String module, boolean flag) {
        try (Cursor cursor = query(context, module, flag)) {
            return cursor.getInt(0);
        } catch (b_2 ex) {
            Log.w("DynamiteModule", "Failed to retrieve remote module version: " + ex.getMessage());
            return 0;
        }
    }

    public static void f(ClassLoader classLoader) throws b_2 {
        try {
            loader = classLoader.loadClass("com.google.android.gms.dynamiteloader.DynamiteLoaderV2").getConstructor().newInstance();
        } catch (Exception | LinkageError ex) {
            throw new b_2("Failed to instantiate dynamite loader", ex);
        }
    }

    // The first row of the module provider's answer for the module.
    static Cursor query(Context context, String module, boolean flag) throws b_2 {
        Uri uri = Uri.parse("content://com.google.android.gms.chimera/" + (flag ? "api_force_staging" : "api") + "/" + module);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            throw new b_2("Failed to connect to dynamite module ContentResolver.");
        }
        return cursor;
    }
}
