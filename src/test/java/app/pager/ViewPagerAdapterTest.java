/*
 * Attaches the adapter to a real pager and checks it offers no pages: a count of zero, no child
 * views created, and isViewFromObject false even with the pager passed as both view and key.
 */
package app.pager;

import static org.junit.Assert.*;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerAdapterTest {
    @Test
    public void pagerShowsNoPages() {
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        pager.setAdapter(new ViewPagerAdapter());
        assertEquals(0, pager.getAdapter().getCount());
        assertEquals(0, pager.getChildCount());
        assertFalse(pager.getAdapter().isViewFromObject(pager, pager));
    }
}
