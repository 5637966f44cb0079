/*
 * Shows a list of saved user addresses in a RecyclerView, one inflated row per UserAddress, and
 * turns each row into two actions. Tapping a row opens the edit-address screen with the address
 * fields as string extras. Tapping the delete icon opens a confirmation dialog whose confirm
 * button sends a delete request through Retrofit. A successful delete relaunches the address list
 * activity with the clear-top flag instead of removing the row from this adapter, so the list is
 * refreshed by that screen. The signed-in user's id comes from the DatabaseHelper singleton
 * fetched in the constructor.
 */
package app.adapters2;

import retrofit2.converter.gson.GsonConverterFactory;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2merchant.MerchantEditAddressV2Activity;
import com.rallerex.domo.activities.domoV2merchant.MerchantAddressesV2Activity;
import com.rallerex.domo.models.objects.UserAddress;
import com.rallerex.domo.models.requests.UserAddressRequest;
import com.rallerex.domo.models.responses.MessageResponse;

import api.DomoApi;
import app.db.DatabaseHelper;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

    // ARRAY LIST FOR ADDRESS LIST
    private List<UserAddress> addresses;

    private Context context;

    /**
     * Shared DatabaseHelper instance, read here only for the current user's id when building the
     * delete request.
     */
    private DatabaseHelper sessionManager;

    private String address;
    private String districtId;
    private String district;
    private String latitude;
    private String longitude;

    private int selectedPosition = -1;
    /**
     * Sent back as the "from" extra when the address list is relaunched after a delete, so the
     * relaunched screen receives the same value this adapter was given.
     */
    private String fromSource;

    //ADAPTER CONSTRUCTOR
    public AddressAdapter(Context context, List<UserAddress> addresses, String address, String districtId, String district, String latitude, String longitude, String fromSource) {
        this.addresses = addresses;
        this.context = context;
        this.address = address;
        this.districtId = districtId;
        this.district = district;
        this.latitude = latitude;
        this.longitude = longitude;
        this.fromSource = fromSource;
        // Taking the application context keeps the singleton from holding a reference to the
        // hosting activity.
        sessionManager = DatabaseHelper.getInstance(context.getApplicationContext());
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // The row is inflated with a null parent, so the layout root's own params are dropped; the
        // next statement sets full width and content height explicitly to make up for that.
        final View view= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclernew_addresses
                        ,null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, final int position) {

        //GET SELECTED ADDRESS
        final UserAddress address = this.addresses.get(position);

        //PUT ADDRESS VALUES TO PLACEHOLDERS
        holder.addressText.setText(address.getAddress().isEmpty()
                ? "Address not set."
                : address.getAddress().toString());

        holder.nameText.setText(address.getName().toString().isEmpty()
                ? "Unnamed" : address.getName().toString());

        // Only "Yes" or "1" mark the default address; any other value restores the label and
        // background the holder had when it was created.
        if(address.getDefaultAddress().equals("Yes") || address.getDefaultAddress().equals("1")){
            holder.defaultLabel.setVisibility(View.VISIBLE);
            holder.bottomStrokeLayout.setBackground(context.getDrawable(R.drawable.graytanlge));

        } else {
            // Restoring the captured values matters because holders are recycled: a holder last
            // bound to a default address would otherwise keep the visible label and gray
            // background on a non-default row.
            holder.defaultLabel.setVisibility(holder.initialLabelVisibility);
            holder.bottomStrokeLayout.setBackground(holder.initialStrokeBackground);
        }

        // The editor receives every field of this address as an extra, and "mapChecked" is always
        // sent as "2".
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(context,
                MerchantEditAddressV2Activity.class);
                intent.putExtra("id", address.getId());
                intent.putExtra("latitude", address.getLatitude());
                intent.putExtra("longitude", address.getLongitude());
                intent.putExtra("mapChecked", "2");
                intent.putExtra("address_name", address.getName());
                intent.putExtra("address", address.getAddress());
                intent.putExtra("district_id",address.getDistrictId());
                intent.putExtra("default_address", address.getDefaultAddress());
                context.startActivity(intent);

                System.out.println(address.getDistrictId());
                System.out.println(address.getDefaultAddress());

            }
        });

        //DELETE ADDRESS FUNCTIONALITY
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context);
                com.yarolegovich.lovelydialog.LovelyStandardDialog dialog = new com.yarolegovich.lovelydialog.LovelyStandardDialog(context, com.yarolegovich.lovelydialog.LovelyStandardDialog.ButtonLayout.VERTICAL);
                dialog.setTopColorRes(R.color.domoblue)
                    .setButtonsColorRes(R.color.domoblue)
                    .setTopTitleColor(ContextCompat.getColor(context, R.color.white))
                    .setTopTitle("Delete This Address?")
                    .setTitle(address.getName())
                    .setMessage(address.getAddress())
                    .setPositiveButton("CONFIRM", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // A new Retrofit client is built on each confirmation, with the base
                            // URL from resources and Gson for the JSON body; the request carries
                            // the API key string, the signed-in user's id and this row's address
                            // id.
                            new retrofit2.Retrofit.Builder()
                                    .baseUrl(context.getString(R.string.base_url))
                                    .addConverterFactory(GsonConverterFactory.create())
                                    .build()
                                    .create(DomoApi.class)
                                    .deleteUserAddress(new UserAddressRequest(context.getString(R.string.api_key),
                                            sessionManager.getUser().getUserId(),address.getId()))
                                    .enqueue(new retrofit2.Callback<MessageResponse>() {
                                        @Override
                                        public void onResponse(retrofit2.Call<MessageResponse> call, retrofit2.Response<MessageResponse> response) {
                                            // Only HTTP 200 counts as success; any other code,
                                            // including other 2xx codes, shows the failure toast
                                            // and leaves the list unchanged.
                                            if (response.code() == 200) {

                                                final Intent intent = new Intent(context, MerchantAddressesV2Activity.class);
                                                intent.putExtra("from", fromSource);
                                                // FLAG_ACTIVITY_CLEAR_TOP brings an existing address
                                                // list activity back to the top and drops the
                                                // activities above it, so the deleted address
                                                // disappears when that screen reloads.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                context.startActivity(intent);

                                                Toast.makeText(FacebookSdk.getApplicationContext(), "Successfully deleted address.", Toast.LENGTH_SHORT).show();
                                            }else{
                                                Toast.makeText(FacebookSdk.getApplicationContext(), "Unable to deleted address.", Toast.LENGTH_SHORT).show();

                                            }
                                        }

                                        @Override
                                        public void onFailure(retrofit2.Call<MessageResponse> call, Throwable t) {
                                            // Network and conversion failures end here and get the
                                            // same message as a non-200 response.
                                            System.out.println(t.toString());

                                            Toast.makeText(FacebookSdk.getApplicationContext(), "Unable to deleted address.", Toast.LENGTH_SHORT).show();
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
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return (null != this.addresses ? this.addresses.size() : 0);
    }

    /**
     *
     * VIEWHOLDER CLASS FOR ADDRESSES
     */
    public class AddressViewHolder extends RecyclerView.ViewHolder {

        protected TextView addressText;
        protected TextView nameText;
        protected ImageView deleteButton;
        protected TextView defaultLabel;
        protected LinearLayout defaultLayout;
        protected LinearLayout bottomStrokeLayout;
        private int initialLabelVisibility;
        private Drawable initialStrokeBackground;

        public AddressViewHolder(View itemView) {
            super(itemView);

            this.addressText =  (TextView) itemView.findViewById(R.id.address);
            this.nameText = (TextView) itemView.findViewById(R.id.address_name);
            this.deleteButton = (ImageView) itemView.findViewById(R.id.delete_btn);
            this.defaultLabel = (TextView) itemView.findViewById(R.id.default_lbl);
            this.defaultLayout = (LinearLayout) itemView.findViewById(R.id.layoutDefault);
            this.bottomStrokeLayout = (LinearLayout) itemView.findViewById(R.id.bottomstroke_layout);
            // Label visibility and stroke background are captured right after lookup, before any
            // bind changes them, so onBindViewHolder can put back the layout's defaults for
            // non-default addresses.
            this.initialLabelVisibility = this.defaultLabel.getVisibility();
            this.initialStrokeBackground = this.bottomStrokeLayout.getBackground();


        }
    }

}
