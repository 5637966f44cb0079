/*
 * Three drawable resource ids as int constants; they match real drawables only while resource
 * compilation keeps these numbers.
 */
package app.resource;

public final class DrawableIds {
    /**
     * 第1个图片id
     */
    public static final int firstDrawable = 2131231299;
    /**
     * 第2个图片id
     */
    public static final int secondDrawable = 2131231301;
    /**
     * 第3个图片id
     */
    public static final int thirdDrawable = 2131231303;
}
