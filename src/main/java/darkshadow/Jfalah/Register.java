/*
 * Signs a user up by posting name, mobile, city, Telegram id and password with the register token.
 * On success it stores the server-issued user_id that the other forms send. onCreate sets up the
 * full-screen portrait form; a submit click checks connectivity and that no field is blank, shows
 * a progress dialog and calls registerUser. getParams both builds the POST fields and stages
 * profile values in the shared editor. Those values reach the preferences file only when the
 * success branch calls apply. A code of 3 sends the user to Login instead.
 */
package darkshadow.Jfalah;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Register extends AppCompatActivity {

    public SharedPreferences shp;
    /**
     * This single editor is shared by getParams and onResponse. Edits made in getParams stay
     * pending until the apply call in the success branch.
     */
    SharedPreferences.Editor editor;
    TextView titleText;

    EditText editName, editMobile,editCity,editTelegram,editPassword;

    NetworkState isNetwork = new NetworkState();
    ProgressDialog progressDialog;
    Button registerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Same preferences name as the other screens, so the user_id written here is what they
        // later read.
        shp = getSharedPreferences(getString(R.string.shpname), Context.MODE_PRIVATE);
        editor = shp.edit();

        titleText=findViewById(R.id.txt_up);
        // Uses the ozviat preference when it is present, otherwise the built-in default text.
        titleText.setText(shp.getString("ozviat","عضویت در اپلیکیشن"));

        //getting the reference
        editName = findViewById(R.id.edt_name);
        editMobile = findViewById(R.id.edt_mob);
        editCity = findViewById(R.id.edt_city);
        editTelegram = findViewById(R.id.edt_tlg);
        editPassword = findViewById(R.id.edt_pas);


        registerButton = findViewById(R.id.bttreg);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked first, so with no network the blank-field check never
                // runs.
                if (isNetwork.isNetworkConnected(getApplicationContext())) {

                    // All five fields must be non-blank after trimming, but the posted values are
                    // untrimmed text.
                    if (editName.getText().toString().trim().equals("") || editMobile.getText().toString().trim().equals("") || editCity.getText().toString().trim().equals("") || editTelegram.getText().toString().trim().equals("") || editPassword.getText().toString().trim().equals("") ) {
                        Toast.makeText(getApplicationContext(), "نباید فیلدها خالی باشند", Toast.LENGTH_LONG).show();
                    } else {
                        // registering the user to the server
                        progressDialog = new ProgressDialog(Register.this);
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
                finish();
            }
        });

    }

    /**
     * Queues an asynchronous POST to Urls.Base; the outcome, including any navigation and storage,
     * happens only in the listeners below.
     */
    private void registerUser() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.Base,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("Devnterror", String.valueOf(response));
                            // Cancelled before any parsing, so the dialog closes even when the
                            // body is not JSON.
                            progressDialog.cancel();

                            JSONObject res = new JSONObject(response);
                            // A missing or non-numeric "response" throws JSONException and shows
                            // the error toast.
                            int responseCode = res.getInt("response");

                            Log.d("res", String.valueOf(res));

                            // Code 3 opens Login and finishes this screen, so Back does not return
                            // to the form. Staged profile edits are not applied on this path.
                            if (responseCode == 3) {
                                Toast.makeText(Register.this.getApplicationContext(), "شما قبلا ثبت نام کرده اید", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(Register.this, Login.class);
                                startActivity(intent);
                                finish();
                            } else if (responseCode == 2) {
                                Toast.makeText(Register.this.getApplicationContext(), "...خطا,دوباره تلاش فرمایید...", Toast.LENGTH_LONG).show();
                            } else {

                                // Any other code, including 1 or 0, is treated as success. The
                                // body must contain a users array whose first element has user_id;
                                // otherwise getJSONArray, getJSONObject(0) or getString throws and
                                // the error toast shows instead. For example,
                                // {"response":1,"users":[{"user_id":"57"}]} stores "57".
                                JSONArray jsonArray = res.getJSONArray("users");
                                JSONObject jsonObject = jsonArray.getJSONObject(0);

                                editor.putString("user_id" , jsonObject.getString("user_id"));

                                Toast.makeText(Register.this.getApplicationContext(), "ثبت نام با موفقیت انجام شد", Toast.LENGTH_LONG).show();
                                // apply writes user_id together with the name, mobile, city,
                                // tele_id and password staged in getParams; finish then returns to
                                // the previous screen.
                                editor.apply();
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(Register.this.getApplicationContext(), "...خطا,دوباره تلاش فرمایید...", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Failures at the network or HTTP level come here, so the dialog is closed
                        // here too and nothing is applied.
                        progressDialog.cancel();
                        Toast.makeText(Register.this.getApplicationContext(), "...خطا,دوباره تلاش فرمایید...", Toast.LENGTH_LONG).show();
                    }
                }) {
            // Volley calls this when it encodes the body, so these edits are staged at send time
            // and persisted only by the success-branch apply.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                editor.putString("name" ,editName.getText().toString());
                editor.putString("mobile" ,editMobile.getText().toString());
                editor.putString("city" ,editCity.getText().toString());
                editor.putString("tele_id" ,editTelegram.getText().toString());
                // The stored password is the result of AgencyApp.passwordDigest on the input,
                // while the password param below carries the typed text.
                editor.putString("password" ,AgencyApp.passwordDigest(editPassword.getText().toString()));

                // token selects the server operation; usr and psw are the fixed API credentials.
                params.put("token", "register");
                params.put("usr", "YOUR_API_USER");
                params.put("psw", "YOUR_API_PASSWORD");
                params.put("name", editName.getText().toString());
                params.put("mobile", editMobile.getText().toString());
                params.put("city", editCity.getText().toString());
                params.put("tele_id", editTelegram.getText().toString());
                params.put("password", editPassword.getText().toString());



                // log without the API password and the user's password
                Map<String, String> logParams = new HashMap<>(params);
                logParams.remove("psw");
                logParams.remove("password");
                Log.d("Dev_jsonObject", String.valueOf(logParams));
                return params;
            }
        };
        // The queue comes from AgencyApp; adding the request starts it asynchronously.
        RequestQueue requestQueue = AgencyApp.requestQueue(this);
        requestQueue.add(stringRequest);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context with Calligraphy so the views inflated in onCreate get its configured
        // fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
