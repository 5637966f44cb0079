/*
 * Binds a list of GroupMember objects to rows inflated from row_group_member, writing each
 * member's name and phone into the row's two text views. The list is kept by reference, so changes
 * to it show only after the caller notifies the adapter.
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

import models.group.GroupMember;

/**
 * Lists the members of a group with their phone numbers.
 */
public class MembersAdapter extends RecyclerView.Adapter<MembersAdapter.MemberViewHolder> {

    Context context;
    private List<GroupMember> members;

    public MembersAdapter(Context context, List<GroupMember> members) {
        this.context = context;
        this.members = members;
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per row view, then reused each time RecyclerView recycles the holder for
         * another position.
         */
        protected TextView memberName, memberPhone;

        public MemberViewHolder(View view) {
            super(view);
            memberName = view.findViewById(R.id.tvMemberName);
            memberPhone = view.findViewById(R.id.tvMemberPhone);
        }
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        GroupMember member = members.get(position);
        holder.memberName.setText(member.getName());
        holder.memberPhone.setText(member.getPhone());
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_group_member, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return (members != null) ? members.size() : 0;
    }
}
