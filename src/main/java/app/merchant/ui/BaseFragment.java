/*
 * Declares an empty Fragment subclass with no added state or behaviour.
 */
package app.merchant.ui;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

}
