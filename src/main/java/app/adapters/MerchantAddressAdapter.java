/*
 * Lists a merchant's saved addresses, each row showing a name and the address text, with edit and
 * delete icons. Edit opens MyAddressEditActivity and passes every address field as a string extra.
 * Delete first asks for confirmation in a dialog, then builds a Retrofit client and sends a delete
 * request with the API key, the current user's id and the address id. An HTTP 200 reply returns
 * the user to MerchantAddressesV2Activity and shows a success toast; any other reply or a network
 * failure shows an error toast.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2merchant.MerchantAddressesV2Activity;
import com.rallerex.domo.activities.merchant.MyAddressEditActivity;
import com.rallerex.domo.models.objects.UserAddress;
import com.rallerex.domo.models.requests.AddressUpdateRequest;
import com.rallerex.domo.models.responses.MessageResponse;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import api.DomoApi;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.net.HttpURLConnection;
import java.util.List;

public class MerchantAddressAdapter extends RecyclerView.Adapter<MerchantAddressAdapter.AddressViewHolder>
{
    private int selectedPosition=-1;
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private List<UserAddress> addresses;
    private Context context;
    /**
     * In the shown code this is read only when a delete is confirmed, to get the logged-in user's
     * id.
     */
    private DatabaseHelper sessionManager;

    public MerchantAddressAdapter(final Context context, List<UserAddress> txn) {
        addresses = txn;
        this.context=context;

        sessionManager = DatabaseHelper.getInstance(context.getApplicationContext());
    }

    /**
     * Inflates the item layout and wraps it in a view holder.
     *
     * @param viewGroup ViewGroup container for the item.
     * @param viewType view type of the item.
     *
     * @return the new view holder.
     */
    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_address_merchant, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);

        AddressViewHolder viewHolder = new AddressViewHolder(view);
        return viewHolder;
    }

    /**
     * Fills the view holder with the address at the given position.
     *
     * @param viewHolder the view holder to populate.
     * @param position Item position in the list.
     */
    @Override
    public void onBindViewHolder(AddressViewHolder viewHolder, final int position) {
        final UserAddress address = addresses.get(position);

        // getAddress() must not return null, because isEmpty() is called on it; an empty string
        // shows the placeholder, so "" becomes "Address not set.".
        viewHolder.addressText.setText((address.getAddress().isEmpty() ? "Address not set." : address.getAddress().toString()));
        // Same rule for the name: an empty name is shown as "Unnamed", and a null name would throw
        // here.
        viewHolder.addressNameText.setText((address.getName().toString().isEmpty() ? "Unnamed" : address.getName().toString()));

        viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toString() is called on every value below, so each field of the address must be
                // non-null when the edit icon is tapped.
                Intent intent = new Intent(context, MyAddressEditActivity.class);
                intent.putExtra("id", address.getId().toString());
                intent.putExtra("address", address.getAddress().toString());
                intent.putExtra("address_name", address.getName().toString());
                intent.putExtra("district_id", address.getDistrictId().toString());
                intent.putExtra("default_address", address.getDefaultAddress().toString());
                intent.putExtra("latitude", address.getLatitude().toString());
                // A fixed marker value that tells the edit screen which button launched it.
                intent.putExtra("fromWhere", "editButtonMerchant");
                intent.putExtra("longitude", address.getLongitude().toString());

                System.out.println(address.getDefaultAddress().toString());

                context.startActivity(intent);
            }
        });

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder confirm = new AlertDialog.Builder(context);

                // The dialog's title is the address name and its message the full address; "No"
                // has a null listener, so it just closes the dialog.
                new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.VERTICAL)
                        .setTopColorRes(R.color.domoblue)
                        .setButtonsColorRes(R.color.domoblue)
                        .setTopTitleColor(ContextCompat.getColor(context, R.color.white))
                        .setTopTitle("Delete This Address?")
                        .setTitle(address.getName())
                        .setMessage(address.getAddress())
                        .setPositiveButton("CONFIRM", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A new Retrofit client is built on every confirmation, using the
                                // base URL string resource and a Gson converter for the
                                // MessageResponse body.
                                new Retrofit.Builder()
                                        .baseUrl(context.getString(R.string.base_url))
                                        .addConverterFactory(GsonConverterFactory.create())
                                        .build()
                                        .create(DomoApi.class)
                                        .deleteMerchantAddress(new AddressUpdateRequest(
                                                context.getString(R.string.api_key),
                                                sessionManager.getUser().getUserId(),
                                                address.getId()
                                        ))
                                        .enqueue(new Callback<MessageResponse>() {
                                            // enqueue runs the call in the background; on Android,
                                            // Retrofit delivers these callbacks on the main
                                            // thread, which is what lets them start an activity
                                            // and show toasts.
                                            @Override
                                            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                                                // Only an exact 200 counts as success; any other
                                                // status, such as 204 or 400, takes the error toast
                                                // branch.
                                                if (response.code() == HttpURLConnection.HTTP_OK) {
                                                    Intent intent = new Intent(context, MerchantAddressesV2Activity.class);
                                                    // If MerchantAddressesV2Activity is already in the
                                                    // task, CLEAR_TOP closes the activities stacked
                                                    // above it rather than pushing a second copy.
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                                    context.startActivity(intent);

                                                    Toast.makeText(FacebookSdk.getApplicationContext(), "Successfully deleted address.", Toast.LENGTH_SHORT).show();
                                                }
                                                else {
                                                    Toast.makeText(FacebookSdk.getApplicationContext(), "Unable to deleted address.", Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<MessageResponse> call, Throwable t) {
                                                // Reached when the request could not be sent or the
                                                // reply could not be read, not when the server
                                                // answers with an error status.
                                                System.out.println(t.toString());

                                                Toast.makeText(FacebookSdk.getApplicationContext(), "Unable to deleted address.", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        })
                        .setNegativeButton("No", null).show();
            }
        });

        // Prints the row's coordinates each time it is bound, so scrolling writes one line for
        // every row shown.
        System.out.println("LAT : " + address.getLatitude() + "  LNG : " + address.getLongitude());
    }

    /**
     * This method returns the number of items present in the list
     *
     * @return the number of items in the list
     */
    @Override
    public int getItemCount() {
        return ((addresses != null) ? addresses.size() : 0);
    }


    /**
     * This class caches the views
     */
    public class AddressViewHolder extends RecyclerView.ViewHolder {
        protected TextView addressText;
        protected ImageView editButton;
        protected TextView addressNameText;
        protected ImageView deleteButton;

        /**
         * Constructor that caches the views using findViewById to be used in
         * onCreateViewHolder
         *
         * @param view view to be cached
         */
        public AddressViewHolder(View view) {
            // Views are found once per holder and reused on every bind.
            super(view);

            this.addressText = (TextView) view.findViewById(R.id.address);
            this.editButton = (ImageView) view.findViewById(R.id.edit_btn);
            this.addressNameText = (TextView) view.findViewById(R.id.address_name);
            this.deleteButton = (ImageView) view.findViewById(R.id.delete_btn);
        }

    }
}
