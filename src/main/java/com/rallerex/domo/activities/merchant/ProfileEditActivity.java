/*
 * Lets a merchant edit their store profile. onCreate wires the form and starts a profile fetch,
 * and that response fills the fields, the bank and category spinners and the current picture. The
 * update button maps the chosen category and bank labels to ids and sends the text fields in one
 * edit request. When a new picture was picked, it also resizes that picture to a JPEG in the cache
 * and uploads it as multipart. Picking a picture goes through a permission check chosen by API
 * level before the gallery opens. Whether the edit response or the upload response opens the home
 * screen depends on whether imagePath is set.
 */
package com.rallerex.domo.activities.merchant;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.rallerex.domo.R;
import com.rallerex.domo.models.requests.StoreDetailsRequest;
import com.rallerex.domo.models.requests.UserTokenRequest;
import com.rallerex.domo.models.responses.MessageResponse;
import com.rallerex.domo.models.responses.VendorProfile;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import api.DomoApi;
import app.db.DatabaseHelper;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.converter.gson.GsonConverterFactory;
import gun0912.tedimagepicker.builder.TedImagePicker;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the time picker's listener so a chosen hour can be written into the opening or
 * closing field; see onTimeSet.
 */
public class ProfileEditActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener  {
    /**
     * Passed with every permission request here; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private int storagePermissionRequestCode = 1;  // Code for permission requests
    private int imageRequestCode = 1;

    private ImageView postImage;
    private TextView updateButton;
    /**
     * Id of the logged-in user, read once in onCreate and passed to HomeActivity as the user_id
     * extra after a save.
     */
    private String userId;

    /**
     * Path of a picture picked during this visit, or null when none was picked; the update flow
     * checks it to decide whether to upload and which callback opens the home screen.
     */
    private String imagePath;

    private TextView unreadText;
    /**
     * Uri of the picked picture; Picasso loads from it when compressing, and its path is the
     * fallback file when the compressed copy can't be written.
     */
    private Uri imageUri;
    /**
     * Holds the activity itself so anonymous listeners and callbacks can show toasts and build
     * intents.
     */
    public android.content.Context context;

    private EditText storeNameField;
    private EditText openTimeField;
    private EditText closeTimeField;
    private EditText minOrderField;
    private EditText addressField;
    private EditText phoneField;
    private EditText descriptionField;
    private EditText emailField;

    private Spinner bankSpinner;
    private EditText bankNameField;
    private EditText bankNoField;

    /**
     * Set by the update click from the bank spinner's label just before the edit request is built.
     */
    private String bankId;

    private Spinner categorySpinner;
    /**
     * Category id string, "1" to "4", chosen by the update click from the spinner's label.
     */
    private String categoryId;

    /**
     * Progress overlay shown while an edit or upload request runs and hidden again by their
     * callbacks.
     */
    private View loadingView;
    /** Picasso holds its targets weakly; this keeps the upload's alive until it has loaded. */
    private Target uploadTarget;

    /**
     * Source of the logged-in user; every request reads the user id from it, and the logout menu
     * item goes through it.
     */
    private DatabaseHelper session;

    private LinearLayout ordersLayout;
    private LinearLayout accountLayout;

    private LinearLayout postLayout;
    /**
     * Backing list of the category adapter. It starts empty and only the profile response fills
     * it, so the category spinner has no entries until that response arrives.
     */
    List<String> categories;

    /**
     * Wires the form and starts the profile fetch. The fetch is asynchronous, so the fields show
     * whatever the layout holds until its response fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_profile_edit2);

        android.content.Context context = ProfileEditActivity.this;
        // Keeps the activity in the field as well as in the local, so listeners built later in
        // this method and in other methods can reach it.
        this.context = context; // initialize the field

        // Each visit starts with no pending picture, so an update without a new pick sends only
        // the text fields.
        imagePath = null;

        // Retrieve the database helper instance.
        session = DatabaseHelper.getInstance(context);
        userId = session.getUser().getUserId();

        categories = new ArrayList<>();

        storeNameField = findViewById(R.id.store_name);
        openTimeField = findViewById(R.id.open_time);
        closeTimeField = findViewById(R.id.close_time);
        minOrderField = findViewById(R.id.minimum_order);
        addressField = findViewById(R.id.address);
        phoneField = findViewById(R.id.phoneNumber);
        descriptionField = findViewById(R.id.description);
        emailField = findViewById(R.id.email);
        bankSpinner = findViewById(R.id.bankID);
        bankNameField = findViewById(R.id.bankName);
        bankNoField = findViewById(R.id.bankNo);
        updateButton = findViewById(R.id.update);
        loadingView = findViewById(R.id.loading);

        postImage = findViewById(R.id.post_image);

        ordersLayout = findViewById(R.id.imOrders);
        accountLayout = findViewById(R.id.imAccount);
        postLayout = findViewById(R.id.imPost);

        ImageView logo = findViewById(R.id.imgLogo);
        ImageView home = findViewById(R.id.homeBtn);

        categorySpinner = findViewById(R.id.categoryID);

        findViewById(R.id.opening_label);
        findViewById(R.id.closing_label);

        // Tapping the opening time opens a separate activity for editing hours instead of a picker
        // here.
        openTimeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, EditOpenClosingHoursActivity.class);
                startActivity(intent);
            }
        });

        // Set up the toolbar as the app bar for this activity.
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Clears the title so the toolbar shows only its own layout and menu.
        getSupportActionBar().setTitle(null);

        // Position 0 is a hint label. Positions 1 and 2 line up with the bank ids "1" and "2" used
        // by the profile response and by the update click, so their order must stay fixed.
        List<String> spinnerItems = new ArrayList<>();
        spinnerItems.add("Select Bank");
        spinnerItems.add("BIBD");
        spinnerItems.add("Baiduri");

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
                this, R.layout.basic_spinner, spinnerItems)
        {
            // Disabling the hint keeps it from being picked in the dropdown; it can still be the
            // selection set in code, which is how an unset bank shows.
            @Override
            public boolean isEnabled(int position){
                return position != 0; // Disable first item
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTV = (TextView) mView;
                // Both branches set a colour because dropdown views are reused across positions,
                // and a reused grey hint view would otherwise keep its grey on a real bank.
                if(position == 0){
                    mTV.setTextColor(getResources().getColor(R.color.light_grey));
                } else {
                    mTV.setTextColor(getResources().getColor(R.color.dark_grey));
                }
                return mView;
            }
        };
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
        bankSpinner.setAdapter(spinnerAdapter);

        // Spinner on Item Selected
        // Spinner item selection Listener
        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            // The bank choice isn't stored here; the update click reads the spinner's current
            // label again.
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id)
            {
                String item = (String) arg0.getItemAtPosition(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // A tap on the picture starts the permission check that leads to the gallery.
        postImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageWithPermission();
            }
        });

        // Wraps the categories list itself, so entries the profile response adds later show up
        // once the adapter is set there. Position 0 holds either the hint or the vendor's current
        // category and is disabled in the dropdown either way.
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(
                this, R.layout.basic_spinner, categories)
        {
            @Override
            public boolean isEnabled(int position){
                return position != 0; // Disable first item
            }


            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTV = (TextView) mView;
                if(position == 0){
                    mTV.setTextColor(getResources().getColor(R.color.light_grey));
                }
                return mView;
            }
        };

        // The logo and home icons both close this screen, going back to whatever activity lies
        // beneath it.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The bottom-bar items start their screens on top of this one without finishing it.
        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.content.Context context = ProfileEditActivity.this;
                Intent intent = new Intent(context, HomeActivity.class);
                startActivity(intent);
            }
        });
        ordersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.content.Context context = ProfileEditActivity.this;
                Intent intent = new Intent(context, MyOrders.class);
                startActivity(intent);
            }
        });
        postLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.content.Context context = ProfileEditActivity.this;
                Intent intent = new Intent(context, PostAddActivity.class);
                startActivity(intent);
            }
        });

        unreadText = findViewById(R.id.tvUnread);

        ImageView cartCheck = findViewById(R.id.cart_check);

        findViewById(R.id.bottomBar);

        KeyboardVisibilityEvent.setEventListener((Activity)context, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean state) {
            }

        });

        // Reference to the API client
        Retrofit domoApiClient = (new Retrofit.Builder()).baseUrl(getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build();

        // First API call to get store information
        Call<VendorProfile> getStoreCall = domoApiClient.create(DomoApi.class).getUserProfileSummary(
                new UserTokenRequest(getString(R.string.api_key), session.getUser().getUserId())
        );

        // The profile fetch sends the api_key string and the user id. Retrofit delivers its
        // callbacks on the main thread, so they can touch the views directly.
        getStoreCall.enqueue(new Callback<VendorProfile>() {
            @Override
            public void onResponse(Call<VendorProfile> call, Response<VendorProfile> response) {
                System.out.println(response.code());
                System.out.println("Ani!");
                // Only status 200 fills the form. Any other status leaves the fields and spinners
                // as they are and shows nothing, and the category spinner gets no adapter on that
                // path.
                if (response.code() == 200) {
                    VendorProfile getStoreResponse = response.body();
                    storeNameField.setText(getStoreResponse.getStoreName());
                    addressField.setText(getStoreResponse.getAddress());
                    phoneField.setText(getStoreResponse.getPhoneNum());
                    descriptionField.setText(getStoreResponse.getDescription());
                    emailField.setText(getStoreResponse.getEmail());
                    // Maps the bank id to a spinner position: "1" gives 1, "2" gives 2 and
                    // anything else 0, the hint. A null id throws on equals and lands in the
                    // catch, which also picks 0.
                    try {
                        System.out.println(getStoreResponse.getBankId());
                        // If bank is BIBD
                        if (getStoreResponse.getBankId().equals("1")) {
                            bankSpinner.setSelection(1);
                        }
                        // If bank is BAIDURI
                        else if (getStoreResponse.getBankId().equals("2")) {
                            bankSpinner.setSelection(2);
                        }
                        // Bank is either not set or there is invalid value then default is 0
                        else {
                            bankSpinner.setSelection(0);
                        }
                    } catch (Exception e) {
                        // If bank is either not set or there is invalid value then default is 0
                        bankSpinner.setSelection(Integer.valueOf("0"));
                    }
                    bankNameField.setText(getStoreResponse.getBankAccountName());
                    bankNoField.setText(getStoreResponse.getBankAccountNum());
                    openTimeField.setText(getStoreResponse.getOpenTime());
                    closeTimeField.setText(getStoreResponse.getCloseTime());
                    minOrderField.setText(getStoreResponse.getMinOrder());

                    // Only a well-formed URL is loaded, centre-cropped to 512 by 512; otherwise
                    // the picture set by the layout stays.
                    if (URLUtil.isValidUrl(getStoreResponse.getProfilePic())) {
                        Picasso.get().load(getStoreResponse.getProfilePic())
                                .centerCrop()
                                .resize(512, 512)
                                .placeholder(R.drawable.ic_placeholder)
                                .error(R.drawable.ic_placeholder)
                                .into(postImage);
                    }

                    // Position 0 becomes the vendor's current category name, or the hint when
                    // there is none. For example, a vendor in Food gets Food, Life, Food, Style,
                    // Gadget, with position 0 selected by default, and the update click maps that
                    // label to "2".
                    try {

                        // If vendor category is NULL
                        if (getStoreResponse.getVendorCategory() == null) {
                            categories.add("Select Category");
                        } else {
                            categories.add(getStoreResponse.getVendorCategory());
                        }
                    } catch (Exception e) {
                        categories.add("Select Category");
                    }

                    // These four labels must match the strings the update click compares against
                    // exactly, or a choice maps to no id.
                    categories.add("Life");
                    categories.add("Food");
                    categories.add("Style");
                    categories.add("Gadget");


                    // The adapter is attached only after the list is filled, so the spinner opens
                    // on position 0.
                    categoryAdapter.setDropDownViewResource(R.layout.spinner_item);
                    categorySpinner.setAdapter(categoryAdapter);

                    // Spinner on Item Selected
                    // Spinner item selection Listener
                    categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                    {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id)
                        {
                            // Position 0 is the preset entry, so only a move to one of the fixed
                            // labels shows the toast.
                            String item = (String) arg0.getItemAtPosition(position);
                            // If user change the default selection
                            // First item is disable and it is used for hint
                            if (position > 0) {
                                // Notify the selected item text
                                Toast.makeText
                                        (getApplicationContext(), "Selected : " + item, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });
                }
            }

            // A network or conversion failure leaves the form unfilled and only shows a toast.
            @Override
            public void onFailure(Call<VendorProfile> call, Throwable throwable) {
                System.out.println(throwable);
                Toast.makeText(context, "Unable to get merchant", Toast.LENGTH_SHORT).show();
            }
        });


        // Checks the selections, sends the edited fields and, if a new picture was picked, uploads
        // it alongside the edit request.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads both times in the HH:mm:ss form, such as "09:00:00". A ParseException from
                // either field is caught and dropped, so an unreadable time never stops the
                // update.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                Date open;
                Date close;
                try {
                    open = sdf.parse(openTimeField.getText().toString());
                    close = sdf.parse(closeTimeField.getText().toString());

                    open.compareTo(close);
                } catch (ParseException e) {
                }


                // The category id follows this order: Life is 1, Food is 2, Style is 3 and Gadget
                // is 4. If nothing matches, a toast is shown and nothing is sent.
                if (categorySpinner.getSelectedItem().toString().equals("Life")) {
                    categoryId = "1";
                } else if (categorySpinner.getSelectedItem().toString().equals("Food")) {
                    categoryId = "2";
                } else if (categorySpinner.getSelectedItem().toString().equals("Style")) {
                    categoryId = "3";
                } else if (categorySpinner.getSelectedItem().toString().equals("Gadget")) {
                    categoryId = "4";
                } else
                {
                    // Reached when the selection is the hint or a vendor category that isn't one
                    // of the four fixed labels. The return means no request is sent and no picture
                    // is uploaded.
                    Toast.makeText(context, "Please select a category first!", Toast.LENGTH_LONG)
                            .show();
                    return;
                }

                // If user selects BIBD
                if (bankSpinner.getSelectedItem().toString().equals("BIBD")) {
                    // Bank labels map to ids in the same order the profile response uses: position
                    // 1 gives "1" and position 2 gives "2".
                    bankId = "1";
                }
                // If user selects BAIDURI
                else if (bankSpinner.getSelectedItem().toString().equals("Baiduri")) {
                    bankId = "2";
                } else
                {
                    // Reached only while the hint is selected. bankId keeps any earlier value, and
                    // the position check below is what keeps the request from being sent.
                    Toast.makeText(context, "Please select a bank first!", Toast.LENGTH_LONG)
                            .show();
                }

                System.out.println(bankId + "BANK ID");

                // If a bank is selected
                if (bankSpinner.getSelectedItemPosition() != 0) {
                    // The loading view stays visible until the edit call returns or fails.
                    loadingView.setVisibility(View.VISIBLE);

                    // Call to store field (edit merchant profile)
                    Call<MessageResponse> editStoreCall = new Retrofit.Builder().baseUrl(getString(R.string.base_url))
                            .addConverterFactory(GsonConverterFactory.create()).build().create(DomoApi.class).editMerchantProfile(
                            new StoreDetailsRequest(
                                    getString(R.string.api_key),
                                    session.getUser().getUserId(),
                                    storeNameField.getText().toString(),
                                    phoneField.getText().toString(),
                                    addressField.getText().toString(),
                                    bankId,
                                    bankNameField.getText().toString(),
                                    bankNoField.getText().toString(),
                                    descriptionField.getText().toString(),
                                    minOrderField.getText().toString(),
                                    categoryId,
                                    "1"
                            )
                    );
                    // The edit request carries the api key, the user id, the text fields, the
                    // mapped bankId and categoryId, and a fixed "1", in the order
                    // StoreDetailsRequest takes them.
                    editStoreCall.enqueue(new Callback<MessageResponse>() {
                        @Override
                        public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                            System.out.println(response.code());
                            System.out.println("Ani!");

                            //200 == success
                            if (response.code() == 200) {
                                // The loading view is hidden on the success path of this
                                // branch.
                                loadingView.setVisibility(View.GONE);

                                // With no pending picture, this response ends the save and opens
                                // home. When a picture is pending, the upload callback opens home
                                // instead, so this branch only hides the overlay.
                                if (imagePath == null) {
                                    android.content.Context context = ProfileEditActivity.this;
                                    Intent newActivity = new Intent(context, HomeActivity.class);

                                    // Pass the user ID using an Intent extra.
                                    newActivity.putExtra("user_id", userId);

                                    startActivity(newActivity);
                                }

                            } else {
                                // A non-200 status hides the overlay and shows a fixed toast
                                // rather than any message from the server.
                                loadingView.setVisibility(View.GONE);
                                MessageResponse errorMessage = response.body();
                                Toast.makeText(context, "Unable to get merchant profile. Please try logging out and logging in.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<MessageResponse> call, Throwable throwable) {
                            // A transport failure also hides the overlay, so the form can be
                            // submitted again.
                            loadingView.setVisibility(View.GONE);
                            System.out.println(throwable);
                            Toast.makeText(context, "Unable to get merchant", Toast.LENGTH_SHORT).show();
                        }
                    });

                    // If new image has been selected
                    if (imagePath != null) {
                        // Load and compress the image
                        loadAndCompressImage();
                    }
                } else {
                    // Reached while the bank spinner still shows the hint; nothing is sent and no
                    // picture is uploaded.
                    Toast.makeText(context, "Please select a bank first.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        postImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImageWithPermission();
            }
        });

    }
    // Method to handle image loading and compression
    public void loadAndCompressImage() {
        // Load image with Picasso
        Picasso.get()
                .load(imageUri) // imageUri is the Uri of the original image
                .resize(512, 512)
                .centerCrop()
                .into(uploadTarget = new Target() {
                    // Runs on the main thread once Picasso has decoded the picked image,
                    // centre-cropped to 512 by 512. It writes a JPEG at quality 80 to a fixed name
                    // in the cache directory, so each save replaces the previous copy, then passes
                    // that file to uploadProfilePicture.
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Image loaded successfully, now compress and save it to a file
                        String fileName = "compressed_image.jpg";
                        java.io.File myFile = new java.io.File(getCacheDir(), fileName);
                        try {
                            FileOutputStream out = new FileOutputStream(myFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out); // Compression quality is 80%
                            out.close();

                            // Now myFile is the compressed version of your original image
                            uploadProfilePicture(myFile); // Upload the compressed image
                        } catch (IOException e) {
                            // If writing the compressed copy fails, the upload still happens,
                            // using a File built from the picked Uri's path instead.
                            e.printStackTrace();
                            java.io.File fileUpload = new java.io.File(imageUri.getPath());
                            uploadProfilePicture(fileUpload);
                        }

                    }

                    // If Picasso can't decode the picture, no upload is made and the overlay is
                    // hidden; the text fields were already sent by the edit request by then.
                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        // Handle errors here
                        Toast.makeText(context, "Failed to load image", Toast.LENGTH_SHORT).show();
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
    }




    /**
     * Only defers to the superclass; the picked image comes back through the callback given in
     * openGallery, not through here.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
    }

    /**
     * Inflates the top navigation menu, whose logout item is handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.topnav, menu);
        return true;
    }

    /**
     * Logout goes through the session and consumes the item by returning true; any other item is
     * left to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.navigation_logout) {
            session.logout();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the chosen hour into the field picked by the dialog's title, with minutes and seconds
     * forced to zero. Choosing 14:30 writes "14:00:00", and hours below ten come out unpadded,
     * such as "9:00:00". A title that matches neither leaves both fields unchanged.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        if (view.getTitle().equals("Select Opening Hour")) {
            openTimeField.setText(hourOfDay + ":00:00");
        } else if (view.getTitle().equals("Select Closing Hour")) {
            closeTimeField.setText(hourOfDay + ":00:00");
        }
    }

    /**
     * Picking an image previews it. The update button uploads it while imagePath is set.
     */
    private void onImagePicked(Uri imageUri) {
        // Save the path to the picked image for later .
        imagePath = imageUri.getPath();
        // The Uri is kept beside the path because the compression step loads from the Uri;
        // imagePath is only checked for null.
        this.imageUri = imageUri;

        // The preview is fitted to the ImageView, while the copy for upload is resized to 512 by
        // 512 separately.
        Picasso.get()
                .load(imageUri)
                .fit()
                .centerCrop()
                .into(postImage);
    }

    /**
     * Only the first grant result is checked, so when several permissions are asked for at once,
     * the outcome follows the first in the array. An empty result array counts as denied. On a
     * grant the whole check runs again, which now opens the gallery.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == storagePermissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted, show a toast
                Toast.makeText(this, R.string.permission_granted, Toast.LENGTH_SHORT).show();
                pickImageWithPermission();
            } else {
                // Permission has been denied, show a toast
                Toast.makeText(this, R.string.permission_not_granted, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * TedImagePicker hands the chosen image's Uri to onImagePicked.
     */
    private void openGallery() {

        TedImagePicker.with(this)
                .start(this::onImagePicked);
    }

    /**
     * Chooses the permissions to ask for by API level. Android 14 and up asks for user-selected
     * media along with images and video. Android 13 asks for images and video.
     */
    private void showPermissionDialog() {
        String message;
        String[] permissionsToRequest;

        // TIRAMISU is API 33 and UPSIDE_DOWN_CAKE is API 34. pickImageWithPermission uses the same
        // split, so both methods must change together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // Android 14 (API level 34) or above
                permissionsToRequest = new String[]{Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
                // The partial-access message goes with the user-selected media permission, which
                // lets a user on Android 14 grant access to chosen items only.
                message = getString(R.string.permission_message_partial_access);
            } else {
                // Android 13 (API level 33)
                permissionsToRequest = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
                message = getString(R.string.permission_message_full_access);
            }

            // On Android 13 and up the explaining dialog always comes first. OK passes the chosen
            // array to the system request, and Cancel only dismisses.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.permission_title)
                    .setMessage(message)
                    .setPositiveButton(R.string.permission_ok_button, (dialog, which) -> requestPermissionFromDialog(permissionsToRequest, dialog, which))
                    .setNegativeButton(R.string.permission_cancel_button, (dialog, which) -> dismissPermissionDialog(dialog, which))
                    .create()
                    .show();
        } else {
            // Android 12 (API level 32) and below
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // shouldShowRequestPermissionRationale is false both on a first request and after
                // a denial marked don't-ask-again, so both cases go straight to the system prompt.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, storagePermissionRequestCode);
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.permission_title)
                        .setMessage(R.string.permission_message)
                        .setPositiveButton(R.string.permission_ok_button, (dialog, which) -> requestStoragePermissionFromDialog(dialog, which))
                        .setNegativeButton(R.string.permission_cancel_button, (dialog, which) -> dismissStorageDialog(dialog, which))
                        .create()
                        .show();
            }
        }
    }

    /**
     * Both OK handlers send the same request code, so their results meet in
     * onRequestPermissionsResult.
     */
    private void requestPermissionFromDialog(String[] permissions, DialogInterface dialog, int which) {
        // Ask for permissions before showing the gallery dialog
        ActivityCompat.requestPermissions(this, permissions, storagePermissionRequestCode);
    }

    private void requestStoragePermissionFromDialog(DialogInterface dialog, int which) {
        // Ask for permissions before showing the gallery dialog
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, storagePermissionRequestCode);
    }

    /**
     * Cancel only closes the dialog. No request is made, so a later tap on the picture runs the
     * whole check again.
     */
    private static void dismissStorageDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissPermissionDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    /**
     * Runs for picture taps and for the retry after a grant. Any one of the permissions for the
     * device's API level is enough to open the gallery; otherwise showPermissionDialog asks. On
     * Android 14 a grant for user-selected media alone counts.
     */
    public void pickImageWithPermission() {
        // Check: if granted, let user pick an image, otherwise
        // show the permission dialog.

        // Android 13 (Tiramisu) and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 14 (UPSIDE_DOWN_CAKE) and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    showPermissionDialog();
                }
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    showPermissionDialog();
                }
            }
        } else {
            // Android 12 (S) and below
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * Sends the file as a multipart part named profile_pic, along with the api key, the user id
     * and a stored token, each as a text/plain part. The method shows the overlay itself because
     * it is reached from a Picasso callback, not from the click.
     */
    private void uploadProfilePicture(java.io.File fileUpload) {
        loadingView.setVisibility(View.VISIBLE);

        // Reference to the API client with the backend URL
        Retrofit domoApiClient = new Retrofit.Builder().baseUrl(getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build();

        // Reference to SharedPreferences
        Context context = getApplicationContext();
        // The token is read under the key held in the firebase_token string resource; a missing
        // entry is sent as an empty string.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        // Prepare the file itself
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), fileUpload);

        // Create MultipartBody.Part using file request-body
        MultipartBody.Part profilePic = MultipartBody.Part.createFormData("profile_pic", fileUpload.getName(), requestFile);

        RequestBody apiValueBody = RequestBody.create(MediaType.parse("text/plain"), getString(R.string.api_key));
        RequestBody uidValueBody = RequestBody.create(MediaType.parse("text/plain"), session.getUser().getUserId());
        RequestBody firebaseTokenBody = RequestBody.create(MediaType.parse("text/plain"),
                sharedPref.getString(context.getString(R.string.firebase_token), ""));

        // Call to upload the profile picture for merchants
        Call<MessageResponse> uploadMerchantCall = domoApiClient.create(DomoApi.class).uploadProfilePictureV2(
                profilePic,
                apiValueBody,
                uidValueBody,
                firebaseTokenBody
        );

        // Make the API call asynchronously to avoid blocking the UI thread
        uploadMerchantCall.enqueue(new Callback<MessageResponse>() {

            // Status 200 opens home with the user_id extra, which ends a save that included a
            // picture. Any other status shows the server's message when a body was parsed, and
            // fixed text otherwise.
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                loadingView.setVisibility(View.GONE);

                if (response.code() == 200) {
                    // Prepare an intent to start HomeActivity
                    Intent intent = new Intent(ProfileEditActivity.this, HomeActivity.class);

                    // Pass the user ID using an Intent extra
                    intent.putExtra("user_id", userId);

                    // Start the HomeActivity
                    startActivity(intent);
                } else {
                    // Retrofit leaves the body null for codes outside 2xx, so those show the fixed
                    // text; a 2xx other than 200 shows the parsed message.
                    MessageResponse r = response.body();
                    Toast.makeText(ProfileEditActivity.this.context, r != null ? r.getMessage() : "Unable to upload merchant profile picture.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable throwable) {
                // A transport failure hides the overlay and shows a toast; the text fields already
                // sent by the edit request stay as they were saved.
                loadingView.setVisibility(View.GONE);
                Toast.makeText(ProfileEditActivity.this.context, "Unable to upload merchant profile picture.", Toast.LENGTH_SHORT).show();
            }
        });
    }



}
