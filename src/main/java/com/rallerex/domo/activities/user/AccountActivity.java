/*
 * Builds the customer account screen after reapplying the saved language. A session user whose
 * type id reads "1" is sent to the merchant HomeActivity and nothing else is set up. Otherwise
 * onCreate inflates the layout, binds the rows and starts two Retrofit requests to DomoApi, and
 * their callbacks write to views found there. Choosing a language stores it and restarts this
 * activity so the new strings show. Logout goes through DatabaseHelper's logout, reached from a
 * confirmation dialog or from the menu.
 */
package com.rallerex.domo.activities.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.biometric.BiometricManager;

import app.db.DatabaseHelper;

import com.squareup.picasso.Picasso;
import com.rallerex.domo.R;
import com.rallerex.domo.activities.common.BiometricSetting;
import com.rallerex.domo.activities.common.ChangePasswordActivity;
import com.rallerex.domo.activities.common.PrivacyPolicyActivity;
import com.rallerex.domo.activities.domoV2.ContactUsActivity;
import com.rallerex.domo.activities.domoV2.CustomerHomeActivityV2;
import com.rallerex.domo.activities.domoV2.UserViewPaymentMethodsV2Activity;
import com.rallerex.domo.activities.domoV2.ViewAllStoresCategoriesV2Activity;
import com.rallerex.domo.activities.merchant.HomeActivity;
import com.rallerex.domo.models.requests.UserTokenRequest;
import com.rallerex.domo.models.requests.UserTokenRequest2;
import com.rallerex.domo.models.requests.UserIdTokenRequest;
import com.rallerex.domo.models.responses.PocketLinkStatus;
import com.rallerex.domo.models.responses.MessageResponse;
import com.rallerex.domo.models.responses.VendorProfile;

import api.DomoApi;

import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.Locale;

/**
 * Main account screen: profile picture, Pocket link status, language choice and links to settings.
 * Users whose type is "1" are redirected to the merchant home on creation.
 */
public class AccountActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate; the request constructors and callbacks use it, so it must be
     * assigned before loadProfileImage or checkLinkStatus run.
     */
    private Context context;
    private DatabaseHelper userSession;
    private ImageView logoutButton;
    /**
     * Holds the latest logout confirmation, and a new one replaces it on each tap of the logout
     * button.
     */
    private Dialog dialog;
    private LinearLayout lifeButton;
    private LinearLayout accountDetailsLayout;
    private LinearLayoutCompat paymentMethodsLayout;
    private LinearLayoutCompat activitiesLayout;
    private LinearLayout addressesLayout;
    private LinearLayoutCompat contactUsLayout;
    private LinearLayoutCompat changePasswordLayout;
    private LinearLayout languageLayout;
    private LinearLayoutCompat biometricLayout;
    private ImageView profilePic;
    private LinearLayout vendorButton;
    private LinearLayout editLayout;
    private TextView unreadLabel;
    private LinearLayoutCompat privacyLayout;
    /**
     * These three rows show the link state: checkLinkStatus shows only linkedLayout when linked,
     * and otherwise shows unlinkLayout plus extraInfoLayout with a tap action on unlinkLayout.
     */
    private LinearLayoutCompat linkedLayout;
    private LinearLayoutCompat unlinkLayout;
    private LinearLayoutCompat extraInfoLayout;

    // Called to reload language from shared prefferences
    private void loadSavedLanguage() {
        SharedPreferences pref = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // The empty default means no saved choice, and in that case the device locale is left
        // alone.
        String language = pref.getString("My Lang", "");

        if (language.isEmpty()) {
            return;
        }

        applyLanguage(language);
    }

    /**
     * Sets the default Locale, updates the base context's resources and stores the code with
     * apply(). Only strings fetched and views inflated afterwards use the new language. For that
     * reason, callers run it before setContentView or restart the activity.
     */
    private void applyLanguage(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;

        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        SharedPreferences prefs = getSharedPreferences("Settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("My Lang", language);
        editor.apply();
    }

    /**
     * Shows a dialog with three language rows and marks the stored choice with a circle drawable;
     * any other or empty value marks none. Tapping a row applies that code, closes the dialog and
     * relaunches this activity.
     */
    private void showLanguageDialog() {
        View language_alert = LayoutInflater.from(this).inflate(R.layout.activity_choosing_language_dialog,
                null);
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(language_alert);
        LinearLayout english = (LinearLayout) language_alert.findViewById(R.id.alert_english);
        LinearLayout malay = (LinearLayout) language_alert.findViewById(R.id.alert_malay);
        LinearLayout chinese = (LinearLayout) language_alert.findViewById(R.id.alert_chinese);

        ImageView english_iv = (ImageView) language_alert.findViewById(R.id.iv_english);
        ImageView malay_iv = (ImageView) language_alert.findViewById(R.id.iv_malay);
        ImageView chinese_iv = (ImageView) language_alert.findViewById(R.id.iv_chinese);

        // Check shared prefs
        SharedPreferences pref = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // This reads the same key that applyLanguage writes, so the mark shows the last saved
        // choice.
        String language = pref.getString("My Lang", "");

        // The codes "en", "ms" and "zh" must match the strings passed to applyLanguage in the
        // click handlers below, or the mark would not follow the choice.
        if (language.equals("en"))
            english_iv.setImageDrawable(getDrawable(R.drawable.shape_circle));
        else if (language.equals("ms")) {
            malay_iv.setImageDrawable(getDrawable(R.drawable.shape_circle));
        } else if (language.equals("zh")) {
            chinese_iv.setImageDrawable(getDrawable(R.drawable.shape_circle));
        }

        english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyLanguage("en");
                alertDialog.dismiss();
                // The current instance is finished, so no old-language copy stays underneath
                // the new one on the back stack.
                Intent refresh = new Intent(AccountActivity.this, AccountActivity.class);
                startActivity(refresh);
                finish();
                // With no animations in either direction, the restart looks like an in-place
                // refresh.
                overridePendingTransition(0, 0);
            }
        });
        malay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyLanguage("ms");
                alertDialog.dismiss();
                Intent refresh = new Intent(AccountActivity.this, AccountActivity.class);
                startActivity(refresh);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        chinese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyLanguage("zh");
                alertDialog.dismiss();
                Intent refresh = new Intent(AccountActivity.this, AccountActivity.class);
                startActivity(refresh);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        // A transparent window background lets the custom layout's own shape show in place of the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * Asks the base_url server for the account's link state with a UserIdTokenRequest built from
     * the context, then sets which link rows are visible. On Android, Retrofit runs these
     * callbacks on the main thread, so views can be changed directly.
     */
    private void checkLinkStatus() {
        new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .getPocketLinkStatus(
                        new UserIdTokenRequest(context)
                )
                .enqueue(new Callback<PocketLinkStatus>() {
                    @Override
                    public void onResponse(Call<PocketLinkStatus> call, Response<PocketLinkStatus> response) {
                        // Only 200 reads the body. Retrofit counts every 2xx code as a success, so
                        // 220 arrives in onResponse as well and is handled in the else branch.
                        if (response.code() == 200) {
                            PocketLinkStatus pocketLinkStatus = response.body();

                            // Both flags are compared with the string "1" and must be non-null.
                            // When getIsPocketUser is "1" and getIsLinked is "1", only the linked
                            // row shows. When getIsPocketUser is "1" and getIsLinked is anything
                            // else, the unlink rows show and a tap starts verification. When
                            // getIsPocketUser is not "1", the unlink rows show and a tap opens a
                            // warning dialog.
                            if (pocketLinkStatus.getIsPocketUser().equals("1"))
                                if (pocketLinkStatus.getIsLinked().equals("1")) {
                                    unlinkLayout.setVisibility(View.GONE);
                                    extraInfoLayout.setVisibility(View.GONE);
                                    linkedLayout.setVisibility(View.VISIBLE);
                                } else {
                                    unlinkLayout.setVisibility(View.VISIBLE);
                                    extraInfoLayout.setVisibility(View.VISIBLE);
                                    linkedLayout.setVisibility(View.GONE);

                                    // A tap sends the verification request, and that request opens
                                    // the verification screen when it succeeds.
                                    unlinkLayout.setOnClickListener((v) -> openPocketVerification());
                                }
                            else {
                                unlinkLayout.setVisibility(View.VISIBLE);
                                extraInfoLayout.setVisibility(View.VISIBLE);
                                linkedLayout.setVisibility(View.GONE);

                                // The warning's OK button opens the store listing with an
                                // ACTION_VIEW intent and leaves this screen running underneath.
                                unlinkLayout.setOnClickListener((v) -> {
                                    LovelyStandardDialog dialog = new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.VERTICAL)
                                            .setTopColorRes(R.color.red)
                                            .setButtonsColorRes(R.color.domoblue)
                                            .setIcon(R.drawable.ic_baseline_warning_40)
                                            .setTitle("UHOH")
                                            .setMessage(R.string.not_pocket_user);

                                    dialog
                                            .setPositiveButton("OK", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Open Google Play store
                                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=pocket.com.bn"));
                                                    startActivity(browserIntent);
                                                }
                                            })
                                            .create()
                                            .show();
                                });
                            }
                        } else {
                            Toast toast;

                            // 220 gets the unauthorized_user message, and any other code is shown
                            // with its number; for example, 500 gives "General error 500.".
                            if (response.code() == 220) {
                                toast = Toast.makeText(context, R.string.unauthorized_user, Toast.LENGTH_SHORT);
                            } else {
                                toast = Toast.makeText(context, ("General error " + response.code() + "."), Toast.LENGTH_SHORT);
                            }

                            toast.show();
                        }
                    }

                    @Override
                    public void onFailure(Call<PocketLinkStatus> call, Throwable t) {
                        System.out.println(t.toString());

                        Toast toast = Toast.makeText(context, ("General error -1."), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                });
    }

    /**
     * Sends the link request through sendPocketLink with a UserTokenRequest2 built from context. A
     * 200 opens PocketVerificationActivity on top of this screen, and other codes show the same
     * toasts as checkLinkStatus.
     */
    private void openPocketVerification() {
        new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .sendPocketLink(
                        new UserTokenRequest2(context)
                )
                .enqueue(new Callback<MessageResponse>() {
                    @Override
                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                        if (response.code() == 200) {
                            MessageResponse msgResponse = response.body();

                            Intent verificationIntent = new Intent(context, PocketVerificationActivity.class);
                            startActivity(verificationIntent);

                        } else {
                            Toast toast;

                            if (response.code() == 220) {
                                toast = Toast.makeText(context, R.string.unauthorized_user, Toast.LENGTH_SHORT);
                            } else {
                                toast = Toast.makeText(context, ("General error " + response.code() + "."), Toast.LENGTH_SHORT);
                            }

                            toast.show();
                        }
                    }

                    @Override
                    public void onFailure(Call<MessageResponse> call, Throwable t) {
                        System.out.println(t.toString());

                        Toast toast = Toast.makeText(context, ("General error -1."), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                });
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language is applied before super.onCreate and before any inflation, so every string
        // loads in the saved locale.
        loadSavedLanguage();
        super.onCreate(savedInstanceState);
        this.context = this;
        this.userSession = DatabaseHelper.getInstance(this);
        // The redirect finishes this activity and returns, so the layout below is not inflated
        // and the network requests are not sent. getUser() and getUserType() must not
        // be null here.
        if (userSession.getUser().getUserTypeId().toString().equals("1")) {
            Intent pocketProfileActivity = new Intent(AccountActivity.this, HomeActivity.class);
            startActivity(pocketProfileActivity);
            finish();
            return;
        }

        // Past the redirect, the user's type id is not "1". Every field assigned below is used
        // later by a callback or click handler.
        setContentView(R.layout.activity_user_account_v2);
        this.lifeButton = (LinearLayout) findViewById(R.id.imLife);
        this.accountDetailsLayout = (LinearLayout) findViewById(R.id.llAccDetails);
        this.paymentMethodsLayout = (LinearLayoutCompat) findViewById(R.id.llPaymentMethods);
        this.activitiesLayout = (LinearLayoutCompat) findViewById(R.id.llActivities);
        this.addressesLayout = (LinearLayout) findViewById(R.id.llAddresses);
        this.editLayout = (LinearLayout) findViewById(R.id.llEdit);
        this.logoutButton = (ImageView) findViewById(R.id.ivLogout);
        this.profilePic = (ImageView) findViewById(R.id.ivProfilePic);
        this.contactUsLayout = (LinearLayoutCompat) findViewById(R.id.llContactUs);
        this.changePasswordLayout = findViewById(R.id.llChangePassword);
        this.languageLayout = findViewById(R.id.llLanguage);
        this.biometricLayout = findViewById(R.id.llBiometric);
        this.vendorButton = findViewById(R.id.imVendor);
        this.unreadLabel = (TextView) this.findViewById(R.id.tvUnread);
        this.privacyLayout = (LinearLayoutCompat) findViewById(R.id.llPrivacy);
        this.linkedLayout = (LinearLayoutCompat) findViewById(R.id.llLinked);
        this.unlinkLayout = (LinearLayoutCompat) findViewById(R.id.llUnLink);
        this.extraInfoLayout = (LinearLayoutCompat) findViewById(R.id.llExtraInfo);

        // Both requests start only after every view field is assigned, because their callbacks
        // write to profilePic and to the link rows.
        loadProfileImage();
        checkLinkStatus();

        this.languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageDialog();
            }
        });

        this.logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button calls logout, and this activity does not finish itself after
                // that call.
                dialog = new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.VERTICAL)
                        .setTopColorRes(R.color.colorTextDarkGrey)
                        .setButtonsColorRes(R.color.domoblue)
                        .setIcon(R.drawable.ic_baseline_notifications_40)
                        .setTitle("CONFIRMATION")
                        .setMessage("By confirming you will you be logging out of Domo?")
                        .setPositiveButton("Confirm", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                userSession.logout();
                            }
                        })
                        .create();

                dialog.show();
            }
        });

        // This screen is finished when the user leaves for payment methods, profile editing, the
        // store list or the customer home. The activities, password, privacy, biometric and
        // contact screens open above it, so back from those screens returns here.
        this.paymentMethodsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent paymentMethodActivity = new Intent(AccountActivity.this, UserViewPaymentMethodsV2Activity.class);
                startActivity(paymentMethodActivity);
                finish();
            }
        });

        this.activitiesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent activitiesIntent = new Intent(AccountActivity.this, AccountActivitiesActivity.class);
                // No openTab extra is passed, so AccountActivitiesActivity opens page 0 through
                // its default of 1.
                startActivity(activitiesIntent);
            }
        });

        this.changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent changePassIntent = new Intent(AccountActivity.this, ChangePasswordActivity.class);
                startActivity(changePassIntent);
            }
        });

        this.privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent privacyIntent = new Intent(AccountActivity.this, PrivacyPolicyActivity.class);
                startActivity(privacyIntent);
            }
        });

        this.biometricLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BIOMETRIC_WEAK accepts class 2 biometrics or stronger, and the settings screen
                // opens only when the result is BIOMETRIC_SUCCESS.
                int canAuthenticate = BiometricManager.from(AccountActivity.this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);

                if (canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS) {
                    Intent biometricActivity = new Intent(AccountActivity.this, BiometricSetting.class);
                    startActivity(biometricActivity);
                } else {
                    // Only missing hardware shows a message. Other results, such as nothing
                    // enrolled or hardware unavailable, do nothing on tap.
                    if (canAuthenticate == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE) {
                        new LovelyStandardDialog(AccountActivity.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                                .setTopColorRes(R.color.red)
                                .setIcon(R.drawable.ic_baseline_cancel_40)
                                .setTitle(R.string.biometric_fail_title)
                                .setMessage(R.string.biometric_fail_message)
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                })
                                .show();
                    }
                }
            }
        });

        this.contactUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent contactUsIntent = new Intent(AccountActivity.this, ContactUsActivity.class);
                // ContactUsActivity receives order_id "0" from this entry point.
                contactUsIntent.putExtra("order_id", "0");
                startActivity(contactUsIntent);
            }
        });

        this.vendorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent vendorIntent = new Intent(AccountActivity.this, ViewAllStoresCategoriesV2Activity.class);
                startActivity(vendorIntent);
                finish();
            }
        });


        this.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profileViewIntent = new Intent(AccountActivity.this, ProfileAccountActivity.class);
                startActivity(profileViewIntent);
                finish();
            }
        });


        this.profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profileViewIntent = new Intent(AccountActivity.this, ProfileAccountActivity.class);
                startActivity(profileViewIntent);
                finish();
            }
        });


        LinearLayout imHome = (LinearLayout) this.findViewById(R.id.imAccount);
        LinearLayout imVendor = (LinearLayout) findViewById(R.id.imVendor);
        LinearLayout imLife = (LinearLayout) this.findViewById(R.id.imLife);

        imLife.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(context, CustomerHomeActivityV2.class);
                startActivity(newIntent);
                finish();
            }
        });

        // imVendor is the same view as vendorButton (R.id.imVendor), so this listener replaces the
        // earlier one; both open the same store list and finish.
        imVendor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(context, ViewAllStoresCategoriesV2Activity.class);
                startActivity(newIntent);
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.topnav, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unlike on the activities screen, the item is not consumed here, and the call still falls
        // through to the default handler after logout.
        if (item.getItemId() == R.id.navigation_logout) {
            this.userSession.logout();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the profile summary from the url_v2 base, using the api_key string and the session
     * user's id, and loads the picture into profilePic with Picasso. A 220 reply logs the session
     * out and shows login_error, and other codes leave the image unchanged.
     */
    public void loadProfileImage() {
        new Retrofit.Builder()
                .baseUrl(getString(R.string.url_v2))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .getUserProfileSummary(
                        new UserTokenRequest(getString(R.string.api_key), this.userSession.getUser().getUserId()))
                .enqueue(new Callback<VendorProfile>() {
                    @Override
                    public void onResponse(Call<VendorProfile> call, Response<VendorProfile> response) {
                        if (response.code() == 200) {
                            VendorProfile vendorProfile = response.body();

                            // URLUtil.isValidUrl returns false for null or empty strings, so a
                            // missing picture falls through to the placeholder. A valid URL is
                            // cropped to 256x256, and the placeholder is shown while loading and
                            // on error.
                            if (URLUtil.isValidUrl(vendorProfile.getProfilePic())) {
                                Picasso.get().load(vendorProfile.getProfilePic()).centerCrop().resize(256, 256).placeholder(R.drawable.image_profile_placeholder).error(R.drawable.image_profile_placeholder).into(profilePic);
                            } else {
                                // Picasso's centerCrop needs a resize target, so the local
                                // placeholder is also resized, here to 512x512.
                                Picasso.get().load(R.drawable.image_profile_placeholder).centerCrop().resize(512, 512).into(profilePic);
                            }
                        } else if (response.code() == 220) {
                            userSession.logout();
                            Toast.makeText(getApplicationContext(), R.string.login_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<VendorProfile> call, Throwable t) {
                        // Connection failures only show a short toast, and the image view keeps
                        // whatever it showed before.
                        System.out.println(t.toString());

                        Toast.makeText(getApplicationContext(), "error :(", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
