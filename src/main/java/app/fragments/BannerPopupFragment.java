/*
 * Shows promotional banners in a borderless pop-up dialog. onCreateDialog wraps the pop-up layout
 * in a title-less AlertDialog. onStart, which runs once the dialog is shown, makes the window
 * transparent and full width, finds the views and binds the banners. For each banner it loads the
 * image when the image URL is valid and resets the image and close listeners. So after the loop,
 * the picture comes from the last banner with a valid image URL, and the tap target comes from the
 * last banner in the array. A tap opens the account screen or a viewer for the link, and the close
 * button dismisses the dialog.
 */
package app.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.user.ProfileAccountActivity;
import com.rallerex.domo.models.responses.PromoBanner;

public class BannerPopupFragment extends DialogFragment {
    /**
     * Used to start the account screen; the NEW_TASK flag added there lets that start work even
     * when this context is not an activity.
     */
    public  Context context;
    /**
     * Stays null when the no-argument constructor is used; onStart then dismisses the dialog at
     * once.
     */
    public  PromoBanner[] banners;
    public  ConstraintLayout backgroundLayout;
    public  SimpleDraweeView popImage;
    public  ImageView closeButton;


    public BannerPopupFragment(Context context, PromoBanner[] banners) {
        this.context =context;
        this.banners = banners;
    }

    /**
     * Used by the system when it restores the dialog; the home screen then loads and shows its
     * banners again, so the restored one closes.
     */
    public BannerPopupFragment() {
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // Builds the dialog on the AppCompat dialog overlay theme.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.ThemeOverlay_AppCompat_Dialog);

        // The root is null because the dialog supplies the parent view.
        View view = requireActivity().getLayoutInflater().inflate(com.rallerex.domo.R.layout.popup_link_pocket,null);


        dialog.setView(view);
        AlertDialog created = dialog.create();

        // requestFeature must run before the window content is installed; the dialog is created
        // here but not yet shown, so the call is still allowed.
        if (created.getWindow() != null){
            created.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }



        return created;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returning here keeps the loop below from reading a null array.
        if (banners == null) {
            dismiss();
            return;
        }

        // The window background is made transparent, so only the layout's own drawing shows around
        // the content; the width is set here, after show(), since a floating dialog's window is
        // reset to wrap_content when it is shown.
        if (getDialog() != null && getDialog().getWindow() != null){
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // These lookups go through the dialog, whose content exists once super.onStart() has shown
        // it.
        backgroundLayout = getDialog().findViewById(com.rallerex.domo.R.id.clBackground);
        closeButton = getDialog().findViewById(com.rallerex.domo.R.id.ivBack);
        popImage = getDialog().findViewById(com.rallerex.domo.R.id.ivPop);


        // Each pass overwrites the image controller and both listeners. With an empty array the
        // image stays blank and the close button gets no listener.
        for (PromoBanner banner : banners) {



            if (URLUtil.isValidUrl(banner.getImageUrl())) {
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(banner.getImageUrl())).build();
                // Passing the old controller lets Fresco reuse it instead of building a new one
                // for each image.
                popImage.setController(Fresco.newDraweeControllerBuilder().setOldController(popImage.getController()).setImageRequest(imageRequest).build());
            }

            popImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println(banner.getLinkUrl() + " " +
                            "This is here ");

                    // The literal "account" is matched before any URL check, so this link must be
                    // non-null for the comparison to run.
                    if (banner.getLinkUrl().equals("account"))  {

                        Intent intent = new Intent(context, ProfileAccountActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                    } else if (URLUtil.isValidUrl(banner.getLinkUrl())) {
                        Intent i = new Intent(Intent.ACTION_VIEW , Uri.parse(banner.getLinkUrl()));
                        // ACTION_VIEW hands the link to whichever app handles it; the fragment
                        // starts it through its host activity.
                        startActivity(i);

                    }

                }

            });


            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

        }


    }
}
