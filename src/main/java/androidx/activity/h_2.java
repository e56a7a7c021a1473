package androidx.activity;

public final class h_2 {
    // A string builder's capacity: the text's length plus n.
    public static int f(String s, int n) {
        return String.valueOf(s).length() + n;
    }
}
