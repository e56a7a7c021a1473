package r4;

import java.lang.ref.Reference;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import o4.a_2;
import o4.c0_2;

/** A pooled connection: n references its stream allocations, h is its multiplexed link (null when it has none). */
public final class b_2 {
    public final c0_2 route;
    public final Socket socket;
    public final List<Reference<e_2>> n = new ArrayList<>();
    public Object h;
    public int limit = 1;
    public boolean noNewStreams;

    public b_2(c0_2 route, Socket socket) {
        this.route = route;
        this.socket = socket;
    }

    // Whether the connection can take one more stream for the address: a multiplexed one also takes
    // another address whose route is its own.
    public boolean g(a_2 address, c0_2 route) {
        if (n.size() >= limit || noNewStreams) {
            return false;
        }
        return this.route.address.equals(address) || (h != null && route == this.route);
    }
}
