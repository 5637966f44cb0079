/*
 * Builds the tutorial screen, checks that its first slide is the posts slide, and checks that Skip
 * finishes the activity.
 */
package com.rallerex.domo.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.rallerex.domo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @Test
    public void showsTheSlidesAndSkipCloses() {
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.slide_text);
        assertEquals(activity.getString(R.string.slide_posts), text.getText().toString());

        // onSkipPressed is called directly with a null view, so it must not use its argument.
        activity.onSkipPressed(null);
        assertTrue(activity.isFinishing());
    }
}
