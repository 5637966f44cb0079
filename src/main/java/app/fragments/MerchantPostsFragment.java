/*
 * Loads a store's posts from the server when the view is created and shows them in a list whose
 * adapter depends on the hosting activity. The merchant id comes from the host activity's intent.
 * The request goes out asynchronously through a Retrofit client built for this one call, and the
 * callback hands a 200 body to showPosts. Status 220 logs the stored user out; any other code
 * leaves the list empty.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.ViewStoreNoAttributeV2Activity;
import com.rallerex.domo.activities.domoV2.ViewStoreV2Activity;
import com.rallerex.domo.models.objects.MerchantPost;
import com.rallerex.domo.models.requests.MerchantTokenRequest;

import java.util.Arrays;
import java.util.List;

import api.DomoApi;
import app.adapters.VendorPostAdapter2;
import app.adapters2.VendorPostsAdapter;
import app.adapters2.VendorPostsAdapter2;
import app.db.DatabaseHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Posts tab of a store page: the posts of the store named by the host's "merchant_id" extra.
 */
public class MerchantPostsFragment extends Fragment {

    /**
     * The host activity, set in onCreateView and used by the callback's toasts and by the
     * adapters.
     */
    private Context context;
    private RecyclerView postList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_merchant_posts, container, false);
        context = getActivity();
        postList = view.findViewById(R.id.rvPosts);
        // Null if the host was started without the extra; it is put into the request as it is.
        String merchantId = getActivity().getIntent().getStringExtra("merchant_id");

        new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .getMerchantPosts(new MerchantTokenRequest(getString(R.string.api_key), merchantId))
                .enqueue(new Callback<MerchantPost[]>() {
                    @Override
                    public void onResponse(Call<MerchantPost[]> call, Response<MerchantPost[]> response) {
                        // The response can arrive after the user has left the screen; without a
                        // live host there is nowhere to show the posts.
                        Activity activity = getActivity();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        if (response.code() == 200) {
                            // Arrays.asList wraps the response array as a fixed-size list.
                            showPosts(activity, Arrays.asList(response.body()));
                        } else if (response.code() == 220) {
                            // 220 is handled as a session that is no longer valid: the local user
                            // is cleared and a login error is shown.
                            DatabaseHelper.getInstance(context).logout();
                            Toast.makeText(context, R.string.login_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<MerchantPost[]> call, Throwable t) {
                        // Any network or parsing failure is shown as posts not being ready yet,
                        // not as an error.
                        Toast.makeText(context, "Promotions coming soon!", Toast.LENGTH_SHORT).show();
                    }
                });
        return view;
    }

    /**
     * Each store page has its own posts adapter; other hosts get the plain one.
     */
    private void showPosts(Activity activity, List<MerchantPost> posts) {
        // The image size is the screen width capped at 720 pixels. Example: a 1080-pixel-wide
        // screen gets 720, and a 600-pixel one gets 600.
        int imageSize = Math.min(getResources().getDisplayMetrics().widthPixels, 720);
        RecyclerView.Adapter<?> adapter;
        // The two store-page adapters take the host activity typed as its own class, so each one
        // is chosen by an instanceof check.
        if (activity instanceof ViewStoreV2Activity) {
            adapter = new VendorPostsAdapter(context, posts, imageSize, (ViewStoreV2Activity) activity);
        } else if (activity instanceof ViewStoreNoAttributeV2Activity) {
            adapter = new VendorPostsAdapter2(context, posts, imageSize, (ViewStoreNoAttributeV2Activity) activity);
        } else {
            adapter = new VendorPostAdapter2(context, posts);
        }
        postList.setLayoutManager(new LinearLayoutManager(context));
        postList.setAdapter(adapter);
    }
}
