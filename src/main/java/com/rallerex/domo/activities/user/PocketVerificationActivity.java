/*
 * Checks a code the user types and sends it to the server to verify a pocket link, then reports
 * the result. The submit button only calls verifyCode once the input has at least six characters,
 * storing the text in the code field that verifyCode reads. The server's status code picks the
 * outcome: a success dialog that leads to the account screen, a prompt to log in again, or an
 * invalid-code message. The back button just closes the screen.
 */
package com.rallerex.domo.activities.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerex.domo.R;
import com.rallerex.domo.models.requests.VerificationCodeRequest;
import com.rallerex.domo.models.responses.MessageResponse;

import api.DomoApi;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Callback;

public class PocketVerificationActivity extends AppCompatActivity {

    private EditText codeInput;
    private Button submitButton;
    private ImageView backButton;
    /**
     * Set only after the length check passes, then read by verifyCode when it builds the request.
     */
    private String code;
    /**
     * Holds the activity itself so the anonymous listeners and Retrofit callbacks can use it as a
     * Context.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocket_verification);

        codeInput = (EditText) findViewById(R.id.etCode);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        backButton = (ImageView) findViewById(R.id.btnBack);
        context = this;

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EditText.length() counts the typed characters, so anything shorter than six is
                // rejected here while six or more is sent to the server; for example "12345" shows
                // the toast and sends nothing.
                if(codeInput.length() < 6){
                    Toast.makeText(getApplicationContext(), "Code must be 6 characters", Toast.LENGTH_SHORT).show();
                }else{
                    code = codeInput.getText().toString();
                    verifyCode();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds a fresh Retrofit client on each call, using the base URL string resource and Gson for
     * JSON, and sends the request asynchronously; on Android the callbacks run on the main thread,
     * so they can show dialogs and toasts directly.
     */
    private void verifyCode(){
        new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DomoApi.class)
                .verifyPocketLink(new VerificationCodeRequest(context, code))

                .enqueue(new Callback<MessageResponse>() {
                    @Override
                    public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                        // Only status 200 counts as success and its body message fills the dialog;
                        // 220 is treated as a session problem, and every other status, including
                        // error codes, is reported as an invalid code.
                        if (response.code() == 200) {
                            MessageResponse messageResponse = response.body();
                            new com.yarolegovich.lovelydialog.LovelyStandardDialog(context, com.yarolegovich.lovelydialog.LovelyStandardDialog.ButtonLayout.VERTICAL)
                                    .setButtonsColorRes(R.color.domoblue)
                                    .setTopColorRes(R.color.colorLighterGray)
                                    // success icon
                                    .setIcon(R.drawable.ic_pocket_dialog)
                                    .setTitle("SUCCESS")
                                    .setMessage(messageResponse.getMessage())
                                    .setPositiveButton("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Choosing OK opens AccountActivity and finishes this
                                            // screen, so going back does not return to code entry.
                                            Intent intent = new Intent(context, AccountActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    })
                                    .create()
                                    .show();

                        }else if (response.code() == 220) {
                            Toast.makeText(context, "Unauthorised user. Please logout and login again.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Please enter a valid code!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<MessageResponse> call, Throwable error) {
                        // Retrofit calls onFailure only when no usable HTTP response arrived, such
                        // as a network error; non-200 statuses go to onResponse instead.
                        System.out.println(error.toString());
                        System.out.println("this is here ok"+error);
                        Toast.makeText(context, "General error -1.", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
