package app.sort;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Static entry points that forward unchanged to ComparisonsKt.
 */
public final class NaturalOrderKt {
    public static int compare(Comparable comparable, Comparable b) {
        return ComparisonsKt.compareValues(comparable, b);
    }

    public static Comparator naturalOrder() {
        return ComparisonsKt.naturalOrder();
    }
}
