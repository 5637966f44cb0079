package jf;

public final class j_2 extends l_2 {
    /**
     * Delegates directly to k_2.a with the function unchanged.
     */
    public static i_2 a(uf.a_2 function) {
        return k_2.a(function);
    }
}
