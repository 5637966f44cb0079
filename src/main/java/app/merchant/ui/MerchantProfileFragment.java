/*
 * Shows a merchant's public profile: store name, description and profile picture, plus the
 * merchant's posts in a three-column grid. onCreateView first settles the merchant id. It takes
 * the id from a matching store deep link's query and otherwise from the host activity's
 * "merchant_id" extra. It then sends two independent requests through one shared API service. The
 * profile and posts replies may arrive in either order, and each fills only its own views; status
 * 220 on either one logs the session out.
 */
package app.merchant.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.DomoApi;
import app.adapters.VendorPostAdapter2;
import app.db.DatabaseHelper;
import com.squareup.picasso.Transformation;
import com.facebook.FacebookSdk;
import com.squareup.picasso.Picasso;
import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.MerchantPost;
import com.rallerex.domo.models.requests.MerchantTokenRequest;
import com.rallerex.domo.models.requests.UserTokenRequest;
import com.rallerex.domo.models.responses.MerchantDetailsResponse;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Callback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MerchantProfileFragment extends Fragment {

    /**
     * Held in fields so the asynchronous profile callback can fill them after onCreateView has
     * returned.
     */
    private  TextView profileNameView,  descriptionView;
    private ImageView profilePicView;
    private String merchantId;
    private DatabaseHelper session;
    private Context context;
    private Intent intent,  dataIntent;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customer_view_merchant_fragment, container, false);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvPosts);
        context = container.getContext();
        intent = getActivity().getIntent();
        session = DatabaseHelper.getInstance(context);
        profileNameView = ((TextView) view.findViewById(R.id.tvProfileName));
        descriptionView = ((TextView) view.findViewById(R.id.tvDescription));
        profilePicView = ((ImageView) view.findViewById(R.id.imProfilePic));
        session = DatabaseHelper.getInstance(context);
        dataIntent = getActivity().getIntent();
        Uri uri = dataIntent.getData();
        // A store deep link carries the merchant id as a query parameter
        if(uri != null){
            // The host is lowercased before the comparison, so a link whose host differs only in
            // letter case still matches.
            if(uri.getHost().toLowerCase().equals("store.sampleshop.example")){
                merchantId = uri.getQueryParameter("merchantId");
            }
        }
        // The extra is the fallback when there is no link, when the host does not match, or when
        // the link has no merchantId parameter.
        if(merchantId == null){
            merchantId = intent.getStringExtra("merchant_id");
        }



        // One service instance is built here and shared by the profile request and the posts
        // request below.
        DomoApi merchantService = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(DomoApi.class);

        merchantService.getUserProfile(new UserTokenRequest(getString(R.string.api_key), merchantId)).enqueue(new Callback<MerchantDetailsResponse>(){
            @Override
            public void onResponse(Call<MerchantDetailsResponse> call, Response<MerchantDetailsResponse> response) {


                if (response.code() == 200){
                    MerchantDetailsResponse responseProfile = response.body();
                    profileNameView.setText(responseProfile.getStoreName());
                    descriptionView.setText(responseProfile.getDescription());

                    // The builder rounds the corners of the loaded picture, and no border is drawn
                    // because the border width is zero.
                    Transformation options = new com.makeramen.roundedimageview.RoundedTransformationBuilder()
                            .borderColor(R.color.colorLighterGray)
                            .borderWidthDp(0)
                            .cornerRadiusDp(100f)
                            .oval(false)
                            .build();
                    // Only a well-formed URL is loaded; otherwise the image view keeps what the
                    // layout shows. Picasso center-crops the picture to 256 by 256 pixels and
                    // rounds it. It shows the placeholder while loading and again on error.
                    if (URLUtil.isValidUrl(responseProfile.getProfilePic()))
                        Picasso.get().load(responseProfile.getProfilePic()).centerCrop().transform(options).resize(256, 256)
                                .placeholder(R.drawable.domo_icon_black_placeholder).error(R.drawable.domo_icon_black_placeholder)
                                .into(profilePicView);
                }
                else if (response.code() == 220){
                    session.logout();
                    // This toast uses the application context from the Facebook SDK rather than
                    // the fragment's stored context.
                    Toast.makeText(FacebookSdk.getApplicationContext(), "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<MerchantDetailsResponse> call, Throwable t) {
                Toast.makeText(context, "Unable to get merchant", Toast.LENGTH_SHORT).show();
            }

        });


        merchantService.getMerchantPosts(new MerchantTokenRequest(getString(R.string.api_key), merchantId)).enqueue(new Callback<MerchantPost[]>(){
            @Override
            public void onResponse(Call<MerchantPost[]> call, Response<MerchantPost[]> response) {

                if (response.code() == 200){
                    MerchantPost[] responseProducts = response.body();

                    // The posts adapter gets the container's context, and a span count of 3 below
                    // places three posts per row.
                    VendorPostAdapter2 storePostsAdapter = new VendorPostAdapter2(container.getContext(), Arrays.asList(responseProducts));
                    recyclerView.setAdapter(storePostsAdapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

                }
                else if(response.code() == 220){

                    session.logout();
                    Toast.makeText(context, "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MerchantPost[]> call, Throwable t) {
                // A failed posts request is shown to the user as a coming-soon notice rather than
                // an error. The cause goes only to the console and the debug log.
                System.out.print(t.toString());

                Toast.makeText(FacebookSdk.getApplicationContext(), "Promotions coming soon!", Toast.LENGTH_SHORT).show();
                // String.valueOf turns a null message into the text "null", so the log call always
                // receives a string.
                Log.d("Life fragment", String.valueOf(t.getMessage()));
            }

        });


        ((LinearLayout)view.findViewById(R.id.clickWhatsapp)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> merchantIds= new ArrayList<>();
                merchantIds.add(merchantId);

            }
        });

        return view;
    }

}
