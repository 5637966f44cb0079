/*
 * Shows a list of GroupOrderItem entries in a RecyclerView, using one row_adapter_group_order row
 * for each entry. onCreateViewHolder inflates a row, and the holder looks up that row's views
 * once. onBindViewHolder fills those views from the item at the given position and wires a tap on
 * the details area. The context and merchant id given to the constructor are shared by every row.
 * The list is held by reference, not copied, so rows redraw after a change to it only when the
 * adapter is notified.
 */
package com.rallerex.domo.groupOrder.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.groupOrder.GroupOrderDetails;

import java.util.List;

import models.group.GroupOrderItem;


public class Adapter_GroupOrder extends RecyclerView.Adapter<Adapter_GroupOrder.GroupOrderViewHolder> {

    /**
     * The context used to build the Intent and start the details activity on a tap. Inflation uses
     * the parent's context instead.
     */
    Context context;
    private List<GroupOrderItem> items;
    /**
     * The same merchant id is sent with every row's tap as the merchant_id extra.
     */
    String merchantId;
    public Adapter_GroupOrder(Context context, List<GroupOrderItem> items, String merchantId) {
        this.context=context;
        this.items = items;
        this.merchantId=merchantId;
    }

    /**
     * Looks up each view of an inflated row once, so that rebinding a recycled row does not search
     * its view tree again.
     */
    public class GroupOrderViewHolder extends RecyclerView.ViewHolder {

        protected TextView groupName,description,vendorName,deliveryLocation,deliveryTime,cutoffTime;
        protected LinearLayout detailsLayout;


        public GroupOrderViewHolder(View view) {
            super(view);

            groupName = view.findViewById(R.id.tvGroupName);
            description = view.findViewById(R.id.groupDesc);
            vendorName = view.findViewById(R.id.vendorName);
            deliveryLocation= (TextView) view.findViewById(R.id.tvDeliLocation);
            deliveryTime = (TextView) view.findViewById(R.id.tvDeliTime);
            cutoffTime = view.findViewById(R.id.tvCutoffTime);
            detailsLayout =  view.findViewById(R.id.llDetails);

        }
    }


    @Override
    public void onBindViewHolder(GroupOrderViewHolder holder , int position) {

        // The listener below captures this item. A recycled holder gets a new listener on its next
        // bind, because setOnClickListener replaces the old one.
        final GroupOrderItem item= items.get(position);

        holder.groupName.setText(item.getName());
        holder.description.setText(item.getDescription());
        holder.vendorName.setText(item.getStoreName());
        holder.deliveryLocation.setText(item.getAddress());
        holder.cutoffTime.setText(item.getCutOffTime());

        // open the details screen of the tapped group
        holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras carry the group id under the key groupId and this adapter's merchant
                // id under merchant_id. These keys must match whatever the receiving screen reads.
                Intent i = new Intent(context, GroupOrderDetails.class);
                i.putExtra("groupId", item.getId());
                i.putExtra("merchant_id", merchantId);
                context.startActivity(i);
                System.out.println("=== myGetGroupShowResponse.getId() "+item.getId());
            }
        });

    }


    @Override
    public GroupOrderViewHolder onCreateViewHolder(ViewGroup parent , int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself. The parent is
        // still passed so that the row's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_adapter_group_order, parent, false);
        return new GroupOrderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of throwing.
        return (items != null)? items.size() : 0;
    }


}
