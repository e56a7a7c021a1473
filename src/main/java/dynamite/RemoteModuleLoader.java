package dynamite;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/** The module loader's state and the remote lookups through Google Play services' module provider. */
public final class RemoteModuleLoader {
    // Whether the V2 loader is in use; null until decided.
    public static Boolean useV2Loader;
    // The loader path that the last V2 lookup reported.
    public static String loaderPath;
    // The V2 loader created by createLoader.
    public static Object loader;

    // The V2 lookup: the remote version, keeping the loader path that the provider reports.
    public static int remoteVersionV2(Context context, String module, boolean forceStaging) throws LoadingException {
        // The cursor closes on return, after the columns are read. A failed lookup throws and
        // leaves loaderPath unchanged.
        try (Cursor cursor = query(context, module, forceStaging)) {
            // Columns are read by position, 2 for the path and 0 for the version, so the
            // provider's column order must hold.
            loaderPath = cursor.getString(2);
            return cursor.getInt(0);
        }
    }

    // The V1 lookup: the remote version alone, 0 when no provider answers.
    public static int remoteVersionV1(Context context, String module, boolean forceStaging) {
        try (Cursor cursor = query(context, module, forceStaging)) {
            return cursor.getInt(0);
        } catch (LoadingException ex) {
            Log.w("DynamiteModule", "Failed to retrieve remote module version: " + ex.getMessage());
            return 0;
        }
    }

    public static void createLoader(ClassLoader classLoader) throws LoadingException {
        try {
            // Built by reflection with its no-argument constructor, from the given classLoader
            // rather than this class's own loader.
            loader = classLoader.loadClass("com.google.android.gms.dynamiteloader.DynamiteLoaderV2").getConstructor().newInstance();
        } catch (Exception | LinkageError ex) {
            throw new LoadingException("Failed to instantiate dynamite loader", ex);
        }
    }

    // The first row of the module provider's answer for the module.
    static Cursor query(Context context, String module, boolean forceStaging) throws LoadingException {
        // forceStaging switches the path segment. The module name goes in unescaped as the last
        // segment.
        Uri uri = Uri.parse("content://com.google.android.gms.chimera/" + (forceStaging ? "api_force_staging" : "api") + "/" + module);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        // A null cursor and an empty one fail alike; an empty cursor is closed before the throw.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            throw new LoadingException("Failed to connect to dynamite module ContentResolver.");
        }
        return cursor;
    }
}
