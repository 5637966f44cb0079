// Stand-in for com.yarolegovich:lovely-dialog (not served here): LovelyStandardDialog, a dialog
// with a coloured top (top title, icon), a title, a message and up to two buttons, built in code.
package com.yarolegovich.lovelydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class LovelyStandardDialog {

    public enum ButtonLayout {
        HORIZONTAL, VERTICAL
    }

    private final Context context;
    private final Dialog dialog;
    private final LinearLayout topView;
    private final TextView topTitleView;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;

    /**
     * The library inflates its views from XML layouts and shows them in an AlertDialog. This stub
     * builds plain views in code inside a Dialog without a title, with fixed paddings and text
     * sizes.
     */
    public LovelyStandardDialog(Context context, ButtonLayout buttonLayout) {
        this.context = context;
        int pad = dp(16);

        topView = new LinearLayout(context);
        topView.setOrientation(LinearLayout.VERTICAL);
        topView.setGravity(Gravity.CENTER_HORIZONTAL);
        topView.setPadding(pad, pad, pad, pad);
        topTitleView = text(18, true);
        topTitleView.setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        iconView.setVisibility(View.GONE);
        topView.addView(topTitleView);
        topView.addView(iconView);

        titleView = text(18, true);
        messageView = text(15, false);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(pad, pad, pad, 0);
        body.addView(titleView);
        body.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
        boolean vertical = buttonLayout == ButtonLayout.VERTICAL;
        buttons.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        buttons.setGravity(vertical ? Gravity.CENTER_HORIZONTAL : Gravity.END);
        negativeButton = button();
        positiveButton = button();
        if (vertical) {
            buttons.addView(positiveButton);
            buttons.addView(negativeButton);
        } else {
            buttons.addView(negativeButton);
            buttons.addView(positiveButton);
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.addView(topView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(body);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
    }

    public LovelyStandardDialog setTopColor(int color) {
        topView.setBackgroundColor(color);
        return this;
    }

    public LovelyStandardDialog setTopColorRes(int colorRes) {
        return setTopColor(ContextCompat.getColor(context, colorRes));
    }

    public LovelyStandardDialog setButtonsColor(int color) {
        positiveButton.setTextColor(color);
        negativeButton.setTextColor(color);
        return this;
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) {
        return setButtonsColor(ContextCompat.getColor(context, colorRes));
    }

    public LovelyStandardDialog setIcon(int iconRes) {
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(iconRes);
        return this;
    }

    public LovelyStandardDialog setTopTitle(CharSequence title) {
        topTitleView.setVisibility(View.VISIBLE);
        topTitleView.setText(title);
        return this;
    }

    public LovelyStandardDialog setTopTitle(int titleRes) {
        return setTopTitle(context.getString(titleRes));
    }

    public LovelyStandardDialog setTopTitleColor(int color) {
        topTitleView.setTextColor(color);
        return this;
    }

    public LovelyStandardDialog setTitle(CharSequence title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    public LovelyStandardDialog setTitle(int titleRes) {
        return setTitle(context.getString(titleRes));
    }

    public LovelyStandardDialog setMessage(CharSequence message) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
        return this;
    }

    public LovelyStandardDialog setMessage(int messageRes) {
        return setMessage(context.getString(messageRes));
    }

    public LovelyStandardDialog setPositiveButton(String text, View.OnClickListener listener) {
        return bind(positiveButton, text, listener);
    }

    public LovelyStandardDialog setPositiveButton(int textRes, View.OnClickListener listener) {
        return bind(positiveButton, context.getString(textRes), listener);
    }

    public LovelyStandardDialog setNegativeButton(String text, View.OnClickListener listener) {
        return bind(negativeButton, text, listener);
    }

    public LovelyStandardDialog setNegativeButton(int textRes, View.OnClickListener listener) {
        return bind(negativeButton, context.getString(textRes), listener);
    }

    public LovelyStandardDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public Dialog create() {
        return dialog;
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    // A button runs its listener, if any, and then closes the dialog.
    private LovelyStandardDialog bind(Button button, String text, View.OnClickListener listener) {
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dialog.dismiss();
        });
        return this;
    }

    private TextView text(int sp, boolean bold) {
        TextView view = new TextView(context);
        view.setTextSize(sp);
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        view.setVisibility(View.GONE);
        return view;
    }

    private Button button() {
        Button button = new Button(context);
        button.setBackgroundColor(0);
        button.setVisibility(View.GONE);
        return button;
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
