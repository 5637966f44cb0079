/*
 * Lists a merchant's Monday closing hours. Each row shows a description, a start–end time and a
 * remove button that opens a confirmation dialog. Confirming closes the dialog at once and then
 * sends a deleteClosingHour request through Retrofit. Success is shown by a toast and a restart of
 * EditOpenClosingHoursActivity, and failure by a toast alone. The user id in the request comes
 * from the DatabaseHelper singleton.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.merchant.EditOpenClosingHoursActivity;
import com.rallerex.domo.models.objects.BusinessHours;
import com.rallerex.domo.models.requests.ClosingHourRequest;
import api.DomoApi;

import java.util.List;

import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MondayClosingHourAdapter extends RecyclerView.Adapter<MondayClosingHourAdapter.MondayClosingHourViewHolder> {

    /**
     * Monday hours to show, held by reference and read each time binding or getItemCount runs.
     */
    private List<BusinessHours> closingHours;
    private DatabaseHelper session;
    private Context context;
    private String merchantId;

    public MondayClosingHourAdapter(Context context, List<BusinessHours> items, String merchId) {
        this.closingHours = items;
        this.context = context;
        this.merchantId = merchId;
        // The singleton helper gives the signed-in user's id when a delete is confirmed.
        session = DatabaseHelper.getInstance(context.getApplicationContext());

    }

    @Override
    public void onBindViewHolder(final MondayClosingHourViewHolder holder, int position) {

        // Final so that the remove listener and its nested callbacks capture this row's hour.
        final BusinessHours i = closingHours.get(position);

        holder.descriptionView.setText(i.getDescription());
        System.out.println("DESC: " + i.getDescription());
        holder.timeView.setText(i.getStartTime() + " - " + i.getEndTime());

        // Set again on every bind, so the button on a recycled holder always removes the hour
        // shown now.
        holder.removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View view = LayoutInflater.from(context).inflate(R.layout.popup_delete_closing_hour, null);
                final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setView(view);
                TextView tvDate = (TextView) view.findViewById(R.id.dateClosing);
                TextView tvTime = (TextView) view.findViewById(R.id.time);
                // The weekday and the time range go into dateClosing, and the description goes
                // into the view with id time.
                tvDate.setText("MONDAY\n" + i.getStartTime() + " - " + i.getEndTime());
                tvTime.setText(i.getDescription());

                view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes as soon as Yes is tapped, before the request goes out,
                        // so the outcome is reported only by toast.
                        alertDialog.dismiss();

                        // Built per tap. Retrofit requires the base_url string to end in a slash.
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl(context.getString(R.string.base_url))
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();

                        DomoApi api = retrofit.create(DomoApi.class);
                        // The request carries the API key resource, the session user's id and the
                        // id of the hour to delete.
                        Call<Object> result = api.deleteClosingHour(new ClosingHourRequest(context.getString(R.string.api_key), session.getUser().getUserId(), i.getId()));
                        // The callbacks come back on the main thread, where the toasts and the
                        // activity restart run.
                        result.enqueue(new Callback<Object>() {
                            @Override
                            public void onResponse(Call<Object> call, Response<Object> response) {
                                // Only HTTP 200 triggers the reload; any other status shows an
                                // error message.
                                if (response.code() == 200) {
                                    Toast.makeText(context, "Closing hour removed.", Toast.LENGTH_SHORT).show();
                                    // Restart the screen so the list is reloaded
                                    Intent intent = new Intent(context, EditOpenClosingHoursActivity.class);
                                    ((Activity) context).finish();
                                    // finish() only marks this screen to close, so starting the
                                    // new instance from its context still works, and that instance
                                    // builds the list again.
                                    context.startActivity(intent);
                                } else {
                                    // Any status other than 200, such as 204 or 500, ends here,
                                    // and the list on screen is left as it was.
                                    Toast.makeText(context, "There was an error trying to remove closing hour.", Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Reached for network or conversion failures. HTTP error statuses go
                            // to onResponse instead.
                            @Override
                            public void onFailure(Call<Object> call, Throwable t) {
                                System.out.println(t);
                                Toast.makeText(context, "There was an error trying to remove closing hour.", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });
                view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
    }

    @Override
    public MondayClosingHourViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so full width and wrapped height are set explicitly below.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_closing_hours, null);
        v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        MondayClosingHourAdapter.MondayClosingHourViewHolder viewHolder = new MondayClosingHourAdapter.MondayClosingHourViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return (null != closingHours ? closingHours.size() : 0);
    }

    public class MondayClosingHourViewHolder extends RecyclerView.ViewHolder {

        protected TextView descriptionView;
        protected TextView removeView;
        protected TextView timeView;


        public MondayClosingHourViewHolder(View view) {
            super(view);
            this.descriptionView = (TextView) view.findViewById(R.id.description);
            this.removeView = (TextView) view.findViewById(R.id.removeHour);
            this.timeView = (TextView) view.findViewById(R.id.time);

        }
    }
}
