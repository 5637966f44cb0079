/*
 * Finds the manifest's launcher activity through the package manager and builds it under
 * Robolectric. It then keeps building whatever activity each screen starts until a screen starts
 * nothing, printing each class name on the way. Finally it dumps the visible text of the last
 * screen.
 */
package com.rallerex.domo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): runs the backend stand-in and the manifest's launcher activity
 * under Robolectric, follows the screens it opens, and prints the screen the app shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws ClassNotFoundException {
        // Reset comes first so the launch sees the state reset gives and not what an earlier run
        // left.
        AppTestSupport.reset();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match, so a manifest with no launcher activity fails here with
        // IndexOutOfBoundsException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // Turns the implicit launcher intent into an explicit one, so the loop can read the class
        // name from its component.
        Intent intent = launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity shown = null;
        // Each pass builds the activity the previous screen started. The loop ends when a screen
        // starts nothing, so shown is the last screen and is never null afterwards, because the
        // first intent is non-null.
        while (intent != null) {
            // setup() runs create, start, resume and makes the window visible, so an activity that
            // starts another while opening is recorded before it is read below.
            shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            System.out.println("opened " + intent.getComponent().getClassName());
            // Returns the earliest started intent not yet read, or null when there is none, which
            // ends the loop.
            intent = shadowOf(shown).getNextStartedActivity();
        }
        System.out.println("screen: " + shown.getClass().getName());
        print(shown.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth-first. A view that is INVISIBLE or GONE is skipped together with
     * its whole subtree. A TextView with text prints that text, and an empty EditText with a hint
     * prints the hint in parentheses. Other views print nothing but their children are still
     * visited.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + text);
            } else if (view instanceof EditText && hint != null) {
                System.out.println("  " + view.getClass().getSimpleName() + " (" + hint + ")");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
