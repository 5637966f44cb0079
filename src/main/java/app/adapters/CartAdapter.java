package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;

import com.squareup.picasso.Picasso;
import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.CartItem;

import java.util.ArrayList;

/**
 * Cart rows with name, total price and a small picture.
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {

    private Context context;
    private ArrayList<CartItem> items;
    private DatabaseHelper session;

    public CartAdapter(Context context, ArrayList<CartItem> items) {
        this.items = items;
        this.context = context;
        session = DatabaseHelper.getInstance(context.getApplicationContext());

    }

    /**
     * Called when RecyclerView needs a new {@link CartAdapter.CartViewHolder} to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(CartAdapter.CartViewHolder, int)}.
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(CartAdapter.CartViewHolder, int)
     */
    @Override
    public CartAdapter.CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.inner_cart_item, parent, false);

        CartAdapter.CartViewHolder vh = new CartAdapter.CartViewHolder(v);
        return vh;
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method
     * should update the contents of the {@link CartAdapter.CartViewHolder#itemView} to reflect
     * the item at the given position.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(CartAdapter.CartViewHolder holder, int position) {
        final CartItem post = items.get(position);

        // A null name throws here.
        holder.productName.setText(post.getName().toString());
        // Price text must parse as a double or binding throws; e.g. "12.5" shows "Total Price: BND
        // 12.50". The format follows the default locale.
        holder.productPrice.setText("Total Price: BND " + String.format("%.2f",Double.parseDouble(post.getPrice())));
        // Resizes to 50 by 50 before display.
        Picasso.get().load(post.getPicture()).resize(50, 50).centerCrop().into(holder.productImage);
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    public class CartViewHolder extends RecyclerView.ViewHolder {

        protected TextView productName;
        protected TextView productPrice;
        protected ImageView productImage;

        public CartViewHolder(View v) {
            super(v);

            productName = (TextView) v.findViewById(R.id.product_name);

            productImage = (ImageView) v.findViewById(R.id.imgProduct);
            productPrice = (TextView) v.findViewById(R.id.productPrice);

        }
    }
}
