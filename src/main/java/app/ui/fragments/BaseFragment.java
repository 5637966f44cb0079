package app.ui.fragments;

import androidx.fragment.app.Fragment;

/**
 * Plain Fragment subclass with no behaviour of its own beyond the public no-argument constructor.
 */
public class BaseFragment extends Fragment {

  public BaseFragment() {
    // Empty constructor is required for fragment subclasses
  }

}
