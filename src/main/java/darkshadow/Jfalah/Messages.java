/*
 * Fetches the user's messages from the server and lists them when the screen opens. onCreate
 * builds the adapter and, only when a network connection is reported, shows progressDialogl and
 * calls Load_Page. Load_Page posts the "message" token with the stored user_id. The reply is
 * parsed for an integer "response" and a "message" array, and the array length is saved to
 * preferences as "mcont". Each element's message and date then go through fill_data into
 * inbox_adp, which is attached to listView1.
 */
package darkshadow.Jfalah;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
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

/**
 * Read-only inbox screen; the only user action besides viewing is the back button.
 */
public class Messages extends AppCompatActivity {

    private ListView listView1;
    /**
     * Created in onCreate before Load_Page runs, because the response callback adds items to it.
     */
    private Inbox_Adp inbox_adp;
    public SharedPreferences shp;
    SharedPreferences.Editor editor;
    NetworkState isNetwork = new NetworkState();
     /**
      * Created only in the connected branch, the same branch that starts the request whose
      * callbacks cancel it.
      */
     ProgressDialog progressDialogl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        shp = getSharedPreferences(getString(R.string.shpname), MODE_PRIVATE);
        editor = shp.edit();

        listView1 = findViewById(R.id.gmlist1);

        inbox_adp = new Inbox_Adp(this, R.layout.row_inbox, 0);

        // When offline, no request is made and the list stays empty.
        if (isNetwork.isNetworkConnected(getApplicationContext())) {


            progressDialogl = new ProgressDialog(this);
            progressDialogl.setMessage("لطفا صبر کنید...در حال خواندن اطلاعات");
            progressDialogl.show();
            Load_Page();


        }else{
            Toast.makeText(getApplicationContext(),"دسترسی به اینترنت ندارید,بررسی کنید",Toast.LENGTH_LONG).show();
        }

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
     * Loads messages for the stored user_id and adds them to inbox_adp in the order the server's
     * array gives them.
     */
    private void Load_Page(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.Base,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("TagError", String.valueOf(response));
                            // Closed before parsing, so it goes away even when the reply is
                            // malformed.
                            progressDialogl.cancel();
                                JSONObject res = new JSONObject(response);
                            // The value is discarded, but the call still throws when "response" is
                            // missing or not an int, which sends control to the error toast.
                            res.getInt("response");
                                    Log.d("res", String.valueOf(res));

                                // A missing "message" key throws here, before the count is saved.
                                final JSONArray messages = res.getJSONArray("message");
                                // remember how many messages were received
                                editor.putString("mcont", String.valueOf(messages.length()));
                                // The count is stored as a string; a three-element array saves
                                // "3".
                                editor.commit();
                                editor.apply();

                                // isNull(0) is also true for an empty array, so an empty inbox
                                // adds no rows and leaves the list without an adapter.
                                if (!messages.isNull(0)) {

                                    // The loop index becomes each item's ID, so IDs run from 0 to
                                    // length minus 1 in server order.
                                    for (int i1 = 0; i1 < messages.length(); i1++) {
                                        JSONObject c = messages.getJSONObject(i1);
                                        // A missing "message" or "date" key throws here; rows
                                        // added before that element stay in the adapter.
                                        fill_data(i1,c.getString("message"),c.getString("date"));

                                        listView1.setAdapter(inbox_adp);

                                        // keep the list scrolled to the last message
                                        inbox_adp.registerDataSetObserver(new DataSetObserver() {
                                            @Override
                                            public void onChanged() {
                                                super.onChanged();
                                                // Selects the last row; with five items that is
                                                // position 4.
                                                listView1.setSelection(inbox_adp.getCount() - 1);
                                            }
                                        });

                                    }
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
                        // Network and HTTP failures close the dialog and show the generic retry
                        // toast.
                        progressDialogl.cancel();
                        Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                     }
                }){
            @Override
            protected Map<String, String> getParams() {

                Map<String,String> params = new HashMap<>();
                params.put("token","message");
                params.put("usr","api_user");
                params.put("psw", "API_PASSWORD");
                // Sends "0" when no user_id has been stored.
                params.put("user_id", shp.getString("user_id","0"));
                return  params;
            }
        };

        RequestQueue requestQueue = AgencyApp.requestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Wraps one message in an Inbox_item and appends it to inbox_adp; it always returns true, and
     * the caller ignores the result.
     */
    private boolean fill_data(int ID, String text, String date) {

        inbox_adp.add(new Inbox_item(ID, text, date));

        return true;
    }




}
