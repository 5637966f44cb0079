/*
 * Shows the app user privacy policy in a WebView, loading the policy_url string resource with
 * "app-user-policy" appended, and the back icon finishes the screen. Links followed inside the
 * page open in the same WebView through PolicyWebViewClient rather than in another app.
 */
package com.rallerex.domo.activities.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerex.domo.R;

public class PrivacyPolicyActivity extends AppCompatActivity {
    Context context;
    WebView webView;
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        context = this;

        webView = (WebView) findViewById(R.id.webView);
        backButton = (ImageView) findViewById(R.id.ivBack);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        webView.setWebViewClient(new PrivacyPolicyActivity.PolicyWebViewClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(getString(R.string.policy_url) + "app-user-policy");

    }

    private class PolicyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
