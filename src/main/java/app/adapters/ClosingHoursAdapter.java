/*
 * Lists a merchant's closing hours as rows that show a description and a time range, each with a
 * remove control. Tapping remove opens a confirmation dialog. Confirming sends a delete request
 * for that hour's id, together with the API key from resources and the logged-in user's id from
 * the DatabaseHelper session. On HTTP 200 the hosting screen is finished and
 * EditOpenClosingHoursActivity is started again, so the list is rebuilt; any other outcome only
 * shows a toast. The context must be an Activity, because the success path casts it in order to
 * finish it.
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

public class ClosingHoursAdapter extends RecyclerView.Adapter<ClosingHoursAdapter.ClosingHoursViewHolder>{

    private List<BusinessHours> hours;
    private Context context;
    /**
     * Session store, read here only for the current user's id when a delete request is sent.
     */
    private DatabaseHelper session;
    private String label;

    public ClosingHoursAdapter(Context context, List<BusinessHours> hours, String label) {
        this.hours = hours;
        this.context = context;
        this.label = label;
        this.session =  DatabaseHelper.getInstance(context.getApplicationContext());

    }



    @Override
    public void onBindViewHolder(final ClosingHoursAdapter.ClosingHoursViewHolder closingHoursViewHolder, int i) {


        final BusinessHours hour = hours.get(i);

        closingHoursViewHolder.description.setText(hour.getDescription());
        // The time is shown as "start - end", so a start of "09:00" and an end of "12:00" display
        // as "09:00 - 12:00".
        closingHoursViewHolder.time.setText(hour.getStartTime() + " - " + hour.getEndTime());


        closingHoursViewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
                // A new dialog is inflated and built on every tap, with no parent, since the
                // dialog supplies its own window.
                View mView = layoutInflaterAndroid.inflate(R.layout.popup_delete_closing_hour, null);
                AlertDialog.Builder alert = new  AlertDialog.Builder(context);


                alert.setView(mView);
                AlertDialog dialog = alert.create();


                TextView clsDate = (TextView)  mView.findViewById(R.id.dateClosing);
                TextView clsTime = (TextView) mView.findViewById(R.id.time);
                // The dialog heading shows the fixed day label "TUESDAY" above the row's time
                // range, with the description beneath.
                clsDate.setText("TUESDAY" + "\n" + hour.getStartTime() + " - " + hour.getEndTime());
                clsTime.setText(hour.getDescription());

                mView.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A Retrofit client is built on each confirmation, using the base URL from
                        // resources and Gson conversion. The body is typed as Object because only
                        // the status code is read.
                        DomoApi apiCall = new Retrofit.Builder().baseUrl(context.getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build().create(DomoApi.class);
                        Call<Object> call = apiCall.deleteClosingHour(new ClosingHourRequest(context.getString(R.string.api_key), session.getUser().getUserId(),hour.getId()));
                        call.enqueue(new Callback<Object>() {
                            @Override
                            public void onResponse(Call<Object> call, Response<Object> response) {
                                // Only HTTP 200 counts as success; any other status shows an
                                // error toast and leaves the dialog open.
                                if (response.code() == 200) {
                                    Toast.makeText(context,"Closing hour removed.",Toast.LENGTH_SHORT).show();
                                    // The intent is created from the current context before that
                                    // activity is finished. Finishing and then starting the same
                                    // screen replaces it with a new instance that shows the
                                    // remaining hours.
                                    Intent i = new Intent(context, EditOpenClosingHoursActivity.class);


                                    dialog.dismiss();
                                    ((Activity) context).finish();
                                    context.startActivity(i);
                                } else {
                                    Toast.makeText(context,"There was an error trying to remove closing hour.",Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<Object> call, Throwable t) {
                                // Network and conversion failures arrive here. The dialog stays
                                // open, so the user can tap yes again.
                                System.out.println(t);
                                Toast.makeText(context,"There was an error trying to remove closing hour.",Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });

                 mView.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                 // Declining only closes the dialog, and no request is sent.
                 dialog.dismiss();
                }
                });

                dialog.show();

            }
        });





    }


    @Override
    public ClosingHoursAdapter.ClosingHoursViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view is inflated without a parent, so the layout params are set by hand to fill the
        // width and wrap the height.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_closing_hours,null);

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);

        return new ClosingHoursViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (hours != null)? hours.size(): 0;
    }


    /**
     * Caches the row's description, time and remove views so that binding does not look them up
     * again.
     */
    public class ClosingHoursViewHolder extends RecyclerView.ViewHolder {
        protected TextView description;
        protected TextView removeButton;
        protected TextView time;


        public ClosingHoursViewHolder(View v) {
            super(v);
            description =  (TextView) v.findViewById(R.id.description);
            removeButton = (TextView) v.findViewById(R.id.removeHour);
            time = (TextView) v.findViewById(R.id.time);



        }
    }
}
