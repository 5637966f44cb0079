/*
 * Click listener that closes the one dialog handed to its constructor; showPaymentPopup attaches
 * it to that popup's cancel view, so a tap there closes the popup.
 */
package com.rallerex.domo.activities.domoV2;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class DismissClickListener implements View.OnClickListener {
    private final PlaceOrderCheckV2Activity activity;
    private final AlertDialog dialog;

    DismissClickListener(PlaceOrderCheckV2Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
