/*
 * Lets the user choose English ("en"), Malay ("ms") or Chinese ("zh") for the app's resources. The
 * choice is stored under "My Lang" in the "Settings" preferences, which BiometricSetting reads
 * too, and the screen starts a fresh copy of itself so the views inflate in the new locale. The
 * current choice is marked by swapping its icon. Back and the home button both open
 * AccountActivity and recreate this screen instead of finishing it.
 */
package com.rallerex.domo.activities.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerex.domo.R;
import com.rallerex.domo.activities.domoV2.CustomerHomeActivityV2;
import com.rallerex.domo.activities.domoV2.ViewAllStoresCategoriesV2Activity;
import com.rallerex.domo.activities.user.AccountActivity;

import java.util.Locale;

public class ChangeLanguageSetting extends AppCompatActivity {

    private ImageView homeButton, englishIcon, malayIcon, chineseIcon;
    private LinearLayout englishLayout, malayLayout, chineseLayout, lifeLayout, vendorLayout;

    private void loadSavedLanguage() {
        SharedPreferences preferences = getSharedPreferences("Settings", MODE_PRIVATE);
        String language = preferences.getString("My Lang", "");
        if (!language.isEmpty()) {
            applyLanguage(language);
        }
    }

    /**
     * Sets the JVM default locale and this context's resources, then saves the code with apply(),
     * so later screens that call loadSavedLanguage pick it up.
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

    /**
     * Does not call super, so back never finishes this activity. It opens AccountActivity on top,
     * and recreate() rebuilds this instance beneath it with the saved locale.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, AccountActivity.class));
        recreate();
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Here it runs after super.onCreate but still before setContentView, so the layout
        // inflates with the saved language.
        loadSavedLanguage();
        setContentView(R.layout.activity_language_setting);

        homeButton = (ImageView) findViewById(R.id.homeBtn);
        englishLayout = (LinearLayout) findViewById(R.id.ll_english);
        englishIcon = (ImageView) findViewById(R.id.iv_english);
        malayLayout = (LinearLayout) findViewById(R.id.ll_malay);
        malayIcon = (ImageView) findViewById(R.id.iv_malay);
        chineseLayout = (LinearLayout) findViewById(R.id.ll_chinese);
        chineseIcon = (ImageView) findViewById(R.id.iv_chinese);
        lifeLayout = (LinearLayout) findViewById(R.id.imLife);
        vendorLayout = (LinearLayout) findViewById(R.id.imVendor);


        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChangeLanguageSetting.this, AccountActivity.class);
                startActivity(intent);
                recreate();
            }
        });

        SharedPreferences preferences = getSharedPreferences("Settings", MODE_PRIVATE);
        String language = preferences.getString("My Lang", "");
        // Only these three codes are marked; an unset or unknown code leaves all three icons
        // unchanged.
        if(language.equals("en")){
            englishIcon.setImageDrawable(getDrawable(R.drawable.shape_circle));
        }else if(language.equals("ms")){
            malayIcon.setImageDrawable(getDrawable(R.drawable.shape_circle));
        }else if(language.equals("zh")){
            chineseIcon.setImageDrawable(getDrawable(R.drawable.shape_circle));
        }

        englishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new code is saved and applied first, then a new instance of this screen
                // starts with no transition animation so it inflates in the new language; the
                // current instance is finished so no old-language copy stays underneath.
                applyLanguage("en");
                Intent intent = new Intent(ChangeLanguageSetting.this, ChangeLanguageSetting.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        malayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyLanguage("ms");
                Intent intent = new Intent(ChangeLanguageSetting.this, ChangeLanguageSetting.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        chineseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyLanguage("zh");
                Intent intent = new Intent(ChangeLanguageSetting.this, ChangeLanguageSetting.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // The lifestyle and vendor buttons open their main screens and finish this one, unlike
        // back and home.
        lifeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChangeLanguageSetting.this, CustomerHomeActivityV2.class);
                startActivity(intent);
                finish();
            }
        });

        vendorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChangeLanguageSetting.this, ViewAllStoresCategoriesV2Activity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
