package jf;

final class h_2 {
    public static final h_2 a = new h_2();

    private h_2() {
    }

    public static final kotlin.KotlinVersion a() {
        // Builds a new KotlinVersion from the constants 1, 9, 10 on every call.
        return new kotlin.KotlinVersion(1, 9, 10);
    }
}
