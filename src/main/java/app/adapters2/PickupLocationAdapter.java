/*
 * Lists pickup addresses, showing each address and its name, with placeholder text when either is
 * empty. Tapping a row hands the choice to the hosting screen, which must be a
 * UserPickupInfoV2Activity because the adapter's context is cast to it. The tap then dismisses the
 * address dialog, sets the pickup location from the row's address text and id, and reloads
 * delivery options, in that order.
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

import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.UserPickupInfoV2Activity;
import com.rallerex.domo.models.responses.AddressResponse;

import app.db.DatabaseHelper;

import java.util.List;

public class PickupLocationAdapter extends RecyclerView.Adapter<PickupLocationAdapter.PickupLocationViewHolder> {
    private Context context;
    private DatabaseHelper sessionManager;
    private int selectedPosition = -1;
    private String label;
    /**
     * Held by reference and read by position, and a null list shows no rows.
     */
    private List<AddressResponse> addresses;

    public PickupLocationAdapter(Context context, List<AddressResponse> addresses) {
        this.addresses = addresses;
        this.context = context;
        this.label = label;
        sessionManager = DatabaseHelper.getInstance(context.getApplicationContext());
    }
    @Override
    public void onBindViewHolder(final PickupLocationViewHolder holder, final int position) {
        final AddressResponse address = addresses.get(position);
        // getAddress() must be non-null, and an empty string shows "Address not set.".
        if(address.getAddress().isEmpty()){
            holder.addressText.setText("Address not set.");
        }else{
            holder.addressText.setText(address.getAddress().toString());
        }

        // An empty name likewise shows "Unnamed", while a null name throws here.
        if(address.getName().toString().isEmpty()){
            holder.addressName.setText("Unnamed");
        }else{
            holder.addressName.setText(address.getName().toString());
            System.out.println("hello "+holder.addressName);
        }


        final AddressResponse tempAddress = addresses.get(0);

        // The listener is rebound each time and captures this position's address, so a recycled
        // row reports the address it currently shows. A context that is not a
        // UserPickupInfoV2Activity makes the cast throw ClassCastException on tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UserPickupInfoV2Activity) context).dismissAddressDialog();
                ((UserPickupInfoV2Activity) context).setPickupLocation(address.getAddress(),address.getId());
                ((UserPickupInfoV2Activity) context).loadDeliveryOptions();
            }
        });

    }

    @Override
    public PickupLocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.addresseslist_radiobutton, null);
        // The row is inflated without a parent, so these parameters restore full width and wrapped
        // height.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(lp);
        PickupLocationViewHolder viewHolder = new PickupLocationViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return (addresses != null) ? addresses.size() : 0;
    }



    /**
     * Caches the row's child views once per inflated row.
     */
    public class PickupLocationViewHolder extends RecyclerView.ViewHolder{
        protected TextView addressText;
        protected TextView addressName;
        protected RadioButton radioButton;
        protected ImageView deleteButton;
        protected TextView defaultLabel;
        protected LinearLayout defaultLayout;
        protected LinearLayout bottomStrokeLayout;

        public PickupLocationViewHolder(View v){
            super(v);
            addressText = (TextView) v.findViewById(R.id.address);
            addressName = (TextView) v.findViewById(R.id.address_name);
            deleteButton = (ImageView) v.findViewById(R.id.delete_btn);
            defaultLabel = (TextView) v.findViewById(R.id.default_lbl);
            defaultLayout = (LinearLayout) v.findViewById(R.id.layoutDefault);
            bottomStrokeLayout = (LinearLayout) v.findViewById(R.id.bottomstroke_layout);
            radioButton = (RadioButton) v.findViewById(R.id.checkThis);
        }
    }

}
