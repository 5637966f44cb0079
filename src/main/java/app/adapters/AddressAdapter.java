package app.adapters;

import retrofit2.converter.gson.GsonConverterFactory;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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

import api.DomoApi;

import app.db.DatabaseHelper;

import com.facebook.FacebookSdk;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.user.AddressActivity;
import com.rallerex.domo.activities.user.AddressEditV2Activity;
import com.rallerex.domo.models.objects.UserAddress;
import com.rallerex.domo.models.requests.UserAddressRequest;
import com.rallerex.domo.models.responses.MessageResponse;

import java.util.List;
import java.util.Locale;

/**
 * Lists saved addresses with edit on tap and delete after confirmation.
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

    private List<UserAddress> addresses;
    private Context context;
    private String address;
    private String districtId;
    private String district;
    private String latitude;
    private String longitude;
    private String fromScreen;
    private DatabaseHelper session;
    /**
     * Starts at -1, meaning nothing selected.
     */
    private int selectedPosition = -1;



    public AddressAdapter(Context context, List<UserAddress> addresses) {
            this.addresses = addresses;
            this.context = context;
            // The application context keeps the helper from holding an activity.
            session = DatabaseHelper.getInstance(context.getApplicationContext());

    }

    public AddressAdapter(Context context, List<UserAddress> addresses, String address, String districtId, String district, String latitude, String longitude, String fromScreen) {
        this.addresses = addresses;
        this.context = context;
        this.address = address;
        this.districtId = districtId;
        this.district = district;
        this.latitude = latitude;
        this.longitude = longitude;
        this.fromScreen = fromScreen;
        session = DatabaseHelper.getInstance(context.getApplicationContext());

    }

    /**
     * Called when RecyclerView needs a new {@link AddressAdapter.AddressViewHolder} to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(AddressAdapter.AddressViewHolder, int)}.
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(AddressAdapter.AddressViewHolder, int)
     */
    @Override
    public AddressAdapter.AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.recyclernew_addresses, null);
        // Explicit params are set because inflating without a parent drops the root's own.
        v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AddressViewHolder vh = new AddressViewHolder(v);
        return vh;
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method
     * should update the contents of the {@link AddressAdapter.AddressViewHolder#itemView} to reflect
     * the item at the given position.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(AddressAdapter.AddressViewHolder holder, int position) {
        // Applied on every bind so item texts use the saved language.
        applySavedLanguage();
        final UserAddress address = addresses.get(position);

        // A null address throws here; only empty text gets the placeholder.
        if(address.getAddress().isEmpty()){
            holder.addressText.setText(R.string.address_not_set);
        }else{
            holder.addressText.setText(address.getAddress().toString());
        }

        if(address.getName().toString().isEmpty()){
            holder.nameText.setText(R.string.unnamed);
        }else{
            holder.nameText.setText(address.getName().toString());
        }

        // Only "Yes" marks the default; other addresses get the layout's initial label and stroke
        // back, so a recycled view does not keep them.
        if(address.getDefaultAddress().equals("Yes")){

            holder.defaultLabel.setVisibility(View.VISIBLE);
            holder.bottomStroke.setBackground(context.getDrawable(R.drawable.graytanlge));
        }else{
            holder.defaultLabel.setVisibility(holder.initialLabelVisibility);
            holder.bottomStroke.setBackground(holder.initialStrokeBackground);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddressEditV2Activity.class);
                intent.putExtra("id", address.getId());
                intent.putExtra("latitude",address.getLatitude());
                intent.putExtra("longitude",address.getLongitude());
                // The edit screen receives the literal "2" for mapChecked.
                intent.putExtra("mapChecked", "2");
                intent.putExtra("address_name", address.getName());
                intent.putExtra("address", address.getAddress());
                intent.putExtra("district_id", address.getDistrictId());
                intent.putExtra("default_address", address.getDefaultAddress());
                context.startActivity(intent);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(context);

                new com.yarolegovich.lovelydialog.LovelyStandardDialog(context, com.yarolegovich.lovelydialog.LovelyStandardDialog.ButtonLayout.VERTICAL)
                        .setTopColorRes(R.color.domoblue)
                        .setButtonsColorRes(R.color.domoblue)
                        .setTopTitleColor(ContextCompat.getColor(context, R.color.white))
                        .setTopTitle(R.string.delete_address_title)
                        .setTitle(address.getName())
                        .setMessage(address.getAddress())
                        .setPositiveButton(R.string.delete_confirm_button,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A new API client is built per delete tap.
                                        DomoApi domoApi = new retrofit2.Retrofit.Builder()
                                                .baseUrl(context.getString(R.string.base_url))
                                                .addConverterFactory(GsonConverterFactory.create())
                                                .build()
                                                .create(DomoApi.class);

                                        domoApi.deleteUserAddress(
                                                new UserAddressRequest(
                                                        context.getString(R.string.api_key),
                                                        session.getUser().getUserId(),
                                                        address.getId()))
                                                .enqueue(new retrofit2.Callback<MessageResponse>() {
                                                    @Override
                                                    public void onResponse(retrofit2.Call<MessageResponse> call, retrofit2.Response<MessageResponse> response) {
                                                        // Only status 200 counts as success; any other
                                                        // status shows the failure toast.
                                                        if(response.code() == 200){
                                                            Intent intent = new Intent(context, AddressActivity.class);
                                                            // Reopens the address list, passing on the screen
                                                            // this adapter was opened from.
                                                            intent.putExtra("from", fromScreen);
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            context.startActivity(intent);
                                                            // Uses the application context so the toast does not
                                                            // depend on this adapter's activity.
                                                            Toast.makeText(FacebookSdk.getApplicationContext(), R.string.toast_delete_address_success, Toast.LENGTH_SHORT).show();
                                                        }else{
                                                            Toast.makeText(FacebookSdk.getApplicationContext(), R.string.toast_delete_address_fail, Toast.LENGTH_SHORT).show();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(retrofit2.Call<MessageResponse> call, Throwable t) {
                                                        // Network or conversion failures are printed and
                                                        // shown as failure.
                                                        System.out.println(t.toString());
                                                        Toast.makeText(FacebookSdk.getApplicationContext(), R.string.toast_delete_address_fail, Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                    }
                                })
                        .setNegativeButton(R.string.delete_cancel_button, null   )
                        .show();

            }
        });

    }

    private void applySavedLanguage() {
        // An unset preference leaves the device language as it is.
        SharedPreferences sp = FacebookSdk.getApplicationContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        String lang = sp.getString("My Lang", "");
        if (lang.isEmpty()) {
            return;
        }
        setLanguage(lang);
    }

    private void setLanguage(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Changes the whole app's resources, not only this list.
        FacebookSdk.getApplicationContext().getResources().updateConfiguration(config,FacebookSdk.getApplicationContext().getResources().getDisplayMetrics());
        SharedPreferences.Editor editor = FacebookSdk.getApplicationContext().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
        editor.putString("My Lang", lang);
        // Writes the same value back; apply saves it asynchronously.
        editor.apply();

    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return addresses != null ? addresses.size() : 0;
    }

    public class AddressViewHolder extends RecyclerView.ViewHolder {

        protected TextView addressText;
        protected TextView nameText;
        protected TextView defaultLabel;
        protected ImageView deleteButton;
        protected LinearLayout defaultLayout;
        protected LinearLayout bottomStroke;
        private int initialLabelVisibility;
        private Drawable initialStrokeBackground;

        public AddressViewHolder(View v) {
            super(v);
            addressText = (TextView) v.findViewById(R.id.address);
            nameText = (TextView) v.findViewById(R.id.address_name);
            deleteButton = (ImageView) v.findViewById(R.id.delete_btn);
            defaultLabel = (TextView) v.findViewById(R.id.default_lbl);
            defaultLayout = (LinearLayout) v.findViewById(R.id.layoutDefault);
            bottomStroke = (LinearLayout) v.findViewById(R.id.bottomstroke_layout);
            initialLabelVisibility = defaultLabel.getVisibility();
            initialStrokeBackground = bottomStroke.getBackground();



        }
    }
}
