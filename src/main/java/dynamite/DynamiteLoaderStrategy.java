/*
 * Combines three unrelated jobs: index range checks, moving or binding a stream allocation to a
 * pooled connection, and finding and comparing local and remote Dynamite module versions.
 * selectVersion is the entry point for modules: it calls a for the version bundled in the app and
 * b for the remote one, then picks a side by the instance's mode. Because this class implements
 * both calls itself, an instance can be passed to its own selectVersion. b keeps its V1-or-V2
 * choice in RemoteModuleLoader.useV2Loader, set up once under that class's lock, and every later
 * call reuses it.
 */
package dynamite;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamite.DynamiteModule;

import connection.Address;
import connection.AllocationReference;
import connection.ConnectionPool;
import connection.RealConnection;
import connection.Route;
import connection.StreamAllocation;

import dalvik.system.PathClassLoader;

import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.net.Socket;

import o4.j_2;
import o4.l_2;

import u4.b0_2;

public final class DynamiteLoaderStrategy implements ModuleVersionSource, o4.b_2, j_2, l_2, b0_2 {
    /**
     * Read only by selectVersion to pick a comparison branch; 3, 5, 6, 7, 8 and 9 have their own
     * cases and every other value uses the default branch.
     */
    public int mode;
    public static DynamiteLoaderStrategy instance;

    public DynamiteLoaderStrategy(int mode) {
        this.mode = mode;
    }

    /**
     * Valid range is 0 to size - 1, so index 3 with size 3 throws, while index 2 passes.
     */
    public static void checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
    }

    /**
     * Unlike checkElementIndex, index may equal size, so index 3 with size 3 passes and 4 throws;
     * with a negative size every index throws.
     */
    public static void checkPositionIndex(int index, int size) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
    }

    // Moves the allocation onto another eligible pooled connection and returns the socket it released.
    public static Socket findPooledSocket(ConnectionPool connectionPool, Address address, StreamAllocation streamAllocation) {
        // Uses the first pooled connection that matches the address, is multiplexed, and is not the
        // allocation's current connection.
        for (RealConnection realConnection : connectionPool.connections) {
            // Passing a null route makes eligibility depend on the address alone; the first
            // connection that qualifies is used, even if later ones would also fit.
            if (realConnection.isEligible(address, null) && realConnection.multiplexer != null && realConnection != streamAllocation.connection()) {
                // Moving is allowed only with no open stream and when the current connection holds
                // exactly one reference, which is the one that gets transferred.
                if (streamAllocation.stream != null || streamAllocation.connection.allocations.size() != 1) {
                    // Thrown instead of moving, so an open stream or a shared connection is never
                    // split across two connections.
                    throw new IllegalStateException();
                }
                // Taken before deallocate so that this same reference object can be added to the
                // target connection's allocations.
                Reference reference = streamAllocation.connection.allocations.get(0);
                Socket socket = streamAllocation.deallocate(true, false, false);
                // The connection is set directly after deallocate, so the target pooled connection
                // gets no new AllocationReference; the moved one is added on the next line.
                streamAllocation.connection = realConnection;
                realConnection.allocations.add(reference);
                return socket;
            }
        }
        // Null means no pooled connection qualified, and the allocation keeps its current
        // connection.
        return null;
    }

    /**
     * Binds the allocation to the first pooled connection that is eligible for this address and
     * route; if none is eligible it returns and leaves the allocation untouched.
     */
    public static void acquireConnection(ConnectionPool connectionPool, Address address, StreamAllocation streamAllocation, Route route) {
        for (RealConnection realConnection : connectionPool.connections) {
            if (realConnection.isEligible(address, route)) {
                if (streamAllocation.connection == null) {
                    streamAllocation.connection = realConnection;
                    // reportedAcquired is set to true only on this pooled path.
                    streamAllocation.reportedAcquired = true;
                    // The new reference carries the allocation's call stack trace, and the pool
                    // counts a connection's users through this allocations list.
                    realConnection.allocations.add(new AllocationReference(streamAllocation, streamAllocation.callStackTrace));
                    return;
                }
                // Thrown only when an eligible connection is found while the allocation already
                // holds one, so a second binding is refused.
                throw new IllegalStateException();
            }
        }
    }

    @Override
    public final int a(Context context, String str) {
        int version = 0;
        try {
            ClassLoader classLoader = context.getApplicationContext().getClassLoader();
            StringBuilder sb = new StringBuilder(String.valueOf(str).length() + 61);
            sb.append("com.google.android.gms.dynamite.descriptors.");
            sb.append(str);
            sb.append(".ModuleDescriptor");
            // The name is built from the module name, e.g. "maps" gives
            // com.google.android.gms.dynamite.descriptors.maps.ModuleDescriptor, loaded through
            // the application's class loader.
            Class<?> descriptorClass = classLoader.loadClass(sb.toString());
            Field idField = descriptorClass.getDeclaredField("MODULE_ID");
            Field versionField = descriptorClass.getDeclaredField("MODULE_VERSION");
            // Both static fields are read with a null receiver; a descriptor whose MODULE_ID
            // differs from the requested name yields 0 even if it declares a version.
            if (!Objects.equal(idField.get(null), str)) {
                String moduleId = String.valueOf(idField.get(null));
                StringBuilder sb2 = new StringBuilder(moduleId.length() + 51 + String.valueOf(str).length());
                sb2.append("Module descriptor id '");
                sb2.append(moduleId);
                sb2.append("' didn't match expected id '");
                sb2.append(str);
                sb2.append("'");
                Log.e("DynamiteModule", sb2.toString());
            } else {
                // If getInt throws, version is still 0 when the generic catch below runs, so the
                // result is 0.
                version = versionField.getInt(null);
            }
        } catch (ClassNotFoundException e) {
            StringBuilder sb3 = new StringBuilder(StringSizes.lengthPlus(str, 45));
            sb3.append("Local module descriptor class for ");
            sb3.append(str);
            sb3.append(" not found.");
            Log.w("DynamiteModule", sb3.toString());
            // A missing descriptor is the expected case for modules not bundled locally, so it is
            // logged as a warning, not as an error.
            return 0;
        } catch (Exception e) {
            String message = String.valueOf(e.getMessage());
            Log.e("DynamiteModule", message.length() != 0 ? "Failed to load module descriptor class: ".concat(message) : new String("Failed to load module descriptor class: "));
        }
        return version;
    }

    @Override
    public final int b(Context context, String str, boolean forceStaging) {
        // Runs in one block under the RemoteModuleLoader class lock, so only one thread decides
        // useV2Loader; later calls read the cached flag and skip the reflective setup.
        try {
            Boolean useV2Loader;
            int version;
            synchronized (RemoteModuleLoader.class) {
                useV2Loader = RemoteModuleLoader.useV2Loader;
                if (useV2Loader == null) {
                    try {
                        // The loader class is found by name through the app's class loader, and
                        // its static sClassLoader field is the shared slot that records which
                        // loader V2 uses.
                        Field declaredField = context.getApplicationContext().getClassLoader().loadClass(DynamiteModule.DynamiteLoaderClassLoader.class.getName()).getDeclaredField("sClassLoader");
                        // Locking the declaring class keeps this read and any write to
                        // sClassLoader in one step for code that syncs on the same class.
                        synchronized (declaredField.getDeclaringClass()) {
                            ClassLoader classLoader = (ClassLoader) declaredField.get(null);
                            if (classLoader != null) {
                                // The system class loader in sClassLoader marks V2 as turned off,
                                // as stored by the gms-package and failure paths below.
                                if (classLoader != ClassLoader.getSystemClassLoader()) {
                                    try {
                                        // A LoadingException while checking an existing loader is
                                        // ignored on purpose, and V2 is still enabled for that
                                        // loader.
                                        RemoteModuleLoader.createLoader(classLoader);
                                    } catch (LoadingException ignored) {
                                    }
                                    useV2Loader = Boolean.TRUE;
                                } else {
                                    useV2Loader = Boolean.FALSE;
                                }
                            } else if ("com.google.android.gms".equals(context.getApplicationContext().getPackageName())) {
                                // Inside the gms package itself, V2 is turned off by storing the
                                // system class loader, so later calls take the V1 path.
                                declaredField.set(null, ClassLoader.getSystemClassLoader());
                                useV2Loader = Boolean.FALSE;
                            } else {
                                try {
                                    // The version is fetched first; it is the value returned when
                                    // the loader built below succeeds.
                                    version = RemoteModuleLoader.remoteVersionV2(context, str, forceStaging);
                                    String loaderPath = RemoteModuleLoader.loaderPath;
                                    // With no loader path, the version is returned at once and
                                    // useV2Loader stays null, so the next call goes through this setup again.
                                    if (loaderPath == null || loaderPath.isEmpty()) {
                                        return version;
                                    }
                                    PathClassLoader pathClassLoader;
                                    // API 29 and above builds the loader via DelegateLastLoader; older
                                    // releases use ModuleClassLoader. Both have the system class loader as
                                    // parent.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        DelegateLastLoader.prepare();
                                        String path = RemoteModuleLoader.loaderPath;
                                        Preconditions.checkNotNull(path);
                                        pathClassLoader = DelegateLastLoader.create(path, ClassLoader.getSystemClassLoader());
                                    } else {
                                        String path = RemoteModuleLoader.loaderPath;
                                        Preconditions.checkNotNull(path);
                                        pathClassLoader = new ModuleClassLoader(path, ClassLoader.getSystemClassLoader());
                                    }
                                    // createLoader runs before the field is set, so a
                                    // LoadingException jumps to the catch before a failing loader
                                    // is stored.
                                    RemoteModuleLoader.createLoader(pathClassLoader);
                                    declaredField.set(null, pathClassLoader);
                                    // Sets the shared flag here because the return skips the
                                    // assignment after the catch block.
                                    RemoteModuleLoader.useV2Loader = Boolean.TRUE;
                                    return version;
                                } catch (LoadingException e) {
                                    // After a failure the system class loader is stored, so the
                                    // next call sees it and picks V1 without trying again.
                                    declaredField.set(null, ClassLoader.getSystemClassLoader());
                                    useV2Loader = Boolean.FALSE;
                                }
                            }
                        }
                    } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
                        String reason = String.valueOf(e);
                        StringBuilder sb = new StringBuilder(reason.length() + 30);
                        sb.append("Failed to load module via V2: ");
                        sb.append(reason);
                        Log.w("DynamiteModule", sb.toString());
                        // Reflection failures choose V1 instead of ending the call.
                        useV2Loader = Boolean.FALSE;
                    }
                    RemoteModuleLoader.useV2Loader = useV2Loader;
                }
            }
            // Runs outside the lock, and the V2 or V1 lookup is not serialized between threads.
            if (useV2Loader.booleanValue()) {
                try {
                    version = RemoteModuleLoader.remoteVersionV2(context, str, forceStaging);
                } catch (LoadingException e) {
                    String message = String.valueOf(e.getMessage());
                    Log.w("DynamiteModule", message.length() != 0 ? "Failed to retrieve remote module version: ".concat(message) : new String("Failed to retrieve remote module version: "));
                    // A V2 lookup failure gives 0 and does not fall back to V1.
                    version = 0;
                }
            } else {
                version = RemoteModuleLoader.remoteVersionV1(context, str, forceStaging);
            }
            return version;
        } catch (Throwable th) {
            // Any Throwable is rethrown unchanged; checking the context first only adds a log
            // entry when that check itself throws.
            try {
                Preconditions.checkNotNull(context);
            } catch (Exception e) {
                Log.e("CrashUtils", "Error adding exception to DropBox!", e);
            }
            throw th;
        }
    }

    // The mode decides how the local and remote module versions are compared.
    public final SelectionResult selectVersion(Context context, String str, ModuleVersionSource moduleVersionSource) {
        int remoteVersion;
        SelectionResult selectionResult;
        SelectionResult selectionResult2;
        switch (this.mode) {
            // Prefers remote; local is read only when remote is 0. If both are 0, selection keeps its
            // default value.
            case 3:
                selectionResult2 = new SelectionResult();
                int remoteVersion2 = moduleVersionSource.b(context, str, true);
                selectionResult2.remoteVersion = remoteVersion2;
                if (remoteVersion2 == 0) {
                    int localVersion = moduleVersionSource.a(context, str);
                    selectionResult2.localVersion = localVersion;
                    if (localVersion != 0) {
                        selectionResult2.selection = -1;
                        return selectionResult2;
                    }
                } else {
                    selectionResult2.selection = 1;
                    return selectionResult2;
                }
                return selectionResult2;
            // Remote only, looked up with forceStaging false; the local version is never read.
            case 5:
                selectionResult = new SelectionResult();
                remoteVersion = moduleVersionSource.b(context, str, false);
                selectionResult.remoteVersion = remoteVersion;
                if (remoteVersion == 0) {
                    selectionResult.selection = 0;
                } else {
                    selectionResult.selection = 1;
                }
                return selectionResult;
            // Mirror of mode 3 with local preferred: remote is read, with forceStaging true, only
            // when local is 0, and selection stays at its default when both are 0.
            case 6:
                selectionResult2 = new SelectionResult();
                int localVersion3 = moduleVersionSource.a(context, str);
                selectionResult2.localVersion = localVersion3;
                if (localVersion3 == 0) {
                    int remoteVersion3 = moduleVersionSource.b(context, str, true);
                    selectionResult2.remoteVersion = remoteVersion3;
                    if (remoteVersion3 != 0) {
                        selectionResult2.selection = 1;
                        return selectionResult2;
                    }
                } else {
                    selectionResult2.selection = -1;
                    return selectionResult2;
                }
                return selectionResult2;
            // Remote is looked up with forceStaging true only when there is no local version. Ties go to
            // local, e.g. local 5 and remote 5 give -1.
            case 7:
                selectionResult = new SelectionResult();
                int localVersion2 = moduleVersionSource.a(context, str);
                selectionResult.localVersion = localVersion2;
                if (localVersion2 != 0) {
                    // When a local version exists, remote is looked up without forcing staging.
                    remoteVersion = moduleVersionSource.b(context, str, false);
                } else {
                    remoteVersion = moduleVersionSource.b(context, str, true);
                }
                selectionResult.remoteVersion = remoteVersion;
                if (selectionResult.localVersion == 0 && selectionResult.remoteVersion == 0) {
                    selectionResult.selection = 0;
                } else if (selectionResult.localVersion >= selectionResult.remoteVersion) {
                    selectionResult.selection = -1;
                } else {
                    selectionResult.selection = 1;
                }
                return selectionResult;
            // Both are always read, with forceStaging true; ties go to local.
            case 8:
                selectionResult = new SelectionResult();
                selectionResult.localVersion = moduleVersionSource.a(context, str);
                selectionResult.remoteVersion = moduleVersionSource.b(context, str, true);
                if (selectionResult.localVersion == 0 && selectionResult.remoteVersion == 0) {
                    selectionResult.selection = 0;
                } else if (selectionResult.localVersion >= selectionResult.remoteVersion) {
                    selectionResult.selection = -1;
                } else {
                    selectionResult.selection = 1;
                }
                return selectionResult;
            // Reads the same way as mode 7 but ties go to remote: local 5 and remote 5 give 1,
            // local 6 and remote 5 give -1.
            case 9:
                selectionResult = new SelectionResult();
                selectionResult.localVersion = moduleVersionSource.a(context, str);
                if (selectionResult.localVersion != 0) {
                    remoteVersion = moduleVersionSource.b(context, str, false);
                } else {
                    remoteVersion = moduleVersionSource.b(context, str, true);
                }
                selectionResult.remoteVersion = remoteVersion;
                if (selectionResult.localVersion == 0 && selectionResult.remoteVersion == 0) {
                    selectionResult.selection = 0;
                } else if (selectionResult.remoteVersion >= selectionResult.localVersion) {
                    // The >= here is what sends equal versions to remote, unlike mode 7's
                    // comparison.
                    selectionResult.selection = 1;
                } else {
                    selectionResult.selection = -1;
                }
                return selectionResult;
            // Both are read with forceStaging true and ties go to remote; all mode values not listed above
            // end up here.
            default:
                selectionResult = new SelectionResult();
                selectionResult.localVersion = moduleVersionSource.a(context, str);
                selectionResult.remoteVersion = moduleVersionSource.b(context, str, true);
                // Example: local 0 and remote 0 give 0, local 2 and remote 2 give 1, local 4 and
                // remote 3 give -1.
                if (selectionResult.localVersion == 0 && selectionResult.remoteVersion == 0) {
                    selectionResult.selection = 0;
                } else if (selectionResult.remoteVersion >= selectionResult.localVersion) {
                    selectionResult.selection = 1;
                } else {
                    selectionResult.selection = -1;
                }
                return selectionResult;
        }
    }

    // Any mode other than 12 falls back to 11.
    public DynamiteLoaderStrategy(int mode, int ignored) {
        // Calls the StringSizes overload with null, so the second int is discarded; e.g. mode 7
        // becomes 11, which selectVersion handles in its default branch.
        this(mode != 12 ? 11 : 12, null);
    }

    /**
     * Stores mode exactly as given, without the mapping to 11 or 12 done by the two-int
     * constructor.
     */
    public DynamiteLoaderStrategy(final int mode, StringSizes ignored) {
        this.mode = mode;
    }
}
