/*
 * Lets the user choose one option for each attribute of a product before adding it to the cart.
 * onCreate fetches the product details, shows the name and image, lists the attributes through
 * AttributeDropdownAdapter and presets each attribute to its first option. Later changes arrive as
 * local "set_attribute" broadcasts. These update selectedAttributes, which is rebuilt into the
 * attributeSelection string each time. The add button stores the product, merchant and that string
 * through DatabaseHelper.insertProduct and opens the merchant's store screen. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.rallerex.domo.activities.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.ProductAttribute;
import com.rallerex.domo.models.objects.ProductOption;
import com.rallerex.domo.models.requests.ProductDetailRequest;
import com.rallerex.domo.models.responses.ProductDetails;

import app.adapters.AttributeDropdownAdapter;
import api.DomoApi;
import app.db.DatabaseHelper;
import helpers.CartHelper;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Callback;

import java.util.HashMap;
import java.util.Map;

public class AttributesDropdownActivity extends AppCompatActivity {
    private Context context;
    private RecyclerView productList;
    private DatabaseHelper sessionManager;

    /**
     * attributeSelection is null until the product details load or a broadcast arrives. The add
     * button relies on this null to ignore early taps.
     */
    private String productId, accessToken, merchantId, merchantHash, productName, attributeSelection;
    private TextView productNameView;
    private Intent intent;
    /**
     * Maps each attribute id to one option id. put replaces the earlier choice, so each attribute
     * keeps a single option. HashMap iteration order is not defined, so the order of pairs in the
     * built string is not fixed.
     */
    private Map<String, String> selectedAttributes = new HashMap<String, String>();
    private SimpleDraweeView productImage;
    private Button addButton;
    private ImageView backButton;
    // Receives the selected attribute options
    public BroadcastReceiver attributeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the three ids the broadcast carries. Only broadcasts whose product_id equals
            // this screen's productId change the map.
            String productId = intent.getStringExtra("product_id");
            String attributeId = intent.getStringExtra("attribute_id");
            String optionId = intent.getStringExtra("option_id");

            // Check which product the put attribute comes from, put selected attributes into a map accordingly
            if (AttributesDropdownActivity.this.productId.equals(productId)) {
                selectedAttributes.put(attributeId, optionId);
            }

            // The whole string is rebuilt from the map on every broadcast, even one for another
            // product. For example, the map {"5":"12","7":"20"} gives "5:12-7:20", or "7:20-5:12"
            // depending on iteration order.
            String selection = "";
            int count = 0;
            for (Map.Entry<String, String> entry : selectedAttributes.entrySet()) {
                // A dash goes before every pair except the first, so one attribute gives just
                // "id:option" and an empty map gives "".
                if (count > 0) {
                    selection = selection + "-";
                }

                // Format: "attributeId:optionId-attributeId:optionId-..."
                selection = selection + entry.getKey() + ":" + entry.getValue();

                count++;
            }
            attributeSelection = selection;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attributes_dropdown);
        context = this;
        sessionManager = DatabaseHelper.getInstance(this);
        intent = getIntent();
        productId = intent.getStringExtra("product_id");
        productName = intent.getStringExtra("product_name");

        sessionManager = DatabaseHelper.getInstance(context);
        // The signed-in user's id is stored as accessToken.
        accessToken = sessionManager.getUser().getUserId();
        merchantId = intent.getStringExtra("merchant_id");
        merchantHash = CartHelper.hash(merchantId);

        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });


        productList = findViewById(R.id.product_list);
        productNameView = findViewById(R.id.product_name);
        addButton = findViewById(R.id.btnAdd);

        productNameView.setText(productName);

        productImage = findViewById(R.id.product_image);

        // Fetches the product with the API key and product id. Retrofit delivers the callback on
        // the main thread, so the views can be updated directly inside it.
        new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .getProductSpecific(new ProductDetailRequest(getString(R.string.api_key), productId))
                .enqueue(new Callback<ProductDetails>() {
                    @Override
                    public void onResponse(Call<ProductDetails> call, Response<ProductDetails> apiResponse) {

                        System.out.println(apiResponse.code());
                        if (apiResponse.code() == 200) {

                            ProductDetails productResponse = apiResponse.body();
                            System.out.println(productResponse.toString());
                            productNameView.setText(productResponse.getName());

                            try {
                                if (!productResponse.getPicture().equals(null)) {
                                    // Fresco decodes the picture resized to 100 by 100. Passing
                                    // the view's current controller as the old controller lets it
                                    // be reused instead of rebuilt.
                                    com.facebook.imagepipeline.request.ImageRequest imageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(productResponse.getPicture()))
                                            .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(100, 100))
                                            .build();

                                    productImage.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                                            .setOldController(productImage.getController())
                                            .setImageRequest(imageRequest)
                                            .build());
                                }
                            } catch (Exception e) {
                                // A missing image URL or a failed image setup leaves the view as it is
                            }


                            // The adapter receives the same productId that the receiver compares
                            // against each broadcast's product_id.
                            AttributeDropdownAdapter adapter = new AttributeDropdownAdapter(context, productResponse.getAttributes(), productId);
                            productList.setHasFixedSize(true);
                            productList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                            productList.setAdapter(adapter);

                            // Default each attribute to its first option
                            for (ProductAttribute attribute : productResponse.getAttributes()) {
                                System.out.println("att is " + attribute.getId());
                                int count = 0;
                                // Stays "0" when an attribute has no options, so that attribute is
                                // stored with option "0".
                                String optionId = "0";
                                for (com.rallerex.domo.models.objects.ProductOption option : attribute.getOptions()) {

                                    // Only the first option is kept. The inner loop continues past
                                    // it solely to print the remaining option ids.
                                    if (count == 0) {
                                        optionId = option.getId();
                                    }
                                    count++;
                                    System.out.println("opt is " + option.getId());

                                }
                                selectedAttributes.put(attribute.getId(), optionId);
                            }

                            // Builds the same "attributeId:optionId" pairs joined by dashes as the
                            // receiver, so the defaults can be saved without any interaction. A
                            // product with no attributes gives "", which is not null and still
                            // lets add proceed.
                            String selection = "";
                            int count = 0;
                            for (Map.Entry<String, String> entry : selectedAttributes.entrySet()) {
                                if (count > 0) {
                                    selection = selection + "-";
                                }
                                selection = selection + entry.getKey() + ":" + entry.getValue();
                                count++;
                            }
                            attributeSelection = selection;
                        } else if (apiResponse.code() == 220) {
                            // If the user has logged in on another device, log them out
                            sessionManager.logout();
                            Toast.makeText(context, "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ProductDetails> call, Throwable throwable) {
                        System.out.println(throwable);
                        Toast.makeText(context, R.string.connection_error, Toast.LENGTH_SHORT).show();

                    }
                });

        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app's process
        // reach the receiver.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(attributeReceiver, new IntentFilter("set_attribute"));

        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Taps before any selection string exists do nothing. This covers a request that
                // has not returned yet or one that failed.
                if (attributeSelection == null) {
                    return;
                }
                // Stores the product, its merchant and the selection string, with an empty final
                // argument. The selection is used exactly as built above.
                sessionManager.insertProduct(productId, merchantId, attributeSelection, "");
                Intent intent = new Intent(context, ViewMerchantDetailsActivity.class);
                intent.putExtra("merchant_id", merchantId);
                intent.putExtra("flag", "store");
                // Opens the merchant screen with flag "store" and closes this one, so pressing
                // back from the store does not return here.
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops broadcasts from reaching this activity once
        // it is destroyed. Registration happened unconditionally in onCreate, so the two calls
        // always pair up.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(attributeReceiver);
        super.onDestroy();
    }
}
