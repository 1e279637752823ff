/*
 * Lets the user request a liability insurance quote by picking a type from a spinner, filling five
 * text fields and posting them to the server. The spinner listener keeps the chosen type in txt,
 * the submit button checks connectivity and that nothing is blank, then shows a progress dialog
 * and calls registerUser. registerUser queues a Volley POST whose params are built from txt, the
 * fields and the stored user_id. Either response listener dismisses the dialog and shows a toast
 * chosen from the server's numeric "response" code.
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

import darkshadow.Jnaderi.Volley.Urls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Masuliat extends AppCompatActivity {

    EditText editText1,editText2,editText3,editText4,editText5;
    Button btns;
    Spinner sp;
    /**
     * Text of the chosen spinner entry, or "" while the prompt at index 0 is selected; the submit
     * check treats "" as a blank field, and the value is sent as the "type" param.
     */
    String txt="";
    NetworkState isNetwork = new NetworkState();
    ProgressDialog progressDialogl;
    public SharedPreferences shp;
    SharedPreferences.Editor editor;
    TextView textView;
    /**
     * The spinner position indexes this array directly, so selecting position 3 sets txt to the
     * fourth string; reordering entries changes what is sent.
     */
    String[] types = {
            "انتخاب نوع بیمه مسئولیت",
            "مسئولیت ساختمان",
            "مسئولیت کارفرما در قبال کارکنان",
            "مسئولیت پزشکان",
            "مسئولیت اشخاص ثالث",
            "دیگر نوع"
    } ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.masuliat);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The preferences file supplies both the banner text below and the user_id sent with each
        // request.
        shp = getSharedPreferences(getString(R.string.shpname), Context.MODE_PRIVATE);
        editor = shp.edit();
        textView = findViewById(R.id.txt_up);
        // The default text is shown only when "responibility_text" has not been saved yet.
        textView.setText(shp.getString("responibility_text", "جهت استعلام نرخ بیمه مسئولیت فرم زیر را تکمیل و ارسال نمایید "));
        editText1 = findViewById(R.id.edt_name);
        editText2 = findViewById(R.id.edt_mob);
        editText3 = findViewById(R.id.edt_thing);
        editText4 = findViewById(R.id.edt_city);
        editText5 = findViewById(R.id.edt_moa);

        btns = findViewById(R.id.bttreg);
        sp = findViewById(R.id.spinner1);

        // The adapter is built over types itself, so each spinner position matches the same index
        // in types.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, types);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(adapter);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // the first entry is only a prompt
                if (position!=0) {
                    txt=types[position];

                }else{
                    txt="";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btns.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(isNetwork.isNetworkConnected(getApplicationContext())) {

                    // All six values must be non-blank after trimming; the check uses trim but the
                    // params send the untrimmed text.
                    if (txt.trim().equals("")||editText1.getText().toString().trim().equals("")||editText2.getText().toString().trim().equals("")||
                            editText3.getText().toString().trim().equals("")||editText4.getText().toString().trim().equals("")||editText5.getText().toString().trim().equals("")){
                        Toast.makeText(getApplicationContext(),"نباید فیلدها خالی باشند",Toast.LENGTH_LONG).show();
                    }else {
                        // A new dialog is made for each submit, and only the listeners in
                        // registerUser dismiss it, so it stays up until the request succeeds or
                        // fails.
                        progressDialogl = new ProgressDialog(Masuliat.this);
                        progressDialogl.setMessage("لطفا صبر کنید...");
                        progressDialogl.show();
                        registerUser();
                    }
                } else {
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

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Builds and queues the POST; the result arrives asynchronously on one of the two listeners
     * below.
     */
    private void registerUser() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.Base,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("NetError", String.valueOf(response));
                            // The dialog is cancelled before parsing, so a malformed body still
                            // dismisses it before the catch shows the error toast.
                            progressDialogl.cancel();
                            JSONObject res = new JSONObject(response);

                            // A missing or non-numeric "response" throws JSONException, and the
                            // error toast is shown. Only 1 gets the success toast.
                            int t = res.getInt("response");
                            Log.d("res", String.valueOf(res));
                            // 2 means this user already registered
                            if (t==2){
                                Toast.makeText(getApplicationContext(),"شما قبلا ثبت نام کرده اید",Toast.LENGTH_LONG).show();
                            }else if (t==1){

                                Toast.makeText(getApplicationContext(),"ثبت نام با موفقیت انجام شد",Toast.LENGTH_LONG).show();
                            }else {
                                Toast.makeText(getApplicationContext(),"خطا,مجددا تلاش فرمایید",Toast.LENGTH_LONG).show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),"خطا,مجددا تلاش فرمایید",Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialogl.cancel();
                        Toast.makeText(getApplicationContext(),"خطا,مجددا تلاش فرمایید",Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("token", "responibility_ins");
                params.put("usr", "YOUR_API_USER");
                params.put("psw", "YOUR_API_PASSWORD");
                params.put("type", txt);
                // Falls back to "0" when no user_id has been stored.
                params.put("user_id", shp.getString("user_id", "0"));
                params.put("name", editText1.getText().toString());
                params.put("mobile", editText2.getText().toString());
                params.put("what", editText3.getText().toString());
                params.put("city", editText4.getText().toString());
                params.put("reagent_name", editText5.getText().toString());

                return params;
            }
        };

        // Each submit goes through the app's one request queue.
        RequestQueue requestQueue = AgencyApp.requestQueue(this);
        requestQueue.add(stringRequest);
    }

}
