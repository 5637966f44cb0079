/*
 * Tutorial page with icon_store_sel and the slide_browse string.
 */
package slides;

import com.rallerex.domo.R;

public class SecondSlide extends Slide {
    public SecondSlide() {
        super(R.drawable.icon_store_sel, R.string.slide_browse);
    }
}
