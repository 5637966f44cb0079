/*
 * Renders the products of one order, each row showing the price, the name, an optional remark and
 * a nested single-column list of the product's attribute options built with OrderAttributeAdapter;
 * OrderAdapter2 creates one of these per order row.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.ProductItem2;

import java.util.List;

import app.db.DatabaseHelper;

public class OrderProductAdapter extends RecyclerView.Adapter<OrderProductAdapter.OrderProductViewHolder> {

    private List<ProductItem2> orderProducts;
    private Context context;
    private DatabaseHelper session;

    public OrderProductAdapter(Context context, List<ProductItem2> orderProducts) {
        this.orderProducts = orderProducts;
        this.context = context;
        session = DatabaseHelper.getInstance(context);
    }

    @Override
    public void onBindViewHolder(OrderProductViewHolder orderViewHolder, int i) {
        final ProductItem2 orderProduct = orderProducts.get(i);

        // A price of "3" is shown as "BND 3.00"; a null or non-numeric price makes parseDouble
        // throw.
        orderViewHolder.price.setText("BND " + String.format("%.2f", Double.parseDouble(orderProduct.getPrice())));
        orderViewHolder.productName.setText(orderProduct.getName());

        // Both checks test for an empty string. A null remark throws, and a remark of only spaces
        // still counts as present and is shown. GONE also frees the space the remark would take.
        if(orderProduct.getRemarks().isEmpty() || orderProduct.getRemarks().equals("") ){
            orderViewHolder.remark.setVisibility(View.GONE);
        }
        else{
            // Recycled rows may have hidden the remark before
            orderViewHolder.remark.setVisibility(View.VISIBLE);
            orderViewHolder.remark.setText("Remarks : " + orderProduct.getRemarks());
        }

        // A new attribute adapter is made on every bind, and unlike the product lists, these
        // attribute lists get no shared view pool.
        OrderAttributeAdapter orderAttributeAdapter = new OrderAttributeAdapter(context,orderProduct.getAttributes());
        orderViewHolder.attributesList.setLayoutManager(new GridLayoutManager(context,1));
        orderViewHolder.attributesList.setAdapter(orderAttributeAdapter);

    }

    @Override
    public OrderProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false applies its layout params while leaving
        // RecyclerView to attach the view.
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.inner_order_products_v2, viewGroup, false);
        OrderProductViewHolder orderViewHolder = new OrderProductViewHolder(itemView);
        return orderViewHolder;
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (null != orderProducts ? orderProducts.size() : 0);
    }


    public class OrderProductViewHolder extends RecyclerView.ViewHolder {
        protected TextView productName;
        protected TextView remark;
        protected TextView price;
        protected ImageView productImage;
        protected RecyclerView attributesList;

        public OrderProductViewHolder(View view) {
            super(view);
            this.productName = (TextView) view.findViewById(R.id.product_name);
            this.remark = (TextView) view.findViewById(R.id.productRemark);
            this.price = (TextView) view.findViewById(R.id.productPrice);
            this.productImage = (ImageView) view.findViewById(R.id.imgProduct);
            this.attributesList = (RecyclerView) view.findViewById(R.id.attributes);

        }
    }
}
