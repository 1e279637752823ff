/*
 * Submits a life-insurance sign-up: six fields are posted under the life_ins token to Urls.Base as
 * name, birth_date, mobile, price, city and reagent_name, together with the stored user_id. A
 * click checks connectivity through NetworkState, rejects the form if any field is blank after
 * trimming, shows a progress dialog and calls registerUser. Volley then calls getParams to build
 * the body and invokes one of two listeners, both of which close the dialog and report the result
 * in a toast. The screen stays open after every outcome, so the same form can be sent again.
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

public class Sabtenam extends AppCompatActivity {
    TextView
            textView;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The Calligraphy wrapper is attached here, ahead of onCreate, so its fonts apply to the
        // inflated layout.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public SharedPreferences shp;
    SharedPreferences.Editor editor;
    Button btns;
    EditText
            editText1,
            editText2,
            editText3,
            editText4,
            editText5,
            editText6;
    /**
     * This dialog is assigned per accepted click and cancelled in both listeners, so it is null
     * before the first submit.
     */
    ProgressDialog progressDialogl;
    NetworkState isNetwork = new NetworkState();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sabtenam);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The shared file named by R.string.shpname is where Register saves user_id, which
        // getParams reads below.
        shp = getSharedPreferences(getString(R.string.shpname), MODE_PRIVATE);
        editor = shp.edit();
        textView = findViewById(R.id.txt_up);
        // Logs the header text, or the fallback pish when life_text was never saved. The header on
        // the next line uses a different fallback.
        Log.e("Sam_txt",shp.getString("life_text", "pish"));
        textView.setText(shp.getString("life_text", "لطفا جهت ثبت نام بیمه عمر فرم زیر را با دقت تکمیل و ارسال نمایید/پیشنهاد میشود از طریق تلگرام  ارسال نمایید"));
        editText1 =findViewById(R.id.edt_name);
        editText2 =findViewById(R.id.edt_birt);
        editText3 =findViewById(R.id.edt_mob);
        editText4 =findViewById(R.id.edt_money);
        editText5 =findViewById(R.id.edt_city);
        editText6 =findViewById(R.id.edt_moa);
        btns = findViewById(R.id.bttreg);

        btns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, the click stops at the toast below, and neither validation nor
                // a request takes place.
                if (isNetwork.isNetworkConnected(getApplicationContext())) {
                    // All six fields are trimmed only for this test. A value of "  " is refused,
                    // while " 500 " passes and is sent with its spaces.
                    if (editText1.getText().toString().trim().equals("")||
                            editText2.getText().toString().trim().equals("")||
                            editText3.getText().toString().trim().equals("")||
                            editText4.getText().toString().trim().equals("")||
                            editText5.getText().toString().trim().equals("")||
                            editText6.getText().toString().trim().equals(""))
                    {
                        Toast.makeText(getApplicationContext(), "نباید فیلدها خالی باشند", Toast.LENGTH_LONG).show();
                    } else {
                        // A fresh dialog is shown for each submission until a listener cancels it.
                        progressDialogl = new ProgressDialog(Sabtenam.this);
                            progressDialogl.setMessage("لطفا صبر کنید...");
                            progressDialogl.show();
                        registerUser();
                    }
                }
                else{
                    Toast.makeText(getApplicationContext(),"دسترسی به اینترنت ندارید,بررسی کنید",Toast.LENGTH_LONG).show();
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
     * Builds a form-encoded POST with anonymous listeners. Volley delivers them on the main
     * thread, so the UI calls inside are direct.
     */
    private void registerUser() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Urls.Base,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("Samnterror", String.valueOf(response));
                            // The dialog is closed first so that a JSONException in the lines
                            // below cannot leave it showing.
                            progressDialogl.cancel();
                            JSONObject res = new JSONObject(response);
                            // Code 1 means success. Any other number, including 0, shows the error
                            // toast, and a missing field is caught as JSONException.
                            int t = res.getInt("response");
                            Log.d("res",String.valueOf(res));

                            // 2 means this request was already submitted
                            if (t==2) {
                                Toast.makeText(getApplicationContext(), "شما قبلا ثبت نام کرده اید", Toast.LENGTH_LONG).show();
                            } else if (t==1) {
                                Toast.makeText(getApplicationContext(), "ثبت نام با موفقیت انجام شد", Toast.LENGTH_LONG).show();
                            } else {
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
                    public void onErrorResponse(VolleyError volleyError) {
                        // Both failure paths close the dialog and leave the form filled in for
                        // another try.
                        progressDialogl.cancel();
                        Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token","life_ins");
                params.put("usr","bimeh_market");
                params.put("psw","YOUR_API_PASSWORD");
                // "0" is sent when no user_id has been saved yet.
                params.put("user_id",shp.getString("user_id", "0"));
                params.put("name",editText1.getText().toString());
                params.put("birth_date",editText2.getText().toString());
                params.put("mobile",editText3.getText().toString());
                // The price is sent exactly as typed. It was only checked for not being blank, not
                // for being a number.
                params.put("price",editText4.getText().toString());
                params.put("city",editText5.getText().toString());
                params.put("reagent_name",editText6.getText().toString());

                // only the keys are logged, the values hold credentials
                Log.d("Lina_jsonObject", String.valueOf(params.keySet()));
                return params;
            }
        };
        // Adding the request to the AgencyApp queue starts it; nothing here cancels it when the
        // activity finishes.
        RequestQueue requestQueue = AgencyApp.requestQueue(this);
        requestQueue.add(stringRequest);
    }
}
