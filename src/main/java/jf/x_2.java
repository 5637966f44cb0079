package jf;

public final class x_2 {
    public static final x_2 a = new x_2();

    private x_2() {
    }

    @Override
    public String toString() {
        // Every instance prints the same fixed text, and only the singleton exists.
        return "kotlin.Unit";
    }
}
