/*
 * Lists saved addresses for the dine-in screen, showing each address and its name, with
 * placeholder text when either is empty. Tapping a row closes the address dialog on the hosting
 * UserDineInActivity and hands it the chosen address text and id. The adapter therefore has to be
 * built with that activity as its context.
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

import app.db.DatabaseHelper;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.UserDineInActivity;
import com.rallerex.domo.models.responses.AddressResponse;

import java.util.List;

public class DineInAddressAdapter extends RecyclerView.Adapter<DineInAddressAdapter.AddressViewHolder>{

    private Context context;
    private List<AddressResponse> addresses;
    private DatabaseHelper prefs;
    private int selectedPosition = -1;
    private String title;

    public DineInAddressAdapter(Context context, List<AddressResponse> list) {
        addresses = list;

        this.context = context;
        this.title = title;
        prefs = DatabaseHelper.getInstance(context.getApplicationContext());

    }

    @Override
    public void onBindViewHolder(final AddressViewHolder holder, int position) {
        final AddressResponse address = addresses.get(position);

        // An empty address shows "Address not set." and an empty name shows "Unnamed"; otherwise
        // the stored text is shown unchanged.
        if((address.getAddress()).isEmpty())
            holder.addressView.setText("Address not set.");
        else
            holder.addressView.setText(address.getAddress().toString());

        if((address.getName().toString()).isEmpty())
            holder.nameView.setText("Unnamed");
        else
            holder.nameView.setText(address.getName().toString());


        // The dialog is dismissed before the address is passed back; the cast throws a
        // ClassCastException if the context is any other type.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((UserDineInActivity) context).dismissAddressDialog();
                ((UserDineInActivity) context).setAddress(address.getAddress(), address.getId());
            }
        });

    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null root drops the layout's own root params, so MATCH_PARENT width and
        // WRAP_CONTENT height are set explicitly before the holder is built.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.addresseslist_radiobutton, null);

        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        );
        view.setLayoutParams(lp);
        return new AddressViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows rather than throwing.
        return (null != addresses ? addresses.size() : 0);
    }

    public class AddressViewHolder extends RecyclerView.ViewHolder {

        protected TextView addressView, nameView, defaultLabelView;
        protected ImageView deleteView;
        protected LinearLayout strokeLayout, defaultLayout;
        protected RadioButton selectRadio;

        public AddressViewHolder(View view) {
            super(view);
           this.addressView = (TextView) view.findViewById(R.id.address);
           this.nameView = (TextView) view.findViewById(R.id.address_name);
           this.deleteView = (ImageView) view.findViewById(R.id.delete_btn);
           this.defaultLabelView = (TextView) view.findViewById(R.id.default_lbl);
           this.defaultLayout = (LinearLayout) view.findViewById(R.id.layoutDefault);
           this.strokeLayout = (LinearLayout) view.findViewById(R.id.bottomstroke_layout);
           this.selectRadio = (RadioButton) view.findViewById(R.id.checkThis);

        }

    }

}
