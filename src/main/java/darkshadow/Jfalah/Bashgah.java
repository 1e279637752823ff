/*
 * Sends a customer-club membership form to the server. onCreate shows a header text from shared
 * preferences and wires the submit and back buttons. A submit first needs a network connection and
 * then three non-empty fields, after which it shows a progress dialog and calls registerUser.
 * registerUser queues a POST whose params are read from the fields at send time, and both
 * listeners cancel that dialog before showing a toast.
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

public class Bashgah extends AppCompatActivity {

    /**
     * Used only for the connectivity check at the start of a submit.
     */
    NetworkState isNetwork = new NetworkState();
    ProgressDialog progressDialogl;
    /**
     * Supplies only the header text here; no user_id is read or sent by this form.
     */
    public SharedPreferences shp;
    SharedPreferences.Editor editor;

    EditText editText1, editText2, editText3;
    Button btns;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bashgah);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        shp = getSharedPreferences(getString(R.string.shpname), Context.MODE_PRIVATE);
        editor = shp.edit();

        textView = findViewById(R.id.txt_up);
        // Falls back to the built-in welcome text when the "bashgah_moshtari" key is absent.
        textView.setText(shp.getString("bashgah_moshtari", "افتخار داریم که حسب اعتماد شما به این نمایندگی در ارائه خدمات بیمه،شما را از شرایط ویژه باشگاه مشتریان این نمایندگی برخوردار سازیم.شما میتوانید با عضویت در این باشگاه از خدمات با ارزش آن بهره مند گردید.لطفا فرم زیر را تکمیل و ارسال نمایید."));

        editText1 = findViewById(R.id.edt_name);
        editText2 = findViewById(R.id.edt_mob);
        editText3 = findViewById(R.id.edt_city);
        btns = findViewById(R.id.bttreg);

        btns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the no-internet toast shows and the fields are not checked.
                if (isNetwork.isNetworkConnected(getApplicationContext())) {
                    // Trimmed only for this test, so a field holding only spaces is rejected, but
                    // getParams sends the raw text.
                    if (!editText1.getText().toString().trim().equals("") &&
                            !editText2.getText().toString().trim().equals("") &&
                            !editText3.getText().toString().trim().equals("")) {
                        // Created anew on each submit; registerUser's listeners depend on this
                        // field being set.
                        progressDialogl = new ProgressDialog(Bashgah.this);
                        progressDialogl.setMessage("لطفا صبر کنید...");
                        progressDialogl.show();
                        registerUser();
                    } else
                        Toast.makeText(getApplicationContext(), "نباید فیلدها خالی باشند", Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(getApplicationContext(), "دسترسی به اینترنت ندارید,بررسی کنید", Toast.LENGTH_LONG).show();
            }
        });
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void registerUser() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.Base
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("AppError", String.valueOf(response));
                    // Cancelled before parsing so the dialog also closes when the body is not
                    // valid JSON.
                    progressDialogl.cancel();
                    JSONObject res = new JSONObject(response);
                    // A missing or non-numeric "response" throws here and the catch shows the
                    // error toast.
                    int t = res.getInt("response");
                    Log.d("res", String.valueOf(res));
                    // Here 3 means already registered and 2 means an error, unlike the fire form
                    // where 2 means already registered; 1 is success and any other value an error.
                    if (t == 3) {
                        Toast.makeText(Bashgah.this.getApplicationContext(), "شما قبلا ثبت نام کرده اید", Toast.LENGTH_LONG).show();
                    } else if (t == 1) {
                        Toast.makeText(Bashgah.this.getApplicationContext(), "ثبت نام با موفقیت انجام شد", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(Bashgah.this.getApplicationContext(), "...خطا,دوباره تلاش فرمایید...", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Bashgah.this.getApplicationContext(), "...خطا,دوباره تلاش فرمایید...", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP failure closes the dialog and shows the same error text as a
                // bad code.
                progressDialogl.cancel();
                Toast.makeText(Bashgah.this.getApplicationContext(), "...خطا,دوباره تلاش فرمایید...", Toast.LENGTH_LONG).show();
            }
        }) {
            // Volley reads this when it builds the body, so later edits to the fields before
            // sending are picked up.
            @Override
            protected Map<String, String> getParams() {
                //here we pass params
                Map<String, String> params = new HashMap<>();
                // The token marks this as the club form on the shared base URL.
                params.put("token", "club");
                params.put("usr", "api_user");
                params.put("psw", "YOUR_API_PASSWORD");
                params.put("name", editText1.getText().toString());
                params.put("mobile", editText2.getText().toString());
                params.put("city", editText3.getText().toString());
                // The copy drops psw before logging so the password stays out of the log; the map
                // with psw is still sent.
                Map<String, String> logged = new HashMap<>(params);
                logged.remove("psw");
                Log.d("Form_jsonObject", String.valueOf(logged));
                return params;
            }
        };

        // Each submit goes through the app's one request queue.
        RequestQueue requestQueue = AgencyApp.requestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Lets Calligraphy apply its font settings to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
