/*
 * Shows a form for requesting an insurance quote and posts it to the server. The spinner listener
 * stores the chosen type in txt, and the submit handler then checks for a network connection and
 * for non-empty fields. If both pass, it creates progressDialogl and calls registerUser, which
 * queues a Volley POST built from txt, the five text fields and the stored user_id. Both Volley
 * callbacks cancel that same dialog, so it must exist before the request is queued. The success
 * callback then reads the integer "response" from the JSON reply to choose which toast to show.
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

/**
 * Single-screen form activity; all of its state lives in these fields and is read back when the
 * request body is built.
 */
public class Masuliat extends AppCompatActivity {
    TextView textView;
    Spinner sp;
        /**
         * Opened in onCreate; supplies the heading text and the user_id sent with the request.
         */
        public SharedPreferences shp;
        SharedPreferences.Editor editor;
    NetworkState isNetwork = new NetworkState();
    /**
     * A new dialog is created for each accepted submit, and only the Volley callbacks cancel it.
     */
    ProgressDialog progressDialogl;
    /**
     * Holds the chosen type, or "" while the prompt entry is selected; the submit check treats ""
     * as a missing field.
     */
    String txt="";
    EditText editText1,editText2,editText3
            ,editText4,editText5;
    Button btns;
    /**
     * Index 0 is the prompt; the adapter shows these strings in this order, so spinner positions
     * map one-to-one onto indices here.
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
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);




        shp = getSharedPreferences(getString(R.string.shpname), MODE_PRIVATE);
        editor = shp.edit();

        textView=findViewById(R.id.txt_up);
        // When "responibility_text" is not stored, the literal default heading is shown instead.
        textView.setText(shp.getString("responibility_text","جهت استعلام نرخ بیمه مسئولیت فرم زیر را تکمیل و ارسال نمایید "));
        editText1=findViewById(R.id.edt_name);
        editText2=findViewById(R.id.edt_mob);
        editText3=findViewById(R.id.edt_thing);
        editText4=findViewById(R.id.edt_city);
        editText5=findViewById(R.id.edt_moa);

        btns=findViewById(R.id.bttreg);

        sp=findViewById(R.id.spinner1);
        // Built from types itself, which is what lets onItemSelected index types by position.
        ArrayAdapter<String> adapter=new ArrayAdapter<>(Masuliat.this,android.R.layout.simple_dropdown_item_1line, types);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(adapter);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the first entry is only a prompt, not a real type
                if(position!=0){
                    // The position indexes types directly because the adapter is built from this
                    // same array in the same order.
                    txt=types[position];
                }else
                    txt="" ;
            }

            // Leaves txt as it was, so the last real selection still counts.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so an offline user sees the no-internet toast
                // even when fields are also empty.
                if(isNetwork.isNetworkConnected(getApplicationContext())){
                    // Each value is trimmed before the check, so a field holding only spaces
                    // counts as empty; for example, a name of "  " blocks the submit.
                    if(!txt.trim().equals("")&&!editText1.getText().toString().trim().equals("")&&!editText2.getText().toString().trim().equals("")&&
                        !editText3.getText().toString().trim().equals("")&&!editText4.getText().toString().trim().equals("")&&!editText5.getText().toString().trim().equals("")
                            ){

                        progressDialogl = new ProgressDialog(Masuliat.this);
                        progressDialogl.setMessage("لطفا صبر کنید...");
                        progressDialogl.show();
                        // Only queues the request and returns at once; the dialog stays up until
                        // one of the two callbacks cancels it.
                        registerUser();

                    }else{
                     Toast.makeText(getApplicationContext(),"نباید فیلدها خالی باشند",Toast.LENGTH_LONG).show();
                    }
                }else{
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

    private void registerUser(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.Base,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("TagError", String.valueOf(response));
                            // Cancelled before parsing, so the dialog also closes when the reply
                            // is not valid JSON.
                            progressDialogl.cancel();
                                JSONObject res = new JSONObject(response);
                                // If "response" is missing or is not an int, the JSONException is
                                // caught and the error toast appears. The dialog is already
                                // cancelled by then.
                                int t=res.getInt("response");

                                    Log.d("res", String.valueOf(res));
                                // 2 means the user is already registered
                                if(t==2){
                                    Toast.makeText(getApplicationContext(),"شما قبلا ثبت نام کرده اید",Toast.LENGTH_LONG).show();

                                }else if(t==1){
                                    // Only 1 is reported as a successful registration.
                                    Toast.makeText(getApplicationContext(),"ثبت نام با موفقیت انجام شد",Toast.LENGTH_LONG).show();

                                }else {
                                    // Any other code, such as 0 or 3, gets the generic retry
                                    // message.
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
                        // Timeouts, HTTP errors and connection failures end up here; they close
                        // the dialog and show the same retry message.
                        progressDialogl.cancel();
                        Toast.makeText(getApplicationContext(),"خطا,مجددا تلاش فرمایید",Toast.LENGTH_LONG).show();
                         }
                }){
            @Override
            protected Map<String, String> getParams() {

                Map<String,String> params = new HashMap<>();
                // This token is what separates this request from the one in Messages, which posts
                // to the same Urls.Base.
                params.put("token", "responibility_ins");
                params.put("usr","api_user");
                params.put("psw", "API_PASSWORD");
                params.put("type", txt);
                // Sends "0" when no user_id has been stored.
                params.put("user_id", shp.getString("user_id","0"));
                // The untrimmed text is sent, even though the validation checked trimmed copies.
                params.put("name", editText1.getText().toString());
                params.put("mobile", editText2.getText().toString());
                params.put("what", editText3.getText().toString());
                params.put("city", editText4.getText().toString());
                params.put("reagent_name", editText5.getText().toString());

                return  params;
            }
        };

        // Every call goes through the app's one queue.
        RequestQueue requestQueue = AgencyApp.requestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
