package jf;

/**
 * A NullPointerException subtype, so existing NPE handlers still catch it.
 */
public class f_2 extends NullPointerException {
    public f_2(String str) {
        super(str);
    }

    public f_2() {
    }
}
