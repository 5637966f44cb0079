/*
 * Binds a list of OrderListItem values into order rows. onCreateViewHolder inflates the row, and
 * the holder looks up its child views once. onBindViewHolder then fills in the price, order
 * number, merchant, picture, date and status for the item at each position. It also wires taps to
 * open ReviewOrderV2Activity for that order's id. The list and context given to the constructor
 * are shared by every bind.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;
import com.squareup.picasso.Picasso;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.ReviewOrderV2Activity;
import com.rallerex.domo.models.objects.OrderListItem;

import java.util.List;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.OrderViewHolder>{
    private List<OrderListItem> orders;
    private Context context;
    private DatabaseHelper session;

    public OrdersAdapter(Context context, List<OrderListItem> orders) {
        this.orders = orders;
        this.context = context;
        this.session = DatabaseHelper.getInstance(context);
    }

    @Override
    public void onBindViewHolder(@NonNull final OrderViewHolder holder, int position) {
        final OrderListItem order = orders.get(position);


        // Total price arrives as text. parseDouble throws NumberFormatException for non-numeric
        // text and NullPointerException for null, which fails the bind. %.2f rounds half up in the
        // default locale, so "7.456" shows as "BND 7.46" and "12" as "BND 12.00".
        double totalPrice = Double.parseDouble(order.getTotalPrice());
        holder.priceView.setText("BND " + String.format("%.2f", totalPrice));
        // The label comes from a string resource and is joined to the raw order id by a single
        // space.
        holder.orderNumberView.setText(context.getApplicationContext().getString(R.string.order_number_text)+ " "+order.getOrderId());
        // For the picture below, a valid URL loads with the placeholder shown while loading and on
        // error. A null, empty or malformed URL loads the placeholder drawable itself. Both paths
        // center-crop to 256 by 256 pixels.
        holder.merchantNameView.setText(order.getMerchantName());

        (URLUtil.isValidUrl(order.getProfilePic()) ?
                Picasso.get().load(order.getProfilePic()).centerCrop().resize(256, 256)
                        .placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder) :
                Picasso.get().load(R.drawable.ic_placeholder).centerCrop().resize(256, 256)).into(holder.profileImageView);

        // The raw status written here is replaced by one of the four branches below, each of which
        // sets a resource label and a colour.
        holder.orderStatusView.setText(order.getOrderStatus());

        // Matching is exact and case-sensitive, so "pending" or any other unlisted value falls to
        // the last branch and shows the received label in dark grey. A null status throws
        // NullPointerException here.
        if(order.getOrderStatus().equals("Pending")){
            holder.orderStatusView.setText(R.string.pending_order);
            holder.orderStatusView.setTextColor(context.getResources().getColor(R.color.red));
        } else if(order.getOrderStatus().equals("Completed")){
            holder.orderStatusView.setText(R.string.reserve_status_complete);
            holder.orderStatusView.setTextColor(context.getResources().getColor(R.color.green));
        } else if(order.getOrderStatus().equals("Order Completed")){
            holder.orderStatusView.setText(R.string.completed_order_completed);
            holder.orderStatusView.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            holder.orderStatusView.setText(R.string.completed_order_received);
            holder.orderStatusView.setTextColor(context.getResources().getColor(R.color.dark_grey));
        }

        holder.dateView.setText(order.getOrderDate());
        holder.statusView.setText(order.getOrderStatus());
        // Listeners are set again on each bind, so a recycled holder opens the order it now shows.
        // Both the row and the nested products list start the review screen with the id under
        // "order_id".
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(context, ReviewOrderV2Activity.class);
                intent.putExtra("order_id", order.getOrderId());
                context.startActivity(intent);
            }
        });

        holder.productsRecycler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(context, ReviewOrderV2Activity.class);
                intent.putExtra("order_id", order.getOrderId());
                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with a null root drops the layout's own root layout params, so RecyclerView
        // gives the row default ones.
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.orders_inner_new,null);

        return new OrderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return(orders != null)? orders.size(): 0;
    }

    /**
     * Child views are looked up once per holder, so each bind only sets values. An id missing from
     * the layout leaves its field null, and any bind that uses that field throws.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        protected TextView dateView;
        protected TextView orderNumberView;
        protected TextView priceView;
        protected TextView statusView;
        protected ImageView profileImageView;
        protected LinearLayout orderLayout;
        protected RecyclerView productsRecycler;
        protected ConstraintLayout itemLayout;
        protected TextView merchantNameView;
        protected TextView orderStatusView;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);

            itemLayout =(ConstraintLayout)itemView.findViewById(R.id.clItem);
            dateView = (TextView)itemView.findViewById(R.id.date);
            orderNumberView = (TextView)itemView.findViewById(R.id.order_number);
            orderStatusView = (TextView)itemView.findViewById(R.id.order_status);
            priceView = (TextView) itemView.findViewById(R.id.price);
            statusView = (TextView)itemView.findViewById(R.id.status);
            profileImageView = (ImageView) itemView.findViewById(R.id.profile_pic);
            orderLayout = (LinearLayout)itemView.findViewById(R.id.order_layout);
            productsRecycler = (RecyclerView)itemView.findViewById(R.id.rvOrderProducts);
            merchantNameView = (TextView)itemView.findViewById(R.id.merchant_name);
        }
    }
}
