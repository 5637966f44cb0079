package jf;

public final class s_2 {
    /**
     * Pairs the two values in order, first then second.
     */
    public static final <A, B> kotlin.Pair<A, B> a(A first, B second) {
        return new kotlin.Pair<>(first, second);
    }
}
