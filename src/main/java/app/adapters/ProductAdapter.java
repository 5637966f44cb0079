/*
 * Lists a merchant's products, one row each with id, name, description, price, creation date,
 * availability and a picture. The picture is loaded through Fresco when the product's picture
 * string is a valid URL; otherwise a Picasso placeholder is drawn. The row button toggles
 * availability by sending a ProductAvailabilityRequest through Retrofit, and on an HTTP 200 reply
 * starts ProductsViewActivity again to show fresh data. Tapping the picture opens
 * ProductEditActivity for that product.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.squareup.picasso.Picasso;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.merchant.ProductEditActivity;
import com.rallerex.domo.activities.merchant.ProductsViewActivity;
import com.rallerex.domo.models.objects.ProductItem;
import com.rallerex.domo.models.requests.ProductAvailabilityRequest;
import com.rallerex.domo.models.responses.MessageResponse;

import java.util.List;

import api.DomoApi;
import app.db.DatabaseHelper;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    private List<ProductItem> products;
    private Context context;
    private DatabaseHelper session;

    public ProductAdapter(Context context, List<ProductItem> productItems) {
        this.products = productItems;
        this.context = context;
        session = DatabaseHelper.getInstance(context);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder productViewHolder, int i) {
        final ProductItem product = products.get(i);

        // Each toString call throws if its getter returns null, so every product needs an id,
        // name, description and creation date.
        productViewHolder.productId.setText(product.getId().toString());
        productViewHolder.productName.setText(product.getName().toString());
        productViewHolder.description.setText(product.getDescription().toString());
        productViewHolder.price.setText("BND " + String.format("%.2f", Double.parseDouble(product.getPrice())));
        productViewHolder.date.setText(product.getDateCreated().toString());
        productViewHolder.availability.setText(product.getAvailability());

        if(URLUtil.isValidUrl(product.getPicture())) {
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(product.getPicture()))
                    .setResizeOptions(new ResizeOptions(256, 256))
                    .build();

            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(productViewHolder.productImage.getController())
                    .setImageRequest(imageRequest)
                    .build();

            productViewHolder.productImage.setController(controller);
        } else {
            // Picasso throws on centerCrop unless a target size is set, which resize(512,512)
            // supplies; the bundled placeholder goes into the same SimpleDraweeView.
            Picasso
                    .get()
                    .load(R.drawable.ic_placeholder)
                    .centerCrop()
                    .resize(512,512)
                    .into(productViewHolder.productImage);
        }

        // A new Retrofit client is built on every bind, with the base URL read from string
        // resources and Gson turning replies into MessageResponse. Retrofit rejects a base URL
        // whose path does not end in "/".
        DomoApi api = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class);

        // Only the exact text "Available" counts as enabled; any other value, such as
        // "Unavailable", shows Enable, and a null availability throws. The listener is reassigned
        // on every bind, so a recycled button never acts on a previous product.
        if (product.getAvailability().equals("Available")) {
            productViewHolder.editButton.setText("Disable");

            productViewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The request is built at click time, so the user id comes from the session as
                    // it is then. The last field is the new availability, "0" here to disable.
                    Call<MessageResponse> call = api.updateProductAvailability(
                            new ProductAvailabilityRequest(
                                    context.getString(R.string.api_key),
                                    session.getUser().getUserId(),
                                    product.getId(),
                                    "0"
                            )
                    );

                    // enqueue returns at once and runs the call in the background; on Android,
                    // Retrofit delivers these callbacks on the main thread, which the Toast and
                    // startActivity calls need. The adapter's own list is not changed, so the new
                    // state appears only through the restarted ProductsViewActivity.
                    call.enqueue(new Callback<MessageResponse>() {
                        @Override
                        public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                            // Only HTTP 200 counts as success; any other status shows an error
                            // toast.
                            if(response.code() == 200) {
                                Toast.makeText(context, "Successfully disabled product.", Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(context, ProductsViewActivity.class);
                                context.startActivity(i);

                            } else {
                                Toast.makeText(context, "There was an error trying to disable product.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<MessageResponse> call, Throwable t) {
                            // onFailure covers network errors and replies that could not be
                            // converted, not HTTP error statuses.
                            System.out.println(t);
                            Toast.makeText(context, "There was an error trying to disable product.", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            });
        }
        else{
            // Mirrors the Disable branch but sends "1" and shows enable messages, with the same
            // rule that only HTTP 200 counts as success.
            productViewHolder.editButton.setText("Enable");
            productViewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Call<MessageResponse> call = api.updateProductAvailability(
                            new ProductAvailabilityRequest(
                                    context.getString(R.string.api_key),
                                    session.getUser().getUserId(),
                                    product.getId(),
                                    "1"
                            )
                    );

                    call.enqueue(new Callback<MessageResponse>() {
                        @Override
                        public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                            if(response.code() == 200) {
                                Toast.makeText(context, "Successfully enabled product.", Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(context, ProductsViewActivity.class);
                                context.startActivity(i);
                            } else {
                                Toast.makeText(context, "There was an error trying to enable product.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<MessageResponse> call, Throwable t) {
                            System.out.println(t);
                            Toast.makeText(context, "There was an error trying to enable product.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }

        // The product id goes to ProductEditActivity as the "product_id" extra, in whatever type
        // getId returns.
        productViewHolder.productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ProductEditActivity.class);
                i.putExtra("product_id", product.getId());
                context.startActivity(i);
            }
        });

    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot false lets RecyclerView add the row itself while the parent's layout params
        // still apply.
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.inner_merchant_products, viewGroup, false);
        ProductViewHolder productViewHolder = new ProductViewHolder(itemView);
        return productViewHolder;
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return (null != products ? products.size() : 0);
    }


    /**
     * productImage must be a SimpleDraweeView for Fresco's setController; Picasso can still load
     * into it because it is an ImageView.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        protected TextView productId;
        protected TextView productName;
        protected TextView description;
        protected TextView price;
        protected TextView availability;
        protected Button editButton;
        protected TextView date;
        protected SimpleDraweeView productImage;

        public ProductViewHolder(View view) {
            super(view);
            this.productId = (TextView) view.findViewById(R.id.id);
            this.productName = (TextView) view.findViewById(R.id.product_name);
            this.description = (TextView) view.findViewById(R.id.description);
            this.price = (TextView) view.findViewById(R.id.price);
            this.availability = (TextView) view.findViewById(R.id.availability);
            this.editButton = (Button) view.findViewById(R.id.edit);
            this.date = (TextView) view.findViewById(R.id.date);
            this.productImage = (SimpleDraweeView) view.findViewById(R.id.product_image);
        }
    }
}
