package helpers;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerex.domo.R;

/**
 * Builds the dialogs of the group order screens and keeps their views for the screen to fill: a
 * message dialog (title and text) and the add-member dialog (phone field, found-member row, status
 * row and action button). Each init builds a fresh dialog.
 */
public class CartPreferences {

    private final Context context;

    public Dialog messageDialog;
    public TextView titleText, messageText;

    public Dialog addMemberDialog;
    public EditText phoneInput;
    public LinearLayout memberLayout, statusLayout;
    public TextView memberLabel, statusText;
    public Button actionButton;

    public CartPreferences(Context context) {
        this.context = context;
    }

    public void initMessageDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_group_message, null);
        titleText = view.findViewById(R.id.tvDialogTitle);
        messageText = view.findViewById(R.id.tvDialogMessage);
        messageDialog = new Dialog(context);
        messageDialog.setContentView(view);
    }

    public void initAddMemberDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_member, null);
        phoneInput = view.findViewById(R.id.etMemberPhone);
        memberLayout = view.findViewById(R.id.llMember);
        memberLabel = view.findViewById(R.id.tvMemberLabel);
        statusLayout = view.findViewById(R.id.llMemberStatus);
        statusText = view.findViewById(R.id.tvMemberStatus);
        actionButton = view.findViewById(R.id.btnMemberAction);
        addMemberDialog = new Dialog(context);
        addMemberDialog.setContentView(view);
    }
}
