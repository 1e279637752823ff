/*
 * Collects a fire-insurance quote request from a form and posts it to the server. onCreate wires
 * the views, fills the header text from shared preferences and records the spinner choice in txt.
 * The submit click checks connectivity, then checks that every field and a real type are
 * non-empty, shows a progress dialog and calls registerUser. registerUser builds a POST whose
 * params are read from the fields when Volley sends it, queues it, and each listener cancels the
 * dialog and shows a toast with the outcome. The dialog must exist before registerUser runs,
 * because both listeners cancel it.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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

public class Atashsuzi extends AppCompatActivity {

    /**
     * Used only for the connectivity check that runs before the field checks on submit.
     */
    NetworkState isNetwork = new NetworkState();
    ProgressDialog progressDialogl;
    /**
     * Same preferences file supplies the header text and the user_id sent with each request.
     */
    public SharedPreferences shp;
    SharedPreferences.Editor editor;

    /**
     * Chosen insurance type; stays "" until a non-prompt item is picked, and the submit check
     * treats "" as a missing field.
     */
    String txt = "";

    EditText editText1, editText2, editText3, editText4, editText5;
    Button btns;
    TextView textView;
    Spinner sp;
    /**
     * Spinner entries indexed by position; index 0 is a prompt, so only positions 1 to 5 become a
     * type value, e.g. position 3 sets txt to types[3].
     */
    String types[] = {
            "انتخاب نوع بیمه آتشسوزی",
            "آتشسوزی صنعتی",
            "آتشسوزی غیر صنعتی",
            "آتشسوزی مسکونی",
            "آتشسوزی تجاری",
            "دیگر نوع",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atashsuzi);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The file name comes from a string resource, so every screen using that resource reads
        // the same keys.
        shp = getSharedPreferences(getString(R.string.shpname), Context.MODE_PRIVATE);
        editor = shp.edit();

        textView = findViewById(R.id.txt_up);
        // Falls back to the built-in text when the "fire_text" key is absent.
        textView.setText(shp.getString("fire_text", "جهت استعلام نرخ بیمه آتشسوزی فرم زیر را تکمیل و ارسال نمایید "));

        editText1 = findViewById(R.id.edt_name);
        editText2 = findViewById(R.id.edt_mob);
        editText3 = findViewById(R.id.edt_thing);
        editText4 = findViewById(R.id.edt_city);
        editText5 = findViewById(R.id.edt_moa);
        btns = findViewById(R.id.bttreg);

        sp = findViewById(R.id.spinner2);
        // The adapter is backed by types itself, so the positions reported in onItemSelected index
        // straight into that array.
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, types);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(adapter);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0,
                                       View arg1, int position, long id) {
                // the first entry is only a prompt
                if (position != 0) {
                    txt = types[position];
                } else {
                    // Picking the prompt again clears an earlier choice so it cannot be sent.
                    txt = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        btns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection only the no-internet toast shows; the field checks are
                // skipped.
                if (isNetwork.isNetworkConnected(getApplicationContext())) {
                    // Values are trimmed only for this test, so whitespace-only input counts as
                    // empty, while getParams sends the untrimmed text.
                    if (!txt.trim().equals("") &&
                            !editText1.getText().toString().trim().equals("") &&
                            !editText2.getText().toString().trim().equals("") &&
                            !editText3.getText().toString().trim().equals("") &&
                            !editText4.getText().toString().trim().equals("") &&
                            !editText5.getText().toString().trim().equals("")) {
                        // A new dialog is made on each submit and stored in the field that the
                        // response listeners cancel.
                        progressDialogl = new ProgressDialog(Atashsuzi.this);
                        progressDialogl.setMessage("لطفا صبر کنید...");
                        progressDialogl.show();
                        // Returns as soon as the request is queued; the outcome arrives later in
                        // the listeners.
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
        // POST to the shared base URL; the token param set in getParams marks this as the fire
        // form.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.Base
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("AppError", String.valueOf(response));
                    // The dialog is cancelled before parsing, so it closes even when the body is
                    // not valid JSON.
                    progressDialogl.cancel();
                    JSONObject res = new JSONObject(response);
                    // getInt throws when "response" is missing or not numeric; the catch then
                    // shows the error toast.
                    int t = res.getInt("response");
                    Log.d("res", String.valueOf(res));
                    // Code 2 means already registered, 1 success; any other value is an error.
                    if (t == 2) {
                        Toast.makeText(Atashsuzi.this.getApplicationContext(), "شما قبلا ثبت نام کرده اید", Toast.LENGTH_LONG).show();
                    } else if (t == 1) {
                        Toast.makeText(Atashsuzi.this.getApplicationContext(), "ثبت نام با موفقیت انجام شد", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(Atashsuzi.this.getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Atashsuzi.this.getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures land here: the dialog closes and the generic error
                // toast shows, with no retry.
                progressDialogl.cancel();
                Toast.makeText(Atashsuzi.this.getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
            }
        }) {
            // Volley calls this when it builds the request body, so the field values are read at
            // send time rather than at click time.
            @Override
            protected Map<String, String> getParams() {
                //here we pass params
                Map<String, String> params = new HashMap<>();
                params.put("token", "fire_ins");
                params.put("usr", "api_user");
                params.put("psw", "YOUR_API_PASSWORD");
                params.put("type", txt);
                // Sends "0" when no user_id has been stored.
                params.put("user_id", shp.getString("user_id", "0"));
                params.put("name", editText1.getText().toString());
                params.put("mobile", editText2.getText().toString());
                params.put("what", editText3.getText().toString());
                params.put("city", editText4.getText().toString());
                params.put("reagent_name", editText5.getText().toString());
                // A copy without psw is logged so the password never reaches the log, while the
                // full map is what gets sent.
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
        // Wrapping the base context lets Calligraphy apply its font settings to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
