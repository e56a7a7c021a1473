package dynamite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.Socket;

import o4.a_2;
import o4.c0_2;
import o4.g_2;
import r4.b_2;
import r4.d_2;
import r4.e_2;

import org.junit.Test;

public class ConnectionPoolTest {
    final g_2 pool = new g_2();
    final a_2 address = new a_2("example.com", 443);
    final c0_2 sharedRoute = new c0_2(new a_2("cdn.example.com", 443));

    b_2 pooled(a_2 address, c0_2 route, boolean multiplexed) {
        b_2 connection = new b_2(route == null ? new c0_2(address) : route, new Socket());
        if (multiplexed) {
            connection.h = new Object();
            connection.limit = 4;
        }
        pool.d.add(connection);
        return connection;
    }

    @Test
    public void acquireAttachesToTheFirstConnectionWithRoomForTheAddress() {
        b_2 full = pooled(address, null, false);
        full.n.add(new d_2(new e_2(pool, null), null));
        pooled(new a_2("other.com", 443), null, false);
        b_2 closed = pooled(address, null, false);
        closed.noNewStreams = true;
        b_2 shared = pooled(new a_2("cdn.example.com", 443), sharedRoute, true);
        b_2 free = pooled(address, null, false);
        e_2 allocation = new e_2(pool, "trace");

        DynamiteLoaderStrategy.acquireConnection(pool, address, allocation, sharedRoute);
        assertSame(shared, allocation.j);
        assertTrue(allocation.k);
        assertSame(allocation, shared.n.get(0).get());
        assertEquals("trace", ((d_2) shared.n.get(0)).callStackTrace);

        e_2 second = new e_2(pool, null);
        DynamiteLoaderStrategy.acquireConnection(pool, address, second, null);
        assertSame(free, second.j);
        pooled(address, null, false);
        assertThrows(IllegalStateException.class, () -> DynamiteLoaderStrategy.acquireConnection(pool, address, second, null));
    }

    @Test
    public void findPooledSocketMovesTheAllocationAndReturnsTheReleasedSocket() {
        b_2 own = pooled(address, null, false);
        e_2 allocation = new e_2(pool, null);
        DynamiteLoaderStrategy.acquireConnection(pool, address, allocation, null);
        assertNull(DynamiteLoaderStrategy.findPooledSocket(pool, address, allocation));
        assertSame(own, allocation.j);

        b_2 multiplexed = pooled(address, null, true);
        assertSame(own.socket, DynamiteLoaderStrategy.findPooledSocket(pool, address, allocation));
        assertSame(multiplexed, allocation.j);
        assertSame(allocation, multiplexed.n.get(0).get());
        assertTrue(own.n.isEmpty());
        assertFalse(pool.d.contains(own));
    }

    @Test
    public void findPooledSocketRefusesAnOpenStreamOrASharedConnection() {
        pooled(address, null, true);
        b_2 own = pooled(address, null, true);
        e_2 allocation = new e_2(pool, null);
        allocation.j = own;
        own.n.add(new d_2(allocation, null));
        allocation.n = new Object();
        assertThrows(IllegalStateException.class, () -> DynamiteLoaderStrategy.findPooledSocket(pool, address, allocation));
        allocation.n = null;
        own.n.add(new d_2(new e_2(pool, null), null));
        assertThrows(IllegalStateException.class, () -> DynamiteLoaderStrategy.findPooledSocket(pool, address, allocation));
    }
}
