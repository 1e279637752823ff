/*
 * Works out a third-party insurance premium from a vehicle type and a years-without-claims choice,
 * then sends the choice and the price to the server as a POST. On creation it sets up both
 * spinners and starts a background download of a price text file, which fills two parallel lists,
 * pr_base and pr_no, on the main thread. Picking a car stores its index and base price and re-runs
 * the year listener. The year listener shows the base price, the no-insurance price, or a
 * discounted price from Calc. Both listeners share spr_usage, basePrice, price and txt1–txt3, and
 * the submit button reads txt1–txt3.
 */
package darkshadow.Jnaderi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import darkshadow.Jnaderi.Volley.Urls;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class es_bime_sales extends AppCompatActivity {
    /**
     * A new dialog is created on each submit, and both the response and error listeners cancel it.
     */
    ProgressDialog progressDialogl;

    Spinner spinner_usage,spinner_subusage;
    TextView textView,textView2;
    NetworkState isNetwork = new NetworkState();
    /**
     * Percentage taken off the base price, set by Calc; 1 means no discount applies.
     */
    int discountPrecentage;
/**
 * Index i holds the base price for the car at spinner position i+1; pr_no at the same index holds
 * that car's no-insurance price.
 */
ArrayList<String> pr_base = new ArrayList<>();
    ArrayList<String> pr_no = new ArrayList<>();
    /**
     * Position 0 is the placeholder, so positions 1–13 map to price-list indexes 0–12.
     */
    String[] car = { "انتخاب", "سواری شخصی، پراید یا پیکان",
            "سواری شخصی، چهارسیلندر",
            "سواری شخصی، شش و هشت سیلندر",
            "سواری تاکسی، پراید یا پیکان",
            "سواری تاکسی، پراید، پیکان، رنو و...",
            "سواری تاکسی، چهارسیلندر",
            "بارکش، تا یک تن",
            "بارکش، تا سه تن",
            "بارکش، تا پنج تن",
            "بارکش تا ده تن",
            "بارکش تا 20 تن",
            "بارکش 21 تن و بالاتر",
            "موتور، یک سیلندر"};

    /**
     * Position 1 uses the base price, position 2 the no-insurance price, and positions 3–11 a
     * discount computed in Calc.
     */
    String[] year = { "انتخاب","صفر و خسارتی","فاقد بیمه","یک سال","دو سال","سه سال",
            "چهار سال","پنج سال","شش سال","هفت سال","هشت سال","نه سال و بیشتر" };
    /**
     * txt1 and txt2 hold the chosen car and year positions as strings, or "" when nothing valid is
     * chosen; txt3 holds the formatted price that is sent.
     */
    String txt1,txt2,txt3;
    public String price,basePrice;
    /**
     * 0 means no usable car is chosen; otherwise it is the car spinner position, used as a list
     * index minus one.
     */
    int spr_usage=0,spr_subusage=0;

    public SharedPreferences shp;
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_es_bime_sales);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        shp = getSharedPreferences(getString(R.string.shpname), Context.MODE_PRIVATE);
        editor = shp.edit();

         textView2 = findViewById(R.id.txt_up);
        textView2.setText(shp.getString("sales_text","جهت محاسبه نرخ حق بیمه ثالث؛منو های زیر را تکمیل نمایید"));
        textView = findViewById(R.id.txt_pr);

        // The listeners are attached while the price lists are still empty; readprices fills them
        // later on another thread.
        init();
        readprices();
        findViewById(R.id.btt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isNetwork.isNetworkConnected(getApplicationContext())) {
                    // Only the car and year are checked here, and txt3 is sent as it stands.
                    if (txt1.trim().equals("") || txt2.trim().equals("")) {


                        Toast.makeText(getApplicationContext(), "نباید فیلدها خالی باشند", Toast.LENGTH_LONG).show();
                    } else {
                        progressDialogl = new ProgressDialog(es_bime_sales.this);
                        progressDialogl.setMessage("لطفا صبر کنید...");
                        progressDialogl.show();
                        registerUser();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "دسترسی به اینترنت ندارید,بررسی کنید", Toast.LENGTH_LONG).show();
                }
            }
        });
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
    /**
     * Sends the current selection through the shared Volley queue. A JSON reply whose integer
     * "response" is 2 or 1 gets its own message, and any other value, a parse failure or a network
     * error gets the generic error toast.
     */
    private void registerUser() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.Base, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("DevNetError",String.valueOf(response));
                    // The dialog is cancelled before parsing, so a JSONException still leaves it
                    // dismissed.
                    progressDialogl.cancel();
                    JSONObject res = new JSONObject(response);
                    // getInt throws JSONException when the key is missing or not numeric, which
                    // lands in the catch below.
                    int t=res.getInt("response");
                    Log.d("res", String.valueOf(res));
                    if(t==2) {

                        Toast.makeText(getApplicationContext(), "شما قبلا ثبت نام کرده اید" , Toast.LENGTH_LONG).show();

                    }
                    else if(t==1) {
                        Toast.makeText(getApplicationContext(), "ثبت نام با موفقیت انجام شد", Toast.LENGTH_LONG).show();

                    }
                    else {
                        Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialogl.cancel();
                Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("token", "sales_ins");
                params.put("usr", "YOUR_API_USER");
                params.put("psw", "YOUR_API_PASSWORD");
                // Falls back to "0" when no user id has been stored.
                params.put("user_id", shp.getString("user_id", "0"));
                // car_type and off_year are spinner positions, and total_price keeps its grouping
                // commas, for example "780,000".
                params.put("car_type", txt1);
                params.put("off_year",txt2 );
                params.put("total_price",txt3);

                return params;
            }

        };

// Adding request to request queue

        RequestQueue requestQueue = AgencyApp.requestQueue(this);
        requestQueue.add(stringRequest);
    }
    private void init() {
        spinner_usage = findViewById(R.id.spinner_usage);
        spinner_subusage = findViewById(R.id.spinner_subusage);
        // Stays disabled until a car with downloaded prices is chosen, so the year listener sees
        // spr_usage > 0 only in that case.
        spinner_subusage.setEnabled(false);

        ArrayAdapter<String> adapter_spiner_car = new ArrayAdapter<String>(getApplicationContext(), R.layout.spin_lay, car );
        adapter_spiner_car.setDropDownViewResource(R.layout.spin_lay);
        spinner_usage.setAdapter(adapter_spiner_car);
        spinner_usage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // A car whose prices have not arrived counts as none chosen; a chosen year is
                // priced again for the new car.
                if(position!=0&&position<=pr_no.size()){
                    spr_usage=position;
                // Example: position 3 reads pr_base index 2.
                basePrice=pr_base.get(position-1);
                   spinner_subusage.setEnabled(true);
                    txt1 = String.valueOf(position);
                    // Passing a null view is harmless because the year listener never reads it. At
                    // year position 0 this call just shows "0" and clears txt2.
                    spinner_subusage.getOnItemSelectedListener().onItemSelected(spinner_subusage, null, spinner_subusage.getSelectedItemPosition(), 0);

                }
                else {
                    spinner_subusage.setEnabled(false);
                    spr_usage=0;
                    textView.setText("0");
                    txt1 = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> adapter_spiner_year = new ArrayAdapter<String>(this, R.layout.spin_lay,  year);
        adapter_spiner_year.setDropDownViewResource(R.layout.spin_lay);
        spinner_subusage.setAdapter(adapter_spiner_year);
        spinner_subusage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // The value must be plain digits, or parseInt throws NumberFormatException.
                    // Example: "12345678" is shown as "12,345,678".
                    if(position!=0&&position==1&&spr_usage>0){
                        NumberFormat formatter = new DecimalFormat("###,###,###");
                        price=formatter.format(Integer.parseInt(pr_base.get(spr_usage-1)));
                        textView.setText( price);
                        txt3=price;
                        txt2 = String.valueOf(position);
                    }
                    else if(position!=0&&position==2&&spr_usage>0){
                        NumberFormat formatter = new DecimalFormat("###,###,###");
                        price=formatter.format(Integer.parseInt(pr_no.get(spr_usage-1)));
                        textView.setText( price);
                        txt3=price;
                        txt2 = String.valueOf(position);
                    }
                    else if(position!=0&&position>2&&spr_usage>0){
                    // Set only in this branch, because Calc reads it to choose the percentage.
                    spr_subusage = position;

                        txt2 = String.valueOf(position);
                        // Calc sets price to the formatted amount without the currency word, so
                        // txt3 gets only digits and commas.
                        Calc();
                        txt3=price;
                    }
                    else {
                        textView.setText("0");
                        txt2 = "";
                    }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }
    private void readprices()
    {
        // AsyncTask.execute runs the Runnable on a background executor, keeping the blocking URL
        // read off the main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run()
            {
                // A value from 0 to 999 is appended straight onto the end of the configured
                // address string.
                int rand=new Random().nextInt(1000);
                String address = getString(R.string.ed_address).trim() + rand;
                downloadSalesPrices(address);
            }
        });

    }
    /**
     * Blocks while reading the whole stream. A MalformedURLException is ignored and leaves both
     * lists empty, while an IOException shows the error toast.
     */
    private void downloadSalesPrices(String address)
    {
        final ArrayList<String> base = new ArrayList<String>();
        final ArrayList<String> no = new ArrayList<String>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(address).openStream())))
        {
            String inputLine;

            String line;
            int whil=1;
            // Each price line reads "{label}value"; odd lines are base prices, even lines
            // are no-insurance prices, and lines containing "**" or no "{label}" are skipped.
            while ((inputLine = in.readLine()) != null)
            {
                line = inputLine;
                // When "}" is absent, indexOf returns -1, which fails the comparison, so such
                // lines are skipped too.
                if (!line.contains("**") && line.indexOf("{") >= 0 && line.indexOf("{") < line.indexOf("}"))
                {
                    // Example: "{a}1500000" becomes "}1500000" here and "1500000" on the next
                    // line.
                    line = line.substring(line.indexOf("}"));
                    line = line.substring(1, line.length());
                    if (whil % 2 == 1)
                        base.add(line);
                    else
                        no.add(line);
                    // Counts only accepted lines, so skipped lines do not shift the odd/even
                    // pairing.
                    whil++;
                }
            }
            Log.e("pr_base", String.valueOf(base));
            Log.e("pr_no", String.valueOf(no));
            // The spinners read the lists on the main thread, so they are filled there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pr_base.addAll(base);
                    pr_no.addAll(no);
                }
            });
        }
        catch (MalformedURLException ex)
        {
        }
        catch (IOException ex)
        {
            // Toast must be shown from the main thread, and this code runs on the worker thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                }
            });
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        // The Up/Home item closes the activity, just like the back image does.
        switch (item.getItemId())
        {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so Calligraphy can apply its fonts to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Maps year positions 3–11 to discounts of 5–70 percent. Only the year listener calls this,
     * with spr_subusage in 3–11, so one of the cases always matches. The result goes into price
     * (formatted) and textView (with the currency word).
     */
    private void Calc() {
        discountPrecentage=1;
        switch (spr_subusage)
        {
            case 3:
                discountPrecentage = 5;
                break;
            case 4:
                discountPrecentage = 15;
                break;
            case 5:
                discountPrecentage = 20;
                break;
            case 6:
                discountPrecentage = 25;
                break;
            case 7:
                discountPrecentage = 35;
                break;
            case 8:
                discountPrecentage = 45;
                break;
            case 9:
                discountPrecentage = 55;
                break;
            case 10:
                discountPrecentage = 65;
                break;
            case 11:
                discountPrecentage = 70;
                break;
        }
        if (discountPrecentage > 1)
        {
            // Integer arithmetic truncates here. Example: base 1000000 at 20% gives 200000 off,
            // leaving 800000. The product stays exact only while base × percent ≤ 2,147,483,647,
            // which means bases up to 30,678,337 at 70%.
            int discout = (Integer.parseInt(basePrice) * (discountPrecentage)) / 100;
            int finalPrice = Integer.parseInt(basePrice) - discout;
            price = String.valueOf(finalPrice);

            // When this preference is absent it reads as "1", and a further 2.5% is then taken
            // off.
            if (shp.getString( "", "1").equals("1"))
            {
                // Example: 800000 × 2.5 / 100 = 20000, so 780000 is shown as "780,000 ریال".
                int dnoim = (int)((Integer.parseInt(price) * 2.5) / 100);
                price = String.valueOf(Integer.parseInt(price) - dnoim);
                NumberFormat formatter = new DecimalFormat("###,###,###");
                price=formatter.format(Integer.parseInt(price));
                textView.setText(price + " ریال ");
            }
            else
            {
                NumberFormat formatter = new DecimalFormat("###,###,###");
                price=formatter.format(Integer.parseInt(price));
                textView.setText( price + " ریال ");
            }
        }




        // Re-attaches the back image listener, which finishes the activity exactly as the one set
        // in onCreate does.
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
