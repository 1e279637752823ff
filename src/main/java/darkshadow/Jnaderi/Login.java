/*
 * Signs a user in by posting the two entered fields with a login token. On success it saves the
 * returned profile into the shared preferences that other screens read, such as the user_id sent
 * by Khodro. The button follows the same path as the other forms: connectivity check, blank-field
 * check, progress dialog, then registerUser, whose callbacks cancel the dialog. Only a response of
 * 1 saves data and closes the screen; every other outcome shows one retry message.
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import darkshadow.Jnaderi.Volley.Urls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Login extends AppCompatActivity {


    EditText editText1,editText2;
    Button btns;
    ProgressDialog progressDialogl;

    public SharedPreferences shp;
    SharedPreferences.Editor editor;
    NetworkState isNetwork = new NetworkState();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);



        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        shp = getSharedPreferences(getString(R.string.shpname), Context.MODE_PRIVATE);
        editor=shp.edit();


        editText1=findViewById(R.id.edt_name);
        editText2=findViewById(R.id.edt_mob);
        btns=findViewById(R.id.bttreg);
        btns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetwork.isNetworkConnected(getApplicationContext())){
                    // Both fields must be non-blank after trimming, but the text that is sent is
                    // not trimmed.
                    if (!editText1.getText().toString().trim().equals("") && !editText2.getText().toString().trim().equals("")) {
                        progressDialogl = new ProgressDialog(Login.this);
                        progressDialogl.setMessage("لطفا صبر کنید...");
                        progressDialogl.show();
                        registerUser();
                    }else {
                        Toast.makeText(getApplicationContext(),"نباید فیلدها خالی باشند",Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(),"دسترسی به اینترنت ندارید,بررسی کنید",Toast.LENGTH_LONG).show();                }
            }
        });


        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }



    private void registerUser() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Urls.Base,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("Devnterror", String.valueOf(response));
                            // cancel runs before parsing, so a malformed body still closes the
                            // dialog.
                            progressDialogl.cancel();

                            JSONObject res = new JSONObject(response);
                            int t = res.getInt("response");

                            Log.d("res", String.valueOf(res));
                            if (t == 1) {
                                // Only the first entry of the users array is used. An empty array
                                // or a missing key throws JSONException and shows the retry toast.
                                JSONArray jsonArray = res.getJSONArray("users");
                                JSONObject c = jsonArray.getJSONObject(0);
                                // If a later getString throws, the values already put here are not
                                // committed during that attempt.
                                editor.putString("user_id", c.getString("user_id"));
                                editor.putString("name", c.getString("name"));
                                editor.putString("mobile",  c.getString("mobile"));
                                editor.putString("city",  c.getString("city"));
                                editor.putString("tele_id",  c.getString("tele_id"));

                                // The stored password is whatever AgencyApp.passwordDigest returns
                                // for the second field's text.
                                editor.putString("password",  AgencyApp.passwordDigest(editText2.getText().toString()));

                                // commit writes synchronously before finish closes the screen, so
                                // a screen that resumes afterwards reads the new values.
                                editor.commit();
                                editor.apply();
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "...خطا,دوباره تلاش فرمایید...", Toast.LENGTH_LONG).show();
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "...خطا,دوباره تلاش فرمایید...", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialogl.cancel();
                        Toast.makeText(getApplicationContext(), "...خطا,دوباره تلاش فرمایید...", Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The first field's text is sent as mobile and the second as password, both
                // untrimmed.
                params.put("token", "login");
                params.put("usr", "YOUR_API_USER");
                params.put("psw", "YOUR_API_PASSWORD");
                params.put("mobile", editText1.getText().toString());
                params.put("password", editText2.getText().toString());
                return params;
            }
        };

        RequestQueue requestQueue = AgencyApp.requestQueue(this);
        requestQueue.add(stringRequest);
    }
    
    
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the calligraphy library apply its font setup to this
        // screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
