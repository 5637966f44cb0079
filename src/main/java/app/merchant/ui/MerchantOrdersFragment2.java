/*
 * Loads all merchant posts and shows them in a vertical list. onCreateView inflates the layout,
 * builds a Retrofit client and queues the posts request. On 200 the callback keeps the array in
 * orders, sets a layout manager and a PostAdapter with a capped item width, and opens the tutorial
 * the first time. Code 220 logs the session out with a toast, and a network failure shows a toast
 * and logs the message.
 */
package app.merchant.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.user.TutorialActivity;
import com.rallerex.domo.models.objects.MerchantPost;
import com.rallerex.domo.models.requests.UserTokenRequest;

import app.adapters.PostAdapter;
import app.db.DatabaseHelper;
import helpers.CartHelper;

import api.DomoApi;
import helpers.CartHelper;


import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.Arrays;

/**
 * A simple {@link Fragment} subclass.
 */
public class MerchantOrdersFragment2 extends Fragment {

    private DatabaseHelper session;


    private Context context;
    /**
     * Replaced by each 200 response body; it is assigned before the activity check, so it changes
     * even when the list is not updated.
     */
    private MerchantPost[] orders;

    private final int defaultWidth = 500;
    private final int defaultHeight = 500;

    public MerchantOrdersFragment2() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_merchant_orders, container, false);

        RecyclerView recyclerView;
        recyclerView = rootView.findViewById(R.id.rvPosts);
        // This fragment has no refresh listener, so the shared layout's pull is turned off here.
        rootView.findViewById(R.id.pullToRefresh).setEnabled(false);


        // The callback casts this context to Activity, so the container must belong to an
        // Activity.
        context = container.getContext();
        session = DatabaseHelper.getInstance(context);

        if (session.getUser().getUserTypeId().equals("2")) {

        }


        String base_url = getString(R.string.base_url);
        Retrofit.Builder retrofitBuilder =
                new Retrofit.Builder();
        retrofitBuilder
                .baseUrl(base_url)
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = retrofitBuilder.build();
        DomoApi mApiService =
                retrofit.create(DomoApi.class);

        final Call<MerchantPost[]> call = mApiService.getAllPostsV3(new UserTokenRequest(getString(R.string.api_key), "11"));


        // The callbacks run after onCreateView has returned, using the recyclerView and session
        // captured in this call.
        call.enqueue(new Callback<MerchantPost[]>() {

            @Override
            public void onResponse(
                    Call<MerchantPost[]> call,
                    Response<MerchantPost[]> response) {
                // Only 200 and 220 are acted on; any other code leaves the list empty without a
                // message.
                if (response.code() == 200) {

                    MerchantPost[] data = response.body();
                    orders = data;
                    // Views are only touched if the activity is neither finishing nor destroyed
                    // when the response arrives.
                    if (context != null && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        LinearLayoutManager llm = new LinearLayoutManager(context);
                        llm.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(llm);

                        int screenWidth, width;
                        screenWidth = recyclerView.getWidth();
                        // Item width is capped at 720 px. A 1080 px list passes 720, a 600 px list
                        // passes 600. Before layout, getWidth() is 0 (no size for the images), so 720 is passed.
                        if (screenWidth > 720 || screenWidth == 0) {
                            width = 720;
                        } else {
                            width = screenWidth;
                        }
                        PostAdapter postAdapter = new PostAdapter(context, Arrays.asList(data), width);
                        // Fixed size tells RecyclerView that adapter changes do not alter its own
                        // size, so it can skip re-measuring itself.
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(postAdapter);

                        // The flag is marked before the tutorial starts, so later successful loads
                        // see it set and skip the tutorial.
                        if (!CartHelper.isTutorialShown()) {
                            CartHelper.markTutorialShown();
                            Intent intent = new Intent(context, TutorialActivity.class);
                            context.startActivity(intent);
                        }

                    }
                } else if (response.code() == 220) {
                    // Code 220 clears the local session through logout() and leaves the list
                    // empty.
                    session.logout();
                    // The toast uses the SDK's application context instead of the fragment's
                    // context.
                    Toast.makeText(FacebookSdk.getApplicationContext(), R.string.login_error, Toast.LENGTH_SHORT).show();

                }


            }

            @Override
            public void onFailure(
                    Call<MerchantPost[]> call, Throwable throwable) {
                // Every failure shows the same toast; the exception message is only logged, and
                // String.valueOf turns a null message into "null".
                Toast.makeText(context, "Promotions coming soon!", Toast.LENGTH_SHORT).show();
                String message = throwable.getMessage();
                Log.d("Life fragment", String.valueOf(message));
            }
        });

        return rootView;
    }

}
