/*
 * Tutorial page with icon_order_billed_sel and the slide_track string.
 */
package slides;

import com.rallerex.domo.R;

public class FourthSlide extends Slide {
    public FourthSlide() {
        super(R.drawable.icon_order_billed_sel, R.string.slide_track);
    }
}
