package app.merchant.ui;

import androidx.fragment.app.Fragment;

/**
 * Provides no view of its own.
 */
public class HistoryFragment extends Fragment {

    /**
     * The system recreates fragments through this no-argument constructor.
     */
    public HistoryFragment() {
        // Required empty public constructor
    }

}
