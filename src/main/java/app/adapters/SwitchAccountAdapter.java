/*
 * Shows the accounts a user can switch between, each with a store name, username, optional rounded
 * picture and switch button. The row whose user id equals the constructor's id is marked
 * "CURRENT", and tapping it only shows a toast. Tapping any other row saves that account through
 * the database helper and opens HomeActivity in a fresh task. The holder keeps the button's
 * original look, so rows can be restored after a recycled holder showed the current account.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Transformation;
import com.squareup.picasso.Picasso;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.common.LoginActivity;
import com.rallerex.domo.activities.merchant.HomeActivity;
import com.rallerex.domo.models.responses.UserAccount;
import app.db.DatabaseHelper;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;

import java.util.List;

public class SwitchAccountAdapter extends RecyclerView.Adapter<SwitchAccountAdapter.SwitchAccountViewHolder>{
    private List<UserAccount> accounts;
    private Context context;
    private String currentUserId;

    public SwitchAccountAdapter(Context context, List<UserAccount> accounts, String currentUserId) {
        this.accounts = accounts;
        this.context = context;
        this.currentUserId = currentUserId;
    }

    @Override
    public void onBindViewHolder(@NonNull final SwitchAccountViewHolder holder, int position) {
        final UserAccount account = accounts.get(position);

        holder.nameView.setText(account.getStoreName());
        holder.userNameView.setText(account.getUsername());

        // A new rounded-image transformation is built on each bind, with no border width, a 100dp
        // corner radius and oval turned off.
        Transformation io = new RoundedTransformationBuilder()
                .borderColor(R.color.colorLighterGray)
                .borderWidthDp(0)
                .cornerRadiusDp(100)
                .oval(false)
                .build();

        // The picture is only loaded when the profile URL is valid; otherwise the ImageView is
        // cleared.
        if(URLUtil.isValidUrl(account.getProfilePic())) {
            // A valid URL loads a rounded, center-cropped 50 by 50 pixel image, with the avatar
            // drawable shown until it arrives.
            Picasso.get().load(account.getProfilePic()).centerCrop().transform(io)
                    .resize(50, 50).placeholder(R.drawable.ic_account_avatar).into(holder.imageView);
        } else {
            // Cancelling first keeps a load still pending from an earlier bind of this recycled
            // view from landing after the image is cleared.
            Picasso.get().cancelRequest(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }

        // The matching row is restyled; other rows get the button's original text and background.
        if(account.getUserId().equals(currentUserId)){
            holder.switchButton.setText("CURRENT");
            holder.switchButton.setBackground(new ColorDrawable(context.getResources().getColor(R.color.gray)));
        } else {
            // Both values are restored because a recycled holder may still carry the grey CURRENT
            // styling from an earlier position.
            holder.switchButton.setText(holder.defaultSwitchText);
            holder.switchButton.setBackground(holder.defaultSwitchBackground);
        }

        holder.switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check is repeated at tap time. A null currentUserId makes every row
                // switchable, while a null account id throws NullPointerException.
                if(account.getUserId().equals(currentUserId)){
                    Toast.makeText(context, "Currently logged in.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    holder.session = DatabaseHelper.getInstance(context);
                    // The chosen account's username, id and account type become the saved session
                    // user before HomeActivity starts.
                    holder.session.saveUser(account.getUsername(),
                            account.getUserId(),
                            account.getAccountTypeId());

                    LoginActivity loginActivity = new LoginActivity();
                    Intent intent = new Intent(context, HomeActivity.class);
                    // NEW_TASK with CLEAR_TASK clears the existing task's activities, so back
                    // cannot return to the previous account's screens. The id also travels as the
                    // "user_id" extra.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("user_id", account.getUserId());
                    context.startActivity(intent);
                }
            }
        });
    }

    @NonNull
    @Override
    public SwitchAccountViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with a null root drops the layout's own root params, and RecyclerView supplies
        // default ones.
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycler_switchaccount,null);

        return new SwitchAccountViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return(accounts != null)? accounts.size(): 0;
    }

    /**
     * The button's text and background are read from the freshly inflated layout before any bind
     * changes them. These saved defaults are what non-current rows get back.
     */
    public class SwitchAccountViewHolder extends RecyclerView.ViewHolder {
        protected TextView nameView;
        protected TextView userNameView;
        protected ImageView imageView;
        protected Button switchButton;
        protected CharSequence defaultSwitchText;
        protected Drawable defaultSwitchBackground;
        protected DatabaseHelper session = DatabaseHelper.getInstance(context);

        public SwitchAccountViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView= (TextView) itemView.findViewById(R.id.name);
            userNameView = (TextView)itemView.findViewById(R.id.user_name);
            imageView = (ImageView) itemView.findViewById(R.id.imgUser);
            switchButton = (Button)itemView.findViewById(R.id.switchAccount);
            defaultSwitchText = switchButton.getText();
            defaultSwitchBackground = switchButton.getBackground();
        }
    }
}
