/*
 * Lists the user's saved addresses as a single-choice radio list inside
 * DeliveryFormPickupActivity, so the context must be that activity. Binding shows each address's
 * name and text, with placeholders for empty values, reports the chosen row to the activity and
 * wires a delete button. Delete asks for confirmation and then sends a request through a Retrofit
 * client built on the spot. That request uses the base URL and API key from string resources and
 * the user id from DatabaseHelper. selectedPosition is shared by all rows and tracks which one is
 * checked.
 */
package app.adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoGo.DeliveryFormPickupActivity;
import com.rallerex.domo.models.objects.UserAddress;
import com.rallerex.domo.models.requests.UserAddressRequest;
import com.rallerex.domo.models.responses.MessageResponse;

import java.util.List;

import api.DomoApi;
import app.db.DatabaseHelper;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SavedAddressAdapter extends RecyclerView.Adapter<SavedAddressAdapter.SavedAddressViewHolder> {
    private List<UserAddress> addresses;
    private Context context;
    private String addressOnChecked;
    /**
     * -1 until row 0 is first bound, then the index of the checked row.
     */
    private int selectedPosition = -1;

    DatabaseHelper prefs;

    public SavedAddressAdapter(final Context context, final List<UserAddress> addresses) {
        this.addresses = addresses;
        this.context = context;
        this.addressOnChecked = addressOnChecked;
        prefs = DatabaseHelper.getInstance(this.context.getApplicationContext());
    }

    @Override
    public void onBindViewHolder(final SavedAddressAdapter.SavedAddressViewHolder holder, final int position) {
        final UserAddress item = addresses.get(position);
        // An empty address shows a placeholder. A null address throws here.
        if (item.getAddress().isEmpty()) {
            holder.addressView.setText("Address not set.");
        } else {
            holder.addressView.setText(item.getAddress().toString());
        }

        // An empty name shows "Unnamed".
        if (item.getName().toString().isEmpty()) {
            holder.nameView.setText("Unnamed");
        } else {
            holder.nameView.setText(item.getName().toString());
        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                // The confirmation dialog shows the address name as its title and the address as
                // its message. "No" closes it without doing anything.
                new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.VERTICAL)
                        .setTopColorRes(R.color.domoblue)
                        .setButtonsColorRes(R.color.domoblue)
                        .setTopTitleColor(ContextCompat.getColor(context, R.color.white))
                        .setTopTitle("Delete This Address?")
                        .setTitle(item.getName())
                        .setMessage(item.getAddress())
                        .setPositiveButton("CONFIRM", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A new Retrofit client with a Gson converter is built for each
                                // confirmed delete.
                                Retrofit.Builder apiClientBuilder = new Retrofit.Builder();
                                apiClientBuilder.baseUrl(context.getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create());
                                DomoApi domoGoService = apiClientBuilder.build().create(DomoApi.class);

                                // The request carries the API key, the logged-in user's id and
                                // this address's id.
                                Call<MessageResponse> sendRequest = domoGoService.deleteUserAddress(new UserAddressRequest(context.getString(R.string.api_key), prefs.getUser().getUserId(), item.getId()));
                                sendRequest.enqueue(new Callback<MessageResponse>() {
                                    @Override
                                    public void onResponse(final Call<MessageResponse> call, final Response<MessageResponse> response) {
                                        // Only HTTP 200 counts as deleted. The form then drops its
                                        // chosen address and reloads the list, whose first row is
                                        // then chosen.
                                        if (response.code() == 200) {
                                            ((DeliveryFormPickupActivity) context).setAddress(null, null);
                                            ((DeliveryFormPickupActivity) context).loadDeliveryAddresses();
                                            Toast.makeText(FacebookSdk.getApplicationContext(), "Successfully deleted address.", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(FacebookSdk.getApplicationContext(), "Unable to deleted address.", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(final Call<MessageResponse> call, final Throwable throwable) {
                                        // On a network failure the error is printed and a toast is
                                        // shown, and the list stays as it was.
                                        System.out.println(throwable.toString());
                                        Toast.makeText(FacebookSdk.getApplicationContext(), "Unable to deleted address.", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        });

        // This report must run before the check below, which sets selectedPosition to 0. After
        // that, this test can no longer pass, so row 0 is reported only once by default.
        if (position == 0 && selectedPosition == -1) {
            DeliveryFormPickupActivity activity = (DeliveryFormPickupActivity) context;
            activity.setAddress(item.getAddress(), item.getId());
        }


        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebinding every row moves the check mark to the tapped row. The activity is then
                // told the tapped address and its id.
                selectedPosition = position;
                notifyItemRangeChanged(0, addresses.size());
                DeliveryFormPickupActivity activity = (DeliveryFormPickupActivity) context;
                activity.setAddress(item.getAddress(), item.getId());
            }
        };
        holder.itemView.setOnClickListener(listener);
        holder.radioButton.setOnClickListener(listener);

        // With nothing chosen yet, row 0 is checked and recorded as the choice. Every other bind
        // checks only the stored position.
        if(position == 0 && selectedPosition == -1){
            holder.radioButton.setChecked(true);
            selectedPosition = position;
        }
        else {
            holder.radioButton.setChecked(position == selectedPosition);
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (addresses != null) ? addresses.size() : 0;
    }

    @Override
    public SavedAddressAdapter.SavedAddressViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // The row is inflated without a parent, so the next line supplies full-width,
        // wrapped-height params.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.domogo_addresses_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        return new SavedAddressAdapter.SavedAddressViewHolder(view);
    }


    public class SavedAddressViewHolder extends RecyclerView.ViewHolder {
        protected TextView addressView;
        protected TextView nameView;
        protected LinearLayout defaultLayout;
        protected TextView defaultLabel;
        protected ImageView deleteButton;
        protected LinearLayout bottomStrokeLayout;
        protected RadioButton radioButton;

        public SavedAddressViewHolder(final View view) {
            super(view);
            this.addressView = (TextView) view.findViewById(R.id.address);
            this.nameView = (TextView) view.findViewById(R.id.address_name);
            this.deleteButton = (ImageView) view.findViewById(R.id.delete_btn);
            this.defaultLabel = (TextView) view.findViewById(R.id.default_lbl);
            this.defaultLayout = (LinearLayout) view.findViewById(R.id.layoutDefault);
            this.bottomStrokeLayout = (LinearLayout) view.findViewById(R.id.bottomstroke_layout);
            this.radioButton = (RadioButton) view.findViewById(R.id.checkThis);
        }
    }
}
