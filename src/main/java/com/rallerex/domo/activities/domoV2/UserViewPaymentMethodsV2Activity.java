/*
 * Lists the signed-in user's saved payment cards and lets them add a card through an embedded web
 * page. onCreate first restores the saved language, then inflates the layout and wires the
 * buttons. It then starts two independent Retrofit calls: a user status check that can log the
 * user out, and a card fetch that fills the RecyclerView. Both calls and the add-card page use the
 * user id read from userSession. The close button and the success dialog restart this activity, so
 * the card list is fetched again.
 */
package com.rallerex.domo.activities.domoV2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters2.CardsAdapter;
import app.db.DatabaseHelper;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.common.LoginActivity;
import com.rallerex.domo.activities.user.AccountActivity;
import com.rallerex.domo.models.requests.CustomerRequest;
import com.rallerex.domo.models.requests.UserTokenRequest;
import com.rallerex.domo.models.responses.CardInfoResponse;
import com.rallerex.domo.models.responses.StatusResponse;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import api.DomoApi;

import java.util.Arrays;
import java.util.Locale;

public class UserViewPaymentMethodsV2Activity extends AppCompatActivity {

    private RecyclerView paymentList;
    private Context context;
    private ImageView closeButton;
    private ConstraintLayout paymentLayout;
    private View loadingView;
    private DatabaseHelper userSession;
    private ImageView closeCardButton;
    private LinearLayout addCardLayout;
    private Button saveCardButton;
    /**
     * The dialogs are built once at the end of onCreate. The success dialog relaunches this
     * activity; the error and expiry dialogs share red styling and differ only in their message.
     */
    private Dialog errorDialog;
    private Dialog successDialog;
    private Dialog expiryDialog;
    private TextView addCardText;

    /**
     * Restores the locale stored under "My Lang" in the "Settings" preferences. This runs before
     * setContentView, so the layout inflates with the chosen language's resources. If nothing is
     * stored, the device language is kept.
     */
    private void applySavedLanguage() {
        SharedPreferences getPrefs;
        getPrefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        String language = getPrefs.getString("My Lang","");

        if (!language.isEmpty()) {
            setLanguage(language);
        }
    }

    /**
     * Builds a Locale from the language code and makes it the JVM default. It pushes it into the
     * base context's resources so later string and layout lookups use it, then writes the code
     * back under "My Lang". When called from applySavedLanguage, it stores the same value again.
     */
    private void setLanguage(String language){
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        SharedPreferences.Editor editor;
        editor = getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
        editor.putString("My Lang",language);
        editor.apply();
    }

    /**
     * Returning true after loadUrl makes the WebView load every tapped link itself, so the
     * add-card flow stays inside this screen.
     */
    private class SameWindowWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Goes to AccountActivity and passes the current user id as "user_id". super is not called;
     * this activity is finished so it does not stay on the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent myIntent = new Intent(this, AccountActivity.class);
        String userId = userSession.getUser().getUserId();
        myIntent.putExtra("user_id", userId);
        startActivity(myIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applySavedLanguage();
        setContentView(R.layout.activity_user_view_payment_methods);
        context = this;

        // setOnClickListener replaces any earlier listener on the view. The handler attached to
        // the same backBtn view further down, which also finishes this activity, is the one that
        // runs.
        ImageView backButton = (ImageView) findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(context, AccountActivity.class);
                startActivity(myIntent);
            }
        });

        // Must be assigned before any getUser() call below. onBackPressed reads it too, so it also
        // relies on onCreate having run.
        userSession = DatabaseHelper.getInstance(context);
        paymentList = findViewById(R.id.rvPaymments);
        closeButton = findViewById(R.id.closeBtn);
        paymentLayout = findViewById(R.id.paymentUI);
        loadingView = findViewById(R.id.loading);
        saveCardButton = findViewById(R.id.btnSaveCard);
        closeCardButton = findViewById(R.id.imCloseCard);
        addCardLayout = findViewById(R.id.llAddCard);
        addCardText = findViewById(R.id.addCard);

        WebView wv;
        wv = findViewById(R.id.webview);
        // The WebView stays hidden until the add-card text is tapped.
        wv.setWebViewClient(new SameWindowWebViewClient());

        ImageView backBtn = (ImageView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AccountActivity.class);
                startActivity(intent);
                UserViewPaymentMethodsV2Activity.this.finish();

            }
        });


        // The status check and the card list each build their own Retrofit client on base_url,
        // with Gson parsing the JSON bodies.
        Retrofit apiClient = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DomoApi api = apiClient.create(DomoApi.class);
        api.checkUser(new UserTokenRequest(getString(R.string.api_key),userSession.getUser().getUserId())).enqueue(new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                System.out.println(response.code());

                // A 200 whose status is anything other than "1" logs the user out and sends them
                // to login. A 220 logs out and shows a toast but leaves this screen open. Any
                // other code is ignored.
                if(response.code() == 200) {
                    StatusResponse status = response.body();
                    System.out.println("USER STATUS : "+status.getStatus());
                    if(!status.getStatus().equals("1")){
                        Toast.makeText(
                                getApplicationContext(),
                                R.string.login_error,
                                Toast.LENGTH_SHORT).show();
                        userSession.logout();

                        Intent myIntent = new Intent(context, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing
                        // back on the login screen cannot return to this signed-out page.
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(myIntent);
                        finish();
                    }
                }else if(response.code() == 220){
                    userSession.logout();
                    Toast.makeText(
                            getApplicationContext(),
                            R.string.login_error,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                Toast.makeText(
                        context,
                        R.string.connection_error,
                        Toast.LENGTH_SHORT).show();
                // String.valueOf turns a null message into the text "null" instead of passing null
                // to Log.d.
                Log.d("Life fragment", String.valueOf(t.getMessage()));
            }
        });



        // Relaunching this activity and finishing the current one resets the screen. The web
        // overlay is hidden again and the card list is fetched fresh, so a card just added
        // appears.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeButton.setVisibility(View.GONE);
                Intent intent = new Intent(context, UserViewPaymentMethodsV2Activity.class);
                startActivity(intent);

                closeButton.setVisibility(View.GONE);
                UserViewPaymentMethodsV2Activity.this.finish();


            }
        });

        // Shows the overlay and loads the add-card page for this user. For a user id of 42, the
        // path appended to url_v2 is "/mybill/add/42".
        addCardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeButton.setVisibility(View.VISIBLE);
                paymentLayout.setVisibility(View.VISIBLE);
                wv.setVisibility(View.VISIBLE);

                wv.getSettings().setLoadsImagesAutomatically(true);
                // JavaScript and image loading are switched on only when the page is opened, and
                // again on every tap.
                wv.getSettings().setJavaScriptEnabled(true);
                wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

                wv.loadUrl(getString(R.string.url_v2) +
                        "/mybill/add/" + userSession.getUser().getUserId()
                );
                closeButton.setVisibility(View.VISIBLE);

            }
        });

        Retrofit apiClient2 = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        DomoApi api2 = apiClient2.create(DomoApi.class);
        api2.getPaymentsV2(new CustomerRequest(getString(R.string.api_key), userSession.getUser().getUserId())).enqueue(new Callback<CardInfoResponse[]>() {
            @Override
            public void onResponse(Call<CardInfoResponse[]> call, Response<CardInfoResponse[]> response) {
              System.out.println(response.code());
              System.out.println(response.body());
              System.out.println(response.headers());

                // The array is wrapped with Arrays.asList for CardsAdapter. A one-column
                // GridLayoutManager lays the cards out as a single vertical list.
                if(response.code() == 200) {
                    CardInfoResponse[] body = response.body();
                    CardsAdapter adapter = new CardsAdapter(context, Arrays.asList(body));
                    paymentList.setLayoutManager(new GridLayoutManager(context, 1));
                    paymentList.setAdapter(adapter);
                }else if(response.code() == 220){
                    userSession.logout();
                    Toast.makeText(
                            getApplicationContext(),
                            R.string.login_error,
                            Toast.LENGTH_SHORT).show();
                }
            }

            // Any transport or body-conversion failure shows the no-active-payment message, so the
            // user sees the same text as for having no cards.
            @Override
            public void onFailure(Call<CardInfoResponse[]> call, Throwable t) {
                System.out.println(t.toString());
                Toast.makeText(
                        getApplicationContext(),
                        R.string.no_active_payment,
                        Toast.LENGTH_SHORT).show();
            }
        });

        errorDialog = new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.red)
                .setButtonsColorRes(R.color.domoblue)
                .setIcon(R.drawable.bg_dialog_fail_icon)
                .setTitle(R.string.payment_error_dialog)
                .setMessage(getString(R.string.payment_dialog_message))
                .setPositiveButton("OKAY", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).create();


        expiryDialog = new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.red)
                .setButtonsColorRes(R.color.domoblue)
                .setIcon(R.drawable.bg_dialog_fail_icon)
                .setTitle(R.string.payment_error_dialog)
                .setMessage(getString(R.string.payment_expiry_invalid))
                .setPositiveButton("OKAY", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).create();

        // Styled like the error dialogs but with the success colour and icon. Its Okay button
        // restarts the activity to reload the cards.
        successDialog = new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.domoblue)
                .setButtonsColorRes(R.color.domoblue)
                .setIcon(R.drawable.bg_dialog_success_icon)
                .setTitle(R.string.payment_success_dialog)
                .setMessage(getString(R.string.payment_success_message))
                .setPositiveButton("Okay", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserViewPaymentMethodsV2Activity.class);
                        startActivity(intent);
                        UserViewPaymentMethodsV2Activity.this.finish();

                    }
                }).create();
        // Dismissal also relaunches and finishes the activity, so closing the dialog by any route
        // returns to a freshly loaded card list.
        successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent intent = new Intent(context, UserViewPaymentMethodsV2Activity.class);
                startActivity(intent);
                UserViewPaymentMethodsV2Activity.this.finish();
            }
        });


    }




}
