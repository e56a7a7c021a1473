package g1;

import java.util.Objects;

public final class a_2 {
    // Equality that allows null.
    public static boolean m(Object a, Object b) {
        return Objects.equals(a, b);
    }

    // Returns x, or throws NullPointerException when x is null.
    public static <T> T b(T x) {
        return Objects.requireNonNull(x);
    }
}
