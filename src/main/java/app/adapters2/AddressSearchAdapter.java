/*
 * Shows location search results as tappable rows in a RecyclerView, each with a title and an
 * address. Binding fills a row from its LocationInfo and attaches a click handler. When a row is
 * tapped, the handler moves the host activity's map camera to that location and passes the
 * address, district and coordinates on to the same activity. The context given to the constructor
 * must be a MapsWithSearchActivity, because the handler casts it to that type.
 */
package app.adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.MapsWithSearchActivity;
import com.rallerex.domo.models.responses.LocationInfo;

import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;

public class AddressSearchAdapter extends RecyclerView.Adapter<AddressSearchAdapter.SearchAddressViewHolder> {
    /**
     * The constructor keeps the caller's list object itself, so edits to that list appear only
     * after a notify call on this adapter.
     */
    private List<LocationInfo> addresses;
    private TextView selectedView = null;
    private Context context;
    private ArrayList<String> names;

    DatabaseHelper prefs;

    protected StringBuilder searchQuery = new StringBuilder("");

    public AddressSearchAdapter(final Context context, final List<LocationInfo> items) {
        this.addresses = items;
        this.context = context;
        prefs = DatabaseHelper.getInstance(this.context.getApplicationContext());
        names = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(final AddressSearchAdapter.SearchAddressViewHolder holder, final int position) {
        final LocationInfo item = addresses.get(position);

        holder.addressView.setText(item.getAddress());
        holder.titleView.setText(item.getTitle());
        // The holder keeps the raw coordinate strings and the district id, which is stored in
        // fullAddress, for the bound row.
        holder.latitude = item.getLatitude();
        holder.longitude = item.getLongitude();
        holder.fullAddress = item.getDistrictId();

        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            // The camera label joins title and address, so title "Mall" and address "Main Road"
            // give "Mall, Main Road". Double.valueOf throws if a coordinate string is not a
            // number.
            @Override
            public void onClick(View view) {
                ((MapsWithSearchActivity) context).moveCameraTo(Double.valueOf(item.getLatitude()), Double.valueOf(item.getLongitude()), item.getDistrictId(), item.getTitle() + ", " + item.getAddress());
                MapsWithSearchActivity activity = (MapsWithSearchActivity) context;
                // This runs after the camera move and sends the same item's fields to the
                // activity's address details.
                activity.setAddressDetails(item.getAddress(), item.getDistrict(), item.getDistrictId(), item.getLatitude(), item.getLongitude());
            }
        });
    }

    @Override
    public SearchAddressViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // The row is inflated without a parent, so its root layout params are dropped; the next
        // line sets full width and wrapped height instead.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_search_results_address, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        return new AddressSearchAdapter.SearchAddressViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return (addresses != null) ? addresses.size() : 0;
    }

    public class SearchAddressViewHolder extends RecyclerView.ViewHolder {
        protected TextView titleView;
        protected TextView addressView;
        protected LinearLayout rowLayout;

        protected String latitude;
        protected String longitude;
        protected String fullAddress;

        public SearchAddressViewHolder(final View view) {
            super(view);
            this.addressView = (TextView) view.findViewById(R.id.address);
            this.rowLayout = (LinearLayout) view.findViewById(R.id.linearLayout4);
            this.titleView = (TextView) view.findViewById(R.id.title_address);
        }
    }
}
