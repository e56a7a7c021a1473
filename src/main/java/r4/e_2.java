package r4;

import java.net.Socket;

import o4.g_2;

/** A stream allocation: j its connection, k whether it was reported acquired, n its open stream, g its call stack trace. */
public final class e_2 {
    public final g_2 pool;
    public final Object g;
    public b_2 j;
    public boolean k;
    public Object n;
    public boolean released;

    public e_2(g_2 pool, Object g) {
        this.pool = pool;
        this.g = g;
    }

    public b_2 a() {
        return j;
    }

    // Releases the allocation from its connection once it has no open stream and is released or its
    // connection takes no new streams; returns the connection's socket when that leaves the connection
    // idle and closed for new streams, taking it out of the pool.
    public Socket b(boolean noNewStreams, boolean released, boolean streamFinished) {
        if (streamFinished) {
            n = null;
        }
        if (released) {
            this.released = true;
        }
        b_2 connection = j;
        if (connection == null) {
            return null;
        }
        if (noNewStreams) {
            connection.noNewStreams = true;
        }
        if (n != null || !(this.released || connection.noNewStreams)) {
            return null;
        }
        connection.n.removeIf(reference -> reference.get() == this);
        j = null;
        if (!connection.n.isEmpty() || !connection.noNewStreams) {
            return null;
        }
        pool.d.remove(connection);
        return connection.socket;
    }
}
