/*
 * Shows the signed-in user's account details and lets the user change the profile picture, first
 * and last name, and open the address screen. onCreate applies the saved language before inflating
 * the layout, binds the views, and starts three independent Retrofit calls (default address,
 * profile summary, session status), each of which fills views or logs out from its own callback.
 * Tapping the picture runs checkStoragePermission, which either opens the picker or requests media
 * permissions; onRequestPermissionsResult loops back into that check. A picked image is previewed,
 * resized to 512x512, written as JPEG to the cache and uploaded as multipart, and success starts a
 * fresh copy of this screen. All calls read the user id from the DatabaseHelper session, so a user
 * must be signed in.
 */
package com.rallerex.domo.activities.user;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.common.LoginActivity;
import com.rallerex.domo.models.objects.UserAddress;
import com.rallerex.domo.models.requests.UserAuthRequest;
import com.rallerex.domo.models.requests.UserProfileRequest;
import com.rallerex.domo.models.requests.UserTokenRequest;
import com.rallerex.domo.models.responses.MessageResponse;
import com.rallerex.domo.models.responses.StatusResponse;
import com.rallerex.domo.models.responses.VendorProfile;

import api.DomoApi;
import app.db.DatabaseHelper;
import gun0912.tedimagepicker.builder.TedImagePicker;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Views are bound once in onCreate and are then reused by every network callback, so callbacks
 * depend on onCreate having run first.
 */
public class ProfileAccountActivity extends AppCompatActivity {

    /**
     * Taken from the session in onCreate and forwarded as the "user_id" extra when this screen
     * restarts after an upload and when Back opens AccountActivity.
     */
    private String userId;
    private ConstraintLayout rootLayout, profilePicLayout;
    private ScrollView detailsScroll;
    private ConstraintLayout titleBarLayout;
    private TextView saveButton, editButton;
    private TextView addressText;
    private TextView usernameText, emailText, phoneText, firstNameText, lastNameText;
    private EditText firstNameEdit, lastNameEdit, phoneEdit, emailEdit, usernameEdit;
    private ImageView profilePicImage,addressIcon;
    private DatabaseHelper sessionManager;
    private Context context;
    private LinearLayoutCompat unlinkedLayout, linkedLayout, extraInfoLayout;
    private Button submitButton;
    private View loadingView;
    private String imagePath;// the file path of the image

    private Uri imageUri;// the uri of the image
    /**
     * Passed to every requestPermissions call; onRequestPermissionsResult ignores any result that
     * does not carry this same code.
     */
    private int permissionRequestCode = 1;
    private int mediaRequestCode = 1;
    // Held here so the target of a pending resize stays reachable until the load completes.
    private Target uploadTarget;

    /**
     * Fetches every saved address and shows the name of the one whose default flag is "Yes" with "
     * (Default)" appended. If several match, the last one wins; if none match, the view keeps its
     * layout text. Any exception while iterating, such as a null body or a null flag, is caught
     * and printed, and the view is left unchanged.
     */
    private void loadDefaultAddress() {

        // Addresses come from base_url, while loadProfile reads from url_v2, so the two calls may
        // reach different server versions.
        DomoApi api = new Retrofit.Builder().baseUrl(getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build().create(DomoApi.class);
        Call<UserAddress[]> addresses = api.getUserAddresses(new UserAuthRequest(getString(R.string.api_key), sessionManager.getUser().getUserId()));
        addresses.enqueue(new Callback<UserAddress[]>() {
            @Override
            public void onResponse(Call<UserAddress[]> call, Response<UserAddress[]> response) {
                System.out.println(response.code());
                System.out.println("Ani!");
                if(response.code() == 200) {
                    try {
                        for (UserAddress userAddress : response.body()) {
                            if (userAddress.getDefaultAddress().equals("Yes"))
                                addressText.setText(userAddress.getName() + " (Default)");
                        }
                    } catch (Exception e) {
                        System.out.println("Error " + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<UserAddress[]> call, Throwable t) {
                System.out.println(t);
                // Only transport or conversion failures land here; a non-200 response reaches
                // onResponse and shows nothing.
                Toast.makeText(getApplicationContext(), R.string.no_address, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Fills both the read-only name labels and the name edit fields, so edit mode starts from the
     * server values. Status 220 is treated as an invalid session: the user is logged out and a
     * toast is shown, but the screen stays open.
     */
    private void loadProfile() {

        DomoApi api = new Retrofit.Builder().baseUrl(getString(R.string.url_v2)).addConverterFactory(GsonConverterFactory.create()).build().create(DomoApi.class);
        Call<VendorProfile> profile = api.getUserProfileSummary(new UserTokenRequest(getString(R.string.api_key), sessionManager.getUser().getUserId()));

        profile.enqueue(new Callback<VendorProfile>() {
            @Override
            public void onResponse(Call<VendorProfile> call, Response<VendorProfile> response) {
                if(response.code() == 200) {
                    VendorProfile vendorProfile = response.body();
                    usernameText.setText(vendorProfile.getStoreName());
                    emailText.setText(vendorProfile.getEmail());
                    phoneText.setText(vendorProfile.getPhoneNum());
                    firstNameText.setText(vendorProfile.getFirstName());
                    lastNameText.setText(vendorProfile.getLastName());

                    firstNameEdit.setText(vendorProfile.getFirstName());
                    lastNameEdit.setText(vendorProfile.getLastName());
                    RequestCreator toPasteImage = null;
                    // For example, a full http URL is loaded at 256x256 with the placeholder shown
                    // while loading and on error. An empty or malformed value skips the network
                    // and loads the placeholder drawable at 512x512 instead.
                    if (URLUtil.isValidUrl(vendorProfile.getProfilePic()))
                        toPasteImage = Picasso.get().load(vendorProfile.getProfilePic()).centerCrop().resize(256, 256).placeholder(R.drawable.ic_profile_placeholder).error(R.drawable.ic_profile_placeholder);
                    else
                        toPasteImage = Picasso.get().load(R.drawable.ic_profile_placeholder).centerCrop().resize(512, 512);

                    toPasteImage.into(profilePicImage);
                } else if(response.code() == 220) {
                        sessionManager.logout();
                        Toast.makeText(getApplicationContext(),R.string.login_error, Toast.LENGTH_SHORT).show();
                    }
            }

            @Override
            public void onFailure(Call<VendorProfile> call, Throwable t) {
                System.out.println(t.toString());
                Toast.makeText(getApplicationContext(), "error :(", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores the URI in imageUri, which compressAndUpload reads, so the field has to be set before
     * the upload starts. The path comes from uri.getPath(). When the URI has no path, getPath()
     * returns null, and the image is only previewed, not uploaded.
     */
    private void setImageUri(Uri uri) {
        imagePath = uri.getPath();

        // Use Picasso to display the image in your ImageView
        imageUri = uri;
        // fit() waits until the ImageView has been measured, so the preview is cropped to the
        // view's actual size.
        Picasso.get().load(imageUri).fit().centerCrop().into(profilePicImage);
        if (imagePath != null) {
            // Start uploading the image to the server
            compressAndUpload();
        }
    }
    /**
     * Positive-button handler for the permanently-denied dialog. It opens the system app-details
     * page for this package through a "package:" URI. The dialog and which parameters are unused;
     * they are there only so the method matches the click-listener shape.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Negative-button handler for the settings dialog; it only dismisses.
     */
    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Requests exactly the permission set the rationale dialog was built for, under
     * permissionRequestCode, so the answer comes back to onRequestPermissionsResult.
     */
    private void requestPermissionsFromDialog(String[] permissions, DialogInterface dialog, int which) {
        // Request permissions
        ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
    }

    private static void dismissPermissionDialog(DialogInterface dialog, int which) {
        // Cancel the dialog
        dialog.dismiss();
    }
    /**
     * Called only after checkStoragePermission has found access. The picker passes the chosen URI
     * to setImageUri, which previews it and then triggers the upload.
     */
    private void openImagePicker() {
        // Open the image picker to select a new profile picture
        Log.d("ImagePicker", "Launching image picker...");
        TedImagePicker.with(this)
                .start(uri -> {
                    setImageUri(uri);
                });
    }
    /**
     * Reads the language saved under "My Lang" and applies it. When nothing is stored, the
     * device language is left in place.
     */
    private void applySavedLanguage() {
        // "Settings" is the same private preferences file that setLocale writes to.
        SharedPreferences sharedPreferences = getSharedPreferences("Settings", MODE_PRIVATE);
        String languageToLoad = sharedPreferences.getString("My Lang", "");
        // Going through setLocale also writes the same value back under "My Lang", which has no
        // effect on the stored value.
        if (!languageToLoad.isEmpty())
            setLocale(languageToLoad);
    }

    /**
     * Chooses the permission set and the explanatory message by API level, then asks either
     * directly or after a rationale dialog. For example, on API 33 it asks for READ_MEDIA_IMAGES
     * and READ_MEDIA_VIDEO with the full-access message. Below 33 it asks only for
     * READ_EXTERNAL_STORAGE.
     */
    private void requestMediaPermissions() {
        Log.d("PermissionRequest", "Requesting permissions...");

        String[] permissions;
        int messageString;

        final int SDK_INT = Build.VERSION.SDK_INT;
        // API 34 added READ_MEDIA_VISUAL_USER_SELECTED, which lets the user grant access to only
        // selected photos; API 33 introduced the separate media permissions that replace
        // READ_EXTERNAL_STORAGE.
        if (SDK_INT >= 34) {
            permissions = new String[]{
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
            };
            messageString = R.string.permission_message_partial_access;
        } else if (SDK_INT >= 33) {
            permissions = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
            };
            messageString = R.string.permission_message_full_access;
        } else {
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            messageString = R.string.permission_message;
        }

        String message = getString(messageString);

        // The rationale check returns true only after an earlier plain denial. In that case a
        // dialog explains the request before asking again; otherwise the system prompt is shown
        // straight away. Only the first permission in the set is checked.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {

            new AlertDialog.Builder(this)
                    .setTitle(R.string.permission_title)
                    .setMessage(message)
                    .setPositiveButton(R.string.permission_ok_button, (dialog, which) -> requestPermissionsFromDialog(permissions, dialog, which)
                    )
                    .setNegativeButton(R.string.permission_cancel_button, (dialog, which) -> dismissPermissionDialog(dialog, which)
                    )
                    .create()
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        }
    }
    /**
     * Changes the process default locale and the base context's resources, then saves the
     * language. It has to run before setContentView, as onCreate does, so that the inflated layout
     * picks up strings in the chosen language.
     */
    private void setLocale(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
        editor.putString("My Lang", lang);
        editor.apply();
    }
    /**
     * Shows the loading overlay, then posts a multipart request. The request has the image as part
     * "profile_pic" plus three text parts: the API key, the user id, and the stored Firebase
     * token. The token is an empty string when none is saved. Both callbacks hide the overlay
     * again.
     */
    private void uploadProfilePicture(File imageFile) {
        loadingView.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build();
        Context app = getApplicationContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);

        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), imageFile);
        MultipartBody.Part body = MultipartBody.Part.createFormData("profile_pic", imageFile.getName(), requestFile);
        RequestBody vendorKey = RequestBody.create(MediaType.parse("text/plain"),getString(R.string.api_key));
        RequestBody vendorId = RequestBody.create(MediaType.parse("text/plain"),sessionManager.getUser().getUserId());
        // The token is read from the default shared preferences, under the key named by the
        // firebase_token string resource.
        RequestBody userToken = RequestBody.create(MediaType.parse("text/plain"),sp.getString(app.getString(R.string.firebase_token),""));

        DomoApi domoApi = retrofit.create(DomoApi.class);
        Call<MessageResponse> uploadPictureCall = domoApi.uploadProfilePictureV2(body,vendorKey,vendorId,userToken);
        uploadPictureCall.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                loadingView.setVisibility(View.GONE);
                System.out.println(response.code());
                System.out.println("Ani!");
                if(response.code() == 200) {
                    // On success a new instance of this screen is started, and it reloads the
                    // profile with the new picture. The current instance is not finished here.
                    Intent intent = new Intent(ProfileAccountActivity.this, ProfileAccountActivity.class);
                    intent.putExtra("user_id", userId);
                    startActivity(intent);
                }else {
                    // For non-200 statuses Retrofit usually leaves body() null, so reading the
                    // message here depends on the server returning one; otherwise a generic
                    // upload message is shown.
                    MessageResponse messageResponse = response.body();
                    if (messageResponse != null)
                        Toast.makeText(context, messageResponse.getMessage() , Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context, R.string.merchant_upload_picture, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable throwable) {
                loadingView.setVisibility(View.GONE);
                System.out.println(throwable);
                Toast.makeText(context, R.string.merchant_upload_picture, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Requires imageUri to be set first, which setImageUri does. Picasso center-crops the image to
     * 512x512, and onBitmapLoaded writes it as JPEG to a fixed cache file, overwriting any earlier
     * one, then uploads that file. If writing the file throws, the file at the URI's own path is
     * uploaded instead. If the bitmap fails to load, a toast is shown and nothing is uploaded.
     */
    public void compressAndUpload() {
        // Use Picasso to load and resize the image
        Picasso.get()
                .load(imageUri)
                .resize(512, 512) // Specify the desired dimensions for the resized image
                .centerCrop()
                .into(uploadTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Compress the bitmap to a smaller size
                        File compressedImageFile = new File(getCacheDir(), "compressed_image.jpg");
                        try {
                            FileOutputStream fos = new FileOutputStream(compressedImageFile);
                            // For example, a 512x512 bitmap is encoded at JPEG quality 80, trading
                            // some detail for a smaller upload.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos); // Adjust the quality as needed
                            fos.close();

                            // Upload the compressed image
                            uploadProfilePicture(compressedImageFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Fall back to uploading the original file
                            File compressedImageFile1 = new File(imageUri.getPath());
                            uploadProfilePicture(compressedImageFile1);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        // Handle the failure to load the image
                        Toast.makeText(context, "Failed to load image", Toast.LENGTH_SHORT).show();
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        // Called when Picasso is preparing to load the image
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates. Picked images arrive through the TedImagePicker callback in
        // openImagePicker, not through this method.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * perform action when press android back button
     */
    @Override
    public void onBackPressed() {
        // Back opens AccountActivity as a new activity and does not call super; this screen
        // is finished so it does not stay on the back stack.
        Intent intent = new Intent(ProfileAccountActivity.this, AccountActivity.class);
        // Passes user_id here, while the home button's intent does not.
        intent.putExtra("user_id",userId);
        startActivity(intent);
        finish();
    }
    /**
     * Binds the views, loads the account data and sets up the listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView so the layout inflates with the saved language.
        applySavedLanguage();
        setContentView(R.layout.activity_user_account_details);

        // The activity itself is used as the context for toasts and dialogs raised from callbacks.
        context = ProfileAccountActivity.this;
        // Must be set before the user id is read and before any call that uses getUser().
        sessionManager = DatabaseHelper.getInstance(this);

        imagePath = null;

        profilePicLayout = findViewById(R.id.profile_pic);
        profilePicImage = findViewById(R.id.profile_pic_image);

        usernameText = findViewById(R.id.username);
        emailText = findViewById(R.id.email);
        phoneText = findViewById(R.id.phone_num);
        firstNameText = findViewById(R.id.first_name);
        lastNameText = findViewById(R.id.last_name);
        loadingView = findViewById(R.id.loading);

        usernameEdit = findViewById(R.id.username_edit);
        emailEdit = findViewById(R.id.email_edit);
        phoneEdit = findViewById(R.id.phone_num_edit);
        firstNameEdit = findViewById(R.id.first_name_edit);
        lastNameEdit = findViewById(R.id.last_name_edit);
        editButton = findViewById(R.id.edit_btn);
        saveButton = findViewById(R.id.save_btn);

        rootLayout = findViewById(R.id.allbackground);
        detailsScroll = findViewById(R.id.layoutdetails);
        titleBarLayout = findViewById(R.id.clTitlebar);
        unlinkedLayout = findViewById(R.id.llUnLink);
        linkedLayout = findViewById(R.id.llLinked);
        extraInfoLayout = findViewById(R.id.llExtraInfo);
        addressText = findViewById(R.id.tvAddress);
        addressIcon = findViewById(R.id.ivAddress);
        submitButton = findViewById(R.id.btnSave);

        // Current user's id from the session
        userId = sessionManager.getUser().getUserId();

        ImageView home = findViewById(R.id.homeBtn);

        // The address, profile and status calls run concurrently, and their callbacks can arrive
        // in any order.
        loadDefaultAddress();
        // Set listener for next activity
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this screen so that it does not remain under AccountActivity.
                Intent homePage = new Intent(context, AccountActivity.class);
                startActivity(homePage);
                finish();
            }
        });


        //data
        loadProfile();


        // Checks whether the session is still active; this call uses base_url.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build();
        DomoApi api = retrofit.create(DomoApi.class);
        Call<StatusResponse> call = api.checkUser(new UserTokenRequest(getString(R.string.api_key),sessionManager.getUser().getUserId()));


        call.enqueue(new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                System.out.println(response.code());
                if (response.code() == 200) {
                    StatusResponse status = response.body();
                    System.out.println("USER STATUS : " + status.getStatus());
                    // Any status other than "1" (for example "0") logs the user out and opens
                    // LoginActivity. NEW_TASK together with CLEAR_TASK removes every activity in
                    // the task, so Back cannot return to this screen.
                    if(!status.getStatus().equals("1")){
                        Toast.makeText(getApplicationContext(),R.string.login_error, Toast.LENGTH_SHORT).show();
                        sessionManager.logout();

                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                }else if (response.code()==220){
                    sessionManager.logout();
                    Toast.makeText(getApplicationContext() ,R.string.login_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                // Transport failures show the promotion_toast string and log the message.
                Toast.makeText(context, R.string.promotion_toast, Toast.LENGTH_SHORT).show();
                Log.d("Life fragment", String.valueOf(t.getMessage()));
            }
        });



        // set listener to edit button
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enters edit mode: it shows the first and last name edit fields over dimmed
                // backgrounds with raised elevation, hides the name labels, and swaps the edit
                // button for the save button. The username, email and phone edit fields are bound
                // but not changed here.
                firstNameEdit.setVisibility(View.VISIBLE);
                rootLayout.setBackgroundColor(context.getResources().getColor(R.color.colorDarkGrayTransparent));
                titleBarLayout.setBackgroundColor(context.getResources().getColor(R.color.colorDarkGrayTransparent));
                detailsScroll.setBackgroundColor(context.getResources().getColor(R.color.colorDarkGrayTransparent));
                profilePicLayout.setBackgroundColor(context.getResources().getColor(R.color.colorDarkGrayTransparent));
                rootLayout.setElevation(6f);

                lastNameEdit.setVisibility(View.VISIBLE);
                lastNameEdit.setElevation(6f);
                firstNameEdit.setElevation(6f);
                profilePicLayout.setElevation(1f);

                lastNameText.setVisibility(View.GONE);
                firstNameText.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);
            }
        });
        // send user edit profile data to server
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends only the first and last name. After a 200 it fetches the profile again
                // with the same client on base_url, whereas loadProfile uses url_v2. A non-200
                // response from the edit call shows nothing.
                Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build();
                DomoApi domoApi = retrofit.create(DomoApi.class);
                Call<MessageResponse> call = domoApi.editCustomerProfile(new UserProfileRequest(getString(R.string.api_key),sessionManager.getUser().getUserId(), firstNameEdit.getText().toString(), lastNameEdit.getText().toString()));

                call.enqueue(new Callback<MessageResponse>() {
                    @Override
                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {


                        if(response.code()==200){

                            MessageResponse messageResponse = response.body();
                            Call<VendorProfile> profile = domoApi.getUserProfileSummary(new UserTokenRequest(getString(R.string.api_key), sessionManager.getUser().getUserId()));

                            profile.enqueue(new Callback<VendorProfile>() {
                                @Override
                                public void onResponse(Call<VendorProfile> call, Response<VendorProfile> response) {
                                    // The refreshed values overwrite both labels and edit fields,
                                    // so the two stay in sync after a save.
                                    if (response.code() == 200) {
                                        VendorProfile vendorProfile = response.body();
                                        Toast.makeText(getApplicationContext(), "Successfully Save", Toast.LENGTH_SHORT).show();
                                        usernameText.setText(vendorProfile.getStoreName());
                                        emailText.setText(vendorProfile.getEmail());
                                        phoneText.setText(vendorProfile.getPhoneNum());
                                        firstNameText.setText(vendorProfile.getFirstName());
                                        lastNameText.setText(vendorProfile.getLastName());

                                        firstNameEdit.setText(vendorProfile.getFirstName());
                                        lastNameEdit.setText(vendorProfile.getLastName());
                                        // Only the picture layout's elevation is reset here; the
                                        // visibility and background changes made by edit mode are
                                        // left as they are.
                                        profilePicLayout.setElevation(0f);
                                    } else if (response.code() == 220) {
                                        sessionManager.logout();
                                        Toast.makeText(getApplicationContext(), R.string.login_error, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<VendorProfile> call, Throwable t) {
                                    System.out.println(t.toString());
                                    Toast.makeText(getApplicationContext(), "error :(", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<MessageResponse> call, Throwable t) {
                        System.out.println(t.toString());
                        Toast.makeText(getApplicationContext(), "error :(", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        profilePicLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Either opens the picker at once or starts the permission request flow.
                        checkStoragePermission();
                    }
                });
        // The address text and the icon open the same AddressActivity with identical extras, and
        // "from" marks the account screen as the origin.
        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileAccountActivity.this, AddressActivity.class);
                intent.putExtra("mapChecked","0");
                intent.putExtra("address","0");
                intent.putExtra("from","account");
                startActivity(intent);
            }
        });
        addressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileAccountActivity.this, AddressActivity.class);
                intent.putExtra("mapChecked","0");
                intent.putExtra("address","0");
                intent.putExtra("from","account");
                startActivity(intent);
            }
        });

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("PermissionResult", "Handling permission result...");

        // Access counts as granted when any requested permission was granted, matching
        // checkStoragePermission, so partial selection on 34 and up opens the picker.
        if (requestCode == permissionRequestCode) {
            // An empty grantResults array, which happens when the request is interrupted, leaves
            // this false and leads to the denied branch.
            boolean anyPermissionGranted = false;
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    anyPermissionGranted = true;
                    break;
                }
            }

            if (anyPermissionGranted) {
                // Permission granted, open the image picker
                Toast.makeText(this, R.string.permission_granted, Toast.LENGTH_SHORT).show();
                // Runs the full check again instead of opening the picker directly, so the picker
                // opens only if checkSelfPermission now reports a grant.
                checkStoragePermission();

            } else {
                Toast.makeText(this, R.string.permission_not_granted, Toast.LENGTH_SHORT).show();
                // Permanently denied when no permission asks for a rationale any more
                boolean permanentlyDenied = true;
                for (String permission : permissions) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        permanentlyDenied = false;
                        break;
                    }
                }

                // The settings dialog appears only when no permission can show a rationale any
                // more. A plain denial, where the system can still ask again, only shows the
                // toast.
                if (permanentlyDenied) {
                    // User has permanently denied the permission, open app settings
                    new AlertDialog.Builder(this)
                            .setTitle("Permission Required")
                            .setMessage("Please enable storage access in Settings.")
                            .setPositiveButton("Go to Settings",(dialog, which) -> openAppSettings(dialog, which))
                            .setNegativeButton("Cancel",(dialog, which) -> cancelDialog(dialog, which))
                            .create()
                            .show();
                }
            }
        }
    }

    /**
     * Counts access as granted when any permission in the set for this API level is granted. For
     * example, on API 34 a grant of only READ_MEDIA_VISUAL_USER_SELECTED, with the other two
     * denied, still opens the picker.
     */
    public void checkStoragePermission() {
        // Check the permission status
        Log.d("PermissionCheck", "Checking permissions...");

        boolean hasPermission = false;

        final int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= 34) {
            hasPermission =
                    (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                            == PackageManager.PERMISSION_GRANTED)
                            || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                            == PackageManager.PERMISSION_GRANTED)
                            || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO)
                            == PackageManager.PERMISSION_GRANTED);

        } else if (SDK_INT >= 33) {
            hasPermission =
                    (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                            == PackageManager.PERMISSION_GRANTED)
                            || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO)
                            == PackageManager.PERMISSION_GRANTED);
        } else {
            // Below API 33 a single storage permission covers reading images.
            hasPermission =
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED;
        }

        if (hasPermission) {
            openImagePicker();
        } else {
            requestMediaPermissions();
        }
    }
}
