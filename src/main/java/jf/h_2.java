package jf;

final class h_2 {
    public static final h_2 a = new h_2();

    private h_2() {
    }

    public static final g_2 a() {
        // Builds a new g_2 from the constants 1, 9, 10 on every call.
        return new g_2(1, 9, 10);
    }
}
