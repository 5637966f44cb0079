/*
 * Fixed color resource ids, valid only while the build keeps assigning these values.
 */
package app.resource;

public final class ColorIds {
    /**
     * 第1个颜色id
     */
    public static final int firstColor = 2131099715;

    /**
     * 第2个颜色id
     */
    public static final int secondColor = 2131099716;
}
