package t1;

import dalvik.system.PathClassLoader;

/** The module loader for releases before API 29. */
public final class g_2 extends PathClassLoader {
    public g_2(String path, ClassLoader parent) {
        super(path, parent);
    }
}
