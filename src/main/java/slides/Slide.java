/*
 * Tutorial page fragment. Each subclass passes a drawable id and a string id, and onCreateView
 * inflates the shared slide layout and puts them into its image and text views.
 */
package slides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rallerex.domo.R;

/**
 * One tutorial page: a picture above a line of text.
 */
abstract class Slide extends Fragment {

    private final int image;
    private final int text;

    /**
     * The constructor is package-private, so only subclasses in this package supply the ids, each
     * through its own no-argument constructor.
     */
    Slide(int image, int text) {
        this.image = image;
        this.text = text;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slide, container, false);
        ((ImageView) view.findViewById(R.id.slide_image)).setImageResource(image);
        ((TextView) view.findViewById(R.id.slide_text)).setText(text);
        return view;
    }
}
