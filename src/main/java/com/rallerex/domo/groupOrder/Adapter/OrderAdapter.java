/*
 * Binds GroupCartUser entries to rows from row_group_cart_user, one row per member showing the
 * member's name and total. The list is held by reference and read on each bind, so the caller must
 * notify the adapter after changing it.
 */
package com.rallerex.domo.groupOrder.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;

import java.util.List;

import models.group.GroupCartUser;

/**
 * Lists a group cart by member: each row shows a member and the total of their items.
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.CartUserViewHolder> {

    Context context;
    private List<GroupCartUser> users;

    public OrderAdapter(Context context, List<GroupCartUser> users) {
        this.context = context;
        this.users = users;
    }

    public class CartUserViewHolder extends RecyclerView.ViewHolder {

        protected TextView userName, totalPrice;

        public CartUserViewHolder(View view) {
            super(view);
            userName = view.findViewById(R.id.tvCartUserName);
            totalPrice = view.findViewById(R.id.tvCartUserTotal);
        }
    }

    @Override
    public void onBindViewHolder(CartUserViewHolder holder, int position) {
        GroupCartUser user = users.get(position);
        holder.userName.setText(user.getName());
        // The total is appended after a fixed "BND " prefix using Java's default text form, with
        // no rounding or formatting. For example, a double total of 12.5 shows as "BND 12.5".
        holder.totalPrice.setText("BND " + user.getTotalPrice());
    }

    @Override
    public CartUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_group_cart_user, parent, false);
        return new CartUserViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Null is treated as an empty list rather than failing.
        return (users != null) ? users.size() : 0;
    }
}
