package o4;

import java.util.ArrayDeque;

/** A connection pool: d holds its connections. */
public final class g_2 {
    public final ArrayDeque<r4.b_2> d = new ArrayDeque<>();
}
