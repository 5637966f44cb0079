/*
 * Handles the popup's add button. When the adapter allows adding, it inserts one cart row per unit
 * of the chosen quantity, updates the row's count badge and clears the temporary cart. The popup
 * is dismissed in every case.
 */
package app.adapters2;

import android.view.View;
import android.widget.EditText;

import com.rallerex.domo.activities.domoV2.ViewStoreV2Activity;

class ConfirmAddToCartListener implements View.OnClickListener
{
   final AddToCartListener listener;
   final androidx.appcompat.app.AlertDialog dialog;
   final android.widget.EditText     remarksInput;

   ConfirmAddToCartListener(AddToCartListener listener, android.widget.EditText remarks, androidx.appcompat.app.AlertDialog dialog)
   {
      this.listener = listener;
      this.remarksInput = remarks;
      this.dialog = dialog;
   }

   @Override
   public void onClick(final View view)
   {
      if (listener.adapter.canAddToCart) {
         int qty = listener.holder.quantity;

         // When the store has no cart products yet, the activity is asked to check the service fee
         // before the first item goes in.
         if (listener.adapter.cartStore.countProductsByStore(listener.adapter.storeId)==0)
         {
            ((ViewStoreV2Activity) listener.adapter.context).checkServiceFee();
         }
         if (qty>0)
         {
            // The temporary-cart summary is read once and stored as orderNo on each inserted row.
            // Quantity 3 inserts three rows with the same orderNo and remarks.
            String orderNo = listener.adapter.cartStore.getCartTempSummary(listener.product.getId(), listener.adapter.storeId);
            for (int i=0;i<listener.holder.quantity;i++)
               listener.adapter.cartStore.insertProduct(listener.product.getId(), listener.adapter.storeId, orderNo, remarksInput.getText().toString());

            listener.holder.totalQuantity.setVisibility(View.VISIBLE);
            // The badge shows the count of this product's rows in this store, taken after the
            // insert.
            listener.holder.totalQuantity.setText(String.valueOf(listener.adapter.cartStore.countProductsByProduct(listener.adapter.storeId, listener.product.getId())));

            // The temporary cart is cleared only after its summary has been used.
            listener.adapter.cartStore.deleteCartTempByStore(listener.adapter.storeId);
         } else {
            listener.holder.totalQuantity.setVisibility(View.GONE);
         }

         ((ViewStoreV2Activity) listener.adapter.context).updateCartCount();
      }
      // Dismissal happens whether or not adding is allowed.
      dialog.dismiss();
   }
}
