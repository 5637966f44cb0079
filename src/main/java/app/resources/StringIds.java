/*
 * Holds one int constant, inlined at compile time by callers.
 */
package app.resources;

public final class StringIds {
public static final int firstString=2131820544;
}
