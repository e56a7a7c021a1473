package connection;

import java.util.ArrayDeque;

/** A connection pool and its connections. */
public final class ConnectionPool {
    /**
     * StreamAllocation.deallocate removes a connection from here once it is idle and closed.
     */
    public final ArrayDeque<RealConnection> connections = new ArrayDeque<>();
}
