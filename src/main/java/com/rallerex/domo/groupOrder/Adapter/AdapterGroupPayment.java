/*
 * An activity that only sets the row_adapter_group_payment layout as its content. It keeps no
 * state, reads no extras and handles no input of its own.
 */
package com.rallerex.domo.groupOrder.Adapter;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerex.domo.R;

public class AdapterGroupPayment extends AppCompatActivity {

    public AdapterGroupPayment() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.row_adapter_group_payment);
    }
}
