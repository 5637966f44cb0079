/*
 * Shows a list of paid orders, one row per PaidOrder, with total price, order id, date, payment
 * method and a status label colored by status. Each row holds a nested RecyclerView of the order's
 * products, driven by a new OrderProductAdapter. Every nested list draws from one RecycledViewPool
 * owned by this adapter. Tapping the row opens ReviewOrderActivity with a flat text of product and
 * attribute lines. Tapping the product list opens InnerOrderDetailsActivity with the product
 * objects themselves.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.merchant.InnerOrderDetailsActivity;
import com.rallerex.domo.activities.merchant.ReviewOrderActivity;
import com.rallerex.domo.models.objects.PaidOrder;
import com.rallerex.domo.models.objects.ProductAttributeOption;
import com.rallerex.domo.models.objects.ProductItem2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.db.DatabaseHelper;

public class OrderAdapter2 extends RecyclerView.Adapter<OrderAdapter2.OrderViewHolder> {
    private List<PaidOrder> orders;
    private ArrayList<String> selectedItems;
    private ArrayList<String> pendingItems;
    private Context context;
    private  DatabaseHelper session;
    /**
     * Created once per adapter and handed to every row's product list, so product item views
     * scrolled out in one order can be reused in another.
     */
    private RecyclerView.RecycledViewPool sharedPool;
    private String productsText;

    public OrderAdapter2(Context context, List<PaidOrder> orders) {
        this.orders = orders;
        this.context = context;
        session = DatabaseHelper.getInstance(context);
        this.sharedPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public void onBindViewHolder(OrderViewHolder orderViewHolder, int i) {
        final PaidOrder order = orders.get(i);
        // Double.parseDouble throws on a null or non-numeric total; a total of "12.5" becomes "BND
        // 12.50", with the decimal separator following the default locale.
        orderViewHolder.price.setText("BND " + String.format("%.2f", Double.parseDouble(order.getTotalPrice())));
        orderViewHolder.orderNumber.setText(order.getOrderId());
        orderViewHolder.date.setText(order.getOrderDate());
        orderViewHolder.paymentMethod.setText(order.getPaymentMethod());

            ProductItem2 productItemArray[];
            productItemArray = order.getProducts();
        // This loop only prints each attribute's option name to standard output; the row's views
        // are not touched.
        for( ProductItem2 p : productItemArray){

            for(ProductAttributeOption a : p.getAttributes()){
                System.out.println("YO");
                System.out.println(a.getOptionName());

                String val = a.getOptionName();
                String useThis = "use this: "+ val;
                System.out.println(useThis + "\n");

            }
        }

        // Both lists are fields, so every bind replaces them with empty lists shared by all rows.
        selectedItems = new ArrayList<>();
        pendingItems = new ArrayList<>();


        // Matching is exact and case-sensitive, so any status other than the three listed, such as
        // "Order Completed", falls to green. Every branch sets a color, so a recycled row never
        // keeps the previous order's color.
        if(order.getOrderStatus().equals("Order Received")){
            orderViewHolder.orderStatus.setBackgroundColor(context.getResources().getColor(R.color.red));
        }
        else if (order.getOrderStatus().equals("Order In Delivery")){
            orderViewHolder.orderStatus.setBackgroundColor(context.getResources().getColor(R.color.colorYellow));
        }
        else if (order.getOrderStatus().equals("Order Accepted")){
            orderViewHolder.orderStatus.setBackgroundColor(context.getResources().getColor(R.color.orange));
        }
        else{
            orderViewHolder.orderStatus.setBackgroundColor(context.getResources().getColor(R.color.green));
        }

        orderViewHolder.orderStatus.setText(order.getOrderStatus());
        orderViewHolder.status.setText(order.getOrderStatus());

        // Builds one "num. name" line per product, plus one indented line per attribute option
        // whose attribute id is not "0". Attribute lines from all products go into one flat list
        // and are not grouped under their product. For example, product 1 "Rice" with options
        // Large (id 5) and Plain (id 0) gives ["1. Rice"] and ["   -Large\n"].
        List<String> orderLines = new ArrayList<>();
        List<String> attributeLines = new ArrayList<>();
        for (ProductItem2 p: order.getProducts())
        {
            for (ProductAttributeOption a: p.getAttributes()){
                if(!a.getAttributeId().equals("0")){
                     attributeLines.add("   -" + a.getOptionName() + "\n");
                }
            }

            orderLines.add(p.getNum() + ". " + p.getName());

        }
        // The text is built on tap from the lists captured at bind time. For orderLines ["1.
        // Rice", "2. Tea"] and attributeLines ["   -Large\n"], the extra is "1. Rice\n 2. Tea\n
        // -Large\n". With two attribute lines, their own trailing newlines leave an empty line
        // between them.
        orderViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Lines are joined with "\n " as before, without list brackets and without turning
                // commas inside names into new lines.
                String formatted = TextUtils.join("\n ", orderLines) + "\n" + TextUtils.join("\n ", attributeLines);


                Intent i = new Intent(context, ReviewOrderActivity.class);
                i.putExtra("payment_method", order.getPaymentMethod());
                i.putExtra("order_id",  order.getOrderId());
                System.out.println( order.getOrderId());
                i.putExtra("products_list",  formatted);
                context.startActivity(i);
            }
        });

        // Unlike the row tap, this passes the products as a new ArrayList copy of the array rather
        // than as text.
        orderViewHolder.productsList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, InnerOrderDetailsActivity.class);
                i.putExtra("order_id", order.getOrderId());
                i.putExtra("payment_method", order.getPaymentMethod());
                i.putExtra("products_list", new ArrayList<>(Arrays.asList(order.getProducts())));
                System.out.println(selectedItems.toString() + " ADA MASIH");
                System.out.println("TEST");
                context.startActivity(i);
            }
        });

        //PRODUCT LIST

        ProductItem2[] productlist;
        productlist = order.getProducts();

        // A fresh adapter and layout manager are set on every bind. A one-column GridLayoutManager
        // lays the products out as a vertical list, and disabling nested scrolling leaves
        // scrolling to the outer list.
        OrderProductAdapter orderProductAdapter = new OrderProductAdapter(context,Arrays.asList(productlist));
        orderViewHolder.productsList.setLayoutManager(new GridLayoutManager(context,1));
        orderViewHolder.productsList.setRecycledViewPool(sharedPool);
        orderViewHolder.productsList.setAdapter(orderProductAdapter);
        orderViewHolder.productsList.setNestedScrollingEnabled(false);

    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.inner_merchant_orders, null);
        OrderViewHolder orderViewHolder = new OrderViewHolder(itemView);
        return orderViewHolder;
    }


    @Override
    public int getItemCount() {
        // A null orders list shows no rows instead of throwing.
        return (null != orders ? orders.size() : 0);
    }


    /**
     * Views are looked up once when a row is inflated and reused on every bind; each cast throws
     * ClassCastException if the layout's view types differ.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        protected ConstraintLayout itemLayout;
        protected TextView date;
        protected TextView paymentMethod;
        protected TextView orderNumber;
        protected TextView price;
        protected TextView status;
        protected TextView orderStatus;
        protected LinearLayout orderLayout;
        protected RecyclerView productsList;

        public OrderViewHolder(View view) {
            super(view);
            this.itemLayout = (ConstraintLayout) view.findViewById(R.id.clItem);
            this.date = (TextView) view.findViewById(R.id.date);
            this.paymentMethod = (TextView) view.findViewById(R.id.payment_method);
            this.orderNumber = (TextView) view.findViewById(R.id.order_number);
            this.price = (TextView) view.findViewById(R.id.price);
            this.status = (TextView) view.findViewById(R.id.status);
            this.orderStatus = (TextView) view.findViewById(R.id.order_status);
            this.orderLayout = (LinearLayout) view.findViewById(R.id.order_layout);
            this.productsList = (RecyclerView) view.findViewById(R.id.rvOrderProducts);
        }
    }
}
