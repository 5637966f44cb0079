/*
 * Renders one row per MonthlySales entry, showing the order count, the month and the sales total.
 * YearTotalSalesAdapter creates one of these for each year's nested monthly list.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.MonthlySales;

import java.util.List;

public class TotalSaleAdapter extends RecyclerView.Adapter<TotalSaleAdapter.TotalSaleViewHolder>{
    private List<MonthlySales> totals;
    private Context context;

    public TotalSaleAdapter(Context context, List<MonthlySales> totals) {
        this.totals = totals;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull TotalSaleViewHolder holder, int position) {
        final MonthlySales total = totals.get(position);

        // The count is concatenated as returned, so 15 shows as "15 ORDERS".
        holder.orderCountView.setText(total.getSalesNumber() + " ORDERS");
        holder.monthView.setText(total.getMonth());
        // The total arrives as text. "1234.5" becomes "BND 1234.50" after rounding half up to two
        // places, and null or non-numeric text throws during the bind.
        double totalSales = Double.parseDouble(total.getTotalSales());
        holder.saleTotalView.setText("BND " + String.format("%.2f", totalSales));
    }

    @NonNull
    @Override
    public TotalSaleViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with a null root discards the layout's own root layout params.
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recyclerview_totalsale,null);

        return new TotalSaleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return(totals != null)? totals.size(): 0;

    }

    public class TotalSaleViewHolder extends RecyclerView.ViewHolder{
        protected TextView orderCountView;
        protected TextView saleTotalView;
        protected TextView monthView;

        public TotalSaleViewHolder(@NonNull View itemView) {
            super(itemView);
            orderCountView = (TextView)itemView.findViewById(R.id.totalSaleNo);
            saleTotalView = (TextView)itemView.findViewById(R.id.saleTotal);
            monthView = (TextView)itemView.findViewById(R.id.month);
        }
    }
}
