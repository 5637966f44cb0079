/*
 * Shows the signed-in merchant's profile screen: store name, description and a rounded picture, a
 * three-column grid of posts, and an edit button that opens ProfileEditActivity. Everything is
 * loaded once in onCreateView by queuing four asynchronous requests with the API key and the
 * session user's id. Two profile lookups and one posts lookup go through a shared client. A
 * push-token update then goes through a separate client with lenient Gson. A 200 reply fills the
 * matching views, a 220 reply clears the local session, and network or conversion failures show
 * toasts.
 */
package app.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.common.LoginActivity;
import com.rallerex.domo.activities.merchant.ProfileEditActivity;
import com.rallerex.domo.models.objects.MerchantPost;
import com.rallerex.domo.models.requests.MerchantTokenRequest;
import com.rallerex.domo.models.requests.PushTokenUpdateRequest;
import com.rallerex.domo.models.requests.UserTokenRequest;
import com.rallerex.domo.models.responses.MerchantDetailsResponse;
import com.rallerex.domo.models.responses.MessageResponse;

import app.adapters.VendorPostAdapter;
import app.db.DatabaseHelper;

import api.DomoApi;
import com.squareup.picasso.Transformation;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.Arrays;

public class ProfileFragment extends Fragment {

  /**
   * The container's context, used by the callbacks for intents and toasts.
   */
  private Context context;
  private TextView profileNameView;
  private TextView descriptionView;
  private ImageView profilePicView;
  private Button editProfileButton;

  /**
   * Local database helper that supplies the current user's id for every request.
   */
  private  DatabaseHelper session;

  public ProfileFragment() { }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Inflates life_fragment; the views found below are filled in only when replies arrive.
    View rootView = inflater.inflate(R.layout.life_fragment, container, false);

    // Kept as an effectively final local so the posts callback can capture it.
    RecyclerView rvPosts = (RecyclerView) rootView.findViewById(R.id.rvPosts);
    context = container.getContext();

    session = DatabaseHelper.getInstance(context);
    profileNameView = (TextView) rootView.findViewById(R.id.tvProfileName);
    descriptionView = (TextView) rootView.findViewById(R.id.tvDescription);
    profilePicView = (ImageView) rootView.findViewById(R.id.imProfilePic);
    editProfileButton = (Button) rootView.findViewById(R.id.btEditProfile);

    // Opens the profile editor; the profile is not reloaded on return, since loading happens only
    // when the view is created.
    editProfileButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent router = new Intent(context, ProfileEditActivity.class);
        startActivity(router);
      }
    });

    // One client and DomoApi proxy, reused by the two profile calls and the posts call.
    DomoApi domoApi = new Retrofit.Builder()
            .baseUrl(getString(R.string.base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(DomoApi.class);

    // Merchant details are requested twice; only the first response sends the user back to login on code 220
    domoApi.getUserProfile(new UserTokenRequest(getString(R.string.api_key), session.getUser().getUserId()))
            .enqueue(new Callback<MerchantDetailsResponse>() {
              @Override
              public void onResponse(Call<MerchantDetailsResponse> call, Response<MerchantDetailsResponse> response) {
                System.out.println(response.code());
                System.out.println("Ani!");
                if (response.code() == 200) {
                  MerchantDetailsResponse details = response.body();
                  profileNameView.setText(details.getStoreName());
                  descriptionView.setText(details.getDescription());
                  // A zero border width draws no border; a corner radius of 100 with oval(false)
                  // rounds the corners rather than cutting a full oval.
                  Transformation imageOptions = new RoundedTransformationBuilder().borderColor(R.color.colorLighterGray).borderWidth(0.0F).cornerRadius(100.0F).oval(false).build();
                  // isValidUrl returns false for null, empty or non-URL strings, and in those
                  // cases the picture view keeps whatever it already shows.
                  if (URLUtil.isValidUrl(details.getProfilePic())) {
                    // Picasso needs a target size for centerCrop, given by resize(512, 512); the
                    // placeholder shows while loading and again if loading fails.
                    Picasso.get().load(details.getProfilePic()).centerCrop().transform(imageOptions).resize(512, 512).placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder).into(profilePicView);
                  }
                } else if (response.code() == 220) {
                  session.logout();
                  Intent intent = new Intent(context, LoginActivity.class);
                  startActivity(intent);
                  Toast.makeText(FacebookSdk.getApplicationContext(), "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();
                }
              }

              // Network or conversion failures of this first lookup show their own toast text.
              @Override
              public void onFailure(Call<MerchantDetailsResponse> call, Throwable t) {
                System.out.println(t);
                Toast.makeText(context, "Unable to get merchant 3", Toast.LENGTH_SHORT).show();
              }
            });

    domoApi.getUserProfile(new UserTokenRequest(getString(R.string.api_key), session.getUser().getUserId()))
            .enqueue(new Callback<MerchantDetailsResponse>() {
              // Success handling matches the first callback, so a second 200 sets the same text
              // and loads the picture again.
              @Override
              public void onResponse(Call<MerchantDetailsResponse> call, Response<MerchantDetailsResponse> response) {
                System.out.println(response.code());
                System.out.println("Ani!");
                if (response.code() == 200) {
                  MerchantDetailsResponse details = response.body();
                  profileNameView.setText(details.getStoreName());
                  descriptionView.setText(details.getDescription());
                  Transformation imageOptions = new RoundedTransformationBuilder().borderColor(R.color.colorLighterGray).borderWidth(0.0F).cornerRadius(100.0F).oval(false).build();
                  if (URLUtil.isValidUrl(details.getProfilePic())) {
                    Picasso.get().load(details.getProfilePic()).centerCrop().transform(imageOptions).resize(512, 512).placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder).into(profilePicView);
                  }
                } else if (response.code() == 220) {
                  session.logout();
                  Toast.makeText(FacebookSdk.getApplicationContext(), "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();
                }
              }

              @Override
              public void onFailure(Call<MerchantDetailsResponse> call, Throwable t) {
                System.out.println(t);
                Toast.makeText(context, "Unable to get merchant", Toast.LENGTH_SHORT).show();
              }
            });

    // Fetches the merchant's posts for the grid under the profile.
    domoApi.getMerchantPosts(new MerchantTokenRequest(getString(R.string.api_key), session.getUser().getUserId()))
            .enqueue(new Callback<MerchantPost[]>() {
              @Override
              public void onResponse(Call<MerchantPost[]> call, Response<MerchantPost[]> response) {
                if (response.code() == 200) {
                  MerchantPost[] posts = response.body();

                  // Set adapter

                  VendorPostAdapter vendorPostAdapter = new VendorPostAdapter(container.getContext(), Arrays.asList(posts));
                  // The adapter is built with the container's context; the grid has three columns
                  // and uses the host activity.
                  rvPosts.setAdapter(vendorPostAdapter);
                  rvPosts.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                } else if (response.code() == 220) {
                  session.logout();
                  Toast.makeText(context, "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();
                }
              }

              @Override
              public void onFailure(Call<MerchantPost[]> call, Throwable t) {
                System.out.print(t.toString());
                Toast.makeText(FacebookSdk.getApplicationContext(), "No posts yet.", Toast.LENGTH_SHORT).show();
                // String.valueOf turns a null message into the text "null" instead of passing null
                // to Log.d.
                Log.d("Life fragment", String.valueOf(t.getMessage()));
              }
            });

    // A separate client with lenient Gson is built only for the push-token update.
    Gson gson = new GsonBuilder().setLenient().create();
    new Retrofit.Builder()
            .baseUrl(getString(R.string.base_url))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(DomoApi.class)
            .pushNotification(new PushTokenUpdateRequest(getString(R.string.api_key), session.getUser().getUserId()))
            .enqueue(new Callback<MessageResponse>() {
              @Override
              public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                // Only the status code is printed; the reply body has no effect on the screen.
                System.out.println(response.code());
                System.out.println("Ani!");
                if (response.code() == 200) {
                  MessageResponse messageResponse = response.body();
                }
              }

              @Override
              public void onFailure(Call<MessageResponse> call, Throwable t) {
                System.out.println("NI!!  " + t.toString());
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
              }
            });

    return rootView;
  }

}
