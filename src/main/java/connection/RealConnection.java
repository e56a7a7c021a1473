package connection;

import java.lang.ref.Reference;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/** A pooled connection: its stream allocations and its multiplexer, null when it has none. */
public final class RealConnection {
    public final Route route;
    public final Socket socket;
    public final List<Reference<StreamAllocation>> allocations = new ArrayList<>();
    public Object multiplexer;
    /**
     * The most streams it carries at once; isEligible refuses at this count.
     */
    public int limit = 1;
    public boolean noNewStreams;

    public RealConnection(Route route, Socket socket) {
        this.route = route;
        this.socket = socket;
    }

    // Whether the connection can take one more stream for the address: a multiplexed one also takes
    // another address whose route is its own.
    public boolean isEligible(Address address, Route route) {
        if (allocations.size() >= limit || noNewStreams) {
            return false;
        }
        // The address is compared with equals, but the route only by identity, so an equal but
        // separate Route does not match.
        return this.route.address.equals(address) || (multiplexer != null && route == this.route);
    }
}
