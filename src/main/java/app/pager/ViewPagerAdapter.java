package app.pager;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

public class ViewPagerAdapter extends PagerAdapter {
/**
 * Called to determine the number of pages to be shown by this adapter.
 *
 * @return the number of pages to display
 */
@Override
public int getCount() {
  // Always zero, so the pager shows no pages regardless of what is attached to it.
  return 0;
}

/**
 * Determines whether a page View is associated with a specific key object
 * as returned by instantiateItem(ViewGroup, int). This method is
 * required for PagerAdapter to function properly.
 *
 * @param view   Page View to check for association with <code>object</code>
 * @param object Object to check for association with <code>view</code>
 * @return true if <code>view</code> is associated with the key object
 * <code>object</code>
 */
@Override
public boolean isViewFromObject(View view, Object object) {
  // Always false, so no page view is ever matched to its key object.
  return false;
}
}
