package connection;

import java.net.Socket;

/** A stream allocation: its connection, its open stream and its call stack trace. */
public final class StreamAllocation {
    public final ConnectionPool pool;
    public final Object callStackTrace;
    public RealConnection connection;
    public boolean reportedAcquired;
    public Object stream;
    public boolean released;

    public StreamAllocation(ConnectionPool pool, Object callStackTrace) {
        this.pool = pool;
        this.callStackTrace = callStackTrace;
    }

    public RealConnection connection() {
        return connection;
    }

    // Releases the allocation from its connection once it has no open stream and is released or its
    // connection takes no new streams; returns the connection's socket when that leaves the connection
    // idle and closed for new streams, taking it out of the pool.
    public Socket deallocate(boolean noNewStreams, boolean released, boolean streamFinished) {
        if (streamFinished) {
            // A finished stream is cleared first, so this same call can release the connection.
            stream = null;
        }
        if (released) {
            this.released = true;
        }
        RealConnection connection = this.connection;
        if (connection == null) {
            return null;
        }
        if (noNewStreams) {
            // The flag is set on the connection, so it holds for every allocation on it.
            connection.noNewStreams = true;
        }
        // While still streaming, or neither released nor closed, the allocation stays.
        if (stream != null || !(this.released || connection.noNewStreams)) {
            return null;
        }
        // The match is by identity through the weak references. A reference already collected
        // returns null and is left in the list.
        connection.allocations.removeIf(reference -> reference.get() == this);
        this.connection = null;
        // The connection stays in the pool while other allocations remain or while it still takes
        // new streams.
        if (!connection.allocations.isEmpty() || !connection.noNewStreams) {
            return null;
        }
        pool.connections.remove(connection);
        // The socket goes back to the caller, and the pool no longer lists the connection.
        return connection.socket;
    }
}
