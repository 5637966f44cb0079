/*
 * Shows a settings screen where the signed-in user turns biometric login on or off. On creation it
 * applies the saved language, sets the switch from two preference files ("Status" for switchStatus
 * and "Biometric" for the userBio hash), and fetches the profile so that bioToken holds the phone
 * number. Turning the switch on with no stored hash checks device biometric support and, if that
 * succeeds, registers the phone number with the server; the returned hash is stored only from the
 * success dialog's confirm handler. Turning it off only records "Off" and leaves the stored hash
 * in place.
 */
package com.rallerex.domo.activities.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.CustomerHomeActivityV2;
import com.rallerex.domo.activities.domoV2.ViewAllStoresCategoriesV2Activity;
import com.rallerex.domo.models.requests.PhoneRequest;
import com.rallerex.domo.models.requests.UserTokenRequest;
import com.rallerex.domo.models.responses.BiometricStatusResponse;
import com.rallerex.domo.models.responses.VendorProfile;

import api.DomoApi;
import retrofit2.converter.gson.GsonConverterFactory;
import app.db.DatabaseHelper;
import cn.pedant.SweetAlert.SweetAlertDialog;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.Response;

import java.util.Locale;

public class BiometricSetting extends AppCompatActivity {

    private Switch bioSwitch;
    /**
     * Filled asynchronously with the profile's phone number when the profile call returns 200, and
     * read by the registration request whenever the switch is turned on; it stays null until then.
     */
    String bioToken;
    /**
     * Points at the "Status" file, whose switchStatus key holds "On" or "Off"; it is fetched again
     * before each write.
     */
    private SharedPreferences statusPrefs;
    private DatabaseHelper sessionManager;
    private Context activityContext;

    /**
     * Reads the stored language code and passes it to applyLanguage, which writes the same value
     * back. If none was saved, the device language is kept.
     */
    private void loadSavedLanguage() {
        SharedPreferences preferences = getSharedPreferences("Settings", MODE_PRIVATE);
        String language = preferences.getString("My Lang", "");
        if (!language.isEmpty()) {
            applyLanguage(language);
        }
    }

    /**
     * Sets the JVM default locale and the base context's resource configuration, then stores the
     * code under "My Lang" with apply(), which writes in the background.
     */
    private void applyLanguage(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());

        SharedPreferences.Editor editor = getSharedPreferences("Settings", MODE_PRIVATE).edit();
        editor.putString("My Lang", language);
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the layout inflates with the saved
        // locale's resources.
        loadSavedLanguage();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biometric);
        activityContext = this;

        sessionManager = DatabaseHelper.getInstance(this);
        /* Activity Code*/
        ImageView homeButton = (ImageView) findViewById(R.id.homeBtn);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // retrieve the saved status for the biometric switch
        bioSwitch = findViewById(R.id.bioSwitch);
        statusPrefs = getSharedPreferences("Status", MODE_PRIVATE);
        String status = statusPrefs.getString("switchStatus", "");

        // retrieve the bio hash for the user
        SharedPreferences bioPrefs = getApplicationContext().getSharedPreferences("Biometric", MODE_PRIVATE);
        String userBio = bioPrefs.getString("userBio", "");
        // A missing status is treated like "On". Either way, the switch starts checked only when a
        // hash is stored: status "On" with no hash gives an unchecked switch, and "Off" with a
        // hash also gives unchecked.
        if (status.equals("On") || status.equals("")){
            if(!userBio.equals("")){
                // The change listener is attached later, so these initial setChecked calls show no
                // toast and write no preferences.
                bioSwitch.setChecked(true);
            }else{
                bioSwitch.setChecked(false);
            }
        }else{
            bioSwitch.setChecked(false);
        }

        /* API Code*/
        //get phone Num
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.url_v2))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        DomoApi domoApi = retrofit.create((DomoApi.class));

        // Builds the profile request from the API key resource and the stored user's session
        // token.
        UserTokenRequest userTokenRequest = new UserTokenRequest(getString(R.string.api_key), sessionManager.getUser().getUserId());

        // The request is queued and answered later, so the switch listener below can run before
        // bioToken has been set.
        domoApi.getUserProfileSummary(userTokenRequest).enqueue(new Callback<VendorProfile>() {
            @Override
            public void onResponse(Call<VendorProfile> call, Response<VendorProfile> response) {
                // A 200 stores the phone number for registration, a 220 ends the local session and
                // shows a login error, and any other code is ignored.
                if(response.code() == 200){
                    VendorProfile vendorProfile = response.body();
                    bioToken = vendorProfile.getPhoneNum();
                } else if (response.code() == 220) {
                    sessionManager.logout();
                    Toast.makeText(getApplicationContext(), R.string.login_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<VendorProfile> call, Throwable t) {
                // A network failure only shows a toast, and bioToken stays unset.
                System.out.println(t.toString());
                Toast.makeText(getApplicationContext(), "error :(", Toast.LENGTH_SHORT).show();
            }
        });

        bioSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (bioSwitch.isChecked()){
                    // userBio was read once in onCreate and is captured here, so a hash saved
                    // later while this screen is open is not seen until the activity is created
                    // again.
                    if(userBio.equals("") || userBio == null){
                        BiometricManager biometricManager = BiometricManager.from(BiometricSetting.this);
                        // BIOMETRIC_WEAK accepts any enrolled biometric class; the result picks
                        // one of the cases below.
                        switch (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)){
                            case BiometricManager.BIOMETRIC_SUCCESS:
                                /* API to send Token*/

                                Retrofit retrofit2 = new Retrofit.Builder()
                                        .baseUrl(getString(R.string.url_v2))
                                        .addConverterFactory(GsonConverterFactory.create())
                                        .build();
                                DomoApi domoApi2 = retrofit2.create((DomoApi.class));

                                if (bioToken == null) {
                                    Toast.makeText(getApplicationContext(), "error :(", Toast.LENGTH_SHORT).show();
                                    bioSwitch.setChecked(false);
                                    break;
                                }
                                // Sends bioToken, the phone number from the profile, with an empty
                                // third field.
                                PhoneRequest phoneRequest = new PhoneRequest(getString(R.string.api_key), bioToken, "");

                                domoApi2.createBioHash(phoneRequest).enqueue(new Callback<BiometricStatusResponse>() {

                                    @Override
                                    public void onResponse(Call<BiometricStatusResponse> call, Response<BiometricStatusResponse> response) {
                                        // On 200, switchStatus "On" is written right away below,
                                        // while the hash reaches the "Biometric" file only when
                                        // the dialog's confirm button runs its callback.
                                        if(response.code() == 200){
                                            BiometricStatusResponse biometricStatusResponse = response.body();
                                            SweetAlertDialog messageDialog = new SweetAlertDialog(BiometricSetting.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                                            messageDialog.getProgressHelper().setBarColor(R.color.green);
                                            messageDialog.setCustomImage(R.drawable.ic_baseline_gpp_good_100);
                                            messageDialog.setTitleText(getString(R.string.biometric_enroll_success));
                                            messageDialog.setContentText(getString(R.string.biometric_enroll_success_message));
                                            messageDialog.setCancelable(false);
                                            messageDialog.setConfirmText(getString(android.R.string.ok));
                                            messageDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog dialog) {
                                                    SharedPreferences.Editor editor = bioPrefs.edit();
                                                    editor.putString("userBio",biometricStatusResponse.getBiometricHash());
                                                    // commit() writes synchronously, so the hash is on
                                                    // disk before the callback returns.
                                                    editor.commit();
                                                    dialog.dismissWithAnimation();
                                                }
                                            });
                                            messageDialog.show();
                                            Toast.makeText(BiometricSetting.this, R.string.biometric_switch_on, Toast.LENGTH_SHORT).show();
                                            statusPrefs = getSharedPreferences("Status", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = statusPrefs.edit();
                                            editor.putString("switchStatus", "On");
                                            editor.commit();
                                        }else if (response.code() == 201){
                                            Toast.makeText(getApplicationContext(), R.string.merchant_pending_toast, Toast.LENGTH_SHORT).show();
                                            bioSwitch.setChecked(false);
                                        }else{
                                            Toast.makeText(getApplicationContext(), R.string.incorrect_detail_toast, Toast.LENGTH_SHORT).show();
                                            System.out.println("here" + response.code());
                                            bioSwitch.setChecked(false);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<BiometricStatusResponse> call, Throwable t) {
                                        System.out.print(t.toString());
                                        Toast.makeText(getApplicationContext(), "error :(", Toast.LENGTH_SHORT).show();
                                        Log.d("LoginActivity", String.valueOf(t.getMessage()));
                                        bioSwitch.setChecked(false);
                                    }
                                });
                                break;

                            // The success case ends with its own break, so nothing in this case
                            // runs after a successful check.
                            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                                bioSwitch.setChecked(false);
                                break;
                            // Hardware that is missing or unavailable ends the check silently and
                            // turns the switch back off.
                            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                                bioSwitch.setChecked(false);
                                break;
                            // With nothing enrolled, no registration is sent. The user is taken to
                            // the system enrollment screen, limited to weak biometrics, and must
                            // turn the switch on again afterwards; this intent action needs API
                            // level 30 or later.
                            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                                // Prompts the user to create credentials that your app accepts.
                                final Intent enrollIntent = new Intent(Settings.ACTION_BIOMETRIC_ENROLL);
                                enrollIntent.putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
                                        BiometricManager.Authenticators.BIOMETRIC_WEAK);
                                startActivity(enrollIntent);
                                break;
                        }
                    }if (!userBio.equals("")){
                        Toast.makeText(BiometricSetting.this, R.string.biometric_switch_on, Toast.LENGTH_SHORT).show();
                        statusPrefs = getSharedPreferences("Status", MODE_PRIVATE);
                        SharedPreferences.Editor editor = statusPrefs.edit();
                        editor.putString("switchStatus", "On");
                        editor.commit();
                    }
                }else{
                    // Turning off writes "Off" but keeps userBio, so the next time this screen is
                    // created the switch can be turned on again without registering with the
                    // server.
                    Toast.makeText(BiometricSetting.this, R.string.biometric_switch_off, Toast.LENGTH_SHORT).show();
                    statusPrefs = getSharedPreferences("Status", MODE_PRIVATE);
                    SharedPreferences.Editor editor = statusPrefs.edit();
                    editor.putString("switchStatus", "Off");
                    editor.commit();
                }
            }
        });

        // Both bottom buttons open a main screen and finish this one, so pressing back from there
        // does not return here.
        LinearLayout vendorLayout = (LinearLayout) findViewById(R.id.imVendor);
        LinearLayout lifestyleLayout = (LinearLayout) findViewById(R.id.imLife);
        lifestyleLayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Intent intent = new Intent(BiometricSetting.this, CustomerHomeActivityV2.class);
               startActivity(intent);
               finish();
           }
        });
        // untuk to activity for vendor
        vendorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BiometricSetting.this, ViewAllStoresCategoriesV2Activity.class);
                startActivity(intent);
                finish();
            }
        });


    }

}
