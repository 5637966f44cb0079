/*
 * Shows closing-hour entries as rows with a description and a time range, each with a control that
 * removes it. A tap on remove opens a yes/no dialog. Yes sends deleteClosingHour with the resource
 * API key, the session user's id and the entry's id. A 200 response reloads the screen by
 * finishing the current activity and starting EditOpenClosingHoursActivity; other statuses and
 * failures only show an error toast. Because of the cast on success, the context has to be an
 * Activity.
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

import androidx.recyclerview.widget.RecyclerView;

import api.DomoApi;
import app.db.DatabaseHelper;
import androidx.appcompat.app.AlertDialog;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.merchant.EditOpenClosingHoursActivity;
import com.rallerex.domo.models.objects.BusinessHours;
import com.rallerex.domo.models.requests.ClosingHourRequest;

import java.util.List;

import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ClosingHoursWeekdayAdapter extends RecyclerView.Adapter<ClosingHoursWeekdayAdapter.ClosingHoursWeekdayViewHolder>{

    private List<BusinessHours> hours;
    private Context context;
    /**
     * Used only to fetch the logged-in user's id for the delete call.
     */
    private DatabaseHelper session;
    private String label;

    public ClosingHoursWeekdayAdapter(Context context, List<BusinessHours> hours, String label) {
        this.hours = hours;
        this.context = context;
        this.label = label;
        this.session =  DatabaseHelper.getInstance(context.getApplicationContext());

    }



    @Override
    public void onBindViewHolder(final ClosingHoursWeekdayAdapter.ClosingHoursWeekdayViewHolder closingHoursViewHolder, int i) {


        final BusinessHours hour = hours.get(i);

        closingHoursViewHolder.description.setText(hour.getDescription());
        // Start and end times are joined with " - ", so a start of "13:00" and an end of "14:00"
        // read "13:00 - 14:00".
        closingHoursViewHolder.time.setText(hour.getStartTime() + " - " + hour.getEndTime());


        closingHoursViewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
                // Each tap inflates its own dialog layout without a parent, because the
                // AlertDialog provides the window.
                View mView = layoutInflaterAndroid.inflate(R.layout.popup_delete_closing_hour, null);
                AlertDialog.Builder alert = new  AlertDialog.Builder(context);


                alert.setView(mView);
                AlertDialog dialog = alert.create();


                TextView clsDate = (TextView)  mView.findViewById(R.id.dateClosing);
                TextView clsTime = (TextView) mView.findViewById(R.id.time);
                // The heading carries the fixed label "WEDNESDAY" over the entry's time range, and
                // the description goes in the second text view.
                clsDate.setText("WEDNESDAY" + "\n" + hour.getStartTime() + " - " + hour.getEndTime());
                clsTime.setText(hour.getDescription());

                mView.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The API client is created per confirmation from the base_url resource
                        // with a Gson converter. The untyped Object result is enough because only
                        // the status code matters.
                        DomoApi apiCall = new Retrofit.Builder().baseUrl(context.getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build().create(DomoApi.class);
                        Call<Object> call = apiCall.deleteClosingHour(new ClosingHourRequest(context.getString(R.string.api_key), session.getUser().getUserId(),hour.getId()));
                        call.enqueue(new Callback<Object>() {
                            @Override
                            public void onResponse(Call<Object> call, Response<Object> response) {
                                // Any status other than HTTP 200 shows an error toast.
                                if (response.code() != 200) {
                                    Toast.makeText(context,"There was an error trying to remove closing hour.",Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context,"Closing hour removed.",Toast.LENGTH_SHORT).show();
                                    // The reload intent is created before the current activity
                                    // finishes. Restarting EditOpenClosingHoursActivity then
                                    // rebuilds the list without the removed entry.
                                    Intent i = new Intent(context, EditOpenClosingHoursActivity.class);


                                    dialog.dismiss();
                                    ((Activity) context).finish();
                                    context.startActivity(i);
                                }
                            }

                            @Override
                            public void onFailure(Call<Object> call, Throwable t) {
                                // Transport or parsing errors land here. The dialog is left open,
                                // so confirming again retries the request.
                                System.out.println(t);
                                Toast.makeText(context,"There was an error trying to remove closing hour.",Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });

                mView.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Choosing no just closes the dialog without contacting the server.
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });





    }


    @Override
    public ClosingHoursWeekdayAdapter.ClosingHoursWeekdayViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated with no parent, so width and height params are attached manually.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_closing_hours,null);

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);

        return new ClosingHoursWeekdayViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return (hours != null)? hours.size(): 0;
    }


    /**
     * Holds the description, time and remove views found once per row view.
     */
    public class ClosingHoursWeekdayViewHolder extends RecyclerView.ViewHolder {
        protected TextView description;
        protected TextView removeButton;
        protected TextView time;


        public ClosingHoursWeekdayViewHolder(View v) {
            super(v);
            description =  (TextView) v.findViewById(R.id.description);
            removeButton = (TextView) v.findViewById(R.id.removeHour);
            time = (TextView) v.findViewById(R.id.time);



        }
    }
}
