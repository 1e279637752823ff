/*
 * Signs a user up: five fields are checked for connectivity and blank entries, then registerUser
 * posts them to Urls.Base under the register token. While Volley builds the body, getParams also
 * stages name, mobile, city, tele_id and a password digest in the shared-preferences editor. Those
 * edits and the user_id from the reply are written only by the apply in the success branch. A
 * reply of 3 opens Login, a reply of 2 shows an error and keeps the form, and anything else that
 * parses is treated as success and closes the screen.
 */
package darkshadow.Jnaderi;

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

import darkshadow.Jnaderi.Volley.Urls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Register extends AppCompatActivity {
    TextView
            textView;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The Calligraphy wrapper must be installed before any view is inflated so that its font
        // settings reach this screen's widgets.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public SharedPreferences shp;
    /**
     * getParams stages values in this editor and onResponse later commits them with apply, so both
     * need this same instance; a fresh edit() would drop the staged profile fields.
     */
    SharedPreferences.Editor editor;
    Button btns;
    EditText
            editText1,
            editText2,
            editText3,
            editText4,
            editText5;
    ProgressDialog progressDialogl;
    NetworkState isNetwork = new NetworkState();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        shp = getSharedPreferences(getString(R.string.shpname), MODE_PRIVATE);
        // Creating the editor once here means every later putString until apply adds to a single
        // pending batch.
        editor = shp.edit();
        textView = findViewById(R.id.txt_up);
        // Text saved under ozviat overrides the header, and the literal is used only while that
        // key is missing.
        textView.setText(shp.getString("ozviat", "عضویت در اپلیکیشن"));
        editText1 =findViewById(R.id.edt_name);
        editText2 =findViewById(R.id.edt_mob);
        editText3 =findViewById(R.id.edt_city);
        editText4 =findViewById(R.id.edt_tlg);
        editText5 =findViewById(R.id.edt_pas);
        btns = findViewById(R.id.bttreg);

        btns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network, the click only shows a toast: it neither validates the fields
                // nor touches the editor.
                if (isNetwork.isNetworkConnected(getApplicationContext())) {
                    // Each field is trimmed for this check only, so whitespace-only input is
                    // refused while padded input such as " 0912 " passes and is sent untrimmed.
                    if (editText1.getText().toString().trim().equals("")||
                            editText2.getText().toString().trim().equals("")||
                            editText3.getText().toString().trim().equals("")||
                            editText4.getText().toString().trim().equals("")||
                            editText5.getText().toString().trim().equals(""))
                    {
                        Toast.makeText(getApplicationContext(), "نباید فیلدها خالی باشند", Toast.LENGTH_LONG).show();
                    } else {
                        // The dialog belongs to this submission and is closed by whichever
                        // listener Volley calls.
                        progressDialogl = new ProgressDialog(Register.this);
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
  * Queues one POST whose body is built lazily by getParams. Both listeners run on the main thread
  * and cancel the dialog before showing a toast.
  */
 private void registerUser() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Urls.Base,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("Samnterror", String.valueOf(response));
                            // Cancelling before the JSON is parsed keeps a malformed body from
                            // leaving the dialog open.
                            progressDialogl.cancel();
                            JSONObject res = new JSONObject(response);
                            int t = res.getInt("response");
                            Log.d("res",String.valueOf(res));

                            // 3: already registered, 2: server error, otherwise registered
                            if (t==3) {
                                Toast.makeText(getApplicationContext(), "شما قبلا ثبت نام کرده اید", Toast.LENGTH_LONG).show();
                                // Login is started before finish so the user lands there rather
                                // than on the previous screen. The edits staged in getParams are
                                // never applied on this path.
                                Intent i = new Intent(Register.this, Login.class);
                                startActivity(i);
                                finish();
                            }
                            else if (t==2) {
                                // The activity stays open for a retry. Resubmitting stages the
                                // same keys again, overwriting the earlier values before any
                                // apply.
                                Toast.makeText(getApplicationContext(), "...خطا,دوباره تلاش فرمایید...", Toast.LENGTH_LONG).show();
                            }
                            else {
                                // Only the first entry of users is read. An empty or missing array
                                // throws JSONException and leads to the error toast with nothing
                                // saved.
                                JSONArray jsonArray = res.getJSONArray("users");
                                JSONObject c = jsonArray.getJSONObject(0);
                                editor.putString("user_id", c.getString("user_id"));
                                Toast.makeText(getApplicationContext(), "ثبت نام با موفقیت انجام شد", Toast.LENGTH_LONG).show();
                                // This single asynchronous apply persists user_id together with
                                // the fields staged in getParams. For example, a reply whose
                                // users[0].user_id is "42" leaves user_id "42" plus the entered
                                // name, mobile, city, tele_id and digest in the store.
                                editor.apply();
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "...خطا,دوباره تلاش فرمایید...", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // This path covers transport failures and HTTP error statuses; the staged
                        // edits stay pending in the editor.
                        progressDialogl.cancel();
                        Toast.makeText(getApplicationContext(), "...خطا,دوباره تلاش فرمایید...", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // These puts only stage values. They reach storage only if the success branch of
                // onResponse calls apply.
                editor.putString("name",editText1.getText().toString());
                editor.putString("mobile",editText2.getText().toString());
                editor.putString("city",editText3.getText().toString());
                editor.putString("tele_id",editText4.getText().toString());
                // The stored password is the result of AgencyApp.passwordDigest, while the request
                // below carries the typed text unchanged.
                editor.putString("password",AgencyApp.passwordDigest(editText5.getText().toString()));

                params.put("token","register");
                params.put("usr","bimeh_market");
                params.put("psw","YOUR_API_PASSWORD");
                params.put("name",editText1.getText().toString());
                params.put("mobile",editText2.getText().toString());
                params.put("city",editText3.getText().toString());
                params.put("tele_id",editText4.getText().toString());
                params.put("password",editText5.getText().toString());

                // only the keys are logged, the values hold passwords
                Log.d("Lina_jsonObject", String.valueOf(params.keySet()));
                return params;
            }
        };
        // The request starts once it is added to the queue obtained from AgencyApp.
        RequestQueue requestQueue = AgencyApp.requestQueue(this);
        requestQueue.add(stringRequest);
    }
}
