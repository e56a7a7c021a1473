package com.google.android.gms.dynamite.descriptors.test.module;

// A module bundled with the app, as DynamiteLoaderStrategy.a finds it.
public class ModuleDescriptor {
    /**
     * The id matches the last part of this class's package name, test.module.
     */
    public static final String MODULE_ID = "test.module";
    public static final int MODULE_VERSION = 4;
}
