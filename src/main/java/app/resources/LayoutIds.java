/*
 * Holds three int constants; being static final primitives, they are inlined where used.
 */
package app.resources;

public final class LayoutIds {
public static final int firstLayout=2131427330;
public static final int secondLayout=2131427367;
public static final int thirdLayout=2131427379;
}
