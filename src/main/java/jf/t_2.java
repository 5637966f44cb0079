package jf;

/**
 * A ClassCastException subtype, so existing handlers for that type still catch it.
 */
public class t_2 extends ClassCastException {
    public t_2(String str) {
        super(str);
    }
}
