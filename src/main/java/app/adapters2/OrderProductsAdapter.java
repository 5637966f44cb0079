/*
 * Lists the products of an order, each with its price, name and a nested list of attributes. Each
 * bind builds a new OrderAttributeAdapter in a one-column grid for that product's attributes. It
 * also starts a Picasso load into the product image, using the product picture when its URL is
 * valid and a placeholder drawable otherwise.
 */
package app.adapters2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.OrderAttributeAdapter;
import app.db.DatabaseHelper;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.ProductItem2;

import java.util.List;

public class OrderProductsAdapter extends RecyclerView.Adapter<OrderProductsAdapter.ProductViewHolder> {

    /**
     * Held by reference, not copied, and only read here.
     */
    private List<ProductItem2> products;
    private Context context;
    private DatabaseHelper session;


    public OrderProductsAdapter(Context context, List<ProductItem2> products) {
        this.products = products;
        this.context = context;
        this.session = DatabaseHelper.getInstance(context);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder column, int position) {

        final ProductItem2 product = products.get(position);


        // The price string is parsed and shown with two decimals, so "3.5" gives "BND 3.50". A
        // null or non-numeric price throws here.
        column.priceView.setText("BND " + String.format("%.2f", Double.parseDouble(product.getPrice())));
        column.productName.setText(product.getName());

        // A fresh nested adapter and layout manager are made on each bind, so a recycled row never
        // shows the previous product's attributes.
        OrderAttributeAdapter attributeAdapter = new OrderAttributeAdapter(this.context, product.getAttributes());
        column.attributesList.setLayoutManager(new GridLayoutManager(this.context, 1));
        column.attributesList.setAdapter(attributeAdapter);

        com.squareup.picasso.RequestCreator imageDestination;

        // A valid URL gets the no-image drawable as both placeholder and error image. Both paths
        // center-crop to 512 by 512.
        if (URLUtil.isValidUrl(product.getPicture())){
            imageDestination = com.squareup.picasso.Picasso.get().load(product.getPicture()).centerCrop().resize(512, 512).placeholder(R.drawable.no_image_holder).error(R.drawable.no_image_holder);
        }
        else {
            imageDestination = com.squareup.picasso.Picasso.get().load(R.drawable.no_image_holder).centerCrop().resize(512, 512);
        }

        imageDestination.into(column.productImage);

        column.productImage.setVisibility(View.GONE);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Inflated without a parent, so the XML root's layout attributes are not applied to the
        // row.
        @SuppressLint("InflateParams") View view = LayoutInflater.from( viewGroup.getContext()).inflate(R.layout.inner_order_products, null);
        return new ProductViewHolder( view );
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        protected TextView productName;
        protected TextView priceView;
        protected RecyclerView attributesList;
        protected ImageView productImage;

        public ProductViewHolder(View view) {
            super(view);
            productName = view.findViewById( R.id.product_name );
            priceView = view.findViewById( R.id.productPrice );
            productImage = view.findViewById(R.id.imgProduct);
            attributesList = view.findViewById(R.id.attributes);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return products != null ? products.size() : 0;
    }
}
