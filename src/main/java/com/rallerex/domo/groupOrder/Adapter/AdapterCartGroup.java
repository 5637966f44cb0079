/*
 * An activity that only applies edge-to-edge drawing and then sets the row_cart_group layout as
 * its content. It keeps no state and handles no input.
 */
package com.rallerex.domo.groupOrder.Adapter;

import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import com.rallerex.domo.R;

public class AdapterCartGroup extends AppCompatActivity {

    public AdapterCartGroup() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.row_cart_group);
    }
}
