/*
 * Downloads the user's messages and shows them in a list. onCreate checks connectivity, shows a
 * progress dialog and calls Load_Page, which POSTs the user_id and, on success, stores the message
 * count in preferences. It then appends each received entry to the adapter through fill_data. Both
 * Volley listeners cancel the dialog, and parse or network failures end in the same error toast.
 */
package darkshadow.Jnaderi;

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

import darkshadow.Jnaderi.Volley.Urls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Messages extends AppCompatActivity {

    private ListView listView1;
    /**
     * Collects Inbox_item rows as they arrive; it is attached to listView1 only after the first
     * message is added.
     */
    private Inbox_Adp inbox_adp;

    SharedPreferences.Editor editor;
    NetworkState isNetwork = new NetworkState();
    public SharedPreferences shp;
    ProgressDialog progressDialogl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        shp = getSharedPreferences(getString(R.string.shpname), Context.MODE_PRIVATE);
        editor = shp.edit();

        listView1 = findViewById(R.id.gmlist1);

        // Created empty before loading so fill_data can append to it from the response listener.
        inbox_adp = new Inbox_Adp(this, R.layout.row_inbox, 0);

        if (isNetwork.isNetworkConnected(getApplicationContext())) {
            progressDialogl = new ProgressDialog(this);
            progressDialogl.setMessage("لطفا صبر کنید...در حال خواندن اطلاعات");
            progressDialogl.show();
            Load_Page();
        } else {
            Toast.makeText(getApplicationContext(), "دسترسی به اینترنت ندارید,بررسی کنید", Toast.LENGTH_LONG).show();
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
     * Queues the POST and handles the reply on the main thread through the listeners.
     */
    private void Load_Page() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.Base,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            Log.e("NetError", String.valueOf(response));
                            progressDialogl.cancel();
                            JSONObject res = new JSONObject(response);
                            // The value is discarded, but a missing or non-numeric "response"
                            // still throws JSONException and leads to the error toast.
                            res.getInt("response");
                            Log.d("res", String.valueOf(res));

                            // A missing "message" array also ends in the catch, and then mcont is
                            // not updated.
                            JSONArray messages = res.getJSONArray("message");
                            // remember how many messages were received
                            editor.putString("mcont", String.valueOf(messages.length()));
                            editor.commit();
                            editor.apply();

                            // isNull(0) is true for an empty array, so no rows are added and the
                            // list stays empty.
                            if (!messages.isNull(0)) {

                                for (int i = 0; i < messages.length(); i++) {

                                    JSONObject c = messages.getJSONObject(i);

                                    // The array index becomes the item ID, so the third message
                                    // gets ID 2; a missing "message" or "date" key throws and
                                    // stops the loop.
                                    fill_data(i, c.getString("message"), c.getString("date"));

                                    listView1.setAdapter(inbox_adp);
                                    // keep the list scrolled to the newest message
                                    inbox_adp.registerDataSetObserver(new DataSetObserver() {
                                        @Override
                                        public void onChanged() {
                                            super.onChanged();
                                            // Selecting the last index, for example 4 with five
                                            // items, scrolls the list to the final message
                                            // whenever the adapter data changes.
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
                        progressDialogl.cancel();
                        Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("token", "message");
                params.put("usr", "YOUR_API_USER");
                params.put("psw", "YOUR_API_PASSWORD");
                // Sends "0" when no user_id has been stored.
                params.put("user_id", shp.getString("user_id", "0"));

                return params;
            }
        };
        RequestQueue requestQueue = AgencyApp.requestQueue(this);
        requestQueue.add(stringRequest);
    }


    /**
     * Wraps one message in an Inbox_item and appends it to the adapter.
     */
    private boolean fill_data(int ID, String text, String date) {

        inbox_adp.add(new Inbox_item(ID, text, date));

        return true;
    }
}
