/*
 * Shows one post whose store name, content, date and image come from intent extras, logs the view
 * to the server as soon as it opens, and offers a shop button, a report dialog and bottom
 * navigation. onCreate wires everything up. Inside the report dialog, the spinner stores a
 * category code in an activity field, and the save button sends that code with an optional remark.
 * The logged-in user's type id decides whether the shop button is visible, and categoryId decides
 * which merchant screen it opens.
 */
package com.rallerex.domo.activities.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.rallerex.domo.R;
import com.rallerex.domo.models.requests.ItemLogRequest;
import com.rallerex.domo.models.requests.PostReportRequest;
import com.rallerex.domo.models.responses.MinOrderResponse;
import com.rallerex.domo.models.responses.StatusResponse;

import api.DomoApi;
import app.db.DatabaseHelper;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Callback;

import java.util.ArrayList;
import java.util.List;

public class PostViewActivity extends AppCompatActivity {

    TextView storeName, datePosted, content;
    ImageView itemImage;
    Button shopButton;
    private LinearLayout reportPostView;
    private DatabaseHelper userSession;
    private TextView unreadView;
    private Context context;
    private Intent intent;
    /**
     * Read from the launching intent in onCreate and reused later by the shop button handler and
     * the report request.
     */
    String postId;
    String categoryId;
    String profilePic;
    String merchantId;
    /**
     * Null until a category is picked in the report dialog; the save button will not send a report
     * while it is null.
     */
    String reportCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_view_post);
        context = this;
        intent = getIntent();

        // userSession supplies the logged-in user, whose id goes with both the view log and any
        // report.
        userSession = DatabaseHelper.getInstance(context);
        merchantId = intent.getStringExtra("merchant_id");
        postId = intent.getStringExtra("post_id");
        categoryId = intent.getStringExtra("category_id");
        // A missing category_id falls back to "1", which makes the shop button open the product
        // list.
        if(categoryId == null){ categoryId = "1"; }
        profilePic = intent.getStringExtra("profile_pic");

        unreadView = (TextView) findViewById(R.id.tvUnread);

        LinearLayout accountLayout = (LinearLayout) findViewById(R.id.imAccount);
        LinearLayout vendorLayout = (LinearLayout) findViewById(R.id.imVendor);
        LinearLayout lifeLayout = (LinearLayout) findViewById(R.id.imLife);
        reportPostView = (LinearLayout) findViewById(R.id.report_post);

        // Logs the view on open, sending the api key, the user id, the fixed value "2" and the
        // post id. A successful response is only printed; only the failure path shows anything to
        // the user.
        new Retrofit.Builder()
            .baseUrl(getString(R.string.base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(DomoApi.class)
            .logActivity(new ItemLogRequest(getString(R.string.api_key), userSession.getUser().getUserId(), "2", postId))

            .enqueue(new Callback<MinOrderResponse>() {
                @Override
                public void onResponse(Call<MinOrderResponse> call, Response<MinOrderResponse> response) {
                    System.out.println(response.code());
                    System.out.println("Mira!");
                    if (response.code() == 200) {
                        System.out.println("LOGGED");
                    }
                }

                @Override
                public void onFailure(Call<MinOrderResponse> call, Throwable error) {
                    System.out.println(error);
                    Toast.makeText(getApplicationContext(), "You have not added any delivery address.", Toast.LENGTH_SHORT).show();
                }
            });

        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PostViewActivity.this, AccountActivity.class);
                startActivity(intent);
                // Opening the account screen finishes this one, while the life and vendor tabs
                // below leave it on the back stack.
                finish();
            }
        });

        lifeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PostViewActivity.this, PostViewAllActivity.class);
                startActivity(intent);
            }
        });

        vendorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PostViewActivity.this, StoresViewAllActivity.class);
                startActivity(intent);
            }
        });

        context = this;
        userSession = DatabaseHelper.getInstance(this);

        storeName = (TextView) findViewById(R.id.store_name);
        datePosted = (TextView) findViewById(R.id.date_posted);
        itemImage = (ImageView) findViewById(R.id.item_image);
        content = (TextView) findViewById(R.id.content);
        shopButton = (Button) findViewById(R.id.shop);

        ((ImageView) findViewById(R.id.homeBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These texts come straight from the intent extras, so the caller must supply store_name,
        // content and date_posted; a missing key gives null, which leaves the view empty.
        storeName.setText(getIntent().getExtras().getString("store_name"));
        content.setText(getIntent().getExtras().getString("content"));
        datePosted.setText(getIntent().getExtras().getString("date_posted"));
        // The image loads only when the extra passes URLUtil's URL check; otherwise itemImage
        // keeps its layout default. centerCrop with fit scales the picture to the view's measured
        // size.
        if (URLUtil.isValidUrl(getIntent().getExtras().getString("image"))) {
            Picasso.get().load(getIntent().getExtras().getString("image")).centerCrop().fit().into(itemImage);
        }

        // The user type id is stored as a string and parsed here. Every type other than 2 hides
        // the shop button, and a non-numeric value would throw NumberFormatException.
        if (Integer.parseInt(userSession.getUser().getUserTypeId()) != 2){
            shopButton.setVisibility(View.GONE);
        }

        reportPostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap inflates a new popup and dialog, so the remark and spinner start empty.
                // reportCategory, however, is an activity field and keeps any value chosen in an
                // earlier dialog.
                View mView = LayoutInflater.from(context).inflate(R.layout.popup_report_post, null);
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
                final AlertDialog mAlertDialog = mBuilder.create();
                mAlertDialog.setView(mView);

                final EditText text = (EditText) mView.findViewById(R.id.remark);
                final Spinner spinner = (Spinner) mView.findViewById(R.id.report_category_spn);

                // Position 0 is a prompt rather than a category, which shifts the real entries so
                // that each list position equals the category code that is sent.
                List<String> categories = new ArrayList<String>();
                categories.add("Report Category");
                categories.add("I just don't like it");
                categories.add("Nuduity or pornography");
                categories.add("Hate speech or symbols");
                categories.add("Violence or threat of violence");
                categories.add("Sale or promotion of firearms");
                categories.add("Sale or promotion of drugs");
                categories.add("Harassment or bullying");
                categories.add("Intellectual property violation ");
                categories.add("Self injury");
                categories.add("False information");

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(PostViewActivity.this.context, R.layout.basic_spinner, categories){
                    @Override
                    public boolean isEnabled(int position){
                        // Disabling position 0 stops the prompt from being picked in the
                        // drop-down, though the closed spinner still shows it as the initial
                        // selection.
                        if(position == 0)
                        {
                            return false;
                        }
                        else
                        {
                            return true;
                        }
                    }
                    @Override
                    public View getDropDownView(int position, View convertView,
                                                ViewGroup parent) {
                        View view = super.getDropDownView(position, position == 0 ? convertView : null, parent);
                        TextView tv = (TextView) view;
                        // The greyed text signals the disabled header; other rows get a fresh view
                        // so they never keep that color.
                        if(position == 0){
                            // Set the disable item text color
                            tv.setTextColor(getResources().getColor(R.color.light_grey));
                        }
                        return view;
                    }
                };

                // spinner_item is the layout for drop-down rows, while basic_spinner, passed to
                // the adapter above, draws the closed spinner.
                dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                spinner.setAdapter(dataAdapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
                        // On selecting a spinner item
                        String item = (String) parent.getItemAtPosition(position);

                        // The initial selection at position 0 also fires this callback, and this
                        // guard leaves reportCategory untouched there. For positions 1 to 10 the
                        // code is the position as a string; for example, picking "Hate speech or
                        // symbols" at position 3 sends "3".
                        if (position > 0) {
                            if (spinner.getSelectedItemPosition() == 1) {
                                reportCategory = "1";
                            } else if (spinner.getSelectedItemPosition() == 2) {
                                reportCategory = "2";
                            } else if (spinner.getSelectedItemPosition() == 3) {
                                reportCategory = "3";
                            } else if (spinner.getSelectedItemPosition() == 4) {
                                reportCategory = "4";
                            } else if (spinner.getSelectedItemPosition() == 5) {
                                reportCategory = "5";
                            } else if (spinner.getSelectedItemPosition() == 6) {
                                reportCategory = "6";
                            } else if (spinner.getSelectedItemPosition() == 7) {
                                reportCategory = "7";
                            } else if (spinner.getSelectedItemPosition() == 8) {
                                reportCategory = "8";
                            } else if (spinner.getSelectedItemPosition() == 9) {
                                reportCategory = "9";
                            } else if (spinner.getSelectedItemPosition() == 10) {
                                reportCategory = "10";
                            } else {
                                reportCategory = "0";
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

                mView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blocks submission until some category has been set; the remark is
                        // optional and is sent as an empty string when left blank.
                        if (reportCategory == null) {
                            Toast.makeText(getApplicationContext(), "Please select a report category.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The report carries the api key, user id, post id, category code and
                        // remark text. The dialog is dismissed only on status 200, so on any other
                        // status or failure it stays open and the user can try again.
                        new Retrofit.Builder()
                                .baseUrl(context.getString(R.string.base_url))
                                .addConverterFactory(GsonConverterFactory.create())
                                .build()
                                .create(DomoApi.class)
                                .reportPost(new PostReportRequest(context.getString(R.string.api_key), userSession.getUser().getUserId(), postId, reportCategory, text.getText().toString()))

                                .enqueue(new Callback<StatusResponse>() {
                                    @Override
                                    public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                                        System.out.println(response.code());
                                        if (response.code() == 200) {
                                            mAlertDialog.dismiss();
                                            Toast.makeText(getApplicationContext(), "Thank you. Your report has been recorded.", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getApplicationContext(), "Unable to submit report.", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<StatusResponse> call, Throwable error) {
                                        System.out.println(error.toString());
                                        Toast.makeText(getApplicationContext(), "Error submitting report..", Toast.LENGTH_SHORT).show();
                                    }
                                });

                    }
                });

                mAlertDialog.show();
            }
        });

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle(null);

        shopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // categoryId "2" opens the merchant details screen, while "1" and any other value
                // open the product list; both screens get merchant_id, profile_pic and the flag
                // "store".
                if(categoryId.equals("1")){
                    intent = new Intent(context, ViewMerchantProductsActivity.class);
                }else if(categoryId.equals("2")){
                    intent = new Intent(context, ViewMerchantDetailsActivity.class);
                }else{
                    intent = new Intent(context, ViewMerchantProductsActivity.class);
                }
                intent.putExtra("merchant_id", merchantId);
                intent.putExtra("profile_pic", profilePic);
                intent.putExtra("flag", "store");
                context.startActivity(intent);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.topnav, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the logout item is handled here: it calls logout on the session helper and returns
        // true without finishing this screen, while other items go to the superclass.
        if (item.getItemId()==R.id.navigation_logout) {
            userSession.logout();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
