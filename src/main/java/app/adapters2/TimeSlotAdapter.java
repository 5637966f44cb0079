/*
 * Shows each TimeSlot's label in an item_timeslot row and, on a tap, hands the chosen slot back to
 * the hosting UserDineInActivity.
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
import com.rallerex.domo.activities.domoV2.UserDineInActivity;
import com.rallerex.domo.models.objects.TimeSlot;

import app.db.DatabaseHelper;

import java.util.List;

public class TimeSlotAdapter extends RecyclerView.Adapter<TimeSlotAdapter.TimeSlotHolder> {


  private List<TimeSlot> timeSlots;
  private Context context;
  private DatabaseHelper databaseHelper;
  private int selectedIndex = -1;

  public TimeSlotAdapter(Context context, List<TimeSlot> timeslots) {
    this.timeSlots = timeslots;
    this.context = context;
    databaseHelper = DatabaseHelper.getInstance(context.getApplicationContext());
  }

  public class TimeSlotHolder extends RecyclerView.ViewHolder {

    protected TextView timeText;
    protected LinearLayout defaultLayout;

    protected LinearLayout bottomStrokeLayout;


    public TimeSlotHolder(View view) {
      super(view);
      timeText = view.findViewById(R.id.time);
      defaultLayout = view.findViewById(R.id.layoutDefault);
      bottomStrokeLayout = view.findViewById(R.id.bottomstroke_layout);
      }
  }

  @Override
  public void onBindViewHolder(TimeSlotHolder holder, int i) {

    // The listener below captures this binding's slot, and each rebind replaces it for the new
    // position.
    final TimeSlot slot = timeSlots.get(i);
    holder.timeText.setText(slot.getTimeSlot());

    // The context must be a UserDineInActivity, or the cast throws. The tap closes its time-slot
    // dialog, then passes both the slot's display label and its time value.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ((UserDineInActivity) context).dismissTimeSlotDialog();
        ((UserDineInActivity) context).setTimeSlot(slot.getTimeSlot(),slot.getTime());
      }
    });

  }


  @Override
  public TimeSlotHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    // Inflated with no parent, so the XML root's own layout params are dropped; setting full width
    // and wrapped height here gives the row a size RecyclerView can lay out.
    View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_timeslot, null);
    v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    TimeSlotHolder holder = new TimeSlotHolder(v);
    return holder;
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty.
    return (timeSlots != null) ? timeSlots.size() : 0;
  }
}
