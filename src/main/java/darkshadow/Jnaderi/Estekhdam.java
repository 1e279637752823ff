/*
 * Shows an employment invitation text and a four-field form (name, mobile, city, education), then
 * posts the form to the server. A click first checks the network, then requires every field to be
 * non-blank, and only then opens a progress dialog and calls registerUser. registerUser queues a
 * Volley POST whose two callbacks close that dialog and show a toast chosen by the server's
 * numeric "response" code. The preferences file supplies both the intro text and the stored
 * user_id that is sent with the form.
 */
package darkshadow.Jnaderi;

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

import darkshadow.Jnaderi.Volley.Urls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Estekhdam extends AppCompatActivity {
    /**
     * Name, mobile, city and education inputs, in that order, sent as "name", "mobile", "city" and
     * "education" by getParams.
     */
    EditText editText1, editText2, editText3, editText4;
    Button btns;
    TextView textView;
    /**
     * Helper consulted at the start of each click, so an offline device never reaches field
     * validation or the request.
     */
    NetworkState isNetwork = new NetworkState();
    public SharedPreferences shp;
    SharedPreferences.Editor editor;
    /**
     * Created anew on each valid submission and cancelled by whichever callback fires, so it has
     * to exist before registerUser queues the request.
     */
    ProgressDialog progressDialogl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estekhdam);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Same preferences file FirstFragment opens, where the stored user_id also decides which
        // of its tiles are usable.
        shp = getSharedPreferences(getString(R.string.shpname), Context.MODE_PRIVATE);
        editor = shp.edit();
        textView = findViewById(R.id.txt_up);
        // When no "estekhdam" key has been stored, the built-in default text is shown instead.
        textView.setText(shp.getString("estekhdam", "شرکت بیمه پاسارگاد به منظور گسترش عرضه خدمات بیمه ای خود در زمینه فروش حرفه ای بیمه های زندگی  طبق آیین نامه ۵۴ بیمه مرکزی پس از مصاحبه حضوری و موفقیت در دوره آموزشی مربوطه، تعداد محدودی از متقاضیان واجد شرایط  را به همکاری دعوت می نماید/جهت دریافت شرایط فرم زیر را تکمیل و ارسال نمایید"));
        editText1 = findViewById(R.id.edt_name);
        editText2 = findViewById(R.id.edt_mob);
        editText3 = findViewById(R.id.edt_city);
        editText4 = findViewById(R.id.edt_madrak);
        btns = findViewById(R.id.bttreg);
        btns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetwork.isNetworkConnected(getApplicationContext())) {
                    // trim() makes whitespace-only input count as empty, so a field holding just "
                    // " blocks the submission like a blank one.
                    if (editText1.getText().toString().trim().equals("") || editText2.getText().toString().trim().equals("") || editText3.getText().toString().trim().equals("") || editText4.getText().toString().trim().equals("")) {
                        Toast.makeText(getApplicationContext(), "نباید فیلدها خالی باشند", Toast.LENGTH_LONG).show();
                    } else {
                        // Built before registerUser() is called because both response callbacks
                        // cancel this dialog; with the order reversed a fast reply could find no
                        // dialog.
                        progressDialogl = new ProgressDialog(Estekhdam.this);
                        progressDialogl.setMessage("لطفا صبر کنید...");
                        progressDialogl.show();
                        registerUser();
                    }
                } else
                    Toast.makeText(getApplicationContext(), "دسترسی به اینترنت ندارید,بررسی کنید", Toast.LENGTH_LONG).show();
            }
        });

        // The back image simply finishes the activity; a request already queued still runs and its
        // toast still appears.
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Change Font for EditText or TextView
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    private void registerUser() {

        // The body comes from the getParams override below, which Volley calls when it builds the
        // POST body, so the field texts are read at that point.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.Base,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            Log.e("Apperror", String.valueOf(response));
                            // Dismissed before parsing so the dialog closes even when the body is
                            // not valid JSON and the catch branch runs.
                            progressDialogl.cancel();
                            JSONObject res = new JSONObject(response);
                            // A missing or non-numeric "response" throws JSONException, which is
                            // caught below and shows the error toast. 2 means already registered,
                            // 1 success, and every other value an error.
                            int t = res.getInt("response");
                            Log.d("res", String.valueOf(res));
                            // For example a body of {"response":2} gives the "already registered"
                            // toast, {"response":1} the success toast, and {"response":5} the
                            // generic error toast.
                            if (t == 2) {
                                Toast.makeText(getApplicationContext(), "شما قبلا ثبت نام کرده اید", Toast.LENGTH_LONG).show();
                            } else if (t == 1) {
                                Toast.makeText(getApplicationContext(), "ثبت نام با موفقیت انجام شد", Toast.LENGTH_LONG).show();

                            } else {
                                Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse failures show the same generic error toast as an unknown code,
                            // so the user cannot tell them apart.
                            Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                        }

                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures also close the dialog first, so a failed
                        // request never leaves the screen blocked.
                        progressDialogl.cancel();
                        Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("token", "employment");
                params.put("usr", "YOUR_API_USER");
                params.put("psw", "YOUR_API_PASSWORD");
                // Falls back to "0" when no user_id is stored, the same value FirstFragment treats
                // as "not registered".
                params.put("user_id", shp.getString("user_id", "0"));
                params.put("name", editText1.getText().toString());
                params.put("mobile", editText2.getText().toString());
                params.put("city", editText3.getText().toString());
                params.put("education", editText4.getText().toString());


                return params;
            }

        };

        // Each submission goes through the app's one request queue.
        RequestQueue requestQueue = AgencyApp.requestQueue(this);
        // Adding the StringRequest object into requestQueue.
        requestQueue.add(stringRequest);
    }
}
