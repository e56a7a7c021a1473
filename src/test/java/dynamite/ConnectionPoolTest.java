/*
 * Exercises the pooling helpers of DynamiteLoaderStrategy on hand-built pools. pooled() adds
 * connections straight to the pool's list, so their order is the order acquireConnection scans.
 * The tests pin which connection an allocation joins, how findPooledSocket moves an allocation
 * onto a multiplexed connection and drops the one it left, and the states in which both helpers
 * throw IllegalStateException.
 */
package dynamite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import connection.Address;
import connection.AllocationReference;
import connection.ConnectionPool;
import connection.RealConnection;
import connection.Route;
import connection.StreamAllocation;

import java.net.Socket;

import org.junit.Test;

public class ConnectionPoolTest {
    final ConnectionPool pool = new ConnectionPool();
    final Address address = new Address("example.com", 443);
    final Route sharedRoute = new Route(new Address("cdn.example.com", 443));

    /**
     * A null route means a route to the given address. A multiplexed connection gets a placeholder
     * multiplexer and a limit of 4, while the others keep the class defaults. Each socket is new
     * and never connected.
     */
    RealConnection pooled(Address address, Route route, boolean multiplexed) {
        RealConnection connection = new RealConnection(route == null ? new Route(address) : route, new Socket());
        if (multiplexed) {
            connection.multiplexer = new Object();
            connection.limit = 4;
        }
        pool.connections.add(connection);
        return connection;
    }

    @Test
    public void acquireAttachesToTheFirstConnectionWithRoomForTheAddress() {
        RealConnection full = pooled(address, null, false);
        // The test expects this connection, which holds one allocation, to be passed over.
        full.allocations.add(new AllocationReference(new StreamAllocation(pool, null), null));
        pooled(new Address("other.com", 443), null, false);
        RealConnection closed = pooled(address, null, false);
        closed.noNewStreams = true;
        RealConnection shared = pooled(new Address("cdn.example.com", 443), sharedRoute, true);
        RealConnection free = pooled(address, null, false);
        StreamAllocation allocation = new StreamAllocation(pool, "trace");

        // Given sharedRoute, the multiplexed connection to the other host qualifies, and it beats
        // free because it comes earlier in the list. Full, the other host and closed are passed
        // over first.
        DynamiteLoaderStrategy.acquireConnection(pool, address, allocation, sharedRoute);
        assertSame(shared, allocation.connection);
        assertTrue(allocation.reportedAcquired);
        assertSame(allocation, shared.allocations.get(0).get());
        assertEquals("trace", ((AllocationReference) shared.allocations.get(0)).callStackTrace);

        StreamAllocation second = new StreamAllocation(pool, null);
        // Without a route, shared no longer matches this address, so the next connection with
        // room, free, is taken.
        DynamiteLoaderStrategy.acquireConnection(pool, address, second, null);
        assertSame(free, second.connection);
        // A fresh free connection means room is not lacking, so the throw comes from second
        // already holding a connection.
        pooled(address, null, false);
        assertThrows(IllegalStateException.class, () -> DynamiteLoaderStrategy.acquireConnection(pool, address, second, null));
    }

    @Test
    public void findPooledSocketMovesTheAllocationAndReturnsTheReleasedSocket() {
        RealConnection own = pooled(address, null, false);
        StreamAllocation allocation = new StreamAllocation(pool, null);
        DynamiteLoaderStrategy.acquireConnection(pool, address, allocation, null);
        // No other pooled connection serves the address, so there is nothing to move to: null
        // comes back and the allocation stays where it is.
        assertNull(DynamiteLoaderStrategy.findPooledSocket(pool, address, allocation));
        assertSame(own, allocation.connection);

        RealConnection multiplexed = pooled(address, null, true);
        // The multiplexed connection for the same address now takes the allocation, and own's
        // socket comes back because own has left the pool.
        assertSame(own.socket, DynamiteLoaderStrategy.findPooledSocket(pool, address, allocation));
        assertSame(multiplexed, allocation.connection);
        assertSame(allocation, multiplexed.allocations.get(0).get());
        assertTrue(own.allocations.isEmpty());
        assertFalse(pool.connections.contains(own));
    }

    @Test
    public void findPooledSocketRefusesAnOpenStreamOrASharedConnection() {
        pooled(address, null, true);
        RealConnection own = pooled(address, null, true);
        StreamAllocation allocation = new StreamAllocation(pool, null);
        allocation.connection = own;
        own.allocations.add(new AllocationReference(allocation, null));
        // An open stream must block the move. The second check clears the stream and gives own
        // another allocation instead, so each throw has a single cause.
        allocation.stream = new Object();
        assertThrows(IllegalStateException.class, () -> DynamiteLoaderStrategy.findPooledSocket(pool, address, allocation));
        allocation.stream = null;
        own.allocations.add(new AllocationReference(new StreamAllocation(pool, null), null));
        assertThrows(IllegalStateException.class, () -> DynamiteLoaderStrategy.findPooledSocket(pool, address, allocation));
    }
}
