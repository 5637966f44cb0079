/*
 * Collects a new product's name, price, description, expiry date, type and optional picture, and
 * sends them as a multipart request to addProductV2. Picking a picture goes through
 * pickImageWithPermission, which checks the read permission for the running Android version. With
 * permission it opens TedImagePicker; without it, showPermissionDialog requests permission, and
 * onRequestPermissionsResult retries the pick when the first result is granted. showSelectedImage
 * stores the chosen URI, which the submit handler later reads fully into memory. The type
 * spinner's first entry is a disabled placeholder, and selectedPosition stays empty until a real
 * entry is chosen, which blocks submission.
 */
package com.rallerex.domo.activities.merchant;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.db.DatabaseHelper;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.squareup.picasso.Picasso;
import com.rallerex.domo.R;

import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import gun0912.tedimagepicker.builder.TedImagePicker;

import api.DomoApi;
import com.rallerex.domo.models.responses.MessageResponse;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSource;
import okio.Okio;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProductAddActivity extends AppCompatActivity {


    private Button uploadButton;
    private Button addProductButton;
    private ImageView productImageView;
    private String imagePath;
    /**
     * Null until a picture is picked; while null the product is sent without a picture part.
     */
    private Uri imageUri;
    /**
     * An empty string means no type is chosen yet; otherwise it holds the spinner index as text,
     * "1" for Products and "2" for Promotions.
     */
    private String selectedPosition = "";

    /**
     * One request code is shared by every permission request here and is matched in
     * onRequestPermissionsResult.
     */
    private int permissionRequestCode = 1;

    private Context context;
    private Intent launchIntent;

    /**
     * Loaded in onCreate from the default shared preferences, defaulting to "", and sent as the
     * last part of the add request.
     */
    private String firebaseToken;
    private String userId;
    private DatabaseHelper session;
    private int initialSelection = 1;
    private EditText productNameInput;
    private EditText productPriceInput;
    private EditText productDescriptionInput;
    private EditText expiryDateInput;
    private Spinner productTypeSpinner;

    /**
     * Negative-button handler of the rationale dialog shown on versions before Android 13; it only
     * dismisses the dialog.
     */
    private static void closeDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Reached only after pickImageWithPermission has found access; the picked URI goes to
     * showSelectedImage.
     */
    private void pickImage() {

        TedImagePicker.with(this)
                .start(uri-> {
                    showSelectedImage(uri);
                    // The picker's callback type expects a return value, so the lambda returns
                    // null after handling the URI.
                    return null;
                });

    }

    private void showPermissionDialog() {
        // Android 13 and later use the media permissions, and earlier versions use
        // READ_EXTERNAL_STORAGE; each branch explains itself before the system prompt appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String[] permissionsToRequest;
            String messageResId;

            // On 14 and later the user-selected permission is requested together with the media
            // permissions. pickImageWithPermission() still accepts full media access if that was granted earlier.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // Partial access on Android 14 or higher
                permissionsToRequest = new String[]{Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
                messageResId = getString(R.string.permission_message_partial_access);
            } else {
                // Full access on Android 13 (API level 33)
                permissionsToRequest = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
                messageResId = getString(R.string.permission_message_full_access);
            }

            // Nothing is requested until the user presses OK; Cancel only dismisses, leaving the
            // picture unchosen.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.permission_title)
                    .setMessage(messageResId)
                    .setPositiveButton(R.string.permission_ok_button, (dialog, which) -> requestPermissionsFromDialog(permissionsToRequest, dialog, which))
                    .setNegativeButton(R.string.permission_cancel_button, (dialog, which) -> dismissDialog(dialog, which))
                    .create().show();

        } else {
            // Without a rationale to show, which is the case on a first request, the system prompt
            // appears at once; otherwise an explanation dialog comes first and its OK button makes
            // the same request.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.permission_title)
                        .setMessage(R.string.permission_message)
                        .setPositiveButton(R.string.permission_ok_button, (dialog, which) -> requestStoragePermission(dialog, which))
                        .setNegativeButton(R.string.permission_cancel_button, (dialog, which) -> closeDialog(dialog, which))
                        .create().show();
            }
        }
    }

    /**
     * Keeps both the path and the URI of the choice; the URI is what the submit handler opens, and
     * Picasso shows a cropped preview from it.
     */
    private void showSelectedImage(Uri uri) {
        imagePath = uri.getPath();
        imageUri = uri;
        Picasso.get()
                .load(uri)
                .fit()
                .centerCrop()
                .into(productImageView);
    }

    /**
     * The dialog and which arguments are ignored; they exist only to match the click-listener
     * signature.
     */
    private void requestPermissionsFromDialog(String[] permissionsToRequest, DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(this, permissionsToRequest, permissionRequestCode);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Makes the same READ_EXTERNAL_STORAGE request as the direct path in showPermissionDialog,
     * reached from the rationale dialog's OK button.
     */
    private void requestStoragePermission(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_add_product);

        context = this;
        session = DatabaseHelper.getInstance(this);
        launchIntent = getIntent();

        ImageView backButton = findViewById(R.id.backbtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // HomeActivity is started without finish(), so this screen stays on the back stack
                // beneath it.
                Intent intent = new Intent(ProductAddActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        });

        productNameInput = (EditText) findViewById(R.id.product_name);
        productPriceInput = (EditText) findViewById(R.id.product_price);
        productDescriptionInput = (EditText) findViewById(R.id.product_description);
        productTypeSpinner = (Spinner) findViewById(R.id.product_type);
        expiryDateInput = (EditText) findViewById(R.id.expiry_date);

        userId = launchIntent.getStringExtra("user_id");

        uploadButton = (Button) findViewById(R.id.uploadBtn);
        addProductButton = (Button) findViewById(R.id.add_product);
        productImageView = (ImageView) findViewById(R.id.product_image);


        // Index 0 is a placeholder label; indices 1 and 2 are the values sent as the product type.
        List<String> categories = new ArrayList<String>();
        categories.add("Product Type");
        categories.add("Products");
        categories.add("Promotions");

        uploadButton = (Button) findViewById(R.id.uploadBtn);

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImageWithPermission();
            }
        });

        // Captured once in onCreate, so the picker's default date is the day the screen opened,
        // not the day the field is tapped.
        final java.util.Date today = Calendar.getInstance().getTime();
        // opens a date picker for the expiry date
        expiryDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SingleDateAndTimePickerDialog.Builder(context)
                        .bottomSheet()
                        .displayMinutes(false)
                        .displayHours(false)
                        .displayDays(false)
                        .displayMonth(true)
                        .displayYears(true)
                        .displayDaysOfMonth(true)
                        .displayListener(new SingleDateAndTimePickerDialog.DisplayListener() {
                            @Override
                            public void onDisplayed(SingleDateAndTimePicker picker) {
                            }
                        })
                        .defaultDate(today)
                        .title("Expiry Date")
                        .listener(new SingleDateAndTimePickerDialog.Listener() {
                            // Only the year, month and day wheels are shown, so just the date part
                            // of the selection matters.
                            public void onDateSelected(java.util.Date date) {

                                Format longDate = new SimpleDateFormat("yyyy-MM-dd");

                                // DateFormat.format accepts a Number as milliseconds, so the long
                                // from getTime() is formatted as a zero-padded year-month-day
                                // string in the default locale.
                                expiryDateInput.setText(longDate.format(date.getTime()));

                            }
                        })
                        .display();

            }
        });

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categories) {
            @Override
            public boolean isEnabled(int position) {
                // Disabling position 0 keeps the placeholder from being chosen in the dropdown.
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                // The placeholder row is drawn grey and the real types blue, so the disabled entry
                // looks inactive.
                if (position == 0) {
                    tv.setTextColor(getResources().getColor(R.color.colorMainDarkGrey));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.domoblue));
                }
                return view;
            }
        };

        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);

        // attaching data adapter to spinner
        productTypeSpinner.setAdapter(dataAdapter);

        productTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Child 0 of the spinner is the view showing the current selection; it is
                // recoloured blue on every selection callback.
                TextView selectedText = (TextView) parent.getChildAt(0);
                selectedText.setTextColor(getResources().getColor(R.color.domoblue));
                // On selecting a spinner item
                String item = (String) parent.getItemAtPosition(position);

                // The spinner also reports its initial position 0, and that call is skipped, so
                // selectedPosition stays empty; choosing Promotions sets it to "2".
                if (position > 0) {
                    selectedPosition = String.valueOf(position);
                    // Showing selected spinner item
                    Toast.makeText(getApplicationContext(), "Selected : " + item, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        firebaseToken = preferences.getString(context.getString(R.string.firebase_token), "");

        addProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toast shows when no type is chosen; otherwise the product is sent, with or
                // without a picture, and the server checks its fields.
                if (selectedPosition.equals("")) {

                    Toast.makeText(context, "Please select a product type.", Toast.LENGTH_LONG).show();
                } else {
                    // The picture part stays null when no image was picked, and the request then
                    // goes out without it.
                    MultipartBody.Part picture = null;
                    // A null resource in try-with-resources is allowed and is simply not closed;
                    // openInputStream failing with FileNotFoundException lands in the IOException
                    // catch.
                    try (BufferedSource source = imageUri == null ? null : Okio.buffer(Okio.source(getContentResolver().openInputStream(imageUri)))) {
                        picture = source == null ? null : MultipartBody.Part.createFormData("product_pic", "product.jpg", RequestBody.create(
                                MediaType.parse("image/*"), source.readByteArray()));
                    } catch (IOException e) {
                        System.out.println(e);
                        Toast.makeText(context, "Could not read the selected image.", Toast.LENGTH_LONG).show();
                        // Returning here sends nothing, so an unreadable picture never leads to a
                        // product saved without it.
                        return;
                    }
                    // Every other field is sent as its own text/plain part, in the argument order
                    // addProductV2 declares; fields are sent as typed, empty ones included.
                    MediaType text = MediaType.parse("text/plain");
                    new Retrofit.Builder().baseUrl(getString(R.string.base_url)).addConverterFactory(GsonConverterFactory.create()).build()
                            .create(DomoApi.class).addProductV2(picture, RequestBody.create(text, getString(R.string.api_key)),
                                    RequestBody.create(text, session.getUser().getUserId()), RequestBody.create(text, selectedPosition),
                                    RequestBody.create(text, productNameInput.getText().toString()),
                                    RequestBody.create(text, productDescriptionInput.getText().toString()),
                                    RequestBody.create(text, productPriceInput.getText().toString()),
                                    RequestBody.create(text, expiryDateInput.getText().toString()), RequestBody.create(text, firebaseToken))
                            .enqueue(new Callback<MessageResponse>() {
                                @Override
                                public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                                    // Retrofit gives a null body for non-2xx replies, so those
                                    // show the generic error text, while any reply with a body
                                    // shows the server's message.
                                    Toast.makeText(context, response.body() != null ? response.body().getMessage() : "There was an error trying to add product.", Toast.LENGTH_SHORT).show();
                                    if (response.code() == 200) {
                                        // On 200 the user goes to HomeActivity with the
                                        // "fromWhere" extra; this screen is not finished.
                                        startActivity(new Intent(context, HomeActivity.class).putExtra("fromWhere", "FromProductEdit"));
                                    }
                                }

                                @Override
                                public void onFailure(Call<MessageResponse> call, Throwable t) {
                                    Toast.makeText(context, "There was an error trying to add product.", Toast.LENGTH_SHORT).show();
                                }
                            });
                }

            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result is checked: READ_MEDIA_VISUAL_USER_SELECTED on 14 and later,
        // READ_MEDIA_IMAGES on 13, and READ_EXTERNAL_STORAGE before that.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.permission_granted, Toast.LENGTH_SHORT).show();
                // Calling pickImageWithPermission again rechecks access before the picker opens,
                // instead of trusting this result alone.
                pickImageWithPermission();
            } else {
                Toast.makeText(this, R.string.permission_not_granted, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void pickImageWithPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Full access counts as granted when either the images or the video permission was
            // granted, including grants from earlier requests.
            boolean hasFullAccess = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;

            // Partial access exists only on Android 14 and later; there the user-selected
            // permission alone is enough to open the picker.
            boolean hasPartialAccess = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED;

            if (hasFullAccess || hasPartialAccess) {
                pickImage();
            } else {
                showPermissionDialog();
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            } else {
                showPermissionDialog();
            }
        }
    }
}
