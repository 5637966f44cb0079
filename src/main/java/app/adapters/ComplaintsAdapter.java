/*
 * Shows complaints as rows of id, complainer name, complaint text and creation date, with striped
 * backgrounds. The text falls back to a fixed message when a complaint has none.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerex.domo.R;
import com.rallerex.domo.models.objects.Complaint;

import java.util.List;

public class ComplaintsAdapter extends RecyclerView.Adapter<ComplaintsAdapter.ComplaintViewHolder>{

    private List<Complaint> complaints;
    private Context context;

    public ComplaintsAdapter(Context context, List<Complaint> complaints) {
        this.complaints = complaints;
        this.context = context;
    }



    @Override
    public void onBindViewHolder(ComplaintsAdapter.ComplaintViewHolder complaintViewHolder, int i) {


        Complaint complaint = complaints.get(i);

        // Id, name and date are converted with toString directly, so each is expected to be
        // present. Only the complaint text has a null fallback.
        complaintViewHolder.idText.setText(complaint.getId().toString());
        complaintViewHolder.complainerName.setText(complaint.getComplainerName().toString());
        if(complaint.getComplaint() == null){
            complaintViewHolder.content.setText("Complaint is Empty.");
        }else{
            complaintViewHolder.content.setText(complaint.getComplaint().toString());
        }

        complaintViewHolder.date.setText(complaint.getDateCreated().toString());


        // Alternate the row background color
        if (i % 2 == 0) {
            // Even positions get white and odd positions light grey, so rows 0, 1 and 2 come out
            // white, grey, white.
            complaintViewHolder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));

        } else {
            complaintViewHolder.itemView.setBackgroundColor(Color.parseColor("#e1e1e1"));
        }

    }


    @Override
    public ComplaintsAdapter.ComplaintViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view is inflated without a parent, so full-width, wrap-height params are set
        // explicitly.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_complaints,null);

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);

        return new ComplaintViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return (complaints != null)? complaints.size(): 0;
    }


    public class ComplaintViewHolder extends RecyclerView.ViewHolder {
        protected TextView idText;
        protected TextView complainerName;
        protected TextView content;
        protected TextView date;



        public ComplaintViewHolder(View v) {
            super(v);
            idText =  (TextView) v.findViewById(R.id.id);
            complainerName = (TextView) v.findViewById(R.id.complainer_name);
            content = (TextView) v.findViewById(R.id.complaint_content);
            date = (TextView) v.findViewById(R.id.date);




        }
    }
}
