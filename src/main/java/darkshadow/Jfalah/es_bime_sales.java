/*
 * Prices car insurance on one screen and posts the chosen quote to a web service. On start it
 * fills two spinners from fixed car and year arrays. It also downloads a price list in the
 * background into the parallel lists pr_base and pr_no. Choosing a car sets spr_usage and enables
 * the year spinner. The year then selects the plain base price, the uninsured price, or a
 * discounted base price from Calc, and the result goes to the on-screen total and to txt1, txt2
 * and txt3. The submit button sends those values with the stored user id through a Volley queue
 * and shows a toast for the numeric reply.
 */
package darkshadow.Jfalah;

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

import darkshadow.Jnaderi.AgencyApp;
import darkshadow.Jnaderi.NetworkState;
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
    TextView textView, textView2;
    public String price;
    int discountPrecentage;
    public String basePrice;
    ProgressDialog progressDialogl;
    Spinner spinner_usage, spinner_subusage;

    NetworkState isNetwork = new NetworkState();
    public SharedPreferences shp;
    SharedPreferences.Editor editor;

    /**
     * Parallel lists indexed by car position minus one. downloadSalesPrices fills them once on the
     * main thread, and they stay empty until that finishes.
     */
    ArrayList<String> pr_base = new ArrayList<>();
    ArrayList<String> pr_no = new ArrayList<>();
    /**
     * txt1 and txt2 hold the chosen car and year positions as strings, with "" meaning no valid
     * choice. txt3 holds the formatted price that is sent as total_price.
     */
    String txt1, txt2, txt3;


    /**
     * Index 0 is a placeholder, so positions 1 to 13 map to price entries 0 to 12.
     */
    String[] car = {"انتخاب", "سواری شخصی، پراید یا پیکان", "سواری شخصی، چهارسیلندر", "سواری شخصی، شش و هشت سیلندر", "سواری تاکسی، پراید یا پیکان", "سواری تاکسی، پراید، پیکان، رنو و...", "سواری تاکسی، چهارسیلندر", "بارکش، تا یک تن", "بارکش، تا سه تن", "بارکش، تا پنج تن", "بارکش تا ده تن", "بارکش تا 20 تن", "بارکش 21 تن و بالاتر", "موتور، یک سیلندر"};
    /**
     * Position 1 uses the base price, 2 uses the uninsured price, and 3 to 11 go through the Calc
     * discount table.
     */
    String[] year = {"انتخاب", "صفر و خسارتی", "فاقد بیمه", "یک سال", "دو سال", "سه سال", "چهار سال", "پنج سال", "شش سال", "هفت سال", "هشت سال", "نه سال و بیشتر"};

    /**
     * spr_usage is 0 while no priced car is chosen. spr_subusage is only written for year
     * positions above 2.
     */
    int spr_usage = 0, spr_subusage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_es_bime_sales);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        shp = getSharedPreferences(getString(R.string.shpname), Context.MODE_PRIVATE);
        editor = shp.edit();

        textView2 = findViewById(R.id.txt_up);
        textView2.setText(shp.getString("sales_text", "جهت محاسبه نرخ حق بیمه ثالث؛منو های زیر را تکمیل نمایید"));
        textView = findViewById(R.id.txt_pr);

        // The spinners are set up before the download starts. Any car picked before prices arrive
        // fails the size check and counts as none.
        init();
        readprices();

        findViewById(R.id.btt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetwork.isNetworkConnected(getApplicationContext()) == false)
                    Toast.makeText(getApplicationContext(), "دسترسی به اینترنت ندارید,بررسی کنید", Toast.LENGTH_LONG).show();
                else {
                    // Only car and year are checked here, because every branch that sets txt2 to a
                    // non-empty value also sets txt3.
                    if (txt1.trim().equals("") || txt2.trim().equals("")) {
                        Toast.makeText(getApplicationContext(), "نباید فیلدها خالی باشند", Toast.LENGTH_LONG).show();
                    } else {
                        // A new dialog is made per click, and both response listeners cancel it.
                        progressDialogl = new ProgressDialog(es_bime_sales.this);
                        progressDialogl.setMessage("لطفا صبر کنید...");
                        progressDialogl.show();
                        registerUser();
                    }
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

    private void registerUser() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.Base, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("Morganerror", String.valueOf(response));
                    // The dialog is cancelled before parsing, so it closes even when the body is
                    // not valid JSON.
                    progressDialogl.cancel();

                    JSONObject res = new JSONObject(response);
                    int t = res.getInt("response");
                    Log.d("res", String.valueOf(res));
                    // A response value of 2 gets the first message and 1 the success message;
                    // every other value is an error.
                    if (t == 2) {
                        Toast.makeText(getApplicationContext(), "شما قبلا ثبت نام کرده اید", Toast.LENGTH_LONG).show();
                    } else if (t == 1)
                        Toast.makeText(getApplicationContext(), "ثبت نام با موفقیت انجام شد", Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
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
                // Volley sends these entries as the form-encoded body of the POST.
                Map<String, String> params = new HashMap<>();
                params.put("token", "sales_ins");
                params.put("usr", "bimeh_market");
                params.put("psw", "YOUR_API_PASSWORD");
                params.put("user_id", shp.getString("user_id", "0"));
                params.put("car_type", txt1);
                params.put("off_year", txt2);
                params.put("total_price", txt3);

                // Log the request without the password
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("psw");
                Log.d("Dana_jsonObject", String.valueOf(loggedParams));

                return params;
            }
        };

        // The request runs asynchronously. Volley delivers both listeners on the main thread, so
        // they can touch views and toasts directly.
        RequestQueue requestQueue = AgencyApp.requestQueue(this);
        requestQueue.add(stringRequest);

    }

    private void init() {
        spinner_usage = findViewById(R.id.spinner_usage);
        spinner_subusage = findViewById(R.id.spinner_subusage);
        // The year spinner stays disabled until a car with downloaded prices is chosen.
        spinner_subusage.setEnabled(false);

        ArrayAdapter<String> adapter_spiner_car = new ArrayAdapter<String>(getApplicationContext(),R.layout.spin_lay, car);
        adapter_spiner_car.setDropDownViewResource(R.layout.spin_lay);
        spinner_usage.setAdapter(adapter_spiner_car);

        spinner_usage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A car whose prices have not arrived counts as none chosen.
                if (position != 0 && position <= pr_no.size()) {
                    spr_usage = position;
                    // The base price is captured at car selection for Calc, and an already
                    // selected year is priced again for the new car.
                    basePrice = pr_base.get(position - 1);
                    spinner_subusage.setEnabled(true);
                    txt1 = String.valueOf(position);
                    // A null view and id 0 are enough here, because the year listener reads only
                    // the position.
                    spinner_subusage.getOnItemSelectedListener().onItemSelected(spinner_subusage, null, spinner_subusage.getSelectedItemPosition(), 0);

                } else {
                    spinner_subusage.setEnabled(false);
                    spr_usage = 0;
                    textView.setText("0");
                    txt1 = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> adapter_spiner_year = new ArrayAdapter<String>(this, R.layout.spin_lay, year);
        adapter_spiner_year.setDropDownViewResource(R.layout.spin_lay);
        spinner_subusage.setAdapter(adapter_spiner_year);

        spinner_subusage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Year position 1 shows the base price with grouping only. For example, "1000000"
                // becomes "1,000,000", with no currency suffix, unlike Calc.
                if (position != 0 && position == 1 && spr_usage > 0) {
                    NumberFormat formatter = new DecimalFormat("###,###,###");
                    // Integer.parseInt requires each downloaded entry to be plain digits within
                    // int range, or it throws.
                    price = formatter.format(Integer.parseInt(pr_base.get(spr_usage - 1)));
                    textView.setText(price);
                    txt3 = price;
                    txt2 = String.valueOf(position);

                } else if (position != 0 && position == 2 && spr_usage > 0) {
                    NumberFormat formatter = new DecimalFormat("###,###,###");
                    price = formatter.format(Integer.parseInt(pr_no.get(spr_usage - 1)));
                    textView.setText(price);
                    txt3 = price;
                    txt2 = String.valueOf(position);

                } else if (position != 0 && position > 2 && spr_usage > 0) {
                    // spr_subusage must be set before Calc, which chooses its percentage from it.
                    spr_subusage = position;
                    txt2 = String.valueOf(position);
                    Calc();
                    // Calc leaves the formatted string in price, so txt3 matches the displayed
                    // total without the currency suffix.
                    txt3 = price;
                } else {
                    // txt3 keeps its old value, but the empty txt2 still blocks submission.
                    textView.setText("0");
                    txt2 = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    //    To Fetch PriceList From Webservice
    private void readprices() {
        // The download runs off the main thread because Android forbids network access there. The
        // lists are filled on the main thread once the whole list has arrived.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // A random number from 0 to 999 is appended, so the request URL usually differs
                // between loads.
                int rnd = new Random().nextInt(1000);
                String url = getString(R.string.ed_address).trim() + rnd;

                downloadSalesPrices(url);
            }
        });
    }

    //    Read the price list line by line: odd lines are base prices, even lines are prices for uninsured vehicles
    private void downloadSalesPrices(String path) {
        final ArrayList<String> base = new ArrayList<>();
        final ArrayList<String> no = new ArrayList<>();
        // The try-with-resources block closes the stream on both normal exit and exceptions.
        try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(new URL(path).openStream()))) {

            String str;
            // whil counts only accepted lines, starting at 1, so skipped lines never shift the
            // pairing. For example, the lines "{a}100", "**" and "{b}80" give base [100] and no
            // [80].
            int whil = 1;
            while ((str = in.readLine()) != null) {

                // Lines with "**", and lines without a "{" before a "}", are skipped.
                if (str.contains("**") || str.indexOf("{") < 0 || str.indexOf("{") > str.indexOf("}")) {

                } else {
                    // This keeps the text after the first "}", so "{x}250000" yields "250000".
                    String pr1 = str.substring(str.indexOf("}"));
                    pr1 = pr1.substring(1, pr1.length());
                    if (whil % 2 == 1) {
                        base.add(pr1);
                    } else {
                        no.add(pr1);
                    }
                    whil++;
                }

            }
            Log.e("pr_base", String.valueOf(base));
            Log.e("pr_no", String.valueOf(no));
            // The lists are appended on the main thread, the same thread on which the spinner
            // listeners read them.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pr_base.addAll(base);
                    pr_no.addAll(no);
                }
            });
        } catch (MalformedURLException e) {
        } catch (IOException e) {
            // On a read failure the lists stay empty, so no car can be priced until the screen is
            // reopened.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "خطا,مجددا تلاش فرمایید", Toast.LENGTH_LONG).show();
                }
            });
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;
        switch (item.getItemId()) {
            // The toolbar home action closes the screen, and any other item is left to the
            // superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                retval = super.onOptionsItemSelected(item);
        }
        return retval;
    }

    //    Conditional Statement To Calculating Discount
    private void Calc() {
        // The value 1 marks no discount. With the year array's 12 entries, every position from 3
        // to 11 maps to a case below.
        discountPrecentage = 1;

        switch (spr_subusage) {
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

        if (discountPrecentage > 1) {
            // Integer arithmetic truncates, and base times percentage must fit in an int. For
            // example, a base of 1000000 at position 4 gives 15%, so the discount is 150000 and
            // the result is 850000.
            int Discout = ((Integer.parseInt(basePrice) * discountPrecentage) / 100);
            int finalPrice = Integer.parseInt(basePrice) - Discout;
            price = String.valueOf(finalPrice);

            // When this preference reads "1", which is also the default if it is absent, another
            // 2.5% is taken off. Continuing the example, 850000 minus 21250 gives "828,750 ریال ".
            if (shp.getString("", "1").equals("1")) {
                // The double result is truncated toward zero by the int cast.
                int dno = ((int) (2.5 * Integer.parseInt(price) / 100));
                price = String.valueOf(Integer.parseInt(price) - dno);
                NumberFormat formatter = new DecimalFormat("###,###,###");
                price = formatter.format(Integer.parseInt(price));
                textView.setText(price + " ریال ");
            } else {
                NumberFormat formatter = new DecimalFormat("###,###,###");
                price = formatter.format(Integer.parseInt(price));
                textView.setText(price + " ریال ");
            }
        }

        // This installs the same finish handler that onCreate sets on the back image.
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its font settings to views
        // in this screen.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
