/*
 * Shows one coupon built from extras in the launching Intent, lets the user copy its code and
 * offers to open the merchant's screen. onCreate reads the extras, binds them to the views and
 * loads the picture with Fresco when it is a valid URL. The copy button puts the code on the
 * clipboard and opens a dialog. That dialog's yes button chooses a merchant screen from
 * merchantCategoryId, and its no button dismisses it.
 */
package com.rallerex.domo.activities.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.rallerex.domo.R;

public class ViewCouponDetailsActivity extends AppCompatActivity {

    private Context context;
    private Intent intent;
    private String storeName;
    private String merchantId;
    private String merchantCategoryId;
    private String couponName;
    private String couponCode;
    private String description;
    private String amount;
    private String picture;

    private TextView storeNameView;
    private TextView couponNameView;
    private TextView expiryDateView;
    private TextView couponCodeView;
    private TextView descriptionView;
    private TextView amountView;
    private SimpleDraweeView pictureView;
    private TextView copyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_coupon_details);
        context = this;
        intent = getIntent();
        ImageView backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        storeName = intent.getStringExtra("store_name");
        couponCode = intent.getStringExtra("coupon_code");
        couponName = intent.getStringExtra("coupon_name");
        amount = intent.getStringExtra("amount");
        picture = intent.getStringExtra("picture");
        description = intent.getStringExtra("description");
        amount = intent.getStringExtra("amount");
        merchantId = intent.getStringExtra("merchant_id");
        merchantCategoryId = intent.getStringExtra("merchant_category_id");


        storeNameView = findViewById(R.id.store_name);
        couponNameView = findViewById(R.id.coupon_name);
        amountView = findViewById(R.id.amount);
        copyButton = findViewById(R.id.copyButton);
        expiryDateView = findViewById(R.id.expiry_date);
        couponCodeView = findViewById(R.id.coupon_code);
        descriptionView = findViewById(R.id.description);
        pictureView = findViewById(R.id.picture);


        storeNameView.setText(storeName);
        couponNameView.setText(couponName);
        // The expiry view keeps its layout default when the extra equals the no-expiry sentence.
        // The extra must be present, because equals is called on it.
        if (!intent.getStringExtra("expiry_date").equals("This coupon does not expire.")) {
            expiryDateView.setText(intent.getStringExtra("expiry_date"));
        }
        couponCodeView.setText(couponCode);
        descriptionView.setText(description);
        amountView.setText(amount);

        // isValidUrl rejects null and malformed strings, so in those cases the picture view is
        // left untouched, with no request and no rounding.
        if (URLUtil.isValidUrl(picture)) {
            ImageRequest imageRequest  = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(picture))
                    .setResizeOptions(new ResizeOptions(100, 100))
                    .build();
            DraweeController controller  = Fresco.newDraweeControllerBuilder()
                    .setOldController(pictureView.getController())
                    .setImageRequest(imageRequest)
                    .build();
            pictureView.setController(controller);

            // Gives the image a 1-pixel white border. setRoundAsCircle then draws it as a circle,
            // so the 5f corner radius has no visible effect.
            int getFillColor = context.getResources().getColor(R.color.white);
            RoundingParams params   = RoundingParams.fromCornersRadius(5f);
            params.setBorder(getFillColor, 1.0f);
            params.setRoundAsCircle(true);
            pictureView.getHierarchy().setRoundingParams(params);
        }


        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Coupon Code copied to Clipboard.", Toast.LENGTH_SHORT).show();
                ClipboardManager clipboard  = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                // "Coupon Code" is only the clip's label; the copied text is couponCode.
                ClipData clip = ClipData.newPlainText("Coupon Code",couponCode);
                clipboard.setPrimaryClip(clip);

                // Inflated with no parent because the dialog becomes its container through
                // setView.
                View mView  = LayoutInflater.from(context).inflate(R.layout.custom_alert_coupon,null);
                // Despite its name, mBuilder holds the created dialog itself, which is why the no
                // button can call dismiss on it.
                AlertDialog mBuilder  = new AlertDialog.Builder(context).create();
                mBuilder.setView(mView);
                mView.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // Category "2" opens ViewMerchantDetailsActivity, while "1" and any other
                        // value open ViewMerchantProductsActivity; for example, "3" goes to the
                        // products screen. merchantCategoryId must not be null here.
                        if (merchantCategoryId.equals("1")) {
                            intent  = new Intent(context,ViewMerchantProductsActivity.class);
                        } else if (merchantCategoryId.equals("2")) {
                            intent  = new Intent(context, ViewMerchantDetailsActivity.class);
                        } else {
                            intent  = new Intent(context, ViewMerchantProductsActivity.class);
                        }
                        // Both target screens receive the same two extras, merchant_id and
                        // profile_pic, whichever class was chosen.
                        intent.putExtra("merchant_id",merchantId);
                        intent.putExtra("profile_pic",picture);
                        // This activity and its dialog are not finished or dismissed here, so they
                        // remain underneath the merchant screen.
                        context.startActivity(intent);
                    }
                });
                mView.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBuilder.dismiss();
                    }
                });
                mBuilder.show();

            }
        });
    }
}
