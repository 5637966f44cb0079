/*
 * Lets a merchant compose a post with a picked image and a description, then send it to the server
 * as a multipart request. Tapping the image runs pickImageWithPermission, which checks media or
 * storage read access by SDK level and prompts through showPermissionPrompt when access is
 * missing. onRequestPermissionsResult reruns that check after a grant, and a picked image is
 * stored in imagePath and imageUri and shown in postImage. Tapping share shows the loading view,
 * and compressAndUpload writes a downscaled JPEG that uploadPicture sends; its callback hides the
 * loading view and acts on the status code. onCreate binds the views, spinners, checkbox and
 * session that all of this reads.
 */
package com.rallerex.domo.activities.merchant;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import api.DomoApi;

import app.db.DatabaseHelper;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.squareup.picasso.Picasso;
import com.rallerex.domo.R;
import com.rallerex.domo.models.responses.MessageResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import gun0912.tedimagepicker.builder.TedImagePicker;

import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PostAddActivity  extends androidx.appcompat.app.AppCompatActivity
{
    /**
     * Session helper fetched in onCreate. uploadPicture reads the logged-in user from it, and both
     * the 220 response and the logout menu item call logout on it.
     */
    private DatabaseHelper session;
    private Activity activity;
    private Context context;
    private EditText tagsInput;
    private EditText descriptionInput;
    /**
     * Path of the picked image's URI. The share button checks only whether it is non-null, while
     * the image itself is always loaded through imageUri.
     */
    private String imagePath;
    private Intent intent;
    /**
     * Server post type code set by the post type spinner: "1" for Products, "2" for Promotions. It
     * stays null until a real entry is chosen, and uploadPicture then sends "1".
     */
    private String postType;
    /**
     * One request code is shared by every permission request here, so onRequestPermissionsResult
     * handles the storage and media requests in a single branch.
     */
    private static final int STORAGE_PERMISSION_CODE = 1;
    private int pickImageRequestCode = 1;

        private EditText productNameInput;
        private EditText priceInput;
        /**
         * postTypeSpinner drives postType, while productTypeSpinner drives the expiry date view
         * and selectedPosition.
         */
        private Spinner postTypeSpinner;
        private CheckBox productCheckbox;
        /**
         * Read from default shared preferences in onCreate. It holds an empty string when no token
         * has been saved.
         */
        private String firebaseToken;

        /**
         * Expiry date from the picker, formatted as year, month and day joined by hyphens. It is
         * null until a date is picked.
         */
        private String expiryDate;
        private TextView expiryDateView;
        /**
         * Index of the chosen product type as a string; for example, choosing Promotions stores
         * "2". It stays empty until a non-hint entry is chosen.
         */
        private String selectedPosition = "";
        private Spinner productTypeSpinner;
        private Uri imageUri;


      /**
       * Picker callback. It keeps the URI, which Picasso loads for display and later for
       * compression, and its path, which only marks that a selection exists. fit() decodes to
       * postImage's measured size, and centerCrop fills that area without distortion.
       */
      private void onImagePicked(Uri imageUri){
          imagePath = imageUri.getPath();
          this.imageUri = imageUri;
          Picasso.get().load(imageUri).fit().centerCrop().into(postImage);
      }

    private void pickImage() {
        // Opens the picker with this activity as its owner, and the chosen URI arrives in
        // onImagePicked. It is reached only after a permission check has passed.
        TedImagePicker.with(this)
                .start(this::onImagePicked);
    }

    /**
     * Runs when postImage is tapped, and again after a granted permission result. It opens the
     * picker when read access is held and otherwise asks for access, so a grant leads back here
     * and on to pickImage.
     */
    public void pickImageWithPermission() {

        //Check the SDK version and whether the permission is already granted or not.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
            // From Android 13, storage read access is split into separate image and video
            // permissions, and holding either one is enough to open the picker.
            boolean hasSelectedPhotos = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
            boolean hasSelectedVideos = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;
            boolean hasUserHasAllowedToAccessMediaLibrary = false;
            // The user-selected media permission exists only from Android 14, where the user may
            // grant access to a chosen subset of photos. Below that level the flag stays false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                hasUserHasAllowedToAccessMediaLibrary = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED;
            }

            // Example: on Android 14 with only partial access granted, the first two checks are
            // false and the third is true, so the picker still opens.
            if (hasSelectedPhotos || hasSelectedVideos || hasUserHasAllowedToAccessMediaLibrary) {
                // Show the photo/video picker.
                pickImage();
            } else {
                showPermissionPrompt();
            }
        } else  {
            //If already granted access


            if( androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            }
            else {
                // A missing permission on either SDK path leads to the same prompt method, which
                // picks the permissions to request.
                showPermissionPrompt();
            }
        }

    }

    /**
     * Picks which permissions to request by SDK level. Android 14+ asks for the user-selected
     * media permission along with images and video, and Android 13 asks for images and video together. Below 13 the
     * explanation dialog is shown only when the system says a rationale is due; otherwise the
     * request goes out directly.
     */
    private void showPermissionPrompt(){
        //Check the SDK version.
        String[] requiredPermissions;
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
            int titleId = R.string.permission_title;
            int message;

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // The user-selected permission is listed first, so it is the result that
                // onRequestPermissionsResult reads at index zero on Android 14 and later.
                requiredPermissions = new String[] { Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO };//permission that will allow user to access photos
                message = R.string.permission_message_partial_access;
            } else {
                requiredPermissions = new String[] { Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO };//permission that will allow user to access videos and photos
                message = R.string.permission_message_full_access;
            }

            // The message resource chosen above matches the partial or full access wording of the
            // permissions about to be requested.
            String permissionsAlertMessage = getResources().getString(message);

            // On Android 13 and later this explanation dialog always comes before the system
            // request. The positive button passes along the permission array chosen above, and
            // cancel just closes the dialog without opening the picker.
            new AlertDialog.Builder(this).setTitle(titleId).setMessage(permissionsAlertMessage)
                    .setPositiveButton(R.string.permission_ok_button, (dialogInterface, i) -> requestMediaPermissions(requiredPermissions, dialogInterface, i))
                    .setNegativeButton(R.string.permission_cancel_button, (dialogInterface, i) -> dismissMediaDialog(dialogInterface, i))
                    .create().show();
        } else {

            //Show alert dialog to explain the reason why we need to read the storage
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(this).setTitle(R.string.permission_title).setMessage(R.string.permission_message)
                        .setPositiveButton(R.string.permission_ok_button, (dialogInterface, i) -> requestStoragePermission(dialogInterface, i))
                        .setNegativeButton(R.string.permission_cancel_button, (dialogInterface, i) ->  dismissStorageDialog(dialogInterface, i))
                        .create().show();
            } else {
                // When no rationale is due, as on a first request, the system dialog appears
                // directly with no explanation shown first.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
            }
        }
    }

    private void requestMediaPermissions(String[] requiredPermissions, DialogInterface dialogInterface, int i) {
        // Reuses STORAGE_PERMISSION_CODE so the result is routed back to pickImageWithPermission() on a grant.
        ActivityCompat.requestPermissions(this, requiredPermissions, STORAGE_PERMISSION_CODE);
    }

    /**
     * Cancel handler for the media dialog. Closing it ends the flow without a request, so the user
     * must tap the image again to retry.
     */
    private static void dismissMediaDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Positive-button handler for the pre-13 rationale dialog. Its result comes back through
     * onRequestPermissionsResult under the shared code.
     */
    private void requestStoragePermission(DialogInterface dialogInterface, int i) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    private static void dismissStorageDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the image as a multipart "picture" part with text parts for the API key, the user
     * token, a post type and the description. The post type sent is postType, or "1" when none
     * is chosen. A status of 200 goes to HomeActivity, and 220 logs the session out. Any other status
     * only hides the loading view.
     */
    private void uploadPicture(File imageFile) {
        // Each upload builds a new Retrofit client from the base URL string resource, with Gson
        // turning the response body into a MessageResponse.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build();
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), imageFile);
        // The file streams as the body of the "picture" part, and its name is sent too; for the
        // cached copy that name is compressed_image.jpg.
        MultipartBody.Part body = MultipartBody.Part.createFormData("picture", imageFile.getName(), requestFile);
        // Each text field is its own plain-text part, passed in the order the API method takes
        // them: image, key, user id, post type, description.
        RequestBody apiKeyBody = RequestBody.create(MediaType.parse("text/plain"), getString(R.string.api_key));
        // Needs a logged-in user in the session; the merchant id is read at send time, not when the
        // screen opens.
        RequestBody merchantIdBody = RequestBody.create(MediaType.parse("text/plain"), session.getUser().getUserId());
        RequestBody postTypeBody = RequestBody.create(MediaType.parse("text/plain"), postType != null ? postType : "1");
        // The description is read at send time, after the image has been decoded and written.
        // Edits made after tapping share are therefore included, and an empty field sends an empty
        // part.
        RequestBody contentBody = RequestBody.create(MediaType.parse("text/plain"), descriptionInput.getText().toString());

        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so views and toasts can be touched directly.
        retrofit.create(DomoApi.class).addMerchantPost(body, apiKeyBody, merchantIdBody, postTypeBody, contentBody).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> apicall, Response<MessageResponse> response) {
                // The loading view is hidden before any status check, so it clears for every
                // status, including ones neither branch handles.
                loadingView.setVisibility(View.GONE);
                System.out.println(response.code());
                System.out.println(response.message());
                if (response.code() == 200) {
                    // On success HomeActivity is started; this activity is not finished here.
                    Intent intent = new Intent(PostAddActivity.this, HomeActivity.class);
                    PostAddActivity.this.startActivity(intent);
                } else if (response.code() == 220) {
                    // Status 220 is treated as a login from another device. The local session is
                    // cleared and the user is asked to sign in again.
                    session.logout();
                    Toast.makeText(getApplicationContext(), "You have logged in on another device. Please login again.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> apicall, Throwable th) {
                // Network and conversion failures land here; the loading view is hidden and the
                // throwable's message is shown.
                loadingView.setVisibility(View.GONE);
                System.out.print(th.toString());
                Toast.makeText(getApplicationContext(), "Error: " + th.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Called from the share button only when an image has been picked. Picasso decodes imageUri
     * off the main thread, scales and center-crops it to exactly 512 by 512 pixels, and passes the
     * bitmap to the target below on the main thread.
     */
    public void compressAndUpload() {
        Picasso.get()
                .load(imageUri)
                .resize(512, 512) // Resize to 512x512
                .centerCrop()
                .into(uploadTarget = new com.squareup.picasso.Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Save compressed image to cache
                        File compressedFile = new File(getCacheDir(), "compressed_image.jpg");
                        try {
                            // The cache file has a fixed name, so each upload overwrites the
                            // previous compressed copy. JPEG quality 80 is set by the second
                            // argument.
                            FileOutputStream out = new FileOutputStream(compressedFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out); // Adjust quality here
                            // The stream is closed before uploading so the file is complete when
                            // OkHttp reads its length and contents for the request body.
                            out.close();

                            // Upload the compressed image
                            uploadPicture(compressedFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Fallback to original
                            File fallbackFile = new File(imageUri.getPath());
                            // If writing the cache file throws, the upload uses a File built from
                            // the picked URI's path and skips compression.
                            uploadPicture(fallbackFile);
                        }
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {}

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        // When decoding fails no request is made. Hiding the loading view returns
                        // the screen to idle so share can be tapped again.
                        loadingView.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Failed to load image", Toast.LENGTH_SHORT).show();
                    }
                });
    }


        private Button uploadButton;
        private ImageView postImage;
        private LinearLayout postLayout;
        private LinearLayout ordersLayout;
        private LinearLayout accountLayout;
        private LinearLayout ordersNav;
        private LinearLayout accountNav;
        private Button addProductButton;
        private View loadingView;
        /** Picasso holds its targets weakly; this keeps the upload's alive until it has loaded. */
        private com.squareup.picasso.Target uploadTarget;
        private View bottomBar;
        private TextView unreadView;
        private TextView shareButton;

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {

            super.onCreate(savedInstanceState);
            // imagePath and postType are cleared on every create, so a recreated activity starts
            // with no picked image and the default post type.
            imagePath = null;
            postType = null;

            setContentView(R.layout.activity_merchant_add_post_new);

            context = this;
            shareButton = findViewById(R.id.tvShare);
            bottomBar = findViewById(R.id.bottomBar);
            unreadView = findViewById(R.id.tvUnread);
            expiryDate = null;

            // backBtn closes this screen, while accountNav and ordersNav open HomeActivity and
            // MyOrders on top of it.
            ImageView backBtn = findViewById(R.id.homeBtn);
            ImageView checkTest = findViewById(R.id.cart_check);
            addProductButton = findViewById(R.id.add_product);
            priceInput = findViewById(R.id.price);
            postImage = findViewById(R.id.post_image);


            expiryDateView = findViewById(R.id.expiry_date);
            productNameInput = findViewById(R.id.product_name);
            productTypeSpinner = findViewById(R.id.product_type);
            productCheckbox = findViewById(R.id.checkbox_product);

            ordersNav = findViewById(R.id.imOrders);
            accountNav = findViewById(R.id.imAccount);
            backBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    finish();
                }
            });

            accountNav.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(PostAddActivity.this, HomeActivity.class);
                    startActivity(intent);
                }
            });
            ordersNav.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(PostAddActivity.this, MyOrders.class);
                    startActivity(intent);
                }
            });

            // The preference key comes from a string resource, and an empty string is kept when no
            // token is stored.
            firebaseToken = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.firebase_token), "");

            // Index 0 is a hint label; the adapter below disables it, which leaves positions 1 and
            // 2 as the only real choices.
            List<String> productTypeList = new ArrayList<String>();
            productTypeList.add("Product Type");
            productTypeList.add("Products");
            productTypeList.add("Promotions");

            KeyboardVisibilityEvent.setEventListener((Activity)context, new KeyboardVisibilityEventListener() {
                @Override
                public void onVisibilityChanged(boolean granted) {
                }
            });


            // Returning false at position 0 makes the hint row unselectable in the dropdown,
            // though the spinner still shows it as the initial selection.
            ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(
                    this, R.layout.basic_spinner, productTypeList)
            {
                public boolean isEnabled(int position) {
                    if (position == 0) {
                        return false;
                    } else {
                        return true;
                    }
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View mView = super.getDropDownView(position, convertView, parent);
                    TextView mTextView = (TextView) mView;

                    // Every dropdown row here is dark grey, the hint included, unlike the post
                    // type spinner, which greys out its hint.
                    mTextView.setTextColor(getResources().getColor(R.color.dark_grey));

                    return mView;
                }

            };
            spinnerArrayAdapter1.setDropDownViewResource(R.layout.basic_spinner);
            productTypeSpinner.setAdapter(spinnerArrayAdapter1);

            productTypeSpinner.setOnItemSelectedListener(
                    new android.widget.AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // If user change the default selection
                            // First item is disable and it is used for hint
                            String selectedItemText = (String) parent.getItemAtPosition(position);
                            // The spinner's initial hint selection also fires this listener, and
                            // the position check keeps that call from changing the expiry view or
                            // selectedPosition.
                            if (position > 0) {

                                // Products hides the expiry date field and Promotions shows it.
                                if (productTypeSpinner.getSelectedItem().toString().equals("Products")) {
                                    expiryDateView.setVisibility(View.GONE);
                                } else if (productTypeSpinner.getSelectedItem().toString().equals("Promotions")) {
                                    expiryDateView.setVisibility(View.VISIBLE);
                                }
                                // Example: choosing Promotions at position 2 stores "2" and shows
                                // a toast naming it.
                                selectedPosition = String.valueOf(position);

                                // Notify the selected item text
                                Toast
                                        .makeText(getApplicationContext(), "Selected : " + selectedItemText, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
            // Captured once in onCreate, and used as the picker's starting date every time the
            // picker opens.
            Date now = Calendar.getInstance().getTime();

          expiryDateView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  // The picker shows only day of month, month and year, so only the date part of
                  // the chosen value is used when formatting.
                  SingleDateAndTimePickerDialog.Builder builder = new SingleDateAndTimePickerDialog.Builder(context)
                          .bottomSheet()
                          .displayMinutes(false)
                          .displayHours(false)
                          .displayDays(false)
                          .displayMonth(true)
                          .displayYears(true)
                          .displayDaysOfMonth(true)
                          .displayListener(new SingleDateAndTimePickerDialog.DisplayListener() {
                              @Override
                              public void onDisplayed(SingleDateAndTimePicker view) {


                              }
                          }).defaultDate(now)
                          .title("Expiry Date")
                          .listener(new SingleDateAndTimePickerDialog.Listener() {
                              @Override
                              public void onDateSelected(Date date) {

                                  // The pattern yields a four-digit year, then a two-digit month
                                  // and a two-digit day. The same string is both shown in
                                  // expiryDateView and kept in expiryDate.
                                  Format formatter = new SimpleDateFormat("yyyy-MM-dd");

                                  expiryDateView.setText(formatter.format(date.getTime()));
                                  expiryDate = formatter.format(date.getTime());
                              }
                          });

                  builder.display();

              }
          });

        // Checkbox logic to toggle product field visibility
        productCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Derive the checked state from the current field visibility
                if(priceInput.getVisibility() == View.VISIBLE)
                {
                    // The tap's own toggle of the box is replaced here, since its state is rebuilt
                    // from the fields' visibility.
                    productCheckbox.setChecked(false);
                } else
                {
                    productCheckbox.setChecked(true);
                }

                if(productTypeSpinner.getVisibility() == View.VISIBLE)
                {
                    productCheckbox.setChecked(false);
                } else
                {
                    productCheckbox.setChecked(true);
                }

                if(productNameInput.getVisibility() == View.VISIBLE)
                {
                    productCheckbox.setChecked(false);
                } else
                {
                    productCheckbox.setChecked(true);
                }

                // Each if above overwrites the one before, so productNameInput's visibility alone
                // decides. If it is visible, the box ends unchecked and the three fields hide; if
                // it is hidden, the box ends checked and they show. Each tap therefore toggles the
                // fields together.
                if(!productCheckbox.isChecked()) {
                    productCheckbox.setChecked(false);

// Hide price, product type and product name when checkbox is unchecked
                    priceInput.setVisibility(View.GONE);
                    productTypeSpinner.setVisibility(View.GONE);
                    productNameInput.setVisibility(View.GONE);
                } else {
                    productCheckbox.setChecked(true);

                    priceInput.setVisibility(View.VISIBLE);
                    productTypeSpinner.setVisibility(View.VISIBLE);
                    productNameInput.setVisibility(View.VISIBLE);
                }
            }
        });

            // These look up the same ids as ordersNav and accountNav, so both pairs of fields hold
            // the same views.
            accountLayout = (LinearLayout) findViewById(R.id.imAccount);
            ordersLayout = (LinearLayout) findViewById(R.id.imOrders);

            postLayout = (LinearLayout) findViewById(R.id.imPost);
            uploadButton = findViewById(R.id.uploadBtn);



            // Tapping the image starts the permission check and, once access is held, the picker.
            postImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickImageWithPermission();
                }
            });

            // The listeners above are set before the session is fetched. None of them reads it
            // until the user acts, which happens only after onCreate has finished.
            session = DatabaseHelper.getInstance(context);

            context = this;
            activity = this;
            intent = getIntent();

            tagsInput = (EditText) findViewById(R.id.tags);
            descriptionInput = (EditText) findViewById(R.id.product_description);

            postTypeSpinner = findViewById(R.id.postTypeSpn);

            // Same hint-first layout as the product type list, with position 0 as a disabled
            // label.
            List<String> postTypeList = new ArrayList<String>();
            postTypeList.add("Type of Post");
            postTypeList.add("Products");
            postTypeList.add("Promotions");

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                    this, R.layout.basic_spinner, postTypeList) {
                @Override
                public boolean isEnabled(int position) {
                    if (position == 0) {
                        return false;
                    } else {
                        return true;
                    }
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View mView = super.getDropDownView(position, convertView, parent);
                    TextView mTextView = (TextView) mView;
                    // The hint row is drawn in light grey so it reads as a placeholder, and real
                    // entries are dark grey.
                    if (position == 0) {
                        mTextView.setTextColor(getResources().getColor(R.color.light_grey));
                    } else {
                        mTextView.setTextColor(getResources().getColor(R.color.dark_grey));
                    }
                    return mView;
                }
            };

            spinnerArrayAdapter.setDropDownViewResource(R.layout.basic_spinner);
            postTypeSpinner.setAdapter(spinnerArrayAdapter);

            postTypeSpinner.setOnItemSelectedListener(
                    new android.widget.AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // If user change the default selection
                            // First item is disable and it is used for hint
                            String selectedItemText = (String) parent.getItemAtPosition(position);
                            // Only real entries change postType: Products at position 1 sets "1"
                            // and Promotions at position 2 sets "2". The initial hint selection
                            // leaves it null, and an upload without a choice then also sends "1".
                            if (position > 0) {

                                if (postTypeSpinner.getSelectedItem().toString().equals("General")) {
                                    postType = "3";
                                } else if  (postTypeSpinner.getSelectedItem().toString().equals("Products")) {
                                    postType = "1";
                                } else if (postTypeSpinner.getSelectedItem().toString().equals("Promotions")) {
                                    postType = "2";
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

            // The loading view shows during an upload, and each outcome hides it again: missing
            // image, decode failure, server response or network failure.
            loadingView = findViewById(R.id.loading);

            // Initializing the share button behavior
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loading view is shown before the image check. When no image has been
                    // picked it is hidden again at once and a prompt appears.
                    loadingView.setVisibility(View.VISIBLE);
                    // Check if image path is null
                    if (imagePath != null) {
                        // Call compress and upload function
                        compressAndUpload();
                    } else {
                        // Display toast for missing image
                        System.out.println("!HERE");
                        loadingView.setVisibility(View.GONE);
                        Toast.makeText(context, "Please select an image first.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // Inflates the top navigation menu that holds the logout item handled below.
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.topnav, menu);
            return true;
        }
        @Override
        public boolean onOptionsItemSelected(MenuItem item) { // Handle item selection
            int id = item.getItemId();
            // Logout clears the session and consumes the event; this activity stays open.
            if (id == R.id.navigation_logout) {
                session.logout();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if(requestCode == STORAGE_PERMISSION_CODE){
                // Only the first result is read, and for the Android 14 request that is the
                // user-selected media permission. On a grant, pickImageWithPermission runs again,
                // rechecks access and opens the picker.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(this, R.string.permission_granted, Toast.LENGTH_SHORT).show();
                    pickImageWithPermission();
                } else {
                    // On denial only a toast appears; tapping the image again restarts the check.
                    Toast.makeText(this, R.string.permission_not_granted, Toast.LENGTH_SHORT).show();
                }
            }
        }


    }
