/*
 * Posts a six-field form with the life_ins token: name, birth date, mobile, price, city and
 * reagent name. onCreate builds a full-screen portrait screen, sets the heading from the life_text
 * preference and wires the buttons. A submit click checks connectivity, then that every field is
 * non-blank, then shows a progress dialog and calls registerUser. registerUser queues a Volley
 * POST whose listeners close the dialog and map the numeric reply to a toast. The user_id that
 * Register saved in the same preferences file is sent with the form.
 */
package darkshadow.Jfalah;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import darkshadow.Jnaderi.AgencyApp;
import darkshadow.Jnaderi.NetworkState;
import darkshadow.Jnaderi.Volley.Urls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Sabtenam extends AppCompatActivity {

    /**
     * Read for the heading and, in getParams, for the stored user_id.
     */
    public SharedPreferences shp;
    SharedPreferences.Editor editor;
    TextView titleText;

    EditText editName, editBirth,editMobile,editCity,editReagent,editMoney;

    NetworkState isNetwork = new NetworkState();
    /**
     * Replaced on each valid submit click; the listeners cancel the instance held when the reply
     * arrives.
     */
    ProgressDialog progressDialog;
    Button registerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sabtenam);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Same preferences name as Register, so a user_id saved there is found here.
        shp = getSharedPreferences(getString(R.string.shpname), Context.MODE_PRIVATE);
        editor = shp.edit();

        titleText=findViewById(R.id.txt_up);
        // This log uses a different fallback than the heading below: with life_text unset it logs
        // "pish" while the screen shows the built-in default.
        Log.e("Dev_txt", shp.getString("life_text", "pish"));
        titleText.setText(shp.getString("life_text" ,"لطفا جهت ثبت نام بیمه عمر فرم زیر را با دقت تکمیل و ارسال نمایید/پیشنهاد میشود از طریق تلگرام  ارسال نمایید"));

        //getting the reference
        editName = findViewById(R.id.edt_name);
        editBirth = findViewById(R.id.edt_birt);
        editMobile = findViewById(R.id.edt_mob);
        editMoney = findViewById(R.id.edt_money);
        editCity = findViewById(R.id.edt_city);
        // The reagent field is bound to edt_moa, and its value is posted as reagent_name.
        editReagent = findViewById(R.id.edt_moa);

        registerButton = findViewById(R.id.bttreg);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked before the blank-field check, so with no network only
                // the network toast appears.
                if (isNetwork.isNetworkConnected(getApplicationContext())) {

                    // All six fields must be non-blank after trimming. There is no format check,
                    // so birth date and price are posted as the raw typed text; "1,000" is sent
                    // unchanged and untrimmed.
                    if (editName.getText().toString().trim().equals("") || editBirth.getText().toString().trim().equals("") || editMobile.getText().toString().trim().equals("") || editMoney.getText().toString().trim().equals("") || editCity.getText().toString().trim().equals("") || editReagent.getText().toString().trim().equals("") ) {
                        Toast.makeText(getApplicationContext(), "نباید فیلدها خالی باشند", Toast.LENGTH_LONG).show();
                    } else {
                        // registering the user to the server
                        progressDialog = new ProgressDialog(Sabtenam.this);
                        progressDialog.setMessage("لطفا صبر کنید...");
                        progressDialog.show();
                        registerUser();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "دسترسی به اینترنت ندارید,بررسی کنید", Toast.LENGTH_LONG).show();
                }
            }
        });


        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen without sending.
                finish();
            }
        });

    }

    /**
     * Returns right after queueing; the reply is handled asynchronously on the main thread by the
     * listeners below.
     */
    private void registerUser() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.Base,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("Devnterror", String.valueOf(response));
                            // Cancelled before parsing, so a non-JSON body still closes the dialog
                            // before the catch shows its toast.
                            progressDialog.cancel();
                            JSONObject res = new JSONObject(response);
                            // A missing or non-numeric "response" throws JSONException and ends in
                            // the error toast.
                            int responseCode = res.getInt("response");
                            Log.d("res", String.valueOf(res));

                            // Code 2 and code 1 have their own toasts; every other code, for
                            // example 0, shows the same toast as a parse or network failure.
                            if (responseCode == 2) {
                                Toast.makeText(Sabtenam.this.getApplicationContext(), "شما قبلا ثبت نام کرده اید", Toast.LENGTH_LONG).show();

                            } else if (responseCode == 1) {
                                Toast.makeText(Sabtenam.this.getApplicationContext(), "ثبت نام با موفقیت انجام شد", Toast.LENGTH_LONG).show();

                            } else {
                                Toast.makeText(Sabtenam.this.getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(Sabtenam.this.getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network and HTTP errors come here, so the dialog is closed here too.
                        progressDialog.cancel();
                        Toast.makeText(Sabtenam.this.getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                    }
                }) {
            // Volley calls this while encoding the body, so the fields are read when the request
            // is sent.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();


                // token picks the server operation; usr and psw are fixed API credentials.
                params.put("token", "life_ins");
                params.put("usr", "YOUR_API_USER");
                params.put("psw", "YOUR_API_PASSWORD");
                // Sends "0" when no user_id is stored, for example before a successful Register.
                params.put("user_id", shp.getString("user_id", "0"));
                params.put("name", editName.getText().toString());
                params.put("birth_date", editBirth.getText().toString());

                params.put("mobile", editMobile.getText().toString());
                // The value typed into editMoney is posted under the key price.
                params.put("price", editMoney.getText().toString());
                params.put("city", editCity.getText().toString());
                params.put("reagent_name", editReagent.getText().toString());

                // log without the API password
                Map<String, String> logParams = new HashMap<>(params);
                logParams.remove("psw");
                Log.d("Dev_jsonObject", String.valueOf(logParams));
                return params;
            }
        };
        // The queue comes from AgencyApp; adding the request sends it asynchronously.
        RequestQueue requestQueue = AgencyApp.requestQueue(this);
        requestQueue.add(stringRequest);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The Calligraphy wrapper lets the views inflated in onCreate use its configured fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
