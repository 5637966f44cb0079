/*
 * Hides the store activity's loading indicator once the add-to-cart popup is on screen; the
 * adapter context must be a ViewStoreV2Activity.
 */
package app.adapters2;

import android.content.DialogInterface;

import com.rallerex.domo.activities.domoV2.ViewStoreV2Activity;

class DialogShowListener implements DialogInterface.OnShowListener
{
   final AddToCartListener listener;

   DialogShowListener(AddToCartListener listener)
   {
      this.listener = listener;
   }
   @Override
   public void onShow(DialogInterface dialogInterface)
   {
      ((ViewStoreV2Activity) listener.adapter.context).hideLoading();
   }
}
