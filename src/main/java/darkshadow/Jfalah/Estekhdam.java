/*
 * Shows a job application form whose intro text comes from shared preferences, and posts the four
 * entered fields to the server through Volley. A tap on the submit button checks the network and
 * that no field is blank, then shows a progress dialog and calls registerUser. registerUser queues
 * a POST whose body is built in getParams, and either the success or the error listener closes
 * that same dialog and shows a toast. The user_id stored in preferences is sent with every
 * submission.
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

public class Estekhdam extends AppCompatActivity {
    /**
     * Checked on every submit tap, and nothing is queued when it reports no connection.
     */
    NetworkState isNetwork = new NetworkState();
    public SharedPreferences shp;
    SharedPreferences.Editor editor;
    EditText editText1 , editText2 , editText3 , editText4;
    Button btns;
    /**
     * A new dialog is created on each valid submit just before registerUser, and the Volley
     * listener that runs cancels it, so it must exist before the request is queued.
     */
    ProgressDialog progressDialogl;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estekhdam);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Initiate views, editor and shared preferences
        shp = getSharedPreferences(getString(R.string.shpname), MODE_PRIVATE);
        editor=shp.edit();
        textView = findViewById(R.id.txt_up);


      // Shows the text saved under "estekhdam" when that key is present, and otherwise the
      // built-in default paragraph.
      textView.setText(shp.getString("estekhdam","شرکت بیمه پاسارگاد به منظور گسترش عرضه خدمات بیمه ای خود در زمینه فروش حرفه ای بیمه های زندگی  طبق آیین نامه ۵۴ بیمه مرکزی پس از مصاحبه حضوری و موفقیت در دوره آموزشی مربوطه، تعداد محدودی از متقاضیان واجد شرایط  را به همکاری دعوت می نماید/جهت دریافت شرایط فرم زیر را تکمیل و ارسال نمایید"));

        editText1 = findViewById(R.id.edt_name);
        editText2= findViewById(R.id.edt_mob);
        editText3 = findViewById(R.id.edt_city);
        editText4 = findViewById(R.id.edt_madrak);

        btns = findViewById(R.id.bttreg);
        btns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//Check Network
                if (isNetwork.isNetworkConnected(getApplicationContext())) {

                    // The blank check uses trimmed text, so a field holding only spaces counts as
                    // empty, but getParams sends the untrimmed text.
                    if (!editText1.getText().toString().trim().equals("")&&!editText2.getText().toString().trim().equals("")&&!editText3.getText().toString().trim().equals("")&&!editText4.getText().toString().trim().equals("")){
                        progressDialogl= new ProgressDialog(Estekhdam.this);
                        progressDialogl.setMessage("لطفا صبر کنید...");
                        progressDialogl.show();
                        registerUser();
                    }else {
                        Toast.makeText(getApplicationContext(), "نباید فیلدها خالی باشند", Toast.LENGTH_LONG).show();
                    }
                }  else
                {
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

    // register function for request
    private void registerUser() {
        // Volley's default delivery runs both listeners on the main thread, which is what lets
        // them touch the dialog and show toasts directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.Base,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("Bardiaerror",String.valueOf(response));

                            // Cancelling before parsing closes the dialog even when the body is
                            // not JSON and the catch below runs.
                            progressDialogl.cancel();
                            JSONObject res = new JSONObject(response);
                            // getInt also accepts a numeric string such as "1" and truncates a
                            // fractional number, so a value of 2.5 is read as 2 and takes the
                            // already-registered branch.
                            int t = res.getInt("response");
                            Log.d("res",String.valueOf(res));
                            // A "response" of 2 means already registered and 1 success. Any other
                            // integer, or a missing or non-integer field, shows the error toast.
                            if (t==2)
                            {
                                Toast.makeText(getApplicationContext(), "شما قبلا ثبت نام کرده اید", Toast.LENGTH_LONG).show();

                            }
                            else if (t==1)
                            {
                                Toast.makeText(getApplicationContext(), "ثبت نام با موفقیت انجام شد", Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors close the dialog and show the error toast.
                        progressDialogl.cancel();
                        Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                    }
                })  {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", "employment");
                params.put("usr",  "YOUR_API_USER");
                params.put("psw", "YOUR_API_PASSWORD");
                // An absent user_id is sent as "0", which is the same value FirstFragment treats
                // as not registered.
                params.put("user_id", shp.getString("user_id","0"));
                params.put("name", editText1.getText().toString());
                params.put("mobile", editText2.getText().toString());
                params.put("city",editText3.getText().toString());
                params.put("education", editText4.getText().toString());


                // log the request without the password
                Map<String, String> logged = new HashMap<>(params);
                logged.remove("psw");
                Log.d("Parsa_jsonObject",String.valueOf(logged));
                return params;
            }

        };
        // Each submit goes through the app's one request queue.
        RequestQueue requestQueue = AgencyApp.requestQueue(this);
        requestQueue.add(stringRequest);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its configured font to the
        // views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
