/*
 * Lets a merchant view and change the product named by the "product_id" intent extra. On creation
 * it fetches the product's details and fills the form, the image preview and the availability
 * toggle, then wires each button to its own server request. The toggle flips local state and sends
 * the new availability at once. Delete asks for confirmation first. Update sends the form fields
 * and, only when an image was picked (imageUri set), chains into compressAndUpload, which writes a
 * resized JPEG to the cache and hands it to uploadPicture. Image picking goes through
 * pickImageWithPermission, with onRequestPermissionsResult retrying it after a grant.
 */
package com.rallerex.domo.activities.merchant;

import android.Manifest;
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
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.rallerex.domo.R;
import com.rallerex.domo.models.requests.MerchantProductRequest;
import com.rallerex.domo.models.requests.ProductAvailabilityRequest;
import com.rallerex.domo.models.requests.ProductCreateRequest;
import com.rallerex.domo.models.requests.ProductLookupRequest;
import com.rallerex.domo.models.responses.MessageResponse;
import com.rallerex.domo.models.responses.ProductListing;

import api.DomoApi;
import app.db.DatabaseHelper;
import gun0912.tedimagepicker.builder.TedImagePicker;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ProductEditActivity extends AppCompatActivity {

    private View loadingView;
    /** Picasso holds its targets weakly; this keeps the upload's alive until it has loaded. */
    private Target uploadTarget;
    /**
     * Only the exact string "Available" counts as available; any other value, and null before the
     * details arrive, is shown and toggled as unavailable.
     */
    private String availability;
    private EditText productNameInput, productPriceInput, productDescriptionInput;
    private Spinner productTypeSpinner;
    private String productTypeId="";
    private Button updateButton;
    private String imagePath;
    /**
     * Non-null only once the user has picked a new image on this screen; the update callback uses
     * this to choose between uploading the image and going straight to HomeActivity.
     */
    private Uri imageUri;
    private Context context;
    /**
     * Read once from the launching intent and sent with every request this screen makes: details,
     * delete, availability, edit and picture upload.
     */
    private String productId;
    private Intent intent;
    private LinearLayout accountButton, ordersButton, postButton;
    private DatabaseHelper databaseHelper;
    private TextView availabilityLabel, availabilityText, expiryDateView, unreadText;
    private ImageView availabilityToggle, productImageView, deleteButton;
    /**
     * Shared by every permission request here, so onRequestPermissionsResult can tell its own
     * results apart from any others.
     */
    private int permissionRequestCode = 1;
    private int defaultIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_product_edit);
        context = this;
        databaseHelper = DatabaseHelper.getInstance(this);
        intent = getIntent();
        productId = intent.getStringExtra("product_id");
        productImageView = findViewById(R.id.post_image);
        availabilityToggle = findViewById(R.id.this_toggle);
        deleteButton = findViewById(R.id.imDelete);
        availabilityText = findViewById(R.id.availability_text);
        expiryDateView = findViewById(R.id.expiry_date);
        loadingView = findViewById(R.id.loading);
        ImageView backButton = findViewById(R.id.homeBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCancelable(false) makes the user pick Yes or No; only Yes sends the delete
                // request, and No passes a null listener, which just closes the dialog.
                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
                alertDialogBuilder.setMessage("Are you sure you remove this product?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                loadingView.setVisibility(View.VISIBLE);
                                Retrofit retrofit = new Retrofit.Builder()
                                        .baseUrl(getString(R.string.base_url))
                                        .addConverterFactory(GsonConverterFactory.create())
                                        .build();

                                DomoApi domoApi = retrofit.create(DomoApi.class);
                                // Built from the API key resource, this product's id and the
                                // logged-in user's id from the local database.
                                MerchantProductRequest merchantProductRequest = new MerchantProductRequest(
                                        context.getString(R.string.api_key), productId, databaseHelper.getUser().getUserId());

                                Call<MessageResponse> call = domoApi.deleteProduct(merchantProductRequest);

                                call.enqueue(new Callback<MessageResponse>() {
                                    @Override
                                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                                        loadingView.setVisibility(View.GONE);
                                        // Only a 200 shows the toast and opens HomeActivity; any
                                        // other status just hides the loading view with no
                                        // message.
                                        if (response.code() == 200) {
                                            Toast.makeText(context, "Product deleted",
                                                    Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(ProductEditActivity.this,
                                                    HomeActivity.class);
                                            startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<MessageResponse> call, Throwable t) {
                                        System.out.println(t);
                                        loadingView.setVisibility(View.GONE);
                                        Toast.makeText(context, "There was an error trying to delete product.",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        });

        unreadText = findViewById(R.id.tvUnread);
        ImageView cartBtn = findViewById(R.id.cart_check);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);



        // The toolbar's title is cleared so the layout's own views stand in for it;
        // getSupportActionBar returns the toolbar set just above.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(null);

        accountButton = findViewById(R.id.imAccount);
        ordersButton = findViewById(R.id.imOrders);
        postButton = findViewById(R.id.imPost);

        accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductEditActivity.this, HomeActivity.class);
                // HomeActivity is opened with the local user's id as the "user_id" extra.
                intent.putExtra("user_id", databaseHelper.getUser().getUserId());
                startActivity(intent);
            }
        });

        ordersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductEditActivity.this, MyOrders.class);
                startActivity(intent);
            }
        });

        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductEditActivity.this, PostAddActivity.class);
                startActivity(intent);
            }
        });


        productTypeSpinner = findViewById(R.id.product_type);
        productNameInput = findViewById(R.id.product_name);
        productPriceInput  = findViewById(R.id.product_price);
        productDescriptionInput = findViewById(R.id.product_description);
        availabilityLabel = findViewById(R.id.availability);

        updateButton = findViewById(R.id.update_product);

        // The details request is sent once per onCreate; the loading view stays visible until
        // either callback runs.
        Call<ProductListing> productCall = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .getProductDetails(new ProductLookupRequest(getString(R.string.api_key), productId));
        loadingView.setVisibility(View.VISIBLE);
        productCall.enqueue(new Callback<ProductListing>() {
            @Override
            public void onResponse(Call<ProductListing> call, Response<ProductListing> response) {
                loadingView.setVisibility(View.GONE);
                if (response.code() == 200) {
                    ProductListing product = response.body();
                    productNameInput.setText(product.getName());
                    // Price and description come back as objects and are turned into text with
                    // toString before going into the inputs.
                    productPriceInput.setText(product.getPrice().toString());
                    productDescriptionInput.setText(product.getDescription().toString());
                    productTypeId = product.getProductTypeId();
                    // The image is only loaded when the picture field parses as a URL; otherwise
                    // the preview keeps whatever the layout shows. Picasso scales it to a 512×512
                    // centre crop and uses the placeholder while loading and on error.
                    if (URLUtil.isValidUrl(product.getPicture())) {
                        Picasso.get()
                                .load(product.getPicture())
                                .centerCrop()
                                .resize(512, 512)
                                .placeholder(R.drawable.ic_placeholder)
                                .error(R.drawable.ic_placeholder)
                                .into(productImageView);
                    }
                    // The value stored here is what the toggle handler later compares against to
                    // decide which way to flip.
                    availability = product.getAvailability();
                    if (availability.equals("Available")) {
                        availabilityText.setText("Available");
                        availabilityToggle.setImageDrawable(ProductEditActivity.this.getDrawable(R.drawable.ic_toggle_on));
                    } else {
                        availabilityText.setText("Unavailable");
                        availabilityToggle.setImageDrawable(ProductEditActivity.this.getDrawable(R.drawable.ic_toggle_off));
                    }
                }
                else if(response.code() == 220) {
                    // logout and display a login again
                    databaseHelper.logout();
                    // The user is logged out through DatabaseHelper and only told by a toast; this
                    // screen stays open.
                    Toast.makeText(getApplicationContext(), "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ProductListing> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                System.out.println(t.toString());
                // A network failure leaves the form empty and only shows a short toast.
                Toast.makeText(getApplicationContext(), "error :(", Toast.LENGTH_SHORT).show();
            }
        });

        // The toggle updates the label, icon and stored availability before the request is sent; a
        // failed or non-200 response only shows a toast and does not change them back.
        availabilityToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.setVisibility(View.VISIBLE);
                // "1" marks the product available, "0" unavailable
                String status;
                if ("Available".equals(availability)) {
                    availabilityText.setText("Unavailable");
                    availabilityToggle.setImageDrawable(getDrawable(R.drawable.ic_toggle_off));
                    availability = "Not Available";
                    status = "0";
                } else {
                    availabilityText.setText("Available");
                    availabilityToggle.setImageDrawable(getDrawable(R.drawable.ic_toggle_on));
                    availability = "Available";
                    status = "1";
                }
                // Argument order is API key, user id, product id, then the "1"/"0" status chosen
                // above.
                new Retrofit.Builder()
                        .baseUrl(getString(R.string.base_url))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(DomoApi.class)
                        .updateProductAvailability(new ProductAvailabilityRequest(context.getString(R.string.api_key),
                                databaseHelper.getUser().getUserId(), productId, status))
                        .enqueue(new Callback<MessageResponse>() {
                            @Override
                            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                                loadingView.setVisibility(View.GONE);
                                String message;
                                // Every status other than 200, including 220, gets the same error
                                // toast here; this callback never logs the user out.
                                if (response.code() == 200) {
                                    message = "Successfully edited product.";
                                } else {
                                    message = "There was an error trying to edit product.";
                                }
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure(Call<MessageResponse> call, Throwable t) {
                                loadingView.setVisibility(View.GONE);
                                System.out.println(t);
                                Toast.makeText(context, "There was an error trying to edit product.",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        productImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the preview starts the pick flow, which may first ask for a media or
                // storage permission.
                pickImageWithPermission();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inputs are sent exactly as typed, with no checks on this side, together with
                // the fixed values "1" and "2050-01-01" and the product id.
                loadingView.setVisibility(View.VISIBLE);
                new Retrofit.Builder()
                        .baseUrl(getString(R.string.base_url))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(DomoApi.class)
                        .editProductV2(new ProductCreateRequest(getString(R.string.api_key),
                                databaseHelper.getUser().getUserId(), "1", productNameInput.getText().toString(),
                                productPriceInput.getText().toString(), "2050-01-01",
                                productDescriptionInput.getText().toString(), productId))
                        .enqueue(new Callback<MessageResponse>() {
                            @Override
                            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                                // The loading view is hidden here even when an image upload
                                // follows, and compressAndUpload does not show it again.
                                loadingView.setVisibility(View.GONE);
                                System.out.println(response.code());
                                System.out.println("THIS IS ERROR " + response.errorBody());
                                if (response.code() == 200) {
                                    Toast.makeText(getApplicationContext(), "Product edited!", Toast.LENGTH_SHORT).show();
                                    // With a picked image, opening HomeActivity waits for
                                    // uploadPicture's 200 callback; if the image fails to load or
                                    // upload, the text edit is already saved but the user stays on
                                    // this screen.
                                    if (imageUri != null) {
                                        if (imageUri != null) {
                                            compressAndUpload();
                                        }
                                    } else {
                                        // The "product_id" and "fromWhere" extras match the ones
                                        // uploadPicture sends after an upload, so HomeActivity
                                        // sees the same thing on both paths.
                                        Intent intent = new Intent(context, HomeActivity.class);
                                        intent.putExtra("product_id", productId);
                                        intent.putExtra("fromWhere", "FromProductEdit");
                                        startActivity(intent);
                                    }
                                }
                                else if(response.code() == 220) {
                                    // logout and display a login again
                                    databaseHelper.logout();
                                    Toast.makeText(getApplicationContext(), "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<MessageResponse> call, Throwable t) {
                                loadingView.setVisibility(View.GONE);
                                System.out.println(t.toString());
                                Toast.makeText(getApplicationContext(), "error :(", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated top navigation menu show.
        getMenuInflater().inflate(R.menu.topnav, menu);
        return true;
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Logout is handled through DatabaseHelper and the event is consumed; every other item
        // goes to the default handling.
        if(id == R.id.navigation_logout) {
            databaseHelper.logout();
            return true;
        }

        else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry in grantResults is checked. On API 34 and above that is the
        // partial-selection permission, the first one showPermissionPrompt requests.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.permission_granted, Toast.LENGTH_SHORT).show();

                // The pick is retried through pickImageWithPermission, so the current grants are
                // checked again rather than assumed.
                pickImageWithPermission();
            } else {
                Toast.makeText(this, R.string.permission_not_granted, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * On API 33 and above, holding either the images or the video permission is enough to open the
     * picker. On API 34 and above, partial selection alone also works. Below 33, the storage read
     * permission is needed.
     */
    public void pickImageWithPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // For Android 13 (API level 33) and above
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED
            ) {
                pickImage();
            } else if (Build.VERSION.SDK_INT >= 34 && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED) {
                // For Android 14 (API level 34) and above
                pickImage();
            } else {
                // Permission not granted, show permission prompt
                showPermissionPrompt();
            }
        } else {
            // For Android versions below 13
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            } else {
                // Permission not granted, show permission prompt
                showPermissionPrompt();
            }
        }

    }

    private void pickImage() {

        // TedImagePicker shows its own picker and calls onImagePicked with the chosen content's
        // Uri.
        TedImagePicker.with(this).start(this::onImagePicked);


    }

    /**
     * Only records the choice and shows it in the preview; nothing is uploaded until the update
     * button succeeds. Picking again replaces the earlier Uri.
     */
    private void onImagePicked(Uri uri) {


        imagePath = uri.getPath();
        imageUri = uri;
        // Show the picked image in the preview
        Picasso.get()
                .load(uri)
                .fit()
                .centerCrop()
                .into(productImageView);
    }

    private void showPermissionPrompt() {
        String[] permissions = null;
        int messageResId = 0;

        // On API 33 and above an explanation dialog always comes before the system prompt, and the
        // system prompt is only shown if the user presses OK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 34 and above, the partial-selection permission is requested along with the
            // media permissions, with a message to match.
            if (Build.VERSION.SDK_INT >= 34) {
                permissions = new String[]{Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
                messageResId = R.string.permission_message_partial_access;
            } else {
                permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
                messageResId = R.string.permission_message_full_access;
            }

            String message = getString(messageResId);
            // A separate final copy is needed because the lambda below may only capture an
            // effectively final local, and permissions was reassigned above.
            String[] finalPermissions = permissions;
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(R.string.permission_title)
                    .setMessage(message)
                    .setPositiveButton(R.string.permission_ok_button, (dialog, which) -> requestPermissionsFromDialog(finalPermissions, dialog, which))
                    .setNegativeButton(R.string.permission_cancel_button, (dialog, which) -> dismissMediaDialog(dialog, which))
                    .create()
                    .show();
        } else {
            String READ_EXTERNAL_STORAGE_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
            // shouldShowRequestPermissionRationale is false both on the very first request and
            // after the user has chosen not to be asked again. In both cases the system request
            // goes out directly; only after a plain earlier denial is the explanation dialog shown
            // first.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE_PERMISSION)) {
                ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE_PERMISSION}, permissionRequestCode);
            } else {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setTitle(R.string.permission_title)
                        .setMessage(R.string.permission_message)
                        .setPositiveButton(R.string.permission_ok_button, (dialog, which) -> requestStoragePermission(dialog, which))
                        .setNegativeButton(R.string.permission_cancel_button, (dialog, which) -> dismissStorageDialog(dialog, which))
                        .create()
                        .show();
            }
        }
    }

    /**
     * The dialog parameters only match the button listener's signature; the result arrives later
     * in onRequestPermissionsResult under permissionRequestCode.
     */
    private void requestPermissionsFromDialog(String[] permissions, DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
    }

    private static void dismissMediaDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void requestStoragePermission(DialogInterface dialog, int which) {
        String READ_EXTERNAL_STORAGE_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
        ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE_PERMISSION}, permissionRequestCode);
    }
    private static void dismissStorageDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }



    private void uploadPicture(File imageFile) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RequestBody imageRequestBody = RequestBody.create(MediaType.parse("image/*"), imageFile);

        // Create part for the image file
        MultipartBody.Part imagePart = MultipartBody.Part.createFormData("product_pic", imageFile.getName(), imageRequestBody);

        RequestBody key = RequestBody.create(MediaType.parse("text/plain"), getString(R.string.api_key));
        RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), databaseHelper.getUser().getUserId());
        RequestBody productIdBody = RequestBody.create(MediaType.parse("text/plain"), productId);

        Context context = getApplicationContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // The token is read from the default SharedPreferences under the key named by the
        // firebase_token resource, and an empty string is sent if none has been stored.
        RequestBody firebaseTokenBody = RequestBody.create(MediaType.parse("text/plain"), sharedPreferences.getString(context.getString(R.string.firebase_token), ""));

        DomoApi domoApi = retrofit.create(DomoApi.class);
        Call<MessageResponse> call = domoApi.uploadProductPicture(imagePart, key,
                userId, productIdBody, firebaseTokenBody);
        call.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                loadingView.setVisibility(View.GONE);
                System.out.println(response.code());
                System.out.println("THIS IS ERROR " + response.errorBody());
                // A 200 opens HomeActivity with the same extras as a text-only edit, and a 220
                // logs the user out; any other status does nothing beyond hiding the loading view.
                if (response.code() == 200) {
                    Intent intent = new Intent(ProductEditActivity.this.context,HomeActivity.class);
                    intent.putExtra("product_id", productId);
                    intent.putExtra("fromWhere","FromProductEdit");
                    startActivity(intent);
                }
                else if(response.code() == 220) {
                    // logout and display a login again
                    databaseHelper.logout();
                    Toast.makeText(getApplicationContext(), "You have logged in on another device. Please login again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                System.out.println(t.toString());
                // Unlike the other failure toasts here, this one shows the exception's own
                // message.
                Toast.makeText(getApplicationContext(), "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The image is decoded from imageUri at 512×512 with a centre crop, so any source size or
     * shape becomes a square upload. The Target is assigned to uploadTarget as it is passed in.
     */
    public void compressAndUpload() {
        Picasso.get()
                .load(imageUri)
                .resize(512, 512)  // Resize to 512x512 pixels
                .centerCrop()  // Center crop
                .into(uploadTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // The file name is fixed, so each upload overwrites the previous one in
                        // the cache directory.
                        File compressedFile = new File(getCacheDir(), "compressed_image.jpg");
                        try {
                            FileOutputStream fos = new FileOutputStream(compressedFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);  // Compress to JPEG format with 80% quality
                            // The stream is closed before uploadPicture runs, so the whole JPEG
                            // has been written before the request reads the file.
                            fos.close();
                            uploadPicture(compressedFile); // Upload the compressed image
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Fall back to uploading the original file
                            File imageFile = new File(imageUri.getPath());
                            uploadPicture(imageFile);
                        }
                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        // No upload and no navigation follow a failed load, so the user is left on
                        // this screen with only the toast.
                        Toast.makeText(getApplicationContext(), "Failed to load image", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
