package jf;

/**
 * Unchecked, so callers do not have to declare it.
 */
public final class w_2 extends RuntimeException {
    public w_2(String str) {
        super(str);
    }

    public w_2() {
    }
}
