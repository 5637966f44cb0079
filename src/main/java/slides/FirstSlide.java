/*
 * Tutorial page with icon_posts_sel and the slide_posts string.
 */
package slides;

import com.rallerex.domo.R;

public class FirstSlide extends Slide {
    public FirstSlide() {
        super(R.drawable.icon_posts_sel, R.string.slide_posts);
    }
}
