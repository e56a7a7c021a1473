package dynamite;

import dalvik.system.DelegateLastClassLoader;
import dalvik.system.PathClassLoader;

/** The module loader for API 29 and up. */
public final class DelegateLastLoader {
    // Nothing needs preparing before the loader is built.
    public static void prepare() {
    }

    /**
     * Delegate-last: classes in path win over same-named classes in the parent.
     */
    public static PathClassLoader create(String path, ClassLoader parent) {
        return new DelegateLastClassLoader(path, parent);
    }
}
