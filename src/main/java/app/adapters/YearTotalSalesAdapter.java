/*
 * Shows one collapsible row per YearlySales entry: the year label above a nested list of that
 * year's monthly totals drawn by TotalSaleAdapter. Each bind builds a fresh nested adapter and
 * resets the row to collapsed. A tap on the row flips it between collapsed and expanded, keeping
 * the checkbox, arrow icon and nested list visibility in step.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.YearlySales;

import java.util.List;

public class YearTotalSalesAdapter extends RecyclerView.Adapter<YearTotalSalesAdapter.YearTotalSalesViewHolder>{
    private List<YearlySales> years;
    private Context context;

    public YearTotalSalesAdapter(Context context, List<YearlySales> years) {
        this.years = years;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull final YearTotalSalesViewHolder holder, int position) {
        final YearlySales year = years.get(position);

        holder.yearView.setText(year.getYear());

        // A one-span GridLayoutManager lays the months out as a single column. Replacing the
        // nested adapter on every bind keeps a recycled row from showing an earlier year's months.
        final TotalSaleAdapter totalSaleAdapter = new TotalSaleAdapter(context, year.getSale());
        holder.totalRecycler.setLayoutManager(new GridLayoutManager(context, 1));
        holder.totalRecycler.setAdapter(totalSaleAdapter);
        // Every bind resets the checkbox to unchecked, and the nested list and icon to collapsed.
        holder.totalCheck.setChecked(false);
        // Expansion state is not stored per item, so a row scrolled away and back returns
        // collapsed.
        holder.totalRecycler.setVisibility(View.GONE);
        holder.expandButton.setImageResource(R.drawable.ic_arrow_collapsed);

        // Toggles the monthly list and the expand icon
        holder.totalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checkbox is set from the current visibility. Starting collapsed (GONE), it
                // becomes checked, so the branch below shows the expanded arrow and makes the list
                // visible; a second tap reverses this.
                if (holder.totalRecycler.getVisibility() == View.VISIBLE) {
                    holder.totalCheck.setChecked(false);
                } else {
                    holder.totalCheck.setChecked(true);
                }

                // The icon and list visibility follow the checkbox set just above.
                if (!holder.totalCheck.isChecked()){
                    holder.expandButton.setImageResource(R.drawable.ic_arrow_collapsed);
                    holder.totalCheck.setChecked(false);
                    holder.totalRecycler.setVisibility(View.GONE);
                } else {
                    holder.expandButton.setImageResource(R.drawable.ic_arrow_expanded);
                    holder.totalCheck.setChecked(true);
                    holder.totalRecycler.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @NonNull
    @Override
    public YearTotalSalesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recylerview_totalsaleyear,null);

        return new YearTotalSalesViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return(years != null)? years.size():0;
    }

    /**
     * The year, checkbox, nested list, tappable layout and arrow icon are found once per holder.
     */
    public class YearTotalSalesViewHolder extends RecyclerView.ViewHolder{
        protected TextView yearView;
        protected CheckBox totalCheck;
        protected RecyclerView totalRecycler;
        protected LinearLayout totalLayout;
        protected ImageView expandButton;


        public YearTotalSalesViewHolder(@NonNull View itemView) {
            super(itemView);
            yearView = (TextView)itemView.findViewById(R.id.year);
            totalCheck = (CheckBox)itemView.findViewById(R.id.total_check);
            totalRecycler = (RecyclerView)itemView.findViewById(R.id.totalRecycler);
            totalLayout = (LinearLayout)itemView.findViewById(R.id.totalLayout);
            expandButton = (ImageView)itemView.findViewById(R.id.expand_button);
        }
    }
}
