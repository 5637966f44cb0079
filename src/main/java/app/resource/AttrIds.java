/*
 * Fixed attribute resource ids; they match only while resource compilation keeps assigning these
 * values.
 */
package app.resource;

public final class AttrIds {
    /**
     * 第1个属性
     */
    public static final int firstAttr = 2130968633;
    /**
     * 第2个属性
     */
    public static final int secondAttr = 2130969343;
    /**
     * 第3个属性
     */
    public static final int thirdAttr = 2130969588;
}
