package o4;

/** A route: the address that a connection reaches. */
public final class c0_2 {
    public final a_2 address;

    public c0_2(a_2 address) {
        this.address = address;
    }
}
