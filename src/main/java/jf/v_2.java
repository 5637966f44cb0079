package jf;

public final class v_2 {
    /**
     * Single shared instance; the private constructor stops any others from being created.
     */
    public static final v_2 a = new v_2();

    private v_2() {
    }
}
