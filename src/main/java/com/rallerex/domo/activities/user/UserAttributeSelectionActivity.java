/*
 * Lets the user pick one option for each attribute of a product and then add the product to the
 * local cart. onCreate reads the product, merchant and user ids, fetches the product details from
 * the API, lists the attributes through FoodAttributeAdapter2 and pre-selects the first option of
 * each. Later choices arrive as "set_attribute" local broadcasts handled by attributeReceiver,
 * which updates selectedAttributes and rebuilds selectedOptions. The add button saves the product
 * with selectedOptions through DatabaseHelper and opens the merchant screen. It refuses while
 * selectedOptions is still null, that is, before either the response or a broadcast has built it.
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.ProductAttribute;
import com.rallerex.domo.models.objects.ProductOption;
import com.rallerex.domo.models.requests.ProductDetailRequest;
import com.rallerex.domo.models.responses.ProductDetails;

import api.DomoApi;

import app.adapters.FoodAttributeAdapter2;
import app.db.DatabaseHelper;

import helpers.CartHelper;

import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.HashMap;
import java.util.Map;

public class UserAttributeSelectionActivity extends AppCompatActivity {

    private String productId;
    private String userId;
    private String merchantId;
    private String productName;
    private Context context;
    private ImageView backButton;
    private TextView productNameView;
    private SimpleDraweeView productImage;
    private Button addButton;
    private RecyclerView attributeList;
    private DatabaseHelper session;
    //list of attributes selected by user
    private Map<String, String> selectedAttributes = new HashMap<>();
    private Intent intent;
    /**
     * Encoded selection of "attId:optId" pairs joined by "-". For example, {3→7, 5→9} gives
     * "3:7-5:9" or "5:9-3:7", because HashMap iteration order is unspecified.
     */
    private String selectedOptions;
    private String merchantToken;

    /**
     * Registered on the local broadcast manager in onCreate and unregistered in onDestroy, so it
     * only receives while this screen exists.
     */
    public BroadcastReceiver attributeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String temp = intent.getStringExtra("product_id");
            String attId = intent.getStringExtra("attribute_id");
            String optId = intent.getStringExtra("option_id");

            //check if intent is for this product
            if (productId.equals(temp)) {
                //insert new item
                selectedAttributes.put(attId, optId);
            }

            String attString = "";
            // i counts the pairs already written, so "-" goes only between pairs and never before
            // the first.
            int i = 0;
            //compile the attributes into a string
            for (Map.Entry<String, String> att: selectedAttributes.entrySet()) {
                if (i > 0) {
                    attString += "-";
                }
                attString += att.getKey() + ":" + att.getValue();
                i++;
            }
            selectedOptions = attString;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_attribute_selection);
        context = this;
        session  = DatabaseHelper.getInstance(this);

        intent = getIntent();
        productId  = intent.getStringExtra("product_id");
        productName  = intent.getStringExtra("product_name");
        session  = DatabaseHelper.getInstance(context);
        userId = session.getUser().getUserId();
        merchantId  = intent.getStringExtra("merchant_id");
        merchantToken = CartHelper.getMerchantToken(merchantId);

        backButton  = findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        attributeList  = findViewById(R.id.product_list);
        productNameView  = findViewById(R.id.product_name);
        addButton  = findViewById(R.id.btnAdd);
        productNameView.setText(productName);
        productImage  = findViewById(R.id.product_image);

        // Gson turns the JSON body into ProductDetails. The base URL and API key both come from
        // string resources.
        Retrofit eventsClient = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DomoApi service = eventsClient.create(DomoApi.class);

        ProductDetailRequest request = new ProductDetailRequest(getString(R.string.api_key), productId);
        // enqueue runs the call in the background, and Retrofit on Android delivers onResponse and
        // onFailure on the main thread, so the views can be touched there.
        service.getProductSpecific(request).enqueue(new Callback<ProductDetails>() {
            @Override
            public void onResponse(Call<ProductDetails> call, Response<ProductDetails> response) {
                System.out.println("cide us " + response.code());
                // Only status 200 fills the screen and 220 ends the session. Any other code
                // changes nothing, so selectedOptions stays null unless a broadcast has set it.
                if (response.code() == 200) {
                    ProductDetails productDetails  = response.body();
                    System.out.println(productDetails.toString());
                    productNameView.setText(productDetails.getName());
                    // Any exception while building or setting the image request is swallowed. A
                    // bad picture URL therefore leaves the image blank, and the attribute list
                    // below still loads.
                    try {
                        if (productDetails.getPicture() != null) {

                            // The image is decoded at 100×100 to limit memory, and
                            // setOldController lets the view reuse its existing controller.
                            ImageRequest imageRequest  = ImageRequestBuilder.newBuilderWithSource(Uri.parse(productDetails.getPicture()))
                                    .setResizeOptions(new ResizeOptions(100, 100))
                                    .build();
                            DraweeController controller  = Fresco.newDraweeControllerBuilder()
                                    .setOldController(productImage.getController())
                                    .setImageRequest(imageRequest)
                                    .build();
                            productImage.setController(controller);
                        }

                    } catch (Exception ex) {

                    }

                    FoodAttributeAdapter2 adapter  = new FoodAttributeAdapter2(context, productDetails.getAttributes(), productId);
                    attributeList.setHasFixedSize(true);
                    attributeList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                    attributeList.setAdapter(adapter);

                    //set selected items to first option
                    for(ProductAttribute attribute  : productDetails.getAttributes()){
                        System.out.println("att is " + attribute.getId());
                        // "0" remains when an attribute has no options. Otherwise only the first
                        // option's id is kept, so options [11, 12] select "11".
                        String selected = "0";
                        int i = 0;
                        for(ProductOption option : attribute.getOptions()){
                            if (i == 0) {
                                selected = option.getId();
                            }
                            i++;
                            System.out.println("opt is " + option.getId());
                        }
                        // This put overwrites any choice a broadcast made before the response
                        // arrived.
                        selectedAttributes.put(attribute.getId(), selected);
                    }

                    // Uses the same encoding as attributeReceiver, so the add button sees one
                    // format whichever path built the string.
                    String attString = "";
                    int i = 0;
                    for (Map.Entry<String, String> att: selectedAttributes.entrySet()) {
                        if (i > 0) {
                            attString += "-";
                        }
                        attString += att.getKey() + ":" + att.getValue();
                        i++;
                    }
                    selectedOptions = attString;
                    Toast.makeText(context, "TESTATT " + selectedOptions, Toast.LENGTH_SHORT).show();

                } else if (response.code() == 220) {
                    // Clears the local session, tells the user and closes the screen without
                    // showing the attributes.
                    session.logout();
                    Toast.makeText(context, "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();
                    finish();

                }
            }
            @Override
            public void onFailure(Call<ProductDetails> call, Throwable t) {
                System.out.println(t);
                // A network or parsing failure only shows a toast and leaves selectedOptions
                // unchanged.
                Toast.makeText(context, R.string.connection_error, Toast.LENGTH_SHORT).show();
            }
        });

        // The receiver is registered after the request has been started, but the response callback
        // also runs on the main thread, so the two never update selectedAttributes at the same
        // time.
        LocalBroadcastManager.getInstance(this).registerReceiver(attributeReceiver,
                new IntentFilter("set_attribute"));

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedOptions == null) {
                    Toast.makeText(context, "Product options are not loaded yet.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Saves productId, merchantId and the encoded options, with an empty string as the
                // last argument.
                session.insertProduct(productId, merchantId, selectedOptions, "");
                Intent intent = new Intent(context, ViewMerchantDetailsActivity.class);
                intent.putExtra("merchant_id",merchantId);
                intent.putExtra("flag","store");
                startActivity(intent);
                // Finishing after opening the merchant screen means Back from there does not
                // return to this selection.
                finish();


            }
        });

    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the manager from holding this activity and
        // delivering broadcasts to it after it is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(attributeReceiver);
        super.onDestroy();
    }
}
