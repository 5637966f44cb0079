package jf;

public final class s_2 {
    /**
     * Pairs the two values in order, first then second.
     */
    public static final <A, B> o_2<A, B> a(A first, B second) {
        return new o_2<>(first, second);
    }
}
