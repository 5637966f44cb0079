/*
 * Lists a user's saved addresses, each with a radio button, for a drop-off form activity; the
 * context is cast to DeliveryFormDropOffActivity. Binding the first row while nothing is chosen
 * reports that address to the form and marks it chosen. Tapping a row or its radio moves the
 * choice and re-binds every row, so only one radio stays checked. The delete icon asks for
 * confirmation, then calls the delete endpoint through Retrofit. On HTTP 200 it clears the form's
 * address and has the form reload the list.
 */
package app.adapters2;

import retrofit2.converter.gson.GsonConverterFactory;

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

import api.DomoApi;
import app.db.DatabaseHelper;
import com.facebook.FacebookSdk;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoGo.DeliveryFormDropOffActivity;
import com.rallerex.domo.models.objects.UserAddress;
import com.rallerex.domo.models.requests.UserAddressRequest;
import com.rallerex.domo.models.responses.MessageResponse;

import java.util.List;

public class AddressesAdapter extends RecyclerView.Adapter<AddressesAdapter.AddressViewHolder>{
    private List<UserAddress> addresses;
    private Context context;

    /**
     * -1 means no row is chosen yet. The first bind of position 0 changes it to 0.
     */
    private int selectedPosition = -1;
    /**
     * Shared database helper, used here only to read the current user's id for the delete request.
     */
    private DatabaseHelper cartStore;
    private String defaultName;
    public AddressesAdapter(Context context, List<UserAddress> addresses) {
        this.addresses = addresses;
        this.context = context;

        this.defaultName = defaultName;
        cartStore                = DatabaseHelper.getInstance(context.getApplicationContext());
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return addresses != null ? addresses.size() : 0;
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder,  final int position) {
        final UserAddress address = addresses.get(position);
        // An empty address or an empty name falls back to fixed placeholder text.
        if(address.getAddress().isEmpty()){
            holder.addressView.setText("Address not set.");
        }else{
            holder.addressView.setText(address.getAddress().toString());
        }
        if(address.getName().toString().isEmpty()){
            holder.nameView.setText("Unnamed");
        }else{
            holder.nameView.setText(address.getName().toString());
        }
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(context);

                // The confirmation dialog uses a vertical button layout, shows the address name as
                // its title and the address text as its message, and does nothing on "No".
                com.yarolegovich.lovelydialog.LovelyStandardDialog builder2 = new com.yarolegovich.lovelydialog.LovelyStandardDialog(context, com.yarolegovich.lovelydialog.LovelyStandardDialog.ButtonLayout.VERTICAL)
                        .setTopColorRes(R.color.domoblue)
                        .setButtonsColorRes(R.color.domoblue)
                        .setTopTitleColor(ContextCompat.getColor(context, R.color.white))
                        .setTopTitle("Delete This Address?")
                        .setTitle(address.getName())
                        .setMessage(address.getAddress());
                builder2.setPositiveButton("CONFIRM", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new Retrofit client is built on each confirm, with the base URL from
                        // resources and Gson decoding the MessageResponse. The request carries the
                        // API key resource, the stored user's id and this address's id. enqueue
                        // runs the call asynchronously, so the callbacks fire after the dialog has
                        // closed.
                        new retrofit2.Retrofit.Builder()
                                .baseUrl(context.getString(R.string.base_url))
                                .addConverterFactory(GsonConverterFactory.create())
                                .build()
                                .create(DomoApi.class)
                                .deleteUserAddress(new UserAddressRequest(context.getString(R.string.api_key), cartStore.getUser().getUserId(), address.getId()))
                                .enqueue(new retrofit2.Callback<MessageResponse>() {
                                    @Override
                                    public void onResponse(retrofit2.Call<MessageResponse> call, retrofit2.Response<MessageResponse> response) {
                                        // Only HTTP 200 counts as success. On success the form
                                        // drops its chosen address and reloads the list, whose
                                        // first row is then chosen.
                                        if(response.code()==200){
                                            ((DeliveryFormDropOffActivity) context).setAddress(null, null);
                                            ((DeliveryFormDropOffActivity) context).loadUserAddresses();
                                            // Toasts use the application context from the Facebook
                                            // SDK instead of the activity context.
                                            Toast.makeText(FacebookSdk.getApplicationContext(), "Successfully deleted address.", Toast.LENGTH_SHORT).show();
                                        }else{
                                            Toast.makeText(FacebookSdk.getApplicationContext(), "Unable to deleted address.", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(retrofit2.Call<MessageResponse> call, Throwable throwable) {
                                        // A network failure prints the throwable and shows the
                                        // same toast as a non-200 reply.
                                        System.out.println(throwable.toString());
                                        Toast.makeText(FacebookSdk.getApplicationContext(), "Unable to deleted address.", Toast.LENGTH_SHORT).show();
                                    }
                                });;

                    }
                }).setNegativeButton("No", null).show();
            }
        });

        // Until a choice exists, binding row 0 pushes its address and id to the form, so the form
        // has an address before any tap.
        if(position == 0 && selectedPosition == -1){
            ((DeliveryFormDropOffActivity) context).setAddress(address.getAddress(), address.getId());
        }

        View.OnClickListener selectListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured at bind time. After the selection moves, every
                // row is re-bound so each radio's checked state is recomputed from
                // selectedPosition.
                selectedPosition = position;
                notifyItemRangeChanged(0, addresses.size());
                ((DeliveryFormDropOffActivity) context).setAddress(address.getAddress(), address.getId());
            }
        };

        holder.itemView.setOnClickListener(selectListener);
        holder.selectRadio.setOnClickListener(selectListener);

        // Row 0 becomes the chosen row only while nothing is chosen. With three rows, the first
        // bind sets selectedPosition to 0. A tap on row 2 sets it to 2, and the re-bind then
        // checks only row 2's radio.
        if(position == 0 && selectedPosition == -1) {
            holder.selectRadio.setChecked(true);
            selectedPosition = position;
        } else {
            holder.selectRadio.setChecked(position == selectedPosition);
        }
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so its layout params are set by hand to full width
        // and content height.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.domogo_addresses_item, null);

        v.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return new AddressViewHolder(v);
    }

    /**
     * Only nameView, addressView, deleteButton and selectRadio are filled or wired by
     * onBindViewHolder.
     */
    public class AddressViewHolder extends RecyclerView.ViewHolder {
        protected TextView nameView;
        protected TextView addressView;
        protected ImageView deleteButton;
        protected TextView defaultLabel;
        protected RadioButton selectRadio;
        protected LinearLayout defaultLayout;
        protected LinearLayout bottomStrokeLayout;

        public AddressViewHolder(View v) {
            super(v);
            addressView   = (TextView) v.findViewById(R.id.address);
            nameView      = (TextView) v.findViewById(R.id.address_name);
            deleteButton  = (ImageView) v.findViewById(R.id.delete_btn);
            defaultLabel  = (TextView) v.findViewById(R.id.default_lbl);
            defaultLayout = (LinearLayout) v.findViewById(R.id.layoutDefault);
            bottomStrokeLayout  = (LinearLayout) v.findViewById(R.id.bottomstroke_layout);
            selectRadio = (RadioButton) v.findViewById(R.id.checkThis);
        }

    }
}
