/*
 * Lists the user's saved payment cards and lets each be removed after confirmation. A bound row
 * shows the brand and last four digits. The remove button first reapplies the saved app language,
 * then opens an AlertDialog. Its positive button sends a Retrofit remove request with the user id
 * from DatabaseHelper and the card id. On status 200 the payment methods screen is started again
 * and the current activity finished; on 220 the user is logged out and sent to login; any other
 * result only shows a toast. The adapter never changes its own list; the screen restart is what
 * refreshes it.
 */
package app.adapters2;

import retrofit2.converter.gson.GsonConverterFactory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import api.DomoApi;
import app.db.DatabaseHelper;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.common.LoginActivity;
import com.rallerex.domo.activities.domoV2.UserViewPaymentMethodsV2Activity;
import com.rallerex.domo.models.requests.CustomerStripeRequest;
import com.rallerex.domo.models.responses.CardInfoResponse;
import com.rallerex.domo.models.responses.MessageResponse;

import java.util.List;
import java.util.Locale;

public class CardsAdapter extends RecyclerView.Adapter<CardsAdapter.CardViewHolder> {

    /**
     * Held by reference, not copied, and only read here.
     */
    private List<CardInfoResponse> cards;
    private Context context;
    private DatabaseHelper session;

    private int selectedIndex = -1;
    private RadioButton selectedButton = null;
    private boolean busy = false;

    public CardsAdapter(Context context, List<CardInfoResponse> cards) {
        this.cards = cards;
        this.context = context;
        this.session = DatabaseHelper.getInstance(context.getApplicationContext());
    }

    /**
     * Called on each remove tap, before any dialog string is read, so the confirmation dialog
     * follows the saved language.
     */
    private void applySavedLanguage() {
        // The saved language code is read from the "Settings" preferences. If none was stored, the
        // device language is left as it is.
        SharedPreferences pref = com.facebook.FacebookSdk.getApplicationContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        String language = pref.getString("My Lang", "");
        if (language.isEmpty()) {
            return;
        }
        setLanguage(language);
    }

    /**
     * Switches the JVM default locale and the application resources to the given code, then stores
     * the code under "My Lang". For example, "fr" gives new Locale("fr"), and resource strings
     * then resolve from that locale's resources when they exist, falling back to the defaults
     * otherwise.
     */
    private void setLanguage(String language) {

        Locale locale = new Locale(language);

        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // The application context's resources are updated because the dialog strings below are all
        // read through FacebookSdk.getApplicationContext().
        com.facebook.FacebookSdk.getApplicationContext().getResources().updateConfiguration(config, com.facebook.FacebookSdk.getApplicationContext().getResources().getDisplayMetrics());

        SharedPreferences.Editor editor = com.facebook.FacebookSdk.getApplicationContext().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
        editor.putString("My Lang", language);
        // apply saves in the background, so the click is not blocked by the write.
        editor.apply();
    }

    @Override
    public void onBindViewHolder(CardViewHolder column, int position) {
        final CardInfoResponse card = cards.get(position);

        // The row text is the brand, three spaces, four asterisks and a space, then the last four
        // digits. For example, brand "B" and last4 "1234" give "B   **** 1234".
        column.cardNumberView.setText(card.getBrand().toString() + "   " + "**** "+ card.getLast4().toString());
        System.out.println(card.getLast4());
        column.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Must run before the dialog strings below are read, or they would come from the
                // previous locale.
                applySavedLanguage();

                final DatabaseHelper db = DatabaseHelper.getInstance(context);

                // Not cancelable, so only the two buttons close it. The negative button has no
                // listener and just dismisses.
                new androidx.appcompat.app.AlertDialog.Builder(context)
                        .setMessage(com.facebook.FacebookSdk.getApplicationContext().getResources().getString(R.string.delete_card_message_confirm))
                        .setCancelable(false)
                        .setPositiveButton((com.facebook.FacebookSdk.getApplicationContext().getResources().getString(R.string.delete_card_positive)), (dialog, which) -> {


                            // A fresh client is built on each confirm, with Gson to parse the
                            // MessageResponse.
                            DomoApi domoApi = new retrofit2.Retrofit.Builder()
                                    .baseUrl(context.getString( R.string.base_url ))
                                    .addConverterFactory(GsonConverterFactory.create())
                                    .build()
                                    .create(DomoApi.class);

                            // The request carries the API key, the logged-in user's id and the
                            // card id.
                            domoApi.removePaymentV2(new CustomerStripeRequest(context.getString(R.string.api_key), db.getUser().getUserId(), card.getId())).enqueue(new retrofit2.Callback<MessageResponse>() {
                                @Override
                                public void onResponse(retrofit2.Call<MessageResponse> call, retrofit2.Response<MessageResponse> response) {
                                    System.out.println(response);
                                    System.out.println(response.code());
                                    System.out.println(response.message());
                                    // On success the payment methods screen is restarted instead
                                    // of a row being removed here. The cast requires the context
                                    // to be an Activity.
                                    if (response.code() == 200){

                                        Intent intent = new Intent(context, UserViewPaymentMethodsV2Activity.class);
                                        context.startActivity(intent);
                                        ((Activity)context).finish();
                                        Toast.makeText(com.facebook.FacebookSdk.getApplicationContext(), R.string.remove_card_successful, Toast.LENGTH_SHORT).show();
                                    } else  if (response.code() == 220){
                                        // session no longer valid: log out and go back to login
                                        db.logout();
                                        // Login is started without finishing the current activity.
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        context.startActivity(intent);
                                        Toast.makeText(com.facebook.FacebookSdk.getApplicationContext(), R.string.login_error, Toast.LENGTH_SHORT).show();

                                    } else {
                                        // Any other status leaves the list and the screen as they
                                        // are.
                                        Toast.makeText(com.facebook.FacebookSdk.getApplicationContext(), R.string.remove_card_unsuccessful, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                // A transport or parsing failure logs the error and shows the same
                                // failure toast as an unexpected status.
                                @Override
                                public void onFailure(retrofit2.Call<MessageResponse> call, Throwable t) {
                                    System.out.println(t.toString());
                                    Toast.makeText(com.facebook.FacebookSdk.getApplicationContext(), R.string.remove_card_unsuccessful, Toast.LENGTH_SHORT).show();

                                }
                            });
                        })
                        .setNegativeButton(com.facebook.FacebookSdk.getApplicationContext().getString(R.string.delete_card_negative), null)
                        .show();

            }
        });


    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Inflated with no parent, so full width and content height are set as layout params by
        // hand.
        @SuppressLint("InflateParams") View view = LayoutInflater.from( viewGroup.getContext()).inflate(R.layout.inner_cards_details, null);
        view.setLayoutParams( new RecyclerView.LayoutParams( RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new CardViewHolder( view );
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return cards != null ? cards.size() : 0;
    }

    /**
     * Caches the card text and remove button, found once per inflated layout.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        protected TextView cardNumberView;
        protected ImageView closeButton;

        public CardViewHolder(View view) {
            super(view);
            cardNumberView = view.findViewById(R.id.card_no);
            closeButton = view.findViewById(R.id.tvClose);
        }
    }


}
