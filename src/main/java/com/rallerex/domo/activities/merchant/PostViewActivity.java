/*
 * Shows one post built from the launching intent's extras: date, caption, image and profile
 * picture URLs, and an optional post id. Pictures load with Picasso only when their strings are
 * valid URLs. With a post id, the delete icon asks for confirmation, then calls deleteMerchantPost
 * through a freshly built Retrofit client; a 200 reply returns to HomeActivity and a 220 reply
 * logs the session out. The share button checks that Instagram is installed and the image URL is
 * valid, runs a Dexter storage permission check, then downloads the image into a field-held
 * target, saves it as a PNG, copies the caption to the clipboard and opens a chooser limited to
 * Instagram.
 */
package com.rallerex.domo.activities.merchant;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.db.DatabaseHelper;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.rallerex.domo.R;
import com.rallerex.domo.models.requests.PostRequest;
import com.rallerex.domo.models.responses.MessageResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import api.DomoApi;
import retrofit2.converter.gson.GsonConverterFactory;
import transform.ProfileImageTransformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PostViewActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate, so anonymous listeners can reach the activity where this
     * would mean the listener itself.
     */
    Context context;
    /**
     * Shared helper from DatabaseHelper.getInstance; it supplies the user id for the delete
     * request and handles logout on a 220 reply.
     */
    DatabaseHelper session;
    ImageView profilePicView;
    TextView userNameView;
    TextView datePostedView;
    ImageView postImageView;
    TextView captionView;
    Button shareButton;
    ImageView deleteButton;
    /**
     * Read from the "post_id" extra; when it is null the delete icon is hidden and no delete
     * listener is attached.
     */
    String postId;
    /** Picasso holds its targets weakly; this keeps the share's alive until it has loaded. */
    private Target shareTarget;

    /**
     * Writes the bitmap to a new PNG under the app's external pictures folder and returns a
     * content URI for it. On any IOException it returns null, and callers do not send the share
     * intent in that case.
     */
    public static Uri saveBitmapToUri(Bitmap bitmap, Context context) {
        Uri uri = null;
        try {
            // Create a file in the app's external pictures directory
            File sharedFolder = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "share_image_" + System.currentTimeMillis() + ".png");
            // FileOutputStream throws an IOException if the folder cannot be written, which the
            // catch below turns into a null result.
            FileOutputStream fos = new FileOutputStream(sharedFolder);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 60 here and the
            // whole image is kept.
            bitmap.compress(Bitmap.CompressFormat.PNG, 60, fos);
            fos.close();

            // The authority string must match a FileProvider declared for the app; the content URI
            // lets the receiving app read the file without a file path.
            uri = FileProvider.getUriForFile(context, "com.rallerex.domo.provider", sharedFolder);
        } catch (IOException e) {
            e.printStackTrace();

        }
        return uri;
    }

    /**
     * Returns true only for an installed and enabled package; a missing package raises
     * NameNotFoundException and gives false, and a disabled one gives false through info.enabled.
     */
    public static boolean isAppInstalled(String packageName, PackageManager packageManager) {
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }

    /**
     * Loads the image into a target kept in a field, since Picasso holds targets weakly, and shares it.
     */
    public void shareImageToInstagram(String imageUrl, Context context) {
        // Assigning the new Target to the field while passing it to into() keeps it reachable
        // until Picasso calls back; a second tap replaces the field, so only the latest target is
        // held.
        Picasso.get().load(imageUrl).into(shareTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Share the content using the Intent chooser
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // The bitmap is written to disk first because EXTRA_STREAM must carry a content
                // URI, not an in-memory image.
                Uri imageUri = saveBitmapToUri(bitmap, context);
                if (imageUri == null) {
                    Toast.makeText(context, "Unable to share image.", Toast.LENGTH_SHORT).show();
                    return;
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                // setPackage limits the intent to Instagram, so the chooser offers only that app.
                shareIntent.setPackage("com.instagram.android");

                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
                // getIntent() here is the activity's own intent, since Target has no such method;
                // the "content" extra, the caption, is put on the clipboard before the chooser
                // opens.
                ClipData clipData = ClipData.newPlainText("Copied Text", getIntent().getExtras().getString("content"));
                clipboardManager.setPrimaryClip(clipData);

                context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                // Called before the image is loaded
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_view);
        context = this;
        // The helper must be set before any listener runs, because the delete request reads the
        // user id from it.
        session = DatabaseHelper.getInstance(this);
        profilePicView = findViewById(R.id.profile_pic);
        userNameView = findViewById(R.id.user_name);
        datePostedView = findViewById(R.id.date_posted);
        postImageView = findViewById(R.id.post_image);
        captionView = findViewById(R.id.caption);
        shareButton = findViewById(R.id.btnShareToIG);
        deleteButton = findViewById(R.id.imDelete);

        ImageView backButton = findViewById(R.id.backbtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Both text views take their values straight from the extras; a missing key gives null,
        // which the TextView shows as empty.
        datePostedView.setText(getIntent().getExtras().getString("date_posted"));
        captionView.setText(getIntent().getExtras().getString("content"));
        View loadingView = findViewById(R.id.loading);

        // The post id decides whether this screen can delete the post at all.
        postId = getIntent().getExtras().getString("post_id");
        if (postId == null) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context)
                            .setMessage("Are you sure you remove this post?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // The loading view is shown before the request starts and is
                                    // hidden again in both onResponse and onFailure.
                                    loadingView.setVisibility(View.VISIBLE);


                                    Callback<MessageResponse> callback = new Callback<MessageResponse>() {
                                        @Override
                                        public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                                            loadingView.setVisibility(View.GONE);
                                            // Only status 200 counts as success: it shows a toast,
                                            // opens HomeActivity and finishes this screen so Back
                                            // does not return to the deleted post.
                                            if (response.code() == 200) {
                                                MessageResponse res = response.body();

                                                Toast.makeText(getApplicationContext(), "Post deleted", Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(context, HomeActivity.class);
                                                startActivity(intent);
                                                finish();

                                            } else if (response.code() == 220) {
                                                session.logout();
                                                Toast.makeText(getApplicationContext(), "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();
                                            }


                                        }

                                        @Override
                                        public void onFailure(Call<MessageResponse> call, Throwable t) {

                                            loadingView.setVisibility(View.GONE);
                                            Toast.makeText(context, "Unable to delete post.", Toast.LENGTH_SHORT).show();
                                            // A null t.getMessage() is logged as "null".
                                            Log.d("Life fragment", String.valueOf(t.getMessage()));


                                        }
                                    };
                                    // A new Retrofit instance is built for each delete tap.
                                    new Retrofit.Builder()
                                            .baseUrl(getString(R.string.base_url))
                                            .addConverterFactory(GsonConverterFactory.create())
                                            .build()
                                            .create(DomoApi.class)
                                            .deleteMerchantPost(new PostRequest(getString(R.string.api_key), session.getUser().getUserId(), postId))
                                            .enqueue(callback);
                                }
                            })
                            .setNegativeButton("No", null)
                            .show();
                }
            });
        }
        // URLUtil.isValidUrl returns false for null or empty strings, so a post without an image
        // leaves postImageView untouched.
        if (URLUtil.isValidUrl(getIntent().getExtras().getString("image"))) {
            Picasso.get()
                    .load(getIntent().getExtras().getString("image"))
                    .centerCrop()
                    .fit()
                    .into(postImageView);
        }
        if (URLUtil.isValidUrl(getIntent().getExtras().getString("profile_pic"))) {
            Picasso.get()
                    .load(getIntent().getExtras().getString("profile_pic"))
                    .transform(new ProfileImageTransformation())
                    .fit()
                    .into(profilePicView);
        }

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The installed check comes before the permission check, so without Instagram only
                // the long toast appears.
                if (isAppInstalled("com.instagram.android", context.getPackageManager())) {
                    // If the image extra is not a valid URL, the tap does nothing.
                    if (URLUtil.isValidUrl(getIntent().getExtras().getString("image"))) {
                        Dexter.withActivity((Activity) context)
                                .withPermissions(
                                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ).withListener(new MultiplePermissionsListener() {
                                    @Override
                                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {

                                        // The share starts from Dexter's callback once the
                                        // permission check completes, using the same image extra
                                        // that was validated above.
                                        shareImageToInstagram(getIntent().getExtras().getString("image"), context);
                                    }

                                    @Override
                                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {

                                    }
                                }).check();
                    }
                } else {
                    Toast.makeText(context, "Please install Instagram first.", Toast.LENGTH_LONG).show();
                }
            }
        });

    }
}
