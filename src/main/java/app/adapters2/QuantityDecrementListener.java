/*
 * Lowers the popup quantity by one, never below 1, and keeps the holder's quantity and the shown
 * text in step.
 */
package app.adapters2;

import android.view.View;
import android.widget.TextView;

class QuantityDecrementListener implements View.OnClickListener
{
   final AddToCartListener listener;
   final TextView             quantityView;

   QuantityDecrementListener(AddToCartListener listener, TextView quantity)
   {
      this.listener    = listener;
      this.quantityView = quantity;
   }
   @Override
   public void onClick(View view)
   {
      StoreItemsAdapter.StoreItemViewHolder holder = listener.holder;
      int quantity = holder.quantity;
      // At 1 or below, the holder value is left alone and the text is reset to "1". A count of 2
      // becomes 1, and further taps keep it at 1.
      if (quantity > 1) {
         quantity = quantity - 1;
         holder.quantity = quantity;
         quantityView.setText(String.valueOf(quantity));
      }
      else
      {
         quantityView.setText ("1");
      }

   }
}
