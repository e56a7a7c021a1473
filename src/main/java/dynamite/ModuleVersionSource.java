package dynamite;

import android.content.Context;

/** A module's versions: a the local one bundled with the app, b the remote one from Google Play services. */
public interface ModuleVersionSource {
    int a(Context context, String module);

    int b(Context context, String module, boolean forceStaging);
}
