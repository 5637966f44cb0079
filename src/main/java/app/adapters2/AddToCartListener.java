/*
 * Opens the add-to-cart popup for one store product when its row is tapped. It clears the store's
 * temporary cart and seeds it with the first option of each attribute. It then builds the popup's
 * name, price, quantity, remarks and attribute list, and attaches the sibling listener classes to
 * the popup's buttons. Those listeners reach the adapter, the row holder and the product through
 * the three fields kept here. The holder's quantity field is the count they all read and change.
 */
package app.adapters2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.ViewStoreV2Activity;
import com.rallerex.domo.models.objects.Product;
import com.rallerex.domo.models.objects.ProductAttribute;
import com.rallerex.domo.models.objects.ProductOption;

class AddToCartListener implements View.OnClickListener
{

    /**
     * The adapter supplies the context, the cart database helper, the store id and the
     * canAddToCart flag to every popup listener built below.
     */
    final StoreItemsAdapter adapter;
    final StoreItemsAdapter.StoreItemViewHolder holder;
    final Product product;
    AddToCartListener(StoreItemsAdapter adapter, StoreItemsAdapter.StoreItemViewHolder holder, Product product)
    {
        this.adapter = adapter;
        this.holder = holder;
        this.product = product;
    }
    @Override
    public void onClick(final View view)
    {
        ((ViewStoreV2Activity) adapter.context).showLoading();
        // The store's temporary cart rows are dropped before this product's options are seeded
        // below, so choices left from an earlier popup are not mixed in.
        adapter.cartStore.deleteCartTempByStore(adapter.storeId);

        LayoutInflater productInflater = LayoutInflater.from(adapter.context);
        View PView = productInflater.inflate(R.layout.popup_add_to_cart_attributes,null);
        AlertDialog.Builder dB = new AlertDialog.Builder(adapter.context);
        final AlertDialog dialog = dB.create();
        dialog.setView(PView);
        TextView name =(TextView)PView.findViewById(R.id.name);
        TextView price =(TextView)PView.findViewById(R.id.price);
        TextView subtract =(TextView)PView.findViewById(R.id.subtract);
        TextView add =(TextView)PView.findViewById(R.id.add);
        final TextView quantity = (TextView) PView.findViewById(R.id.total_quantity);

        TextView tvRemarks = (TextView) PView.findViewById(R.id.tvRemarks);
        EditText remarks=(EditText)PView.findViewById(R.id.remarks);

        //RecyclerVIew
        RecyclerView rV = (RecyclerView)PView.findViewById(R.id.rvAttributes);
        // Every popup starts at quantity 1. The value is written to the holder because the
        // increment, decrement and confirm listeners read holder.quantity, not the text view.
        int quantity_int = 1;
        holder.quantity = quantity_int;
        tvRemarks.setText(R.string.remarks_note);
        quantity.setText(String.valueOf(quantity_int));
        name.setText(product.getName());

        // Prices below 0.01 hide the price view. Any other price shows with two decimals, so 3.5
        // becomes "BND 3.50".
        if(Double.parseDouble(product.getPrice().toString())<0.01) price.setVisibility(View.INVISIBLE);
        else price.setText("BND "+String.format("%.2f", Double.parseDouble(product.getPrice().toString())));


        FoodAttributesAdapter attrAdapter =
                new FoodAttributesAdapter(adapter.context,product.getAttributes(),adapter.storeId,product.getId());
        // pre-select the first option of every attribute in the temporary cart
        for (ProductAttribute attribute :product.getAttributes()) {
            // i counts the options already seen, so the break after the first pass means only the
            // first option of each attribute is upserted. An attribute with no options seeds
            // nothing.
            int i = 0;
            for (ProductOption option :attribute.getOptions()
                 ) {
                if(i>0) break;
                adapter.cartStore.upsertCartTemp(product.getId(),adapter.storeId,attribute.getId(),option.getId()
                );
                i++;
            }
        }

        rV.setHasFixedSize(true);
        rV.setLayoutManager(new LinearLayoutManager(adapter.context, LinearLayoutManager.VERTICAL, false));
        // The attribute list uses a vertical, non-reversed layout manager, and
        // FoodAttributesAdapter is given the same store and product ids used for seeding.
        rV.setAdapter(attrAdapter);

        add.setOnClickListener(new QuantityIncrementListener(this,quantity));
        subtract.setOnClickListener(new QuantityDecrementListener(this,quantity));
        PView.findViewById(R.id.add_cart).setOnClickListener(
                new ConfirmAddToCartListener(this,remarks,dialog));
        PView.findViewById(R.id.cancel).setOnClickListener(
                new DismissDialogListener(this,dialog));
        // The loading indicator shown at the start of onClick is hidden only once the dialog is
        // actually on screen.
        dialog.setOnShowListener(new DialogShowListener(this));
        dialog.show();
    }
}
