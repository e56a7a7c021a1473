package com.google.android.gms.dynamite.descriptors.test.other;

// A descriptor whose id is not its module's.
public class ModuleDescriptor {
    /**
     * The id differs from this package's last part, test.other.
     */
    public static final String MODULE_ID = "test.module";
    public static final int MODULE_VERSION = 6;
}
