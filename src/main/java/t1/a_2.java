package t1;

import dalvik.system.DelegateLastClassLoader;
import dalvik.system.PathClassLoader;

/** The module loader for API 29 and up. */
public final class a_2 {
    // Nothing needs preparing before the loader is built.
    public static void b() {
    }

    public static PathClassLoader a(String path, ClassLoader parent) {
        return new DelegateLastClassLoader(path, parent);
    }
}
