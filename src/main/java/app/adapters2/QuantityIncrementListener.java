/*
 * Raises the popup quantity by one, up to a cap of 99, and updates both the holder field the
 * confirm button reads and the shown count.
 */
package app.adapters2;

import android.view.View;
import android.widget.TextView;

class QuantityIncrementListener implements View.OnClickListener
{
   final AddToCartListener listener;
   final TextView quantityView;

   QuantityIncrementListener(AddToCartListener listener, TextView quantity)
   {
      this.listener     = listener;
      this.quantityView = quantity;
   }
   @Override
   public void onClick(View view)
   {
      StoreItemsAdapter.StoreItemViewHolder holder = listener.holder;
      int quantity = holder.quantity;
      // At 99 or above, the holder is unchanged and the text reads "99". A count of 98 becomes 99,
      // and further taps leave it there.
      if(quantity < 99) {
         quantity = quantity+1;
         holder.quantity = quantity;
         quantityView.setText (String.valueOf(quantity));
      }
      else
      {
         quantityView.setText ("99");
      }
   }
}
