/*
 * Displays one information page: onCreate shows the "txt" extra as the title and, if a connection
 * is reported, opens a progress dialog and starts one POST request to Urls.Base chosen by that
 * title. Five helper methods build these requests, each sending a fixed token with usr and psw
 * fields, and get_ins adding an ins_id. Each success listener cancels the dialog, parses the
 * reply, takes the first element of one named array, loads its picture if the field is not blank
 * and puts its text into bodyText. The progressDialogl field is shared, so it is assigned before
 * the request that will cancel it starts. Links tapped in the body text open dialer, Telegram,
 * mail or browser intents.
 */
package darkshadow.Jnaderi;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.luseen.autolinklibrary.AutoLinkMode;
import com.luseen.autolinklibrary.AutoLinkOnClickListener;
import com.luseen.autolinklibrary.AutoLinkTextView;
import com.squareup.picasso.Picasso;

import darkshadow.Jnaderi.Volley.Urls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows one page of text and an optional picture fetched from Urls.Base. The page is chosen by the
 * "txt" extra of the starting intent. The title goes into titleText and the fetched body into
 * bodyText.
 */
public class Moarefi_form extends AppCompatActivity {
    /**
     * Receives the fetched text through setAutoLinkText, so the link modes enabled in onCreate are
     * applied to it.
     */
    AutoLinkTextView bodyText;
    AutoLinkTextView titleText;
    /**
     * Filled by Picasso only when the reply's picture field is non-blank; otherwise it keeps
     * whatever the layout gives it.
     */
    ImageView imageView;
    /**
     * Assigned in onCreate just before a request is queued and cancelled by that request's success
     * or error listener. It stays null when the title matches no branch, but then no request
     * exists to cancel it.
     */
    ProgressDialog progressDialogl;
    /**
     * Checked before every fetch. When it reports no connection, a toast is shown and neither a
     * dialog nor a request is created.
     */
    NetworkState isNetwork = new NetworkState();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moarefi_form);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // titleText shows the extra verbatim; bodyText and imageView stay empty until a reply
        // arrives.
        titleText=findViewById(R.id.txt);
        bodyText=findViewById(R.id.txt_matn);
        imageView=findViewById(R.id.img);
        // Six link modes are enabled; the colours below cover all six, while the click listener
        // further down acts on only four of them.
        bodyText.addAutoLinkMode(
                AutoLinkMode.MODE_HASHTAG,
                AutoLinkMode.MODE_PHONE,
                AutoLinkMode.MODE_URL,
                AutoLinkMode.MODE_MENTION,
                AutoLinkMode.MODE_CUSTOM,
                AutoLinkMode.MODE_EMAIL);

        bodyText.setHashtagModeColor(ContextCompat.getColor(this, R.color.g_back));
        bodyText.setPhoneModeColor(ContextCompat.getColor(this, R.color.black));
        bodyText.setCustomModeColor(ContextCompat.getColor(this, R.color.blue));
        bodyText.setUrlModeColor(ContextCompat.getColor(this, R.color.violet));
        bodyText.setMentionModeColor(ContextCompat.getColor(this, R.color.g_back));
        bodyText.setEmailModeColor(ContextCompat.getColor(this, R.color.orange));

        // Every branch below compares the same "txt" extra, so the starting intent is expected to
        // carry it.
        Intent intent =getIntent();
        titleText.setText(intent.getStringExtra("txt"));

        // The title passed in decides which content is fetched from the server
        if (intent.getStringExtra("txt").equals("آتش سوزی")) {
            // Each branch repeats the same three steps: check the connection, show the dialog,
            // start one request. In branch order, get_ins receives 3, 1, 0, 2, 5 and 4; the last
            // four titles call get_info, get_contact, life_advantages and life_introduction
            // instead.
            if (isNetwork.isNetworkConnected(getApplicationContext())){
                // The dialog is created before the request is queued, so the listeners always find
                // a non-null field to cancel.
                progressDialogl = new ProgressDialog(this);
                progressDialogl.setMessage("لطفا صبر کنید...");
                progressDialogl.show();
                // The integer becomes the ins_id form field, here sent as "3".
                get_ins(3);
            }
            else Toast.makeText(getApplicationContext(),"دسترسی به اینترنت ندارید,بررسی کنید",Toast.LENGTH_LONG).show();

        } else if (intent.getStringExtra("txt").equals("مسئولیت")) {
            if (isNetwork.isNetworkConnected(getApplicationContext())){
                progressDialogl = new ProgressDialog(this);
                progressDialogl.setMessage("لطفا صبر کنید...");
                progressDialogl.show();
                get_ins(1);
            }
            else Toast.makeText(getApplicationContext(),"دسترسی به اینترنت ندارید,بررسی کنید",Toast.LENGTH_LONG).show();

        }  else if (intent.getStringExtra("txt").equals("باربری")) {
            if (isNetwork.isNetworkConnected(getApplicationContext())){
                progressDialogl = new ProgressDialog(this);
                progressDialogl.setMessage("لطفا صبر کنید...");
                progressDialogl.show();
                get_ins(0);
            }
            else Toast.makeText(getApplicationContext(),"دسترسی به اینترنت ندارید,بررسی کنید",Toast.LENGTH_LONG).show();

        } else if (intent.getStringExtra("txt").equals("مسافرتی")) {
            if (isNetwork.isNetworkConnected(getApplicationContext())){
                progressDialogl = new ProgressDialog(this);
                progressDialogl.setMessage("لطفا صبر کنید...");
                progressDialogl.show();
                get_ins(2);
            }
            else Toast.makeText(getApplicationContext(),"دسترسی به اینترنت ندارید,بررسی کنید",Toast.LENGTH_LONG).show();

        } else if (intent.getStringExtra("txt").equals("حوادث")) {
            if (isNetwork.isNetworkConnected(getApplicationContext())){
                progressDialogl = new ProgressDialog(this);
                progressDialogl.setMessage("لطفا صبر کنید...");
                progressDialogl.show();
                get_ins(5);
            }
            else Toast.makeText(getApplicationContext(),"دسترسی به اینترنت ندارید,بررسی کنید",Toast.LENGTH_LONG).show();
        } else if (intent.getStringExtra("txt").equals("بدنه")) {
            if (isNetwork.isNetworkConnected(getApplicationContext())){
                progressDialogl = new ProgressDialog(this);
                progressDialogl.setMessage("لطفا صبر کنید...");
                progressDialogl.show();
                get_ins(4);
            }
            else Toast.makeText(getApplicationContext(),"دسترسی به اینترنت ندارید,بررسی کنید",Toast.LENGTH_LONG).show();
        }else if (intent.getStringExtra("txt").equals("درباره ما")) {
            if (isNetwork.isNetworkConnected(getApplicationContext())){
                progressDialogl = new ProgressDialog(this);
                progressDialogl.setMessage("لطفا صبر کنید...");
                progressDialogl.show();
                // Reads the "about" array instead of "ins".
                get_info();
            }
            else Toast.makeText(getApplicationContext(),"دسترسی به اینترنت ندارید,بررسی کنید",Toast.LENGTH_LONG).show();

        }else if (intent.getStringExtra("txt").equals("تماس با ما")) {
            if (isNetwork.isNetworkConnected(getApplicationContext())){
                progressDialogl = new ProgressDialog(this);
                progressDialogl.setMessage("لطفا صبر کنید...");
                progressDialogl.show();
                // Reads the "contact" array, whose text field is contact_address.
                get_contact();
            }
            else Toast.makeText(getApplicationContext(),"دسترسی به اینترنت ندارید,بررسی کنید",Toast.LENGTH_LONG).show();

        } else if (intent.getStringExtra("txt").equals("مزایا")) {
            if (isNetwork.isNetworkConnected(getApplicationContext())){
                progressDialogl = new ProgressDialog(this);
                progressDialogl.setMessage("لطفا صبر کنید...");
                progressDialogl.show();
                // Sends the life_advantages token and reads adv_pic and adv_txt from the "ins"
                // array.
                life_advantages();
            }
            else Toast.makeText(getApplicationContext(),"دسترسی به اینترنت ندارید,بررسی کنید",Toast.LENGTH_LONG).show();

        } else if (intent.getStringExtra("txt").equals("معرفی")) {
            if (isNetwork.isNetworkConnected(getApplicationContext())){
                progressDialogl = new ProgressDialog(this);
                progressDialogl.setMessage("لطفا صبر کنید...");
                progressDialogl.show();
                // Same reply shape as the branch above; only the token differs.
                life_introduction();
            }
            else Toast.makeText(getApplicationContext(),"دسترسی به اینترنت ندارید,بررسی کنید",Toast.LENGTH_LONG).show();
        }
       // Registered once after the fetch has been started. It applies to whatever text
       // setAutoLinkText puts into bodyText later.
       bodyText.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            // The modes with a branch below are phone, mention, email and URL. Clicks on hashtag
            // or custom matches fall through and do nothing.
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {

                // ACTION_DIAL only opens the dialer with the trimmed number filled in, so no call
                // is placed and no call permission is needed.
                if (autoLinkMode.equals(AutoLinkMode.MODE_PHONE)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + matchedText.trim()));
                    startActivity(intent);
                } else if (autoLinkMode.equals(AutoLinkMode.MODE_MENTION)) {
                    final String m = matchedText.substring(2);
                    Log.e("matchedText", m);
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("tg://resolve?domain=" + m.trim()));
                        // setPackage limits the intent to that one app. If it is not installed,
                        // startActivity throws ActivityNotFoundException, which the catch below
                        // turns into a toast.
                        i.setPackage("org.telegram.messenger");
                        startActivity(i);
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "متاسفانه پیام رسان تلگرام روی دستگاه شما نصب نیست", Toast.LENGTH_LONG).show();
                    }
                } else if (autoLinkMode.equals(AutoLinkMode.MODE_EMAIL)) {
                    Log.e("MODE_EMAIL", matchedText);
                    // The trimmed address is the only TO recipient; CC holds a single empty
                    // string.
                    String[] TO = {matchedText.trim()};
                    String[] CC = {""};
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    // setType on the next line clears the data set here, so the intent is resolved
                    // as a text/plain ACTION_SEND with the address in EXTRA_EMAIL.
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                    emailIntent.putExtra(Intent.EXTRA_CC, CC);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "موضوع خود را بنویسید");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "متن پیام خود را بنویسید");
                    // Guarded because a device may have no app that accepts this ACTION_SEND.
                    try {
                        startActivity(emailIntent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), "متاسفانه پیام رسان تلگرام روی دستگاه شما نصب نیست", Toast.LENGTH_LONG).show();
                    }

                } else if (autoLinkMode.equals(AutoLinkMode.MODE_URL)) {
                    // The Uri comes from Inbox_Adp.linkUri, given the mode and the matched text.
                    Intent webLinks = new Intent(Intent.ACTION_VIEW, Inbox_Adp.linkUri(autoLinkMode, matchedText));
                    startActivity(webLinks);
                }

            }
        });
        // The back image closes this activity and returns to the previous screen.
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends the life_introduction token and shows the first element of the "ins" array, using its
     * adv_pic and adv_txt fields.
     */
    private void life_introduction() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.Base,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The raw reply is logged before parsing, so malformed bodies can
                            // still be seen in the log.
                            Log.e("Moarefi_error",String.valueOf(response));
                            // The dialog is cancelled before parsing, so it closes on success, on
                            // a non-1 response and on a JSONException alike.
                            progressDialogl.cancel();

                            // A body that is not a JSON object throws JSONException here and ends
                            // in the retry toast.
                            JSONObject res = new JSONObject(response);
                            // A value of 1 means success. Any other value shows the retry toast.
                            int t = res.getInt("response");
                            if (t==1) {
                                // A missing "ins" key or an empty array throws JSONException and
                                // reaches the catch. Only index 0 is ever shown.
                                JSONArray jsonArray = res.getJSONArray("ins");
                                JSONObject c = jsonArray.getJSONObject(0);
                                // A value of only spaces trims to "" and skips the image load. A
                                // missing adv_pic key throws before setAutoLinkText runs, so the
                                // body text is lost as well.
                                if (!c.getString("adv_pic").trim().equals("")) {
                                    Picasso.with(Moarefi_form.this).load(c.getString("adv_pic")).into(imageView);
                                }
                                // setAutoLinkText, not setText, so the link modes and colours set
                                // in onCreate apply to the fetched text.
                                bodyText.setAutoLinkText(c.getString("adv_txt"));
                            } else
                                Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Handles Volley network and HTTP failures; the dialog is closed here
                        // because the success listener never runs.
                        progressDialogl.cancel();
                        Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("token", "life_introduction");
                params.put("usr", "bimeh_market");
                params.put("psw", "YOUR_API_PASSWORD");
                // Only the token is logged, not the other fields.
                Log.d("Request_jsonObject", params.get("token"));
                return params;
            }
        };
        // Uses the queue returned by AgencyApp.requestQueue instead of creating one for each call.
        RequestQueue requestQueue = AgencyApp.requestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Identical to life_introduction except for the token value; the reply is read from the same
     * ins, adv_pic and adv_txt keys.
     */
    private void life_advantages() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.Base,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("Moarefi_error",String.valueOf(response));
                            progressDialogl.cancel();

                            JSONObject res = new JSONObject(response);
                            // As in life_introduction, only a response value of 1 updates the
                            // views.
                            int t = res.getInt("response");
                            if (t==1) {
                                JSONArray jsonArray = res.getJSONArray("ins");
                                JSONObject c = jsonArray.getJSONObject(0);
                                if (!c.getString("adv_pic").trim().equals("")) {
                                    Picasso.with(Moarefi_form.this).load(c.getString("adv_pic")).into(imageView);
                                }
                                // The text is set even when adv_pic was blank, so a page can have
                                // text without a picture.
                                bodyText.setAutoLinkText(c.getString("adv_txt"));
                            } else
                                Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same cleanup as the other error listeners: close the dialog, then show
                        // the retry toast.
                        progressDialogl.cancel();
                        Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("token", "life_advantages");
                params.put("usr", "bimeh_market");
                params.put("psw", "YOUR_API_PASSWORD");
                Log.d("Request_jsonObject", params.get("token"));
                return params;
            }
        };
        RequestQueue requestQueue = AgencyApp.requestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the about token and reads the first element of the "about" array, using its about_pic
     * and about_txt fields.
     */
    private void get_info() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.Base,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("Moarefi_error",String.valueOf(response));
                            progressDialogl.cancel();

                            JSONObject res = new JSONObject(response);
                            int t = res.getInt("response");
                            if (t==1) {
                                JSONArray jsonArray = res.getJSONArray("about");
                                JSONObject c = jsonArray.getJSONObject(0);
                                // about_txt is read here, before the picture check, so a reply
                                // without it throws before any image is loaded.
                                Log.d("res",c.getString("about_txt"));
                                if (!c.getString("about_pic").trim().equals("")) {
                                    // Picasso loads the picture asynchronously; the text below is
                                    // set without waiting for it.
                                    Picasso.with(Moarefi_form.this).load(c.getString("about_pic")).into(imageView);
                                }
                                bodyText.setAutoLinkText(c.getString("about_txt"));
                            } else
                                Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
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

                params.put("token", "about");
                params.put("usr", "bimeh_market");
                params.put("psw", "YOUR_API_PASSWORD");
                Log.d("Request_jsonObject", params.get("token"));
                return params;
            }
        };
        RequestQueue requestQueue = AgencyApp.requestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the contact token and reads the first element of the "contact" array. Its picture
     * field is named pic and its text field contact_address.
     */
    private void get_contact() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.Base,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("Moarefi_error",String.valueOf(response));
                            progressDialogl.cancel();

                            JSONObject res = new JSONObject(response);
                            int t = res.getInt("response");
                            if (t==1) {
                                JSONArray jsonArray = res.getJSONArray("contact");
                                JSONObject c = jsonArray.getJSONObject(0);
                                if (!c.getString("pic").trim().equals("")) {
                                    Picasso.with(Moarefi_form.this).load(c.getString("pic")).into(imageView);
                                }
                                // The address text goes through link detection, so phone numbers
                                // and emails in it become tappable through the listener in
                                // onCreate.
                                bodyText.setAutoLinkText(c.getString("contact_address"));
                            } else
                                Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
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

                params.put("token", "contact");
                params.put("usr", "bimeh_market");
                params.put("psw", "YOUR_API_PASSWORD");
                Log.d("Request_jsonObject", params.get("token"));
                return params;
            }
        };
        RequestQueue requestQueue = AgencyApp.requestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * id is final so that the anonymous getParams override can capture it when Volley builds the
     * body.
     */
    private void get_ins(final int id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.Base,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("Moarefi_error",String.valueOf(response));
                            progressDialogl.cancel();

                            JSONObject res = new JSONObject(response);
                            int t = res.getInt("response");
                            if (t==1) {
                                JSONArray jsonArray = res.getJSONArray("ins");
                                // As in the other helpers, only the first record is used even if
                                // the array holds more.
                                JSONObject c = jsonArray.getJSONObject(0);

                                // isEmpty after trim gives the same result as the equals("")
                                // checks in the other helpers.
                                if (!c.getString("ins_pic").trim().isEmpty()) {
                                    Picasso.with(Moarefi_form.this).load(c.getString("ins_pic")).into(imageView);
                                }
                                // ins_txt is read only after the picture check, so a missing
                                // ins_pic key skips the text too.
                                bodyText.setAutoLinkText(c.getString("ins_txt"));
                            } else
                                Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Cancels the dialog shown in onCreate, since on an error the success
                        // listener never runs.
                        progressDialogl.cancel();
                        Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("token", "get_ins");
                params.put("usr", "bimeh_market");
                params.put("psw", "YOUR_API_PASSWORD");
                // The only request that sends a fourth field. For example, get_ins(5) sends ins_id
                // "5".
                params.put("ins_id", String.valueOf(id));
                Log.d("Request_jsonObject", params.get("token"));
                return params;
            }
        };
        // Added to the same shared queue as the other four requests.
        RequestQueue requestQueue = AgencyApp.requestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
