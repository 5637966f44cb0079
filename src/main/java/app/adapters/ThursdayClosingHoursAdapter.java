package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import api.DomoApi;
import app.db.DatabaseHelper;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.merchant.EditOpenClosingHoursActivity;
import com.rallerex.domo.models.objects.BusinessHours;
import com.rallerex.domo.models.requests.ClosingHourRequest;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.List;

/**
 * Lists Thursday closing hours and deletes one on the server after the user confirms in a popup.
 */
public class ThursdayClosingHoursAdapter extends RecyclerView.Adapter<ThursdayClosingHoursAdapter.ThursdayClosingHoursViewHolder> {
    private List<BusinessHours>hours;
    private Context context;
    private String label;
    private DatabaseHelper session ;

    public ThursdayClosingHoursAdapter(Context context,
                                       List<BusinessHours> hours, String label) {
        this.hours = hours;
        this.context = context;
        this.label = label;
        // The application context is used for the database helper so the helper does not hold on
        // to the Activity.
        session = DatabaseHelper.getInstance(context.getApplicationContext());
    }

    @Override

    public void onBindViewHolder(@NonNull final ThursdayClosingHoursViewHolder holder, int position) {
        final BusinessHours hour = hours.get(position);

        holder.descriptionView.setText(hour.getDescription());
        // Shown as "start - end", e.g. "09:00 - 12:00".
        holder.timeView.setText(hour.getStartTime() + " - " + hour.getEndTime());
        holder.removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(context);
                // A new dialog view is inflated on every tap, so no state is carried over from an
                // earlier popup.
                final View popupDialog = inflater.inflate(R.layout.popup_delete_closing_hour, null);
                AlertDialog dialog = new AlertDialog.Builder(context).create();
                dialog.setView(popupDialog);

                TextView dateView = (TextView)popupDialog.findViewById(R.id.dateClosing);
                TextView timeView = (TextView)popupDialog.findViewById(R.id.time);
                dateView.setText("THURSDAY\n"+ hour.getStartTime() + " - " + hour.getEndTime());
                timeView.setText(hour.getDescription());

                popupDialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new REST client is built for each delete; the request carries the api
                        // key, the logged-in user's id and the id of this closing hour.
                        new Retrofit.Builder().baseUrl(context.getString(R.string.base_url))
                                .addConverterFactory(GsonConverterFactory.create()).build().create(DomoApi.class)
                                .deleteClosingHour(new ClosingHourRequest(
                                        context.getString(R.string.api_key),
                                        session.getUser().getUserId(),
                                        hour.getId()
                                )).enqueue(new Callback<Object>() {
                            @Override
                            public void onResponse(Call<Object> call, Response<Object> response) {
                                // Only HTTP 200 counts as success; any other status shows an
                                // error message.
                                if (response.code() == 200) {
                                    Toast.makeText(context, "Closing hour removed.",
                                            Toast.LENGTH_SHORT).show();
                                    // The host Activity is finished and started again to reload
                                    // the list. The cast requires the adapter's context to be an
                                    // Activity, not the application context.
                                    Intent intent = new Intent(context, EditOpenClosingHoursActivity.class);
                                    dialog.dismiss();
                                    ((Activity)context).finish();
                                    context.startActivity(intent);
                                } else {
                                    Toast.makeText(context, "There was an error trying to remove closing hour.",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<Object> call, Throwable t) {
                                System.out.println(t);
                                Toast.makeText(context, "There was an error trying to remove closing hour.",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

                popupDialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
    }

    @NonNull
    @Override
    public ThursdayClosingHoursViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycler_closing_hours,null);

        // Inflating with a null parent ignores the row's layout params, so full width is set here
        // explicitly.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return new ThursdayClosingHoursViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return(hours != null)? hours.size():0;
    }

    public class ThursdayClosingHoursViewHolder extends RecyclerView.ViewHolder {
        protected TextView removeView;
        protected TextView descriptionView;
        protected TextView timeView;

        public ThursdayClosingHoursViewHolder(@NonNull View itemView) {
            super(itemView);
            descriptionView = (TextView)itemView.findViewById(R.id.description);
            removeView = (TextView)itemView.findViewById(R.id.removeHour);
            timeView = (TextView)itemView.findViewById(R.id.time);
        }
    }
}
