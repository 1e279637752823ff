/*
 * Lets a user pick a vehicle type and a year option from two spinners, shows the resulting
 * insurance price, and posts the choice to a server. On start the activity builds both spinners,
 * then downloads a price list on a background thread into two parallel lists that are filled on
 * the main thread. Choosing a vehicle enables the year spinner and re-runs its listener. The year
 * listener either shows a listed price directly or calls Calc to apply a percentage discount to
 * the cached base price. The chosen positions and the shown price are kept in txt1, txt2 and txt3,
 * which the submit button checks and registerUser sends in a Volley POST.
 */
package darkshadow.Jbakhti;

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


    SharedPreferences.Editor editor;
    NetworkState isNetwork = new NetworkState();
    /**
     * Settings store opened in onCreate; it supplies sales_text, user_id and the flag that Calc
     * reads.
     */
    public SharedPreferences shp;
    /**
     * Last price text produced by the year listener or Calc, with thousands separators; it is
     * copied into txt3.
     */
    public String price;
    /**
     * Unformatted price for the chosen car, taken from pr_base; Calc parses it as an int.
     */
    public String basePrice;
    /**
     * Chosen car position as text, or "" when no usable car is chosen; sent as car_type.
     */
    String txt1;
    /**
     * Chosen year position as text, or "" for the placeholder; sent as off_year.
     */
    String txt2;
    /**
     * Price exactly as displayed, separators included; sent as total_price.
     */
    String txt3;
    TextView textView;
    TextView textView2;
    ProgressDialog progressDialogl;
    /**
     * Index i holds the price for car entry i+1, taken from odd-numbered matching lines of the
     * download; it is used for year position 1 and as Calc's base. It is never shorter than pr_no.
     */
    ArrayList<String> pr_base=new ArrayList<String>();
    /**
     * Prices from even-numbered matching lines, used for year position 2; its size bounds which
     * car positions are accepted.
     */
    ArrayList<String> pr_no=new ArrayList<String>();
    Spinner spinner_usage;
    Spinner spinner_subusage;
    /**
     * Position 0 is a placeholder; positions 1 to 13 index the price lists at position-1.
     */
    String[] car={"انتخاب",
            "سواری شخصی، پراید یا پیکان",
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
            "موتور، یک سیلندر"
    };
    /**
     * Position 0 is a placeholder; positions 1 and 2 use listed prices and positions 3 to 11 are
     * discounted by Calc.
     */
    String[] year={"انتخاب",
            "صفر و خسارتی",
            "فاقد بیمه",
            "یک سال",
            "دو سال",
            "سه سال",
            "چهار سال",
            "پنج سال",
            "شش سال",
            "هفت سال",
            "هشت سال",
            "نه سال و بیشتر"
    };
    /**
     * Selected car position, kept at 0 while no car with loaded prices is chosen.
     */
    int spr_usage=0;
    /**
     * Last year position above 2, read only by Calc.
     */
    int spr_subusage=0;
    int discountPrecentage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_es_bime_sales);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        shp=getSharedPreferences(getString(R.string.shpname),MODE_PRIVATE);
        editor=shp.edit();
        textView2 = findViewById(R.id.txt_up);
        textView2.setText(shp.getString("sales_text","جهت محاسبه نرخ حق بیمه ثالث؛منو های زیر را تکمیل نمایید"));
        textView=findViewById(R.id.txt_pr);
        // init runs before readprices so the spinners and their listeners exist before any price
        // data can arrive.
        init();
        readprices();
        findViewById(R.id.btt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetwork.isNetworkConnected(getApplicationContext())) {
                    // A non-empty txt2 is only set in branches that also set txt3, so checking
                    // txt1 and txt2 is enough to know a price was shown.
                    if(!txt1.trim().equals("")&&!txt2.trim().equals("")){
                        // A fresh dialog is made for each click; registerUser's success or error
                        // listener cancels it.
                        progressDialogl = new ProgressDialog(es_bime_sales.this);
                        progressDialogl.setMessage("لطفا صبر کنید...");
                        progressDialogl.show();
                registerUser();


                    }else{
                        Toast.makeText(getApplicationContext(), "نباید فیلدها خالی باشند", Toast.LENGTH_LONG).show();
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
     * The server reports an earlier submission by returning 2 in "response" and success by 1; any
     * other reply is an error. The dialog is cancelled on both the success and the error path.
     */
    private  void registerUser() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Urls.Base,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                            try {
                                Log.e("SalesResponse",String.valueOf(response));
                                // Cancelling before parsing means a malformed reply still closes
                                // the dialog.
                                progressDialogl.cancel();
                                JSONObject res = new JSONObject(response);
                                // getInt throws JSONException when "response" is missing or not a
                                // number, which lands in the catch below.
                                int test = res.getInt("response");
                                Log.d("res",String.valueOf(res));
                                if (test == 2) {
                                    Toast.makeText(getApplicationContext(), "شما قبلا ثبت نام کرده اید", Toast.LENGTH_LONG).show();
                                } else if (test == 1) {

                                    Toast.makeText(getApplicationContext(), "ثبت نام با موفقیت انجام شد", Toast.LENGTH_LONG).show();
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", "sales_ins");
                params.put("usr", "app_user");
                params.put("psw", "YOUR_API_PASSWORD");
                // Sends "0" when no user id has been stored.
                params.put("user_id", shp.getString("user_id", "0"));
                // Positions go as text, e.g. "3"; total_price keeps its separators, e.g.
                // "780,000".
                params.put("car_type", txt1);
                params.put("off_year", txt2);
                params.put("total_price", txt3);
                // The password is left out of the log
                Map<String, String> logged = new HashMap<String, String>(params);
                logged.remove("psw");
                Log.d("SalesParams",String.valueOf(logged)  );
                return params;
            }

        };

        // AgencyApp supplies the queue; Volley delivers both listeners on the main thread.
        RequestQueue requestQueue = AgencyApp.requestQueue(this);
        requestQueue.add(stringRequest);
    }

    private void init() {
        spinner_usage = findViewById(R.id.spinner_usage);
        spinner_subusage= findViewById(R.id.spinner_subusage);
        // Stays disabled until a car with loaded prices is chosen.
        spinner_subusage.setEnabled(false);
        ArrayAdapter<String> adapter_spiner_car = new ArrayAdapter<String>(getApplicationContext(), R.layout.spin_lay, car);
        adapter_spiner_car.setDropDownViewResource(R.layout.spin_lay);
        spinner_usage.setAdapter(adapter_spiner_car);
        spinner_usage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // basePrice is cached here for Calc. Index position-1 lines pr_base up with the
                // car entries after the placeholder. A car whose prices have not arrived counts as
                // none chosen; a chosen year is priced again for the new car.
                if(position!=0&&position<=pr_no.size()){
                    spr_usage=position;
                    basePrice=pr_base.get(position-1);
                    spinner_subusage.setEnabled(true);
                    txt1=String.valueOf(position);
                    // The year listener does not read the view argument, so passing null is enough
                    // to reprice.
                    spinner_subusage.getOnItemSelectedListener().onItemSelected(spinner_subusage, null, spinner_subusage.getSelectedItemPosition(), 0);
                }else{
                    spinner_subusage.setEnabled(false);
                    spr_usage=0;
                    // Clears the shown price so no figure remains for an unpriced car.
                    textView.setText("0");
                    txt1="";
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
                // Position 1 shows the pr_base entry as is; e.g. "1250000" becomes "1,250,000".
                // parseInt needs the downloaded text to be plain digits within int range.
                if(position!=0&&position==1&&spr_usage>0){

                    NumberFormat formatter = new DecimalFormat("###,###,###");
                    price = formatter.format(Integer.parseInt(pr_base.get(spr_usage-1)));
                    textView.setText(price);
                    txt3=price;
                    txt2=String.valueOf(position);

            }else if(position!=0&&position==2&&spr_usage>0){

                    // Position 2 uses the pr_no entry for the same car.
                    NumberFormat formatter = new DecimalFormat("###,###,###");
                    price = formatter.format(Integer.parseInt(pr_no.get(spr_usage-1)));
                    textView.setText(price);
                    txt3=price;
                txt2=String.valueOf(position);
            } else if(position!=0&&position>2&&spr_usage>0){
                    // spr_subusage is only set here, so Calc always sees a position from 3 to 11.
                    spr_subusage=position;
                    txt2=String.valueOf(position);
                    Calc();
                    // Calc has left price formatted, so txt3 matches the screen text without its
                    // currency suffix.
                    txt3=price;


            }else{
                // Placeholder year, or no usable car, shows "0".
                textView.setText("0");
                txt2="";
            }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
    private void readprices() {
        // The download runs on a pool thread because Android forbids network access on the main
        // thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // A number from 0 to 999 is appended to the address taken from the ed_address
                // string resource.
                int rnd=new Random().nextInt(1000);
                String url=getString(R.string.ed_address).trim()+rnd;
                downloadSalesPrices(url);
            }
        });
    }

    private void downloadSalesPrices(String url) {

        // Local lists keep the shared lists from being touched off the main thread.
        final ArrayList<String> base=new ArrayList<String>();
        final ArrayList<String> no=new ArrayList<String>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    new URL(url).openStream()))) {
            String str;
            // Counts matching lines from 1, so the first match goes to base, the second to no, the
            // third to base, and so on.
            int whil=1;
            while ((str = in.readLine()) != null) {
                // Lines containing "**", and lines without a "{" before a "}", are skipped and do
                // not advance the pair counter.
                if(!str.contains("**")&&str.indexOf("{")>=0&&str.indexOf("{")<str.indexOf("}")){

                    // The price is everything after the first "}".
                    String data_br=str.substring(str.indexOf("}"));
                    // Drops the "}" itself; e.g. "p{1}500000" yields "500000".
                    data_br=data_br.substring(1,data_br.length());
                    if(whil%2==1){
                        base.add(data_br);

                    }else{
                        no.add(data_br);
                    }
                whil++;
                }

            }
            Log.e("pr_base", String.valueOf(base));
            Log.e("pr_no", String.valueOf(no));
            // The spinners read the lists on the main thread, so they are filled there. When
            // opening or reading fails, they stay empty and the error toast is shown.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pr_base.addAll(base);
                    pr_no.addAll(no);
                }
            });
        } catch (MalformedURLException e) {
        } catch (IOException e) {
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
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result= true;
                break;
            default:
                result= super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    /**
     * Maps year positions 3 to 11 to 5, 15, 20, 25, 35, 45, 55, 65 and 70 percent off basePrice,
     * and leaves the result formatted in price and on screen.
     */
    private void Calc(){
        int discout;
        int finalprice=0;
        // 1 marks no matching position, and every case sets a value above 1, so the test below
        // separates the two.
        discountPrecentage=1;
        switch (spr_subusage){
            case 3:
                discountPrecentage=5;
                break;
            case 4:
                discountPrecentage=15;
                break;
            case 5:
                discountPrecentage=20;
                break;
            case 6:
                discountPrecentage=25;
                break;
            case 7:
                discountPrecentage=35;
                break;
            case 8:
                discountPrecentage=45;
                break;
            case 9:
                discountPrecentage=55;
                break;
            case 10:
                discountPrecentage=65;
                break;
            case 11:
                discountPrecentage=70;
                break;
        }
        if(discountPrecentage>1){
             // Integer division truncates; e.g. basePrice 1000000 at position 5 (20%) gives
             // discout 200000 and finalprice 800000.
             discout=(Integer.parseInt(basePrice)*discountPrecentage)/100;
             finalprice=Integer.parseInt(basePrice)-discout;
             price=String.valueOf(finalprice);
            // When the preference lookup returns "1", which is also its default, a further 2.5% is
            // taken off: 800000 * 2.5 / 100 = 20000, giving 780000 and "780,000 ریال".
            if (shp.getString("","1").equals("1")) {
             int  dnoim = (int) ((Integer.parseInt(price) * 2.5) / 100);
             price=String.valueOf(Integer.parseInt(price)-dnoim);
                NumberFormat formatter = new DecimalFormat("###,###,###");
                price = formatter.format(Integer.parseInt(price ));
             textView.setText(price + " ریال ");
            }else{
                // Same formatting without the extra 2.5% reduction.
                NumberFormat formatter = new DecimalFormat("###,###,###");
                price = formatter.format(Integer.parseInt(price ));
                textView.setText(price + " ریال ");
            }
        }
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
