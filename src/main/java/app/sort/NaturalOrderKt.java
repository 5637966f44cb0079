package app.sort;

import java.util.Comparator;

/**
 * Static entry points that forward unchanged to NaturalOrder.
 */
public final class NaturalOrderKt extends NaturalOrderBase {
    public static int compare(Comparable comparable, Comparable b) {
        return NaturalOrder.compare(comparable, b);
    }

    public static Comparator naturalOrder() {
        return NaturalOrder.naturalOrder();
    }
}
