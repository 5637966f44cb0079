/*
 * Third tutorial slide, showing the pending-order icon and the ordering caption.
 */
package slides;

import com.rallerex.domo.R;

public class ThirdSlide extends Slide {
    public ThirdSlide() {
        super(R.drawable.icon_order_pending_sel, R.string.slide_order);
    }
}
