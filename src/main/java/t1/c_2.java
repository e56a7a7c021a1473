package t1;

/** A version selection: a the local version, b the remote version, c the choice (-1 local, 1 remote, 0 neither). */
public final class c_2 {
    public int a;
    public int b;
    public int c;
}
