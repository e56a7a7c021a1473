package dynamite;

import dalvik.system.PathClassLoader;

/** The module loader for releases before API 29. */
public final class ModuleClassLoader extends PathClassLoader {
    /**
     * Parent-first lookup, as PathClassLoader does, so parent classes win over the module's.
     */
    public ModuleClassLoader(String path, ClassLoader parent) {
        super(path, parent);
    }
}
