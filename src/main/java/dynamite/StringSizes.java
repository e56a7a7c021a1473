package dynamite;

public final class StringSizes {
    // A string builder's capacity: the text's length plus n.
    public static int lengthPlus(String s, int n) {
        // String.valueOf turns null into "null", so a null text counts as 4.
        return String.valueOf(s).length() + n;
    }
}
