/*
 * A host-and-port value compared by content. Equal addresses hash alike, so it can serve as a
 * hash-map key; a null host makes equals and hashCode throw.
 */
package connection;

/** An address: host and port. */
public final class Address {
    public final String host;
    public final int port;

    public Address(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Address && ((Address) other).host.equals(host) && ((Address) other).port == port;
    }

    @Override
    public int hashCode() {
        return host.hashCode() * 31 + port;
    }
}
