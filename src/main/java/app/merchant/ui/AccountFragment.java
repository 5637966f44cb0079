package app.merchant.ui;

import androidx.fragment.app.Fragment;

/**
 * Provides no view of its own.
 */
public class AccountFragment extends Fragment {

    /**
     * The system recreates fragments through this no-argument constructor.
     */
    public AccountFragment() {
        // Required empty public constructor
    }

}
