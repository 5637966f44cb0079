package app.resources;

/**
 * View tag keys; they must be resource ids, so they come from the library that declares them.
 */
public final class ViewTags {
public static final int CHILDREN_ALPHA = com.google.android.material.R.id.mtrl_internal_children_alpha_tag;
}
