/*
 * Lets a merchant edit the store's weekly hours. onCreate binds the views and then starts two
 * independent requests, one for the per-day scheduled closings and one for the open flags and
 * opening and closing times. Tapping a day row chains two hour-only pickers whose results come
 * back through onTimeSet, which tells them apart by title and writes the shared per-day time and
 * label fields. The toggles flip each day's open flag, and the save button sends every day's times
 * and flags in one request. A popup per day posts one new scheduled closing and then reloads the
 * closing lists.
 */
package com.rallerex.domo.activities.merchant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.BusinessHours;
import com.rallerex.domo.models.requests.MerchantScheduleRequest;
import com.rallerex.domo.models.requests.MerchantTokenRequest;
import com.rallerex.domo.models.requests.StoreHoursRequest;
import com.rallerex.domo.models.responses.MessageResponse;
import com.rallerex.domo.models.responses.StatusResponse;
import com.rallerex.domo.models.responses.BreakSchedule;
import com.rallerex.domo.models.responses.StoreSchedule;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import app.adapters.ThursdayClosingHoursAdapter;
import app.adapters.ClosingHoursAdapter;
import app.adapters.ClosingHoursWeekdayAdapter;
import app.adapters.MondayClosingHourAdapter;
import app.adapters.FridayClosingHourAdapter;
import app.adapters.SaturdayClosingHoursAdapter;
import app.adapters.SundayClosingHoursAdapter;

import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Callback;

import app.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * EditOpenClosingHoursActivity allows a merchant to view their weekly open/close hours for all days
 * of the week, use toggles to decide which days of the week this merchant is closed,
 * select a specific day and change the hours they are open and closed, and add scheduled
 * closing times per day of the week.
 */
public class EditOpenClosingHoursActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    /**
     * Set to this activity in onCreate before any request starts; callbacks, the popup and the
     * list adapters use it for toasts and inflation, so it must be assigned before
     * loadClosingHours or showScheduledClosingPopup run.
     */
    private Context context;
    /**
     * Point at the From and To labels of the scheduled closing popup opened last; each popup
     * rebinds them after showing, and onTimeSet writes them when a closing start or end hour is
     * picked.
     */
    private TextView closingFromView;
    private TextView closingToView;
    private Button saveButton;
    /**
     * Every request here reads the user id through getUser().getUserId() at the moment it is
     * built, so a stored user is expected whenever a request is sent.
     */
    private DatabaseHelper userSession;
    private Calendar calendar;
    /**
     * Shown while the store schedule request and the save request are in flight, and hidden again
     * in their response and failure callbacks.
     */
    private View loadingView;

    /**
     * Called when a time picker shown from this activity is confirmed. The picker's title tells
     * which hour was picked: picking an opening hour opens the matching closing hour picker, and
     * picking a closing start time opens the closing end time picker.
     * @param view the time picker that was confirmed.
     * @param hourOfDay the picked hour on a 24 hour scale, so something like 5pm would be 17.
     * @param minute the picked minute; not used, times are stored on the full hour.
     * @param second the picked second; not used.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Titles come in pairs per day: an Opening Hour result stores the hour and at once opens
        // that day's Closing Hour picker, so one tap on a day row yields both times. A title that
        // matches no branch changes no field but still reaches the refresh at the end.
        if (view.getTitle().equals("Monday Opening Hour")) {
            // The stored time is the hour followed by fixed zero minutes and seconds, with no zero
            // padding: hour 9 gives "9:00:00" and label "9:00", hour 17 gives "17:00:00" and
            // "17:00".
            mondayOpeningTime = hourOfDay + ":" + "00" + ":" + "00";
            mondayOpeningLabel = hourOfDay + ":" + "00";
            // The closing picker starts at the current clock time, not at the opening hour just
            // picked.
            Calendar calendar = Calendar.getInstance();
            TimePickerDialog timePicker;
            // The final true asks the picker for 24 hour mode, matching the 0 to 23 hourOfDay
            // values used to build the strings.
            timePicker = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
            // Minutes are disabled so the merchant only picks whole hours, which is why the minute
            // argument is never read.
            timePicker.enableMinutes(false);
            // This title is what routes the next result to the Monday Closing Hour branch below,
            // so both strings must stay identical.
            timePicker.setTitle("Monday Closing Hour");
            // Selects the picker library's second visual style; the same setting is used by every
            // picker in this activity.
            timePicker.setVersion(TimePickerDialog.Version.VERSION_2);
            timePicker.show(getSupportFragmentManager(), "Select Closing Hour");
        } else if (view.getTitle().equals("Monday Closing Hour")) {
            // Closing Hour branches end the chain and open no further picker; the time waits in
            // this field until save.
            mondayClosingTime = hourOfDay + ":" + "00" + ":" + "00";
            mondayClosingLabel = hourOfDay + ":" + "00";
        } else if (view.getTitle().equals("Tuesday Opening Hour")) {
            // Tuesday follows the Monday pattern: store the opening hour, then open the picker
            // titled Tuesday Closing Hour.
            tuesdayOpeningTime = hourOfDay + ":" + "00" + ":" + "00";
            tuesdayOpeningLabel = hourOfDay + ":" + "00";
            Calendar calendar = Calendar.getInstance();
            TimePickerDialog timePicker;
            timePicker = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
            timePicker.enableMinutes(false);
            // Must match the Tuesday Closing Hour check below, or the closing result would fall
            // through without being stored.
            timePicker.setTitle("Tuesday Closing Hour");
            timePicker.setVersion(TimePickerDialog.Version.VERSION_2);
            timePicker.show(getSupportFragmentManager(), "Select Closing Hour");
        } else if (view.getTitle().equals("Tuesday Closing Hour")) {
            tuesdayClosingTime = hourOfDay + ":" + "00" + ":" + "00";
            tuesdayClosingLabel = hourOfDay + ":" + "00";
        } else if (view.getTitle().equals("Wednesday Opening Hour")) {
            // Wednesday follows the same pair: opening hour here, then a picker titled Wednesday
            // Closing Hour.
            wednesdayOpeningTime = hourOfDay + ":" + "00" + ":" + "00";
            wednesdayOpeningLabel = hourOfDay + ":" + "00";
            Calendar calendar = Calendar.getInstance();
            TimePickerDialog timePicker;
            timePicker = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
            timePicker.enableMinutes(false);
            timePicker.setTitle("Wednesday Closing Hour");
            timePicker.setVersion(TimePickerDialog.Version.VERSION_2);
            timePicker.show(getSupportFragmentManager(), "Select Closing Hour");
        } else if (view.getTitle().equals("Wednesday Closing Hour")) {
            wednesdayClosingTime = hourOfDay + ":" + "00" + ":" + "00";
            wednesdayClosingLabel = hourOfDay + ":" + "00";
        } else if (view.getTitle().equals("Thursday Opening Hour")) {
            // Thursday follows the same pair: opening hour here, then a picker titled Thursday
            // Closing Hour.
            thursdayOpeningTime = hourOfDay + ":" + "00" + ":" + "00";
            thursdayOpeningLabel = hourOfDay + ":" + "00";
            Calendar calendar = Calendar.getInstance();
            TimePickerDialog timePicker;
            timePicker = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
            timePicker.enableMinutes(false);
            timePicker.setTitle("Thursday Closing Hour");
            timePicker.setVersion(TimePickerDialog.Version.VERSION_2);
            timePicker.show(getSupportFragmentManager(), "Select Closing Hour");
        } else if (view.getTitle().equals("Thursday Closing Hour")) {
            thursdayClosingTime = hourOfDay + ":" + "00" + ":" + "00";
            thursdayClosingLabel = hourOfDay + ":" + "00";
        } else if (view.getTitle().equals("Friday Opening Hour")) {
            // Friday follows the same pair: opening hour here, then a picker titled Friday Closing
            // Hour.
            fridayOpeningTime = hourOfDay + ":" + "00" + ":" + "00";
            fridayOpeningLabel = hourOfDay + ":" + "00";
            Calendar calendar = Calendar.getInstance();
            TimePickerDialog timePicker;
            timePicker = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
            timePicker.enableMinutes(false);
            timePicker.setTitle("Friday Closing Hour");
            timePicker.setVersion(TimePickerDialog.Version.VERSION_2);
            timePicker.show(getSupportFragmentManager(), "Select Closing Hour");
        } else if (view.getTitle().equals("Friday Closing Hour")) {
            fridayClosingTime = hourOfDay + ":" + "00" + ":" + "00";
            fridayClosingLabel = hourOfDay + ":" + "00";
        } else if (view.getTitle().equals("Saturday Opening Hour")) {
            // Saturday follows the same pair: opening hour here, then a picker titled Saturday
            // Closing Hour.
            saturdayOpeningTime = hourOfDay + ":" + "00" + ":" + "00";
            saturdayOpeningLabel = hourOfDay + ":" + "00";
            Calendar calendar = Calendar.getInstance();
            TimePickerDialog timePicker;
            timePicker = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
            timePicker.enableMinutes(false);
            timePicker.setTitle("Saturday Closing Hour");
            timePicker.setVersion(TimePickerDialog.Version.VERSION_2);
            timePicker.show(getSupportFragmentManager(), "Select Closing Hour");
        } else if (view.getTitle().equals("Saturday Closing Hour")) {
            saturdayClosingTime = hourOfDay + ":" + "00" + ":" + "00";
            saturdayClosingLabel = hourOfDay + ":" + "00";
        } else if (view.getTitle().equals("Sunday Opening Hour")) {
            // Sunday follows the same pair: opening hour here, then a picker titled Sunday Closing
            // Hour.
            sundayOpeningTime = hourOfDay + ":" + "00" + ":" + "00";
            sundayOpeningLabel = hourOfDay + ":" + "00";
            Calendar calendar = Calendar.getInstance();
            TimePickerDialog timePicker;
            timePicker = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
            timePicker.enableMinutes(false);
            timePicker.setTitle("Sunday Closing Hour");
            timePicker.setVersion(TimePickerDialog.Version.VERSION_2);
            timePicker.show(getSupportFragmentManager(), "Select Closing Hour");
        } else if (view.getTitle().equals("Sunday Closing Hour")) {
            sundayClosingTime = hourOfDay + ":" + "00" + ":" + "00";
            sundayClosingLabel = hourOfDay + ":" + "00";
        } else if (view.getTitle().equals("Closing Start Time")) {
            // The popup's save handler checks and sends these two fields; a popup clears them when
            // it opens, so only picks made in that popup are sent.
            closingStartTime = hourOfDay + ":" + "00" + ":" + "00";
            closingStartLabel = hourOfDay + ":" + "00";
            closingFromView.setText(closingStartLabel);
            Calendar calendar = Calendar.getInstance();
            TimePickerDialog timePicker;
            timePicker = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
            timePicker.enableMinutes(false);
            // The end picker is titled Closing End Time so that its result lands in the branch
            // below.
            timePicker.setTitle("Closing End Time");
            timePicker.setVersion(TimePickerDialog.Version.VERSION_2);
            timePicker.show(getSupportFragmentManager(), "Closing End Time");
        } else if (view.getTitle().equals("Closing End Time")) {
            // Once this is set alongside closingStartTime, the popup's save button stops refusing
            // and sends the request.
            closingEndTime = hourOfDay + ":" + "00" + ":" + "00";
            closingEndLabel = hourOfDay + ":" + "00";
            // closingToView belongs to the popup opened last, because each popup rebinds it after
            // showing.
            closingToView.setText(closingEndLabel);
        }

        // Every result, whichever branch ran, rewrites all fourteen weekly hour views from the
        // label fields, so those labels must hold the loaded or picked values for the views to
        // keep showing them after a pick.
        mondayOpeningView.setText(mondayOpeningLabel);
        mondayClosingView.setText(mondayClosingLabel);
        tuesdayOpeningView.setText(tuesdayOpeningLabel);
        tuesdayClosingView.setText(tuesdayClosingLabel);
        wednesdayOpeningView.setText(wednesdayOpeningLabel);
        wednesdayClosingView.setText(wednesdayClosingLabel);
        thursdayOpeningView.setText(thursdayOpeningLabel);
        thursdayClosingView.setText(thursdayClosingLabel);
        fridayOpeningView.setText(fridayOpeningLabel);
        fridayClosingView.setText(fridayClosingLabel);
        saturdayOpeningView.setText(saturdayOpeningLabel);
        saturdayClosingView.setText(saturdayClosingLabel);
        sundayOpeningView.setText(sundayOpeningLabel);
        sundayClosingView.setText(sundayClosingLabel);
    }

    /**
     * Opens a dialog for adding one scheduled closing on the given day, where dayOfWeek is a code
     * from "1" for Monday to "7" for Sunday, the same codes loadClosingHours filters by. The day
     * code is captured for the request, the hours come from two chained pickers through onTimeSet,
     * and a successful save reloads the closing lists and closes the dialog.
     */
    public void showScheduledClosingPopup(String dayOfWeek) {
        Context mContext;
        // Uses the context field, so this must only run after onCreate has set it; the day links
        // that call it are wired in onCreate after that assignment.
        mContext = this.context;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with a null parent because the dialog, not an existing view tree, becomes its
        // container through setView.
        final View customAlertDialog = inflater.inflate(R.layout.popup_scheduled_closing, null);
        AlertDialog.Builder alertDialogBuilder;
        alertDialogBuilder = new AlertDialog.Builder(mContext);
        // The dialog is created first and given the inflated view afterwards; the save callback
        // closes over alertDialog so it can dismiss it on success.
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setView(customAlertDialog);
        LinearLayout changeClosingLayout = customAlertDialog.findViewById(R.id.changeClosingLayout);
        TextView dateView = customAlertDialog.findViewById(R.id.date);
        final EditText descriptionField = customAlertDialog.findViewById(R.id.description);
        // Only the display label depends on this mapping; a code outside "1" to "7" leaves the
        // label as the layout set it but is still sent as the request's day.
        if (dayOfWeek.equals("1")) {
            dateView.setText("Monday");
        } else if (dayOfWeek.equals("2")) {
            dateView.setText("Tuesday");
        } else if (dayOfWeek.equals("3")) {
            dateView.setText("Wednesday");
        } else if (dayOfWeek.equals("4")) {
            dateView.setText("Thursday");
        } else if (dayOfWeek.equals("5")) {
            dateView.setText("Friday");
        } else if (dayOfWeek.equals("6")) {
            dateView.setText("Saturday");
        } else if (dayOfWeek.equals("7")) {
            dateView.setText("Sunday");
        }
        // Captured as a final local so the save lambda below can send the day this popup was
        // opened for.
        final String day = dayOfWeek;
        // Clearing both times means picks made in an earlier popup cannot be sent from this one;
        // the save handler refuses until both pickers have run again here.
        closingStartTime = null;
        closingEndTime = null;
        // Tapping the change area starts the start-then-end picker chain that onTimeSet handles
        // under the Closing Start Time and Closing End Time titles.
        changeClosingLayout.setOnClickListener(
                view -> {
                    Calendar calendar = Calendar.getInstance();
                    TimePickerDialog timePicker;
                    timePicker = TimePickerDialog.newInstance(
                            EditOpenClosingHoursActivity.this,
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            true);
                    timePicker.enableMinutes(false);
                    // This title routes the result to the Closing Start Time branch of onTimeSet,
                    // which then opens the end picker.
                    timePicker.setTitle("Closing Start Time");
                    timePicker.setVersion(TimePickerDialog.Version.VERSION_2);
                    timePicker.show(getSupportFragmentManager(), "Closing Start Time");
                }
        );
        customAlertDialog.findViewById(R.id.save).setOnClickListener(view -> {
            // The description is printed to standard output before the times are checked, even
            // when the save is refused.
            System.out.println(descriptionField.getText().toString());
            // Both bounds are required; with only the start picked, for example after the end
            // picker is dismissed, this toast shows and nothing is sent.
            if (closingStartTime == null || closingEndTime == null) {
                Toast.makeText(context, "Select closing times first.", Toast.LENGTH_SHORT).show();
                return;
            }
            // A new Retrofit client is built for this request from the base_url string resource,
            // with Gson turning the JSON reply into a StatusResponse.
            Retrofit retrofitInstance;
            retrofitInstance = new Retrofit.Builder()
                    .baseUrl(getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            api.DomoApi retrofitService;
            // Retrofit builds an implementation of the DomoApi interface at runtime;
            // addClosingHour below only creates the call, and enqueue sends it.
            retrofitService = retrofitInstance.create(api.DomoApi.class);
            Call<StatusResponse> call;
            // The closing start and end times are whatever the pickers set for this popup. Opening
            // a popup clears them, so nothing is sent until both are picked. The "1"
            // and the two empty strings are fixed values sent with every scheduled closing.
            call = retrofitService.addClosingHour(
                    new MerchantScheduleRequest(
                            getString(R.string.api_key),
                            userSession.getUser().getUserId(),
                            "1",
                            day,
                            closingStartTime,
                            closingEndTime,
                            "",
                            "",
                            descriptionField.getText().toString()));
            // Retrofit on Android runs these callbacks on the main thread, so they may touch views
            // and the dialog directly.
            call.enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(
                        Call<StatusResponse> call,
                        Response<StatusResponse> response) {
                    // Hides the shared loading view whatever the status code is.
                    loadingView.setVisibility(View.GONE);
                    System.out.println(response.code());
                    System.out.println("Ani!");
                    // Only status 200 counts as saved: it refetches the lists so the new closing
                    // shows in its day, then closes the dialog; any other status leaves the dialog
                    // open with no message.
                    if (response.code() == 200) {
                        loadClosingHours();
                        alertDialog.dismiss();
                    }
                }
                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    System.out.println(t);
                    // On a network or parse failure the dialog stays open with the picked times
                    // and description still set, so pressing save again resends the same values.
                    Toast.makeText(context, "Unable to get merchant", Toast.LENGTH_SHORT).show();
                }
            });
        });
        // Show first, then look up the From and To labels: pickers only open on a tap, so the
        // fields are rebound before onTimeSet can write to them, and from then on they point at
        // this popup rather than an earlier one.
        alertDialog.show();
        closingFromView = customAlertDialog.findViewById(R.id.closingFrom);
        closingToView = customAlertDialog.findViewById(R.id.closingTo);
    }

    /**
     * Fetches the scheduled closings and rebuilds the seven per-day lists; called from onCreate
     * and after each successful popup save. Each call sets a fresh adapter and layout manager on
     * every shown list, so a reload replaces the rows rather than appending to them.
     */
    public void loadClosingHours() {
        Retrofit retrofitInstance;
        retrofitInstance = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api.DomoApi retrofitService;
        retrofitService = retrofitInstance.create(api.DomoApi.class);
        Call<BreakSchedule> call;
        // The request carries only the api_key string resource and the user id; the reply gives a
        // flag per day plus one flat list of closings for the whole week.
        call = retrofitService.getDailyClosingHours(
                new com.rallerex.domo.models.requests.MerchantTokenRequest(
                        getString(R.string.api_key),
                        userSession.getUser().getUserId()));
        call.enqueue(new Callback<BreakSchedule>() {
            @Override
            public void onResponse(Call<BreakSchedule> call, Response<BreakSchedule> response) {
                // Prints the status code to standard output for every reply, including non-200
                // ones.
                System.out.println("GET CLOSING: " + response.code());
                // Any non-200 status leaves the lists exactly as they were, with no message; only
                // a transport failure shows a toast.
                if (response.code() == 200) {
                    // Handle the Monday data into the mondayRecycler object
                    BreakSchedule schedule = response.body();
                    // Each day has its own flag in the reply; "1" shows that day's list, and any
                    // other value hides it, even if closings exist for that day.
                    if (schedule.getBreakMon().equals("1")) {
                        mondayRecycler.setVisibility(View.VISIBLE);
                        List<BusinessHours> list = new ArrayList<>();
                        // The full closing list is scanned once per shown day and split by day
                        // code, for example an entry with day "3" ends up only in the Wednesday
                        // list. An empty result still shows the recycler, just with no rows.
                        for (BusinessHours hours : schedule.getClosingHours()) {
                            if (hours.getDay().equals("1")) {
                                list.add(hours);
                            }
                        }
                        // Each day uses its own adapter class but gets the same three inputs: the
                        // context, that day's entries and the day code.
                        MondayClosingHourAdapter mondayClosingHourAdapter;
                        mondayClosingHourAdapter = new MondayClosingHourAdapter(
                                context,
                                list,
                                "1");
                        // Fixed size tells the RecyclerView that adapter changes don't alter its
                        // own size; each day list uses a vertical, non-reversed linear layout.
                        mondayRecycler.setHasFixedSize(true);
                        mondayRecycler.setLayoutManager(
                                new LinearLayoutManager(
                                    context,
                                    LinearLayoutManager.VERTICAL,
                                    false));
                        mondayRecycler.setAdapter(mondayClosingHourAdapter);
                    } else {
                        mondayRecycler.setVisibility(View.GONE);
                    }
                    // Handle the Tuesday data into the tuesdayRecycler object
                    if (schedule.getBreakTue().equals("1")) {
                        tuesdayRecycler.setVisibility(View.VISIBLE);
                        List<BusinessHours> list = new ArrayList<>();
                        for (BusinessHours hours : schedule.getClosingHours()) {
                            // The day code checked here must match the code passed to the adapter
                            // below, "2" for Tuesday.
                            if (hours.getDay().equals("2")) {
                                list.add(hours);
                            }
                        }
                        // Tuesday uses the ClosingHoursAdapter class, while each other day uses
                        // its own adapter class.
                        ClosingHoursAdapter closingHoursAdapter;
                        closingHoursAdapter = new ClosingHoursAdapter(context, list, "2");
                        tuesdayRecycler.setHasFixedSize(true);
                        tuesdayRecycler.setLayoutManager(
                                new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                        tuesdayRecycler.setAdapter(closingHoursAdapter);
                    } else {
                        tuesdayRecycler.setVisibility(View.GONE);
                    }
                    // Handle the Wednesday data into the wednesdayRecycler object
                    if (schedule.getBreakWed().equals("1")) {
                        wednesdayRecycler.setVisibility(View.VISIBLE);
                        List<BusinessHours> list = new ArrayList<>();
                        for (BusinessHours hours : schedule.getClosingHours()) {
                            // Wednesday entries are those with day "3", fed to
                            // ClosingHoursWeekdayAdapter with the same code.
                            if (hours.getDay().equals("3")) {
                                list.add(hours);
                            }
                        }
                        ClosingHoursWeekdayAdapter closingHoursAdapter;
                        closingHoursAdapter = new ClosingHoursWeekdayAdapter(context, list, "3");
                        wednesdayRecycler.setHasFixedSize(true);
                        wednesdayRecycler.setLayoutManager(
                            new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                        wednesdayRecycler.setAdapter(closingHoursAdapter);
                    } else {
                        wednesdayRecycler.setVisibility(View.GONE);
                    }
                    // Handle the Thursday data into the thursdayRecycler object
                    if (schedule.getBreakThu().equals("1")) {
                        thursdayRecycler.setVisibility(View.VISIBLE);
                        List<BusinessHours> list = new ArrayList<>();
                        for (BusinessHours hours : schedule.getClosingHours()) {
                            // Thursday entries are those with day "4".
                            if (hours.getDay().equals("4")) {
                                list.add(hours);
                            }
                        }
                        ThursdayClosingHoursAdapter closingHoursAdapter;
                        closingHoursAdapter = new ThursdayClosingHoursAdapter(context, list, "4");
                        thursdayRecycler.setHasFixedSize(true);
                        thursdayRecycler.setLayoutManager(
                                new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                        thursdayRecycler.setAdapter(closingHoursAdapter);
                    } else {
                        thursdayRecycler.setVisibility(View.GONE);
                    }
                    // Handle the Friday data into the fridayRecycler object
                    if (schedule.getBreakFri().equals("1")) {
                        fridayRecycler.setVisibility(View.VISIBLE);
                        List<BusinessHours> list = new ArrayList<>();
                        for (BusinessHours hours : schedule.getClosingHours()) {
                            // Friday entries are those with day "5".
                            if (hours.getDay().equals("5")) {
                                list.add(hours);
                            }
                        }
                        FridayClosingHourAdapter closingHoursAdapter;
                        closingHoursAdapter = new FridayClosingHourAdapter(context, list, "5");
                        fridayRecycler.setHasFixedSize(true);
                        fridayRecycler.setLayoutManager(
                                new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                        fridayRecycler.setAdapter(closingHoursAdapter);
                    } else {
                        fridayRecycler.setVisibility(View.GONE);
                    }
                    // Handle the Saturday data into the saturdayRecycler object
                    if (schedule.getBreakSat().equals("1")) {
                        saturdayRecycler.setVisibility(View.VISIBLE);
                        List<BusinessHours> list = new ArrayList<>();
                        for (BusinessHours hours : schedule.getClosingHours()) {
                            // Saturday entries are those with day "6".
                            if (hours.getDay().equals("6")) {
                                list.add(hours);
                            }
                        }
                        SaturdayClosingHoursAdapter closingHoursAdapter;
                        closingHoursAdapter = new SaturdayClosingHoursAdapter(context, list, "6");
                        saturdayRecycler.setHasFixedSize(true);
                        saturdayRecycler.setLayoutManager(
                                new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                        saturdayRecycler.setAdapter(closingHoursAdapter);
                    } else {
                        saturdayRecycler.setVisibility(View.GONE);
                    }

                    // Handle the Sunday data into the sunday recycler
                    if (schedule.getBreakSun().equals("1")) {
                        sundayRecycler.setVisibility(View.VISIBLE);
                        List<BusinessHours> list = new ArrayList<>();
                        for (BusinessHours hours : schedule.getClosingHours()) {
                            // Sunday entries are those with day "7", the last code in the
                            // Monday-first numbering.
                            if (hours.getDay().equals("7")) {
                                list.add(hours);
                            }
                        }
                        SundayClosingHoursAdapter closingHoursAdapter;
                        closingHoursAdapter = new SundayClosingHoursAdapter(context, list, "7");
                        sundayRecycler.setHasFixedSize(true);
                        sundayRecycler.setLayoutManager(
                                new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                        sundayRecycler.setAdapter(closingHoursAdapter);
                    } else {
                        sundayRecycler.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<BreakSchedule> call, Throwable t) {
                // A transport or parse failure prints the error and shows a toast; the lists keep
                // whatever they showed before.
                System.out.println("this is error  " + t);
                Toast.makeText(context, "Error getting hours", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * One tappable row per day; a tap opens that day's opening hour picker unless the day is
     * marked closed.
     */
    private LinearLayout mondayLayout;
    private LinearLayout tuesdayLayout;
    private LinearLayout wednesdayLayout;
    private LinearLayout thursdayLayout;
    private LinearLayout fridayLayout;
    private LinearLayout saturdayLayout;
    private LinearLayout sundayLayout;

    /**
     * Views showing each day's opening and closing hour, filled from the loaded schedule and
     * refreshed from the label fields after every pick.
     */
    private TextView mondayOpeningView;
    private TextView mondayClosingView;
    private TextView tuesdayOpeningView;
    private TextView tuesdayClosingView;
    private TextView wednesdayOpeningView;
    private TextView wednesdayClosingView;
    private TextView thursdayOpeningView;
    private TextView thursdayClosingView;
    private TextView fridayOpeningView;
    private TextView fridayClosingView;
    private TextView saturdayOpeningView;
    private TextView saturdayClosingView;
    private TextView sundayOpeningView;
    private TextView sundayClosingView;

    /**
     * Display text for those views: the server's value once loaded, or hour followed by ":00"
     * after a pick. closingStartLabel and closingEndLabel feed only the popup's From and To
     * labels.
     */
    private String mondayOpeningLabel;
    private String mondayClosingLabel;
    private String tuesdayOpeningLabel;
    private String tuesdayClosingLabel;
    private String wednesdayOpeningLabel;
    private String wednesdayClosingLabel;
    private String thursdayOpeningLabel;
    private String thursdayClosingLabel;
    private String fridayOpeningLabel;
    private String fridayClosingLabel;
    private String saturdayOpeningLabel;
    private String saturdayClosingLabel;
    private String sundayOpeningLabel;
    private String sundayClosingLabel;
    private String closingStartLabel;
    private String closingEndLabel;

    /**
     * Per day: a closed notice, a checkbox whose checked state means open, and an image that acts
     * as the toggle. The checkbox state, not the open flag, decides which way a toggle tap goes.
     */
    private TextView mondayClosedView;
    private CheckBox mondayCheckBox;
    private ImageView mondayToggle;
    private TextView tuesdayClosedView;
    private CheckBox tuesdayCheckBox;
    private ImageView tuesdayToggle;
    private TextView wednesdayClosedView;
    private CheckBox wednesdayCheckBox;
    private ImageView wednesdayToggle;
    private TextView thursdayClosedView;
    private CheckBox thursdayCheckBox;
    private ImageView thursdayToggle;
    private TextView fridayClosedView;
    private CheckBox fridayCheckBox;
    private ImageView fridayToggle;
    private TextView saturdayClosedView;
    private CheckBox saturdayCheckBox;
    private ImageView saturdayToggle;
    private TextView sundayClosedView;
    private CheckBox sundayCheckBox;
    private ImageView sundayToggle;

    /**
     * Tapping one opens the scheduled closing popup with that day's code, "1" for Monday through
     * "7" for Sunday.
     */
    private TextView mondayNewClosingView;
    private TextView tuesdayNewClosingView;
    private TextView wednesdayNewClosingView;
    private TextView thursdayNewClosingView;
    private TextView fridayNewClosingView;
    private TextView saturdayNewClosingView;
    private TextView sundayNewClosingView;

    /**
     * One list of scheduled closings per day, filled and shown or hidden by loadClosingHours.
     */
    private RecyclerView mondayRecycler;
    private RecyclerView tuesdayRecycler;
    private RecyclerView wednesdayRecycler;
    private RecyclerView thursdayRecycler;
    private RecyclerView fridayRecycler;
    private RecyclerView saturdayRecycler;
    private RecyclerView sundayRecycler;

    /**
     * Open flags per day, "1" open and "0" closed, loaded from the server and flipped by the
     * toggles. They are null until the schedule arrives, and the row and save checks use
     * "0".equals, so a null flag counts as open there.
     */
    private String mondayOpen;
    private String tuesdayOpen;
    private String wednesdayOpen;
    private String thursdayOpen;
    private String fridayOpen;
    private String saturdayOpen;
    private String sundayOpen;
    /**
     * Times sent on save, in hour:00:00 form. Only onTimeSet and the save handler's closed-day
     * defaults assign them; the loaded schedule fills the labels and views but not these fields.
     */
    private String mondayOpeningTime;
    private String mondayClosingTime;
    private String tuesdayOpeningTime;
    private String tuesdayClosingTime;
    private String wednesdayOpeningTime;
    private String wednesdayClosingTime;
    private String thursdayOpeningTime;
    private String thursdayClosingTime;
    private String fridayOpeningTime;
    private String fridayClosingTime;
    private String saturdayOpeningTime;
    private String saturdayClosingTime;
    private String sundayOpeningTime;
    private String sundayClosingTime;
    /**
     * Bounds of the scheduled closing being built in the open popup, reset to null whenever a
     * popup opens and sent only when both are set.
     */
    private String closingStartTime;
    private String closingEndTime;

    /**
     * Binds every view, wires the toggles, day rows, save button and popup links, and starts two
     * requests: loadClosingHours and the store schedule fetch. Their replies may arrive in either
     * order, which is harmless because each one updates a different set of views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_open_closing_hours);
        // The loading view stays visible until the store schedule request returns, whatever its
        // status, or fails.
        calendar = Calendar.getInstance();
        loadingView = findViewById(R.id.loading);
        loadingView.setVisibility(View.VISIBLE);
        saveButton = findViewById(R.id.saveChanges);
        mondayLayout = findViewById(R.id.monLayout);
        tuesdayLayout = findViewById(R.id.tueLayout);
        wednesdayLayout = findViewById(R.id.wedLayout);
        thursdayLayout = findViewById(R.id.thursLayout);
        fridayLayout = findViewById(R.id.friLayout);
        saturdayLayout = findViewById(R.id.satLayout);
        sundayLayout = findViewById(R.id.sunLayout);
        mondayOpeningView = findViewById(R.id.monOpeningHour);
        mondayClosingView = findViewById(R.id.monClosingHour);
        tuesdayOpeningView = findViewById(R.id.tueOpeningHour);
        tuesdayClosingView = findViewById(R.id.tueClosingHour);
        wednesdayOpeningView = findViewById(R.id.wedOpeningHour);
        wednesdayClosingView = findViewById(R.id.wedClosingHour);
        thursdayOpeningView = findViewById(R.id.thuOpeningHour);
        thursdayClosingView = findViewById(R.id.thuClosingHour);
        fridayOpeningView = findViewById(R.id.friOpeningHour);
        fridayClosingView = findViewById(R.id.friClosingHour);
        saturdayOpeningView = findViewById(R.id.satOpeningHour);
        saturdayClosingView = findViewById(R.id.satClosingHour);
        sundayOpeningView = findViewById(R.id.sunOpeningHour);
        sundayClosingView = findViewById(R.id.sunClosingHour);
        mondayClosedView = findViewById(R.id.closedMon);
        mondayCheckBox = findViewById(R.id.mondayCheck);
        mondayToggle = findViewById(R.id.mondayToggle);
        tuesdayClosedView = findViewById(R.id.closedTue);
        tuesdayCheckBox = findViewById(R.id.tueCheck);
        tuesdayToggle = findViewById(R.id.tueToggle);
        wednesdayClosedView = findViewById(R.id.closedWed);
        wednesdayCheckBox = findViewById(R.id.wedCheck);
        wednesdayToggle = findViewById(R.id.wedToggle);
        thursdayClosedView = findViewById(R.id.closedThu);
        thursdayCheckBox = findViewById(R.id.thuCheck);
        thursdayToggle = findViewById(R.id.thuToggle);
        fridayClosedView = findViewById(R.id.closedFri);
        fridayCheckBox = findViewById(R.id.friCheck);
        fridayToggle = findViewById(R.id.friToggle);
        saturdayClosedView = findViewById(R.id.closedSat);
        saturdayCheckBox = findViewById(R.id.satCheck);
        saturdayToggle = findViewById(R.id.satToggle);
        sundayClosedView = findViewById(R.id.closedSun);
        sundayCheckBox = findViewById(R.id.sunCheck);
        sundayToggle = findViewById(R.id.sunToggle);
        mondayNewClosingView = findViewById(R.id.newClosingMon);
        tuesdayNewClosingView = findViewById(R.id.newClosingTue);
        wednesdayNewClosingView = findViewById(R.id.newClosingWed);
        thursdayNewClosingView = findViewById(R.id.newClosingThu);
        fridayNewClosingView = findViewById(R.id.newClosingFri);
        saturdayNewClosingView = findViewById(R.id.newClosingSat);
        sundayNewClosingView = findViewById(R.id.newClosingSun);
        mondayRecycler = findViewById(R.id.recyclerMon);
        tuesdayRecycler = findViewById(R.id.recyclerTue);
        wednesdayRecycler = findViewById(R.id.recyclerWed);
        thursdayRecycler = findViewById(R.id.recyclerThu);
        fridayRecycler = findViewById(R.id.recyclerFri);
        saturdayRecycler = findViewById(R.id.recyclerSat);
        sundayRecycler = findViewById(R.id.recyclerSun);
        // context and userSession are set here, before loadClosingHours and the schedule request
        // below read them.
        context = this;
        userSession = DatabaseHelper.getInstance(this);
        ImageView backButton = findViewById(R.id.backBtn);
        // The back arrow finishes the activity without saving; toggles and picks not yet saved are
        // dropped.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each toggle tap flips its day: an unchecked box becomes checked, the flag becomes "1",
        // the on image shows and the closed notice hides; otherwise the reverse, with flag "0".
        // Nothing is sent until save.
        mondayToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mondayCheckBox.isChecked()) {
                    mondayCheckBox.setChecked(true);
                    mondayOpen = "1";
                    mondayToggle.setImageDrawable(getDrawable(R.drawable.ic_toggle_on));
                    mondayClosedView.setVisibility(View.GONE);
                } else {
                    mondayCheckBox.setChecked(false);
                    mondayToggle.setImageDrawable(getDrawable(R.drawable.ic_toggle_off));
                    mondayOpen = "0";
                    mondayClosedView.setVisibility(View.VISIBLE);
                }
                // The new flag is printed to standard output after each flip.
                System.out.println(mondayOpen);
            }
        });
        // Same flip for Tuesday, keeping tuesdayCheckBox, tuesdayOpen, the image and the notice in
        // step.
        tuesdayToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tuesdayCheckBox.isChecked()) {
                    tuesdayCheckBox.setChecked(true);
                    tuesdayOpen = "1";
                    tuesdayToggle.setImageDrawable(getDrawable(R.drawable.ic_toggle_on));
                    tuesdayClosedView.setVisibility(View.GONE);
                } else {
                    tuesdayCheckBox.setChecked(false);
                    tuesdayToggle.setImageDrawable(getDrawable(R.drawable.ic_toggle_off));
                    tuesdayOpen = "0";
                    tuesdayClosedView.setVisibility(View.VISIBLE);
                }
                System.out.println(tuesdayOpen);
            }
        });
        // Same flip for Wednesday.
        wednesdayToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!wednesdayCheckBox.isChecked()) {
                    wednesdayCheckBox.setChecked(true);
                    wednesdayOpen = "1";
                    wednesdayToggle.setImageDrawable(getDrawable(R.drawable.ic_toggle_on));
                    wednesdayClosedView.setVisibility(View.GONE);
                } else {
                    wednesdayCheckBox.setChecked(false);
                    wednesdayToggle.setImageDrawable(getDrawable(R.drawable.ic_toggle_off));
                    wednesdayOpen = "0";
                    wednesdayClosedView.setVisibility(View.VISIBLE);
                }
                System.out.println(wednesdayOpen);
            }
        });
        // Same flip for Thursday.
        thursdayToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!thursdayCheckBox.isChecked()) {
                    thursdayCheckBox.setChecked(true);
                    thursdayOpen = "1";
                    thursdayToggle.setImageDrawable(getDrawable(R.drawable.ic_toggle_on));
                    thursdayClosedView.setVisibility(View.GONE);
                } else {
                    thursdayCheckBox.setChecked(false);
                    thursdayToggle.setImageDrawable(getDrawable(R.drawable.ic_toggle_off));
                    thursdayOpen = "0";
                    thursdayClosedView.setVisibility(View.VISIBLE);
                }
                System.out.println(thursdayOpen);
            }
        });
        // Same flip for Friday.
        fridayToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fridayCheckBox.isChecked()) {
                    fridayCheckBox.setChecked(true);
                    fridayOpen = "1";
                    fridayToggle.setImageDrawable(getDrawable(R.drawable.ic_toggle_on));
                    fridayClosedView.setVisibility(View.GONE);
                } else {
                    fridayCheckBox.setChecked(false);
                    fridayToggle.setImageDrawable(getDrawable(R.drawable.ic_toggle_off));
                    fridayOpen = "0";
                    fridayClosedView.setVisibility(View.VISIBLE);
                }
                System.out.println(fridayOpen);
            }
        });
        // Same flip for Saturday.
        saturdayToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!saturdayCheckBox.isChecked()) {
                    saturdayCheckBox.setChecked(true);
                    saturdayOpen = "1";
                    saturdayToggle.setImageDrawable(getDrawable(R.drawable.ic_toggle_on));
                    saturdayClosedView.setVisibility(View.GONE);
                } else {
                    saturdayCheckBox.setChecked(false);
                    saturdayToggle.setImageDrawable(getDrawable(R.drawable.ic_toggle_off));
                    saturdayOpen = "0";
                    saturdayClosedView.setVisibility(View.VISIBLE);
                }
                System.out.println(saturdayOpen);
            }
        });
        // Same flip for Sunday; like the others it only changes local state.
        sundayToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sundayCheckBox.isChecked()) {
                    sundayCheckBox.setChecked(true);
                    sundayOpen = "1";
                    sundayToggle.setImageDrawable(getDrawable(R.drawable.ic_toggle_on));
                    sundayClosedView.setVisibility(View.GONE);
                } else {
                    sundayCheckBox.setChecked(false);
                    sundayToggle.setImageDrawable(getDrawable(R.drawable.ic_toggle_off));
                    sundayOpen = "0";
                    sundayClosedView.setVisibility(View.VISIBLE);
                }
                System.out.println(sundayOpen);
            }
        });
        // Started before the schedule request; the two run concurrently and share no fields.
        loadClosingHours();
        Retrofit retrofitInstance;
        // A separate Retrofit client is built for the schedule request, from the same base URL and
        // with the same Gson converter.
        retrofitInstance = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api.DomoApi retrofitService;
        retrofitService = retrofitInstance.create(api.DomoApi.class);
        Call<StoreSchedule> call;
        call = retrofitService.getStoreTime(
                new com.rallerex.domo.models.requests.MerchantTokenRequest(
                        getString(R.string.api_key),
                        userSession.getUser().getUserId()));
        // The response callback below hides the loading view first, so it clears on any reply
        // code.
        call.enqueue(new Callback<StoreSchedule>() {
            @Override
            public void onResponse(Call<StoreSchedule> call, Response<StoreSchedule> response) {
                loadingView.setVisibility(View.GONE);
                System.out.println(response.code());
                System.out.println("Ani!");
                // A 200 reply fills the hour views and labels and takes the seven open flags
                // exactly as the server sent them.
                if (response.code() == 200) {
                    StoreSchedule schedule = response.body();
                    mondayOpeningView.setText(schedule.getOpenTimeMon());
                    mondayClosingView.setText(schedule.getCloseTimeMon());
                    tuesdayOpeningView.setText(schedule.getOpenTimeTue());
                    tuesdayClosingView.setText(schedule.getCloseTimeTue());
                    wednesdayOpeningView.setText(schedule.getOpenTimeWed());
                    wednesdayClosingView.setText(schedule.getCloseTimeWed());
                    thursdayOpeningView.setText(schedule.getOpenTimeThu());
                    thursdayClosingView.setText(schedule.getCloseTimeThu());
                    fridayOpeningView.setText(schedule.getOpenTimeFri());
                    fridayClosingView.setText(schedule.getCloseTimeFri());
                    saturdayOpeningView.setText(schedule.getOpenTimeSat());
                    saturdayClosingView.setText(schedule.getCloseTimeSat());
                    sundayOpeningView.setText(schedule.getOpenTimeSun());
                    sundayClosingView.setText(schedule.getCloseTimeSun());
                    // Labels are copied too, so the refresh at the end of onTimeSet keeps showing
                    // the loaded hours for days the merchant never picks.
                    mondayOpeningLabel = schedule.getOpenTimeMon();
                    mondayClosingLabel = schedule.getCloseTimeMon();
                    tuesdayOpeningLabel = schedule.getOpenTimeTue();
                    tuesdayClosingLabel = schedule.getCloseTimeTue();
                    wednesdayOpeningLabel = schedule.getOpenTimeWed();
                    wednesdayClosingLabel = schedule.getCloseTimeWed();
                    thursdayOpeningLabel = schedule.getOpenTimeThu();
                    thursdayClosingLabel = schedule.getCloseTimeThu();
                    fridayOpeningLabel = schedule.getOpenTimeFri();
                    fridayClosingLabel = schedule.getCloseTimeFri();
                    saturdayOpeningLabel = schedule.getOpenTimeSat();
                    saturdayClosingLabel = schedule.getCloseTimeSat();
                    sundayOpeningLabel = schedule.getOpenTimeSun();
                    sundayClosingLabel = schedule.getCloseTimeSun();
                    // Each flag must be present in the reply, since the checks below call equals
                    // on it; "0" marks a day closed and any other value counts as open.
                    mondayOpen = schedule.getStoreOpenMon();
                    tuesdayOpen = schedule.getStoreOpenTue();
                    wednesdayOpen = schedule.getStoreOpenWed();
                    thursdayOpen = schedule.getStoreOpenThu();
                    fridayOpen = schedule.getStoreOpenFri();
                    saturdayOpen = schedule.getStoreOpenSat();
                    sundayOpen = schedule.getStoreOpenSun();
                    // A closed day gets an unchecked box, a visible closed notice and the off
                    // image, so the first toggle tap on it opens the day.
                    if (mondayOpen.equals("0")) {
                        mondayCheckBox.setChecked(false);
                        mondayClosedView.setVisibility(View.VISIBLE);
                        mondayToggle.setImageDrawable(getDrawable(R.drawable.ic_toggle_off));
                    } else {
                        mondayCheckBox.setChecked(true);
                        mondayClosedView.setVisibility(View.GONE);
                    }
                    if (tuesdayOpen.equals("0")) {
                        tuesdayCheckBox.setChecked(false);
                        tuesdayClosedView.setVisibility(View.VISIBLE);
                        tuesdayToggle.setImageDrawable(getDrawable(R.drawable.ic_toggle_off));
                    } else {
                        tuesdayCheckBox.setChecked(true);
                        tuesdayClosedView.setVisibility(View.GONE);
                    }
                    if (wednesdayOpen.equals("0")) {
                        wednesdayCheckBox.setChecked(false);
                        wednesdayClosedView.setVisibility(View.VISIBLE);
                        wednesdayToggle.setImageDrawable(getDrawable(R.drawable.ic_toggle_off));
                    } else {
                        wednesdayCheckBox.setChecked(true);
                        wednesdayClosedView.setVisibility(View.GONE);
                    }
                    if (thursdayOpen.equals("0")) {
                        thursdayCheckBox.setChecked(false);
                        thursdayClosedView.setVisibility(View.VISIBLE);
                        thursdayToggle.setImageDrawable(getDrawable(R.drawable.ic_toggle_off));
                    } else {
                        thursdayCheckBox.setChecked(true);
                        thursdayClosedView.setVisibility(View.GONE);
                    }
                    if (fridayOpen.equals("0")) {
                        fridayCheckBox.setChecked(false);
                        fridayClosedView.setVisibility(View.VISIBLE);
                        fridayToggle.setImageDrawable(getDrawable(R.drawable.ic_toggle_off));
                    } else {
                        fridayCheckBox.setChecked(true);
                        fridayClosedView.setVisibility(View.GONE);
                    }
                    if (saturdayOpen.equals("0")) {
                        saturdayCheckBox.setChecked(false);
                        saturdayClosedView.setVisibility(View.VISIBLE);
                        saturdayToggle.setImageDrawable(getDrawable(R.drawable.ic_toggle_off));
                    } else {
                        saturdayCheckBox.setChecked(true);
                        saturdayClosedView.setVisibility(View.GONE);
                    }
                    if (sundayOpen.equals("0")) {
                        sundayCheckBox.setChecked(false);
                        sundayClosedView.setVisibility(View.VISIBLE);
                        sundayToggle.setImageDrawable(getDrawable(R.drawable.ic_toggle_off));
                    } else {
                        sundayCheckBox.setChecked(true);
                        sundayClosedView.setVisibility(View.GONE);
                    }
                } else {
                    // Any status other than 200 is read as no hours set yet: the views keep their
                    // layout text and the flags stay null, so every row remains editable.
                    Toast.makeText(context, "You have not set your opening hours.", Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onFailure(Call<StoreSchedule> call, Throwable t) {
                // Failure also hides the loading view, so the screen stays usable even without the
                // schedule.
                loadingView.setVisibility(View.GONE);
                System.out.println(t);
                Toast.makeText(context, "Unable to get merchant", Toast.LENGTH_SHORT).show();
            }
        });
        // Day rows start the opening then closing picker chain, and the title set here picks the
        // branch in onTimeSet. A day with flag "0" can't be edited until it is toggled open.
        mondayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(mondayOpen)) {
                    Toast.makeText(context, "Open store to edit.", Toast.LENGTH_SHORT).show();
                } else {
                    Calendar calendar = Calendar.getInstance();
                    TimePickerDialog timePicker;
                    timePicker = TimePickerDialog.newInstance(
                            EditOpenClosingHoursActivity.this,
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            true);
                    timePicker.enableMinutes(false);
                    timePicker.setTitle("Monday Opening Hour");
                    timePicker.setVersion(TimePickerDialog.Version.VERSION_2);
                    // This fragment tag differs from the other days', but only the title is used
                    // to route the result.
                    timePicker.show(getSupportFragmentManager(), "Test Opening Hour");
                }
            }
        });
        tuesdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(tuesdayOpen)) {
                    Toast.makeText(context, "Open store to edit.", Toast.LENGTH_SHORT).show();
                } else {
                    Calendar calendar = Calendar.getInstance();
                    TimePickerDialog timePicker;
                    timePicker = TimePickerDialog.newInstance(
                            EditOpenClosingHoursActivity.this,
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            true);
                    timePicker.enableMinutes(false);
                    timePicker.setTitle("Tuesday Opening Hour");
                    timePicker.setVersion(TimePickerDialog.Version.VERSION_2);
                    timePicker.show(getSupportFragmentManager(), "Select Opening Hour");
                }
            }
        });
        // Wednesday row: opens the picker titled Wednesday Opening Hour unless the day is marked
        // closed.
        wednesdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(wednesdayOpen)) {
                    Toast.makeText(context, "Open store to edit.", Toast.LENGTH_SHORT).show();
                } else {
                    Calendar calendar = Calendar.getInstance();
                    TimePickerDialog timePicker;
                    timePicker = TimePickerDialog.newInstance(
                            EditOpenClosingHoursActivity.this,
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            true);
                    timePicker.enableMinutes(false);
                    timePicker.setTitle("Wednesday Opening Hour");
                    timePicker.setVersion(TimePickerDialog.Version.VERSION_2);
                    timePicker.show(getSupportFragmentManager(), "Select Opening Hour");
                }
            }
        });
        thursdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(thursdayOpen)) {
                    Toast.makeText(context, "Open store to edit.", Toast.LENGTH_SHORT).show();
                } else {
                    Calendar calendar = Calendar.getInstance();
                    TimePickerDialog timePicker;
                    timePicker = TimePickerDialog.newInstance(
                            EditOpenClosingHoursActivity.this,
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            true);
                    timePicker.enableMinutes(false);
                    timePicker.setTitle("Thursday Opening Hour");
                    timePicker.setVersion(TimePickerDialog.Version.VERSION_2);
                    timePicker.show(getSupportFragmentManager(), "Select Opening Hour");
                }
            }
        });
        fridayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(fridayOpen)) {
                    Toast.makeText(context, "Open store to edit.", Toast.LENGTH_SHORT).show();
                } else {
                    Calendar calendar = Calendar.getInstance();
                    TimePickerDialog timePicker;
                    timePicker = TimePickerDialog.newInstance(
                            EditOpenClosingHoursActivity.this,
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            true);
                    timePicker.enableMinutes(false);
                    timePicker.setTitle("Friday Opening Hour");
                    timePicker.setVersion(TimePickerDialog.Version.VERSION_2);
                    timePicker.show(getSupportFragmentManager(), "Select Opening Hour");
                }
            }
        });
        saturdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(saturdayOpen)) {
                    Toast.makeText(context, "Open store to edit.", Toast.LENGTH_SHORT).show();
                } else {
                    Calendar calendar = Calendar.getInstance();
                    TimePickerDialog timePicker;
                    timePicker = TimePickerDialog.newInstance(
                            EditOpenClosingHoursActivity.this,
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            true);
                    timePicker.enableMinutes(false);
                    timePicker.setTitle("Saturday Opening Hour");
                    timePicker.setVersion(TimePickerDialog.Version.VERSION_2);
                    timePicker.show(getSupportFragmentManager(), "Select Opening Hour");
                }
            }
        });
        // Sunday row: opens the picker titled Sunday Opening Hour unless the day is marked closed.
        sundayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(sundayOpen)) {
                    Toast.makeText(context, "Open store to edit.", Toast.LENGTH_SHORT).show();
                } else {
                    Calendar calendar = Calendar.getInstance();
                    TimePickerDialog timePicker;
                    timePicker = TimePickerDialog.newInstance(
                            EditOpenClosingHoursActivity.this,
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            true);
                    timePicker.enableMinutes(false);
                    timePicker.setTitle("Sunday Opening Hour");
                    timePicker.setVersion(TimePickerDialog.Version.VERSION_2);
                    timePicker.show(getSupportFragmentManager(), "Select Opening Hour");
                }
            }
        });
        // Save sends all seven days in one request, whether or not they were changed.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays visible until the reply or failure callback hides it.
                loadingView.setVisibility(View.VISIBLE);
                // Closed days send fixed times 10:00:00 to 20:00:00, overwriting any hours picked
                // for them, so the request carries times for every closed day. Open days send
                // whatever the pickers last set.
                if ("0".equals(mondayOpen)) {
                    mondayOpeningTime = "10:00:00";
                    mondayClosingTime = "20:00:00";
                }
                if ("0".equals(tuesdayOpen)) {
                    tuesdayOpeningTime = "10:00:00";
                    tuesdayClosingTime = "20:00:00";
                }
                if ("0".equals(wednesdayOpen)) {
                    wednesdayOpeningTime = "10:00:00";
                    wednesdayClosingTime = "20:00:00";
                }
                if ("0".equals(thursdayOpen)) {
                    thursdayOpeningTime = "10:00:00";
                    thursdayClosingTime = "20:00:00";
                }
                if ("0".equals(fridayOpen)) {
                    fridayOpeningTime = "10:00:00";
                    fridayClosingTime = "20:00:00";
                }
                if ("0".equals(saturdayOpen)) {
                    saturdayOpeningTime = "10:00:00";
                    saturdayClosingTime = "20:00:00";
                }
                if ("0".equals(sundayOpen)) {
                    sundayOpeningTime = "10:00:00";
                    sundayClosingTime = "20:00:00";
                }
                Retrofit retrofitInstance;
                // Built fresh for this save, like every other request in this activity.
                retrofitInstance = new Retrofit.Builder()
                        .baseUrl(getString(R.string.base_url))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                api.DomoApi retrofitService;
                retrofitService = retrofitInstance.create(api.DomoApi.class);
                Call<MessageResponse> call;
                // The request takes the api_key string resource and the user id, then seven
                // opening times, seven closing times and seven open flags, 21 per-day values in
                // all.
                call = retrofitService.editMerchantProfileV3(
                        new StoreHoursRequest(
                                getString(R.string.api_key),
                                userSession.getUser().getUserId(),
                                mondayOpeningTime,
                                tuesdayOpeningTime,
                                wednesdayOpeningTime,
                                thursdayOpeningTime,
                                fridayOpeningTime,
                                saturdayOpeningTime,
                                sundayOpeningTime,
                                fridayClosingTime,
                                mondayClosingTime,
                                tuesdayClosingTime,
                                wednesdayClosingTime,
                                thursdayClosingTime,
                                saturdayClosingTime,
                                sundayClosingTime,
                                mondayOpen,
                                tuesdayOpen,
                                wednesdayOpen,
                                thursdayOpen,
                                fridayOpen,
                                saturdayOpen,
                                sundayOpen));
                call.enqueue(new Callback<MessageResponse>() {
                    @Override
                    public void onResponse(
                            Call<MessageResponse> call,
                            Response<MessageResponse> response) {
                        // Hides the loading view on any reply code before the status is checked.
                        loadingView.setVisibility(View.GONE);
                        System.out.println(response.code());
                        System.out.println("Ani!");
                        // On success the activity opens ProfileEditActivity and does not finish
                        // itself, so this screen stays on the back stack.
                        if (response.code() == 200) {
                            Intent intent;
                            intent= new Intent(EditOpenClosingHoursActivity.this, ProfileEditActivity.class);
                            Toast.makeText(context, "Opening Hours Updated!", Toast.LENGTH_SHORT).show();
                            startActivity(intent);
                        } else {
                            // For a status other than 200, the message is read from the parsed
                            // body and shown as is, when there is a body.
                            MessageResponse response2 = response.body();
                            Toast.makeText(context, response2 != null ? response2.getMessage() : "Unable to update opening hours.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<MessageResponse> call, Throwable t) {
                        // A transport or parse failure hides the loading view and keeps every
                        // local time and flag, so pressing save again resends them.
                        loadingView.setVisibility(View.GONE);
                        System.out.println(t);
                        Toast.makeText(context, "Unable to get merchant", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // Each day link passes its own code to the popup; the codes here must match those
        // loadClosingHours uses to split the closings.
        mondayNewClosingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScheduledClosingPopup("1");
            }
        });
        tuesdayNewClosingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScheduledClosingPopup("2");
            }
        });
        wednesdayNewClosingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScheduledClosingPopup("3");
            }
        });
        thursdayNewClosingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScheduledClosingPopup("4");
            }
        });
        fridayNewClosingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScheduledClosingPopup("5");
            }
        });
        saturdayNewClosingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScheduledClosingPopup("6");
            }
        });
        // Sunday uses code "7", the last of the Monday-first codes.
        sundayNewClosingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScheduledClosingPopup("7");
            }
        });
    }
}
