/*
 * Lists a customer's orders, one row per OrderSummary, showing merchant, status, total, id and
 * date. Each row also has a collapsible panel holding a nested list of the order's products, given
 * to a CartAdapter. Every bind resets the row to collapsed, and tapping the order area opens or
 * shuts the panel.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.OrderSummary;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

    /**
     * Orders to show, held by reference. A null list shows no rows.
     */
    private List<OrderSummary> orders;
    private Context context;

    public OrderAdapter(Context context, List<OrderSummary> items) {
        this.orders = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final OrderViewHolder holder, int position) {

        final OrderSummary i = orders.get(position);

        holder.testLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> merchantIds = new ArrayList<>();
                merchantIds.add(i.getMerchantId());

            }
        });

        holder.merchantView.setText(i.getMerchantName());
        holder.statusView.setText("Status: " + i.getOrderStatus());
        // The total is parsed and shown with two decimals, so "12.5" shows as "BND 12.50". A null
        // or non-numeric total throws.
        holder.priceView.setText("BND " + String.format("%.2f", Double.parseDouble(i.getTotalPrice())));
        holder.orderIdView.setText("ID: " + i.getOrderId());
        holder.dateView.setText("Date: " + i.getOrderDate());
        // These two lines reset the row on every bind, so a recycled holder that was open for
        // another order starts collapsed.
        holder.expandCheck.setChecked(false);
        holder.productsLayout.setVisibility(View.GONE);
        // A tap flips the panel. Its current visibility sets the checkbox to the opposite state,
        // and the checkbox then decides the new visibility, so a visible panel is hidden and a
        // hidden one is shown.
        holder.ordersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.productsLayout.getVisibility() == View.VISIBLE) {
                    holder.expandCheck.setChecked(false);
                } else {
                    holder.expandCheck.setChecked(true);
                }
                if (!holder.expandCheck.isChecked()) {
                    holder.expandCheck.setChecked(false);
                    holder.productsLayout.setVisibility(View.GONE);
                } else {
                    holder.expandCheck.setChecked(true);
                    holder.productsLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // A new nested adapter with this order's products is set on each bind and replaces the one
        // left from the row's previous order.
        CartAdapter cartAdapter = new CartAdapter(context, i.getProducts());
        // setHasFixedSize tells the nested RecyclerView that changes in its adapter's contents do
        // not change its own size.
        holder.productsRecycler.setHasFixedSize(true);
        holder.productsRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        holder.productsRecycler.setAdapter(cartAdapter);


    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the XML root's layout params are kept,
        // and RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragmeent_myorders, parent, false);
        OrderViewHolder viewHolder = new OrderViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return (null != orders ? orders.size() : 0);
    }

    /**
     * Caches each order row's views, found once when the row is inflated.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {

        protected TextView merchantNameView;
        protected TextView priceView;
        protected RecyclerView productsRecycler;
        protected LinearLayout ordersLayout;
        protected LinearLayout productsLayout;
        protected TextView dateView;
        protected TextView merchantView;
        protected TextView statusView;
        protected TextView paymentView;
        protected TextView orderIdView;
        protected LinearLayout testLayout;
        protected CheckBox expandCheck;

        public OrderViewHolder(View view) {
            super(view);
            this.testLayout = (LinearLayout) view.findViewById(R.id.llTest);
            this.dateView = (TextView) view.findViewById(R.id.date);
            this.merchantView = (TextView) view.findViewById(R.id.merchant_name);
            this.statusView = (TextView) view.findViewById(R.id.order_status);
            this.paymentView = (TextView) view.findViewById(R.id.payment_type);
            this.orderIdView = (TextView) view.findViewById(R.id.order_id);
            // merchantNameView and merchantView look up the same id, so both refer to one
            // TextView.
            this.merchantNameView = (TextView) view.findViewById(R.id.merchant_name);
            this.priceView = (TextView) view.findViewById(R.id.price);
            this.productsRecycler = (RecyclerView) view.findViewById(R.id.products_ordered);
            this.expandCheck = (CheckBox) view.findViewById(R.id.expand);
            this.ordersLayout = (LinearLayout) view.findViewById(R.id.orders_layout);
            this.productsLayout = (LinearLayout) view.findViewById(R.id.products_layout);
        }
    }
}
