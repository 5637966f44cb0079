/*
 * Shows delivery options as a single-choice radio list, each row with a name, a description and a
 * price. selectedPosition holds the chosen row and is shared by every row's click handler.
 * Whenever a row is bound in the checked state, the adapter sends that method's id, name and price
 * to the host UserPickupInfoV2Activity, so the context must be that activity.
 */
package app.adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.UserPickupInfoV2Activity;
import com.rallerex.domo.models.responses.PaymentMethodResponse;

import java.util.List;

public class DeliveryMethodAdapter extends RecyclerView.Adapter<DeliveryMethodAdapter.DeliveryMethodViewHolder> {
    private Context context;
    private List<PaymentMethodResponse> methods;
    /**
     * -1 means no row has been chosen yet. It becomes 0 the first time row 0 is bound, and after
     * that it changes only when a row is tapped.
     */
    private int selectedPosition = -1;
    private RadioButton selectedButton = null;
    private boolean selectionMade = false;

    public DeliveryMethodAdapter(Context context, List<PaymentMethodResponse> methods) {
        this.methods = methods;
        this.context = context;
    }

    /**
     * Clears the caller's list object itself, so the owner's list is emptied as well, and then
     * redraws with zero rows.
     */
    public void clearAll() {
        System.out.println("HERE");
        this.methods.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final DeliveryMethodViewHolder holder, final int position) {
        final PaymentMethodResponse item = methods.get(position);
        holder.nameView.setText(item.getMethod());
        holder.descriptionView.setText(item.getDescription());
        // The price's toString is parsed and shown with two decimals, so "3.5" becomes "BND 3.50".
        // A price that is not numeric throws here.
        holder.priceView.setText("BND " + String.format("%.2f", Double.parseDouble(item.getPrice().toString())));

        System.out.println(item.getMethod() + " ===THIS IS");
        System.out.println(item.getDescription() + " ===THIS IS");

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebinding every row unchecks the old choice and checks the tapped one. The bind
                // of the newly checked row then reports the new method to the activity.
                selectedPosition = position;
                notifyItemRangeChanged(0, methods.size());
            }
        };

        holder.itemView.setOnClickListener(listener);
        holder.radioButton.setOnClickListener(listener);

        // With nothing chosen, row 0 is checked by default and recorded as the choice, so the form
        // always starts with a method selected.
        if (position == 0 && selectedPosition == -1) {
            holder.radioButton.setChecked(true);
            selectedPosition = position;
        } else {
            holder.radioButton.setChecked(position == selectedPosition);
        }

        // This runs on every bind of the checked row, including rebinds after scrolling or a tap,
        // so the activity can receive the same method more than once.
        if (holder.radioButton.isChecked()) {
            UserPickupInfoV2Activity activity = (UserPickupInfoV2Activity) context;
            activity.setDeliveryMethod(item.getId(), item.getMethod(), Double.parseDouble(item.getPrice().toString()));
        }
    }

    @Override
    public DeliveryMethodViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_del_methodsv2, parent, false);
        return new DeliveryMethodAdapter.DeliveryMethodViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return (methods != null) ? methods.size() : 0;
    }

    public class DeliveryMethodViewHolder extends RecyclerView.ViewHolder {
        protected TextView priceView;
        protected TextView nameView;
        protected TextView descriptionView;
        protected RadioButton radioButton;

        public DeliveryMethodViewHolder(final View view) {
            super(view);
            this.priceView = (TextView) view.findViewById(R.id.price);
            this.nameView = (TextView) view.findViewById(R.id.option_name);
            this.radioButton = (RadioButton) view.findViewById(R.id.radiobutton);
            this.descriptionView = (TextView) view.findViewById(R.id.description);
        }
    }
}
