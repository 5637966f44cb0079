package jf;

public final class j_2 {
    /**
     * Delegates directly to kotlin.LazyKt.lazy with the function unchanged.
     */
    public static kotlin.Lazy a(kotlin.jvm.functions.Function0 function) {
        return kotlin.LazyKt.lazy(function);
    }
}
