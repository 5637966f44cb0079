package com.rallerex.domo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.rallerex.domo.activities.domoV2.CustomerHomeActivityV2;
import com.rallerex.domo.activities.domoV2.ViewAllStoresCategoriesV2Activity;

import java.util.ArrayList;
import java.util.List;

/** Screen helpers for the browsing tests: opening what an intent names and reading list rows. */
public final class BrowsingSupport {

    private BrowsingSupport() {
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Checks that the intent names the screen, then opens it with the intent's extras and data. */
    public static <T extends Activity> T follow(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Lays the view out on a phone-sized screen so that lists and pagers create their rows (a list changed since its last layout needs two passes). */
    public static void layOut(View view) {
        for (int pass = 0; pass < 2; pass++) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, 1080, Math.max(view.getMeasuredHeight(), 1));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts of the view with this id in each row of the list, top to bottom. */
    public static List<String> texts(RecyclerView list, int id) {
        layOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The list row whose view with this id shows the text. */
    public static View row(RecyclerView list, int id, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i).findViewById(id)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        fail("no row shows " + text);
        return null;
    }

    /** Taps the list row that shows the text where that text is, as a finger does: whatever the row lays out there takes the touch. */
    public static void tap(RecyclerView list, int id, String text) {
        touch(list, id, text, id);
    }

    /** Touches the view with the container id, at its centre, in the list row that shows the text. */
    public static void touch(RecyclerView list, int id, String text, int container) {
        touch(list, row(list, id, text).findViewById(container));
    }

    /** Touches the view at its centre through the parent that gets the touch, as a finger does: whatever is laid out there takes it. */
    public static void touch(ViewGroup parent, View view) {
        Rect at = new Rect();
        view.getDrawingRect(at);
        parent.offsetDescendantRectToMyCoords(view, at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.exactCenterX(), at.exactCenterY(), 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the view by touch at its centre on the screen, as a finger does: the screen is laid out at
     * its size (the view's parents anew) and a scrolling parent first brings the view into sight.
     */
    public static void touch(View view) {
        ViewGroup screen = (ViewGroup) view.getRootView();
        DisplayMetrics size = view.getResources().getDisplayMetrics();
        view.requestLayout();
        screen.measure(View.MeasureSpec.makeMeasureSpec(size.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size.heightPixels, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, size.widthPixels, size.heightPixels);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        touch(screen, view);
    }

    /** Taps the text field by touch, checks that the touch gave it the focus (so that it takes typing) and types the text. */
    public static void touchType(TextView field, String text) {
        touch(field);
        assertTrue(field.isFocused());
        field.setText(text);
    }

    /** All texts shown under the view, depth first. */
    public static List<String> textsUnder(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(textsUnder(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Clicks the view under root that shows exactly this text. */
    public static void clickText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            fail("nothing shows " + text);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Logs alice in, opens the store directory from the customer home and taps the store; returns the intent the tap starts. */
    public static Intent tapInDirectory(String storeName) {
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).saveUser("alice", "1", "2");
        CustomerHomeActivityV2 home = open(CustomerHomeActivityV2.class, new Intent());
        home.findViewById(R.id.imVendor).performClick();
        ViewAllStoresCategoriesV2Activity dir = follow(shadowOf(home).getNextStartedActivity(), ViewAllStoresCategoriesV2Activity.class);
        RecyclerView list = dir.findViewById(R.id.recycler_view);
        AppTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        row(list, R.id.merchant_name, storeName).findViewById(R.id.test).performClick();
        return shadowOf(dir).getNextStartedActivity();
    }
}
