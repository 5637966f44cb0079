/*
 * Lists the user accounts returned by the changeUserAccount request so the user can switch between
 * them, and lets the user add another account through LoginActivity. onCreate wires the add and
 * back icons, then sends the request; its callback builds a SwitchAccountAdapter from the returned
 * array and the session's current user id. The system back button does nothing here, so the back
 * icon is the way out. The top menu offers logout through the session.
 */
package com.rallerex.domo.activities.merchant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SwitchAccountAdapter;
import app.db.DatabaseHelper;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.common.LoginActivity;
import com.rallerex.domo.models.requests.ApiKeyTokenRequest;
import com.rallerex.domo.models.responses.UserAccount;

import api.DomoApi;

import retrofit2.converter.gson.GsonConverterFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.Arrays;

public class SwitchAccountActivity extends AppCompatActivity {
    private TextView unreadText;
    private DatabaseHelper session;
    private Context context;

    /**
     * The empty override swallows the system back press; leaving goes through the back icon's
     * finish() instead.
     */
    @Override
    public void onBackPressed() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_account);

        context = this;
        session = DatabaseHelper.getInstance(this);
        unreadText = (TextView)findViewById(R.id.tvUnread);

        ImageView ivNewAccount = (ImageView)findViewById(R.id.new_account);
        ivNewAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LoginActivity receives a from_account extra whose value repeats its key.
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("from_account", "from_account");
                startActivity(intent);
            }
        });

        ImageView backbtn = (ImageView)findViewById(R.id.backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Declared final so the response callback can attach its adapter and layout manager.
        final RecyclerView rvAccounts = (RecyclerView)findViewById(R.id.rvAccounts);

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(this.getString(R.string.base_url));
        builder.addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();
        DomoApi service = retrofit.create(DomoApi.class);
        // Only the api key is sent; no user id is included in this request.
        ApiKeyTokenRequest apiKey = new ApiKeyTokenRequest(this.getString(R.string.api_key));
        Call<UserAccount []> call = service.changeUserAccount(apiKey);

        call.enqueue(new Callback<UserAccount []>()
        {
            @Override
            public void onResponse(Call<UserAccount []> call, Response<UserAccount []> response)
            {
                // Only a 200 reply populates the list; other codes leave it empty with no message.
                if (response.code() == 200) {
                    UserAccount accounts [] = response.body();
                    // The reply can arrive after the activity has started finishing or been
                    // destroyed; in that case, building the adapter is skipped.
                    if(context == null || (context != null && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()))){
                        return;
                    }

                    // Arrays.asList gives the adapter a fixed-size list backed by the response
                    // array, along with the current session user's id.
                    SwitchAccountAdapter accountAdapter = new SwitchAccountAdapter(context, Arrays.asList(accounts), session.getUser().getUserId());
                    rvAccounts.setAdapter(accountAdapter);
                    rvAccounts.setLayoutManager(new GridLayoutManager(context, 1));
                }
            }
            @Override
            public void onFailure(Call<UserAccount []> call, Throwable throwable)
            {
                System.out.print(throwable.toString());
                // This toast asks the user to add accounts, whatever the failure was.
                Toast.makeText(context, "Click Add to Add More Accounts.", Toast.LENGTH_SHORT).show();
                // getMessage can be null, and Log.d throws on a null message, so the message is
                // passed through String.valueOf.
                Log.d("Explore fragment",String.valueOf(throwable.getMessage()));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.topnav, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The logout item clears the session and returns true to mark the item as handled; any
        // other item falls through to the default handling.
        if (item.getItemId() == R.id.navigation_logout)
        {
            session.logout();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
