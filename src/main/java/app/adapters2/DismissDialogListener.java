/*
 * Closes the add-to-cart popup from its cancel button without touching the cart. The temporary
 * rows seeded for the popup stay until the next popup clears them.
 */
package app.adapters2;

import android.view.View;

class DismissDialogListener implements View.OnClickListener
{
   final AddToCartListener listener;
   final androidx.appcompat.app.AlertDialog dialog;
   DismissDialogListener(AddToCartListener listener, androidx.appcompat.app.AlertDialog dialog)
   {
      this.listener = listener;
      this.dialog = dialog;
   }
   @Override
   public void onClick(View view)
   {
      dialog.dismiss();
   }
}
