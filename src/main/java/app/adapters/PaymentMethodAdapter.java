/*
 * Lists the user's saved cards by brand and last four digits and lets the user delete one. Tapping
 * a row's delete icon opens a confirmation dialog. Confirming builds a Retrofit client and sends a
 * delete request with the API key, the logged-in user's id and the card id, then acts on the HTTP
 * status. The adapter's context must be an Activity, because a successful delete casts it in order
 * to finish the screen after starting PaymentActivity again.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import api.DomoApi;
import app.db.DatabaseHelper;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.common.LoginActivity;
import com.rallerex.domo.activities.user.PaymentActivity;
import com.rallerex.domo.models.objects.CreditCard;
import com.rallerex.domo.models.requests.CustomerStripeRequest;
import com.rallerex.domo.models.responses.MessageResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PaymentMethodAdapter extends RecyclerView.Adapter<PaymentMethodAdapter.PaymentMethodViewHolder>
{
    private List<CreditCard> cards;
    private Context context;

    //Adapter Constructor
    public PaymentMethodAdapter(Context context, List<CreditCard> cards)
    {
        this.cards = cards;
        this.context = context;
    }

    @Override
    public PaymentMethodAdapter.PaymentMethodViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        PaymentMethodAdapter.PaymentMethodViewHolder viewHolder;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_customer_payment_method, null);
        viewHolder = new PaymentMethodAdapter.PaymentMethodViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PaymentMethodAdapter.PaymentMethodViewHolder holder, int position)
    {
        // Final so the nested click and network callbacks can capture it. The request therefore
        // sends this card's id, not that of whatever card the holder shows later.
        final CreditCard card = cards.get(position);

        // The card id is only stored on the holder. The delete request reads it from the captured
        // card instead.
        holder.cardNumber = card.getId();
        holder.lastDigits.setText("**** " + card.getLast4());
        holder.cardName.setText(card.getBrand());

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The session is looked up when the icon is tapped. It later supplies the user id
                // for the request and performs the logout on status 220.
                final DatabaseHelper session = DatabaseHelper.getInstance(context);

                // The dialog is not cancelable, so it closes only through Yes or No. No has no
                // listener and simply dismisses it.
                new AlertDialog.Builder(context)
                        .setMessage("Are you sure you remove this card?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // A new Retrofit client is built for each confirmed delete, using
                                // the base URL from resources and Gson to parse the
                                // MessageResponse body.
                                Retrofit clientService = new Retrofit.Builder()
                                        .baseUrl(context.getString(R.string.base_url))
                                        .addConverterFactory(GsonConverterFactory.create())
                                        .build();

                                DomoApi deleteCard = clientService.create(DomoApi.class);
                                Call<MessageResponse> deleteCustomerCardCall = deleteCard.deleteStripeCard(
                                        new CustomerStripeRequest(context.getString(R.string.api_key), session.getUser().getUserId(), card.getId())
                                );

                                deleteCustomerCardCall.enqueue(new Callback<MessageResponse>() {
                                    @Override
                                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {

                                        // Status 200 starts PaymentActivity again and finishes the
                                        // current activity, which replaces the screen that still
                                        // lists the removed card.
                                        if(response.code() == 200)
                                        {
                                            Intent intent = new Intent(context, PaymentActivity.class);
                                            context.startActivity(intent);
                                            ((Activity) context).finish();
                                            // Toasts use the application context obtained from the
                                            // Facebook SDK instead of the activity, which has just
                                            // been asked to finish.
                                            Toast.makeText(FacebookSdk.getApplicationContext(), "Successfully removed card from account.", Toast.LENGTH_SHORT).show();
                                        }

                                        else if(response.code() == 220)
                                        {
                                            // Status 220 is handled as the account having been
                                            // logged in on another device. The local session is
                                            // cleared and the login screen opened.
                                            session.logout();
                                            Intent intent = new Intent(context, LoginActivity.class);
                                            context.startActivity(intent);
                                            Toast.makeText(FacebookSdk.getApplicationContext(), "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();
                                        }

                                        else
                                        {
                                            // Any other status, including other 2xx codes, is
                                            // reported as a failure.
                                            Toast.makeText(FacebookSdk.getApplicationContext(), "Unable to remove card.", Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                    @Override
                                    public void onFailure(Call<MessageResponse> call, Throwable throwable)
                                    {
                                        // Reached when no response arrived, such as on a network
                                        // or parsing error. It prints the error and shows the same
                                        // failure message.
                                        System.out.println(throwable.toString());
                                        Toast.makeText(FacebookSdk.getApplicationContext(), "Unable to remove card.", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return cards != null ? cards.size() : 0;
    }

    /**
     * Holds the row's views. cardNumber is set during binding but is not read by the delete flow.
     */
    public class PaymentMethodViewHolder extends RecyclerView.ViewHolder
    {
        protected TextView lastDigits;
        protected TextView cardName;
        protected ImageView brandImage;
        protected String cardNumber;
        protected ImageView deleteButton;

        public PaymentMethodViewHolder(View view)
        {
            super(view);
            this.lastDigits = (TextView) view.findViewById(R.id.tvCardLast);
            this.cardName = (TextView) view.findViewById(R.id.tvCardName);
            this.brandImage = (ImageView) view.findViewById(R.id.imBrand);
            this.deleteButton = (ImageView) view.findViewById(R.id.imDeleteCard);
        }

    }
}
