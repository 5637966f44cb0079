/*
 * Holds four int constants with consecutive values; callers inline them at compile time.
 */
package app.resources;

public final class DrawableIds {
public static final int firstDrawable=2130837536;
public static final int secondDrawable=2130837537;
public static final int thirdDrawable=2130837538;
public static final int fourthDrawable=2130837539;
}
