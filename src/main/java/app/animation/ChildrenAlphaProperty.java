/*
 * Animatable property that applies one alpha value to every current child of a ViewGroup and
 * stores that value in the group's tag under ViewTags.CHILDREN_ALPHA.
 */
package app.animation;

import android.util.Property;
import android.view.ViewGroup;

import app.resources.ViewTags;

public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {

    public static final Property<ViewGroup, Float> CHILDREN_ALPHA =
            new ChildrenAlphaProperty("childrenAlpha");

    private ChildrenAlphaProperty(String name) {
        super(Float.class, name);
    }

    @Override
    public Float get(ViewGroup parent) {
        Object prop = parent.getTag(ViewTags.CHILDREN_ALPHA);
        // Before any set call the tag is absent, so the property reads as fully opaque, 1.
        return prop == null ? 1f : (Float) prop;
    }

    @Override
    public void set(ViewGroup parent, Float value) {
        float floatValue = value;
        parent.setTag(ViewTags.CHILDREN_ALPHA, floatValue);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            parent.getChildAt(i).setAlpha(floatValue);
        }
    }
}
