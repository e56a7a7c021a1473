/*
 * Tests how DynamiteLoaderStrategy reads module versions and chooses between them.
 * PlayServicesProvider answers the remote queries under the chimera authority. Its static fields
 * and the loaders' static state are reset before each test, so a v1 or v2 choice made by one test
 * does not carry over. select() puts in a recording ModuleVersionSource to trace, for each mode,
 * which versions are read and what selectVersion returns.
 */
package dynamite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.google.android.gms.dynamite.DynamiteModule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DynamiteLoaderStrategyTest {
    // Plays Google Play services' module provider: one row of version and loader path.
    public static class PlayServicesProvider extends ContentProvider {
        /**
         * These are static because Robolectric creates the provider itself, so tests set the reply
         * through these fields; asked records each queried path in order.
         */
        static int version;
        static String loaderPath;
        static final List<String> asked = new ArrayList<>();

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            asked.add(uri.getPath());
            MatrixCursor cursor = new MatrixCursor(new String[]{"version", "api", "loaderPath"});
            cursor.addRow(new Object[]{version, 0, loaderPath});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    final Context context = RuntimeEnvironment.getApplication();
    final DynamiteLoaderStrategy strategy = new DynamiteLoaderStrategy(0);

    @Before
    public void resetLoaderState() {
        RemoteModuleLoader.useV2Loader = null;
        RemoteModuleLoader.loaderPath = null;
        DynamiteModule.DynamiteLoaderClassLoader.sClassLoader = null;
        PlayServicesProvider.asked.clear();
        PlayServicesProvider.version = 7;
    }

    @Test
    public void localVersionComesFromTheBundledDescriptorWithItsOwnId() {
        // The test expects 0 both for a module under another id and for one that is absent, so
        // this result cannot tell those two apart.
        assertEquals(4, strategy.a(context, "test.module"));
        assertEquals(0, strategy.a(context, "test.other"));
        assertEquals(0, strategy.a(context, "test.missing"));
    }

    @Test
    public void remoteVersionComesThroughV2WhenNoLoaderPathIsGiven() {
        Robolectric.setupContentProvider(PlayServicesProvider.class, "com.google.android.gms.chimera");
        PlayServicesProvider.loaderPath = null;
        // With loaderPath null the v2 loader stays undecided, and the forced call is expected to
        // query the api_force_staging path instead of api.
        assertEquals(7, strategy.b(context, "test.module", false));
        assertEquals(7, strategy.b(context, "test.module", true));
        assertNull(RemoteModuleLoader.useV2Loader);
        assertEquals(List.of("/api/test.module", "/api_force_staging/test.module"), PlayServicesProvider.asked);
    }

    @Test
    public void remoteVersionComesThroughV1OnceTheLoaderFails() {
        Robolectric.setupContentProvider(PlayServicesProvider.class, "com.google.android.gms.chimera");
        PlayServicesProvider.loaderPath = "/no/such/loader.apk";
        // The loader path names no file, so v1 is chosen and the system class loader is installed.
        // The second read, with version 8, shows the remote version is read again, not cached.
        assertEquals(7, strategy.b(context, "test.module", false));
        assertEquals(Boolean.FALSE, RemoteModuleLoader.useV2Loader);
        assertEquals(ClassLoader.getSystemClassLoader(), DynamiteModule.DynamiteLoaderClassLoader.sClassLoader);
        PlayServicesProvider.version = 8;
        assertEquals(8, strategy.b(context, "test.module", false));
    }

    @Test
    public void remoteVersionIsZeroWithoutPlayServices() {
        // With no provider under the authority, 0 is expected and v1 is still recorded as chosen.
        assertEquals(0, strategy.b(context, "test.module", false));
        assertEquals(Boolean.FALSE, RemoteModuleLoader.useV2Loader);
    }

    // The choice, then which versions were read: a local, b remote, B remote with forceStaging set.
    static String select(int mode, int local, int remote) {
        // A null context is enough because the fake source ignores it. The result reads as
        // selection, then letters, so "-1 Ba" means a staging remote read, then a local read, then
        // -1.
        StringBuilder calls = new StringBuilder();
        SelectionResult result = new DynamiteLoaderStrategy(mode).selectVersion(null, "m", new ModuleVersionSource() {
            public int a(Context context, String module) {
                calls.append('a');
                return local;
            }

            public int b(Context context, String module, boolean forceStaging) {
                calls.append(forceStaging ? 'B' : 'b');
                return remote;
            }
        });
        return result.selection + " " + calls;
    }

    @Test
    public void eachModeReadsAndPicksAsItsRuleSays() {
        // Mode 3 reads the staging remote first and gives 1 when it is nonzero, without reading
        // local; at remote 0 it reads local and gives -1 for 5 and 0 for 0. Modes 8 and 11 read
        // local, then the staging remote. Mode 8 takes remote only when it is greater (local 2,
        // remote 5 gives 1; 5 and 5 gives -1), and mode 11 takes it on a tie too. Mode 9 reads the
        // non-staging remote when local is nonzero.
        assertEquals("1 B", select(3, 5, 2));
        assertEquals("-1 Ba", select(3, 5, 0));
        assertEquals("0 Ba", select(3, 0, 0));
        assertEquals("1 b", select(5, 5, 2));
        assertEquals("0 b", select(5, 5, 0));
        assertEquals("-1 a", select(6, 5, 2));
        assertEquals("1 aB", select(6, 0, 2));
        assertEquals("0 aB", select(6, 0, 0));
        assertEquals("-1 ab", select(7, 5, 5));
        assertEquals("1 aB", select(7, 0, 2));
        assertEquals("0 aB", select(7, 0, 0));
        assertEquals("-1 aB", select(8, 5, 5));
        assertEquals("1 aB", select(8, 2, 5));
        assertEquals("0 aB", select(8, 0, 0));
        assertEquals("1 ab", select(9, 5, 5));
        assertEquals("-1 ab", select(9, 6, 5));
        assertEquals("0 aB", select(9, 0, 0));
        assertEquals("1 aB", select(11, 5, 5));
        assertEquals("-1 aB", select(11, 6, 5));
        assertEquals("0 aB", select(11, 0, 0));
    }

    @Test
    public void theTwoArgumentConstructorKeepsMode12AndTurnsOthersTo11() {
        assertEquals(12, new DynamiteLoaderStrategy(12, 0).mode);
        assertEquals(11, new DynamiteLoaderStrategy(3, 0).mode);
    }

    @Test
    public void indexChecksAcceptTheirRangeOnly() {
        // checkElementIndex accepts 0 to size-1 and checkPositionIndex accepts 0 to size, so with
        // size 1 the index 1 passes only the second.
        DynamiteLoaderStrategy.checkElementIndex(0, 1);
        DynamiteLoaderStrategy.checkPositionIndex(1, 1);
        assertThrows(IndexOutOfBoundsException.class, () -> DynamiteLoaderStrategy.checkElementIndex(1, 1));
        assertThrows(IndexOutOfBoundsException.class, () -> DynamiteLoaderStrategy.checkElementIndex(-1, 1));
        assertThrows(IndexOutOfBoundsException.class, () -> DynamiteLoaderStrategy.checkPositionIndex(2, 1));
        assertThrows(IndexOutOfBoundsException.class, () -> DynamiteLoaderStrategy.checkPositionIndex(-1, 1));
    }
}
