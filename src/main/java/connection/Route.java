package connection;

/** A route: the address that a connection reaches. */
public final class Route {
    /**
     * RealConnection compares Address by value, but compares Route only by identity.
     */
    public final Address address;

    public Route(Address address) {
        this.address = address;
    }
}
