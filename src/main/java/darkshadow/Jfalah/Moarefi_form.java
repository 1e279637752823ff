/*
 * Shows one text page chosen by the "txt" extra of the starting intent. It puts that extra in the
 * heading, maps it to one of five kinds of POST request, and fills the image and the auto-linked
 * body from the first element of the JSON reply. onCreate checks the network, shows a progress
 * dialog and queues the request on the app's shared Volley queue. The request's response or error
 * listener later cancels that same dialog, so the dialog field is the state shared between the
 * loaders and their callbacks. Tapped links in the body open a dialer, Telegram, an email app or a
 * browser.
 */
package darkshadow.Jfalah;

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
 * Every loader posts to the same Urls.Base endpoint and differs only in the token field it sends
 * and the reply keys it reads.
 */
public class Moarefi_form extends AppCompatActivity {
    /**
     * titleText holds the heading (view id txt), and bodyText holds the auto-linked body (view
     * id txt_matn).
     */
    AutoLinkTextView bodyText, titleText;
    /**
     * Created only just before a request is queued, and cancelled by that request's success or
     * error listener; it stays null when the label matches nothing or the device is offline,
     * because then no request starts.
     */
    ProgressDialog progressDialogl;
    /**
     * Receives the picture that Picasso loads from the reply; it is left as the layout shows it
     * when the reply's picture field is blank.
     */
    ImageView imageView;
    /**
     * Asked whether the device is online before any request is made; when it is offline no request
     * is queued.
     */
    NetworkState isNetwork = new NetworkState();

    /**
     * Sets up views and link styling, picks the request from the heading label, then installs the
     * link and back handlers; Volley delivers the reply later on the main thread, so the click
     * listener is already in place by the time any text is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moarefi_form);
        // Full-screen and portrait are forced before any view is read; setContentView above must
        // come before the findViewById calls or they would find nothing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        titleText = findViewById(R.id.txt);
        bodyText = findViewById(R.id.txt_matn);
        imageView = findViewById(R.id.img);
        // Six match modes are turned on, but only phone, mention, email and URL get click
        // behaviour below, so a tap on a hashtag or custom match does nothing.
        bodyText.addAutoLinkMode(AutoLinkMode.MODE_HASHTAG, AutoLinkMode.MODE_PHONE, AutoLinkMode.MODE_URL,
                AutoLinkMode.MODE_MENTION, AutoLinkMode.MODE_CUSTOM, AutoLinkMode.MODE_EMAIL);
        // Each enabled mode gets its own colour, except hashtags and mentions, which share one.
        bodyText.setHashtagModeColor(ContextCompat.getColor(this, R.color.g_back));
        bodyText.setPhoneModeColor(ContextCompat.getColor(this, R.color.black));
        bodyText.setCustomModeColor(ContextCompat.getColor(this, R.color.blue));
        bodyText.setUrlModeColor(ContextCompat.getColor(this, R.color.violet));
        bodyText.setMentionModeColor(ContextCompat.getColor(this, R.color.g_back));
        bodyText.setEmailModeColor(ContextCompat.getColor(this, R.color.orange));
        // The same extra sets the heading and chooses the request, so the label must exactly equal
        // one of the ten strings compared below, or nothing is loaded.
        Intent intent = getIntent();
        titleText.setText(intent.getStringExtra("txt"));

        // Each branch has the same shape: check connectivity, show the wait dialog, then queue one
        // request; when offline it only shows a long toast and the body stays empty. If no label
        // matches, no dialog, request or toast happens at all.
        if (intent.getStringExtra("txt").equals("آتش سوزی")) {
            if (isNetwork.isNetworkConnected(getApplicationContext())) {
                progressDialogl = new ProgressDialog(this);
                progressDialogl.setMessage("لطفا صبر کنید...");
                progressDialogl.show();
                // The six labels that call get_ins pass ids 0 through 5, one each; this first
                // label sends ins_id "3", the next sends "1", and so on as written in each branch.
                get_ins(3);
            } else {
                Toast.makeText(getApplicationContext(), "دسترسی به اینترنت ندارید,بررسی کنید", Toast.LENGTH_LONG).show();

            }
        } else if (intent.getStringExtra("txt").equals("مسئولیت")) {
            if (isNetwork.isNetworkConnected(getApplicationContext())) {
                progressDialogl = new ProgressDialog(this);
                progressDialogl.setMessage("لطفا صبر کنید...");
                progressDialogl.show();
                get_ins(1);
            } else {
                Toast.makeText(getApplicationContext(), "دسترسی به اینترنت ندارید,بررسی کنید", Toast.LENGTH_LONG).show();
            }
        } else if (intent.getStringExtra("txt").equals("باربری")) {
            if (isNetwork.isNetworkConnected(getApplicationContext())) {
                progressDialogl = new ProgressDialog(this);
                progressDialogl.setMessage("لطفا صبر کنید...");
                progressDialogl.show();
                get_ins(0);
            } else {
                Toast.makeText(getApplicationContext(), "دسترسی به اینترنت ندارید,بررسی کنید", Toast.LENGTH_LONG).show();
            }
        } else if (intent.getStringExtra("txt").equals("مسافرتی")) {
            if (isNetwork.isNetworkConnected(getApplicationContext())) {
                progressDialogl = new ProgressDialog(this);
                progressDialogl.setMessage("لطفا صبر کنید...");
                progressDialogl.show();
                get_ins(2);
            } else {
                Toast.makeText(getApplicationContext(), "دسترسی به اینترنت ندارید,بررسی کنید", Toast.LENGTH_LONG).show();
            }
        } else if (intent.getStringExtra("txt").equals("حوادث")) {
            if (isNetwork.isNetworkConnected(getApplicationContext())) {
                progressDialogl = new ProgressDialog(this);
                progressDialogl.setMessage("لطفا صبر کنید...");
                progressDialogl.show();
                get_ins(5);
            } else {
                Toast.makeText(getApplicationContext(), "دسترسی به اینترنت ندارید,بررسی کنید", Toast.LENGTH_LONG).show();

            }
        } else if (intent.getStringExtra("txt").equals("بدنه")) {
            if (isNetwork.isNetworkConnected(getApplicationContext())) {
                progressDialogl = new ProgressDialog(this);
                progressDialogl.setMessage("لطفا صبر کنید...");
                progressDialogl.show();
                get_ins(4);
            } else {
                Toast.makeText(getApplicationContext(), "دسترسی به اینترنت ندارید,بررسی کنید", Toast.LENGTH_LONG).show();

            }
        } else if (intent.getStringExtra("txt").equals("درباره ما")) {
            if (isNetwork.isNetworkConnected(getApplicationContext())) {
                progressDialogl = new ProgressDialog(this);
                progressDialogl.setMessage("لطفا صبر کنید...");
                progressDialogl.show();
                // get_info, get_contact, life_advantages and life_introduction take no id; each
                // differs only in its token and in the reply fields it reads.
                get_info();
            } else {
                Toast.makeText(getApplicationContext(), "دسترسی به اینترنت ندارید,بررسی کنید", Toast.LENGTH_LONG).show();

            }
        } else if (intent.getStringExtra("txt").equals("تماس با ما")) {
            if (isNetwork.isNetworkConnected(getApplicationContext())) {
                progressDialogl = new ProgressDialog(this);
                progressDialogl.setMessage("لطفا صبر کنید...");
                progressDialogl.show();
                get_contact();
            } else {
                Toast.makeText(getApplicationContext(), "دسترسی به اینترنت ندارید,بررسی کنید", Toast.LENGTH_LONG).show();

            }
        } else if (intent.getStringExtra("txt").equals("مزایا")) {
            if (isNetwork.isNetworkConnected(getApplicationContext())) {
                progressDialogl = new ProgressDialog(this);
                progressDialogl.setMessage("لطفا صبر کنید...");
                progressDialogl.show();
                life_advantages();
            } else {
                Toast.makeText(getApplicationContext(), "دسترسی به اینترنت ندارید,بررسی کنید", Toast.LENGTH_LONG).show();
            }
        } else if (intent.getStringExtra("txt").equals("معرفی")) {
            if (isNetwork.isNetworkConnected(getApplicationContext())) {
                progressDialogl = new ProgressDialog(this);
                progressDialogl.setMessage("لطفا صبر کنید...");
                progressDialogl.show();
                life_introduction();
            } else {
                Toast.makeText(getApplicationContext(), "دسترسی به اینترنت ندارید,بررسی کنید", Toast.LENGTH_LONG).show();

            }
        }
        bodyText.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                // The phone match is trimmed and given the tel scheme, so ACTION_DIAL opens the
                // dialer with the number filled in without placing the call.
                if (autoLinkMode.equals(AutoLinkMode.MODE_PHONE)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + matchedText.trim()));
                    startActivity(intent);
                } else if (autoLinkMode.equals(AutoLinkMode.MODE_MENTION)) {
                    // The first two characters of the mention match are dropped and the rest,
                    // trimmed, becomes the domain of a tg resolve link; for example a
                    // ten-character match leaves eight characters.
                    String s = matchedText.substring(2);
                    Log.e("matchedText", s);
                    try {
                        Intent sendIntent = new Intent("android.intent.action.VIEW");
                        sendIntent.setData(Uri.parse("tg://resolve?domain=" + s.trim()));
                        // Pinning the package makes startActivity throw when that app is not
                        // installed, and the catch turns this into a toast instead of a crash.
                        sendIntent.setPackage("org.telegram.messenger");
                        startActivity(sendIntent);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "متاسفانه پیام رسان تلگرام روی دستگاه شما نصب نیست", Toast.LENGTH_LONG).show();
                    }

                } else if (autoLinkMode.equals(AutoLinkMode.MODE_EMAIL)) {
                    Log.e("MODE_EMAIL", matchedText);
                    // The match becomes the single To address, CC holds one empty string, and the
                    // subject and body get fixed prefilled text.
                    String[] TO = {matchedText.trim()};
                    String[] CC = {""};
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    // setType clears the mailto data set just above, so the intent is resolved by
                    // the text/plain type alone.
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                    emailIntent.putExtra(Intent.EXTRA_CC, CC);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "موضوع خود را بنویسید");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "متن پیام خود را بنویسید");
                    // If no app can handle ACTION_SEND, the ActivityNotFoundException becomes a
                    // toast.
                    try {
                        startActivity(emailIntent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), "متاسفانه پیام رسان تلگرام روی دستگاه شما نصب نیست", Toast.LENGTH_LONG).show();
                    }

                } else if (autoLinkMode.equals(AutoLinkMode.MODE_URL)) {
                    // The trimmed match gets an http scheme added in front when it has none before
                    // it is opened, as in the inbox.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            darkshadow.Jnaderi.Inbox_Adp.linkUri(autoLinkMode, matchedText)));

                }
            }
        });
        // The back image only finishes the activity; a request still in the queue keeps running,
        // and its callback still touches these views and the dialog.
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Posts token life_introduction and shows the first element of the ins array, reading its
     * adv_pic and adv_txt fields.
     */
    private void life_introduction() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, Urls.Base, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("responseLog", String.valueOf(response));
                            // The dialog is cancelled before parsing, so it closes even when the
                            // reply is malformed and the catch below shows the error toast.
                            progressDialogl.cancel();
                            JSONObject res = new JSONObject(response);
                            // Only response == 1 counts as success; any other number shows the
                            // retry toast and leaves the page blank. A missing or non-numeric
                            // response field throws JSONException and ends in the same toast.
                            int t = res.getInt("response");
                            if (t == 1) {
                                JSONArray jsonArray = res.getJSONArray("ins");
                                // Only the first element is used; an empty array makes
                                // getJSONObject(0) throw, which the catch reports as an error.
                                JSONObject c = jsonArray.getJSONObject(0);
                                // A blank or whitespace-only picture field skips Picasso; a
                                // missing field throws before the text is set, so neither the
                                // image nor the body changes.
                                if (!c.getString("adv_pic").trim().equals(""))
                                    Picasso.with(Moarefi_form.this).load(c.getString("adv_pic"))
                                            .into(imageView);
                                // setAutoLinkText applies the modes and colours set in onCreate,
                                // which makes links in the reply tappable.
                                bodyText.setAutoLinkText(c.getString("adv_txt"));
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
                    public void onErrorResponse(VolleyError error) {
                        // Runs after Volley gives up on the request, on a network or server error;
                        // the dialog closes and a retry toast appears.
                        progressDialogl.cancel();
                        Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these params into the POST body when it sends the request;
                // the log line prints only the keys, not the values.
                Map<String, String> params = new HashMap<>();
                params.put("token", "life_introduction");
                params.put("usr", "YOUR_API_USER");
                params.put("psw", "YOUR_API_PASSWORD");
                Log.d("request_jsonObject", String.valueOf(params.keySet()));
                return params;
            }
        };
        // Each call shares the app's one RequestQueue.
        RequestQueue requestQueue = AgencyApp.requestQueue(this);
        requestQueue.add(postRequest);
    }

    /**
     * Same request and reply handling as life_introduction, differing only in the token it sends;
     * both read adv_pic and adv_txt from the ins array.
     */
    private void life_advantages() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, Urls.Base, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("responseLog", String.valueOf(response));
                            progressDialogl.cancel();
                            JSONObject res = new JSONObject(response);
                            int t = res.getInt("response");
                            if (t == 1) {
                                JSONArray jsonArray = res.getJSONArray("ins");
                                JSONObject c = jsonArray.getJSONObject(0);
                                if (!c.getString("adv_pic").trim().equals(""))
                                    Picasso.with(Moarefi_form.this).load(c.getString("adv_pic"))
                                            .into(imageView);
                                bodyText.setAutoLinkText(c.getString("adv_txt"));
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
                    public void onErrorResponse(VolleyError error) {
                        progressDialogl.cancel();
                        Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", "life_advantages");
                params.put("usr", "YOUR_API_USER");
                params.put("psw", "YOUR_API_PASSWORD");
                Log.d("request_jsonObject", String.valueOf(params.keySet()));
                return params;
            }
        };
        RequestQueue requestQueue = AgencyApp.requestQueue(this);
        requestQueue.add(postRequest);
    }

    /**
     * Posts token about; the first element of the about array supplies about_pic for the image and
     * about_txt for the body.
     */
    private void get_info() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, Urls.Base, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("responseLog", String.valueOf(response));
                            progressDialogl.cancel();
                            JSONObject res = new JSONObject(response);
                            int t = res.getInt("response");
                            if (t == 1) {
                                JSONArray jsonArray = res.getJSONArray("about");
                                JSONObject c = jsonArray.getJSONObject(0);
                                Log.d("res", c.getString("about_txt"));
                                if (!c.getString("about_pic").trim().equals(""))
                                    Picasso.with(Moarefi_form.this).load(c.getString("about_pic"))
                                            .into(imageView);
                                bodyText.setAutoLinkText(c.getString("about_txt"));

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
                    public void onErrorResponse(VolleyError error) {
                        progressDialogl.cancel();
                        Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", "about");
                params.put("usr", "YOUR_API_USER");
                params.put("psw", "YOUR_API_PASSWORD");
                Log.d("request_jsonObject", String.valueOf(params.keySet()));
                return params;
            }
        };
        RequestQueue requestQueue = AgencyApp.requestQueue(this);
        requestQueue.add(postRequest);
    }

    /**
     * Posts token contact; the first element of the contact array gives the picture in pic and the
     * body in contact_address, so phone numbers, emails and links there become tappable.
     */
    private void get_contact() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, Urls.Base, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("responseLog", String.valueOf(response));
                            progressDialogl.cancel();
                            JSONObject res = new JSONObject(response);
                            int t = res.getInt("response");
                            if (t == 1) {
                                JSONArray jsonArray = res.getJSONArray("contact");
                                JSONObject c = jsonArray.getJSONObject(0);
                                if (!c.getString("pic").trim().equals(""))
                                    Picasso.with(Moarefi_form.this).load(c.getString("pic"))
                                            .into(imageView);
                                bodyText.setAutoLinkText(c.getString("contact_address"));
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
                    public void onErrorResponse(VolleyError error) {
                        progressDialogl.cancel();
                        Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", "contact");
                params.put("usr", "YOUR_API_USER");
                params.put("psw", "YOUR_API_PASSWORD");
                Log.d("request_jsonObject", String.valueOf(params.keySet()));
                return params;
            }
        };
        RequestQueue requestQueue = AgencyApp.requestQueue(this);
        requestQueue.add(postRequest);
    }

    /**
     * id is final because the anonymous request reads it in getParams, which Volley calls when it
     * builds the body, not when this method runs; the reply's first ins element supplies ins_pic
     * and ins_txt.
     */
    private void get_ins(final int id) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, Urls.Base, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("responseLog", String.valueOf(response));
                            progressDialogl.cancel();
                            JSONObject res = new JSONObject(response);
                            int t = res.getInt("response");
                            if (t == 1) {
                                JSONArray jsonArray = res.getJSONArray("ins");
                                JSONObject c = jsonArray.getJSONObject(0);
                                // isEmpty after trim behaves the same as the equals("") tests in
                                // the other loaders.
                                if (!c.getString("ins_pic").trim().isEmpty())
                                    Picasso.with(Moarefi_form.this).load(c.getString("ins_pic"))
                                            .into(imageView);
                                bodyText.setAutoLinkText(c.getString("ins_txt"));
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
                    public void onErrorResponse(VolleyError error) {
                        progressDialogl.cancel();
                        Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token", "get_ins");
                params.put("usr", "YOUR_API_USER");
                params.put("psw", "YOUR_API_PASSWORD");
                // The id travels as its decimal string; for example get_ins(5) sends ins_id "5".
                params.put("ins_id", String.valueOf(id));
                Log.d("request_jsonObject", String.valueOf(params.keySet()));
                return params;
            }
        };
        RequestQueue requestQueue = AgencyApp.requestQueue(this);
        requestQueue.add(postRequest);
    }

    /**
     * Wraps the base context with Calligraphy before the activity uses it, so inflated views get
     * that library's font handling; this must happen here because the base context is fixed once
     * attached.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
