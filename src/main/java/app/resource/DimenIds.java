/*
 * Fixed dimension resource ids, valid only while the build keeps assigning these values.
 */
package app.resource;

public final class DimenIds {
    /**
     * 第1个尺寸id
     */
    public static final int firstDimen = 2131165322;
    /**
     * 第2个尺寸id
     */
    public static final int secondDimen = 2131165323;
}
