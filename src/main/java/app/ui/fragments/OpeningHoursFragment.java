/*
 * Shows a fixed opening-hours layout, only inflating its resource with no data loading or
 * listeners.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.rallerex.domo.R;

public class OpeningHoursFragment extends Fragment {
    /**
     * Public and argument-free so the framework can recreate the fragment.
     */
    public OpeningHoursFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_opening_hours, container, false);
    }
}
