package darkshadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The third-party insurance price calculator (es_bime_sales) of the three packages. */
public class SalesTest extends AppTest {
    private static final String[] PACKAGES = {"Jbakhti", "Jnaderi", "Jfalah"};

    /** Jbakhti's calculator is its launcher; the twins' opens from the img1 tile. */
    private static Activity launch(String pkg) throws Exception {
        if (pkg.equals("Jbakhti")) return open(screen(pkg, "es_bime_sales"));
        signedUp(pkg);
        Activity main = open(screen(pkg, "MainActivity"));
        click(main, "img1");
        return follow(main);
    }

    private static Activity openCalculator(String pkg) throws Exception {
        Activity sales = launch(pkg);
        waitForPrices(sales);
        return sales;
    }

    private static void choose(Activity sales, String spinner, int position) {
        Spinner s = (Spinner) view(sales, spinner);
        s.setSelection(position);
        waitUntil(() -> s.getSelectedItemPosition() == position);
    }

    private static String price(Activity sales) {
        return ((TextView) view(sales, "txt_pr")).getText().toString();
    }

    @Test
    public void theChosenPriceIsShownAndSentInEveryPackage() throws Exception {
        for (String pkg : PACKAGES) {
            Activity sales = openCalculator(pkg);
            assertFalse(view(sales, "spinner_subusage").isEnabled());
            choose(sales, "spinner_usage", 3);
            assertTrue(view(sales, "spinner_subusage").isEnabled());
            choose(sales, "spinner_subusage", 1);
            // six-cylinder cars' base price in stubs/service/data/prices.txt
            assertEquals("13,400,000", price(sales));

            int before = posted("sales_ins").size();
            click(sales, "btt");
            waitForToast(SENT);
            Map<String, String> sent = posted("sales_ins").get(before);
            assertEquals("3", sent.get("car_type"));
            assertEquals("1", sent.get("off_year"));
            assertEquals("13,400,000", sent.get("total_price"));
            assertEquals(pkg.equals("Jbakhti") ? "0" : pkg, sent.get("user_id"));
            click(sales, "btt");
            waitForToast(ALREADY);
        }
    }

    @Test
    public void eachRecordYearGivesItsPrice() throws Exception {
        for (String pkg : PACKAGES) {
            Activity sales = openCalculator(pkg);
            choose(sales, "spinner_usage", 3);
            choose(sales, "spinner_subusage", 2);
            assertEquals("17,420,000", price(sales));
            // 35% off 13,400,000 is 8,710,000; less 2.5% (217,750) is 8,492,250
            choose(sales, "spinner_subusage", 7);
            assertEquals("8,492,250 ریال ", price(sales));
            // 70% off is 4,020,000; less 2.5% (100,500) is 3,919,500
            choose(sales, "spinner_subusage", 11);
            assertEquals("3,919,500 ریال ", price(sales));
            // another car keeps the year and gets its own price: 70% off 9,500,000, less 2.5%
            choose(sales, "spinner_usage", 1);
            assertEquals("2,778,750 ریال ", price(sales));
            choose(sales, "spinner_subusage", 2);
            choose(sales, "spinner_usage", 3);
            assertEquals("17,420,000", price(sales));
            choose(sales, "spinner_subusage", 0);
            assertEquals("0", price(sales));
        }
    }

    @Test
    public void aFailedPriceListOrReplyShowsTheError() throws Exception {
        serviceAnswers(500, "oops");
        for (String pkg : PACKAGES) {
            int shown = ShadowToast.shownToastCount();
            Activity sales = launch(pkg);
            waitUntil(() -> ShadowToast.shownToastCount() > shown);
            assertEquals(ERROR, toast());
            choose(sales, "spinner_usage", 3);
            assertFalse(view(sales, "spinner_subusage").isEnabled());
            assertEquals("0", price(sales));
        }
        for (Object[] failure : FAILURES)
            for (String pkg : PACKAGES) {
                startService();
                Activity sales = openCalculator(pkg);
                choose(sales, "spinner_usage", 2);
                choose(sales, "spinner_subusage", 1);
                serviceAnswers((Integer) failure[0], (String) failure[1]);
                assertEquals(pkg + " " + failure[1], ERROR, clickForReply(sales, "btt"));
            }
    }

    @Test
    public void sendingNeedsACarTypeAYearAndTheNetwork() throws Exception {
        int before = service.posts().size();
        for (String pkg : PACKAGES) {
            Activity sales = openCalculator(pkg);
            assertEquals(EMPTY, clickForToast(sales, "btt"));
            choose(sales, "spinner_usage", 5);
            assertEquals(EMPTY, clickForToast(sales, "btt"));
        }
        networkDown();
        for (String pkg : PACKAGES) {
            Activity sales = openCalculator(pkg);
            choose(sales, "spinner_usage", 5);
            choose(sales, "spinner_subusage", 4);
            assertEquals(NO_NETWORK, clickForToast(sales, "btt"));
        }
        assertNothingPostedSince(before);
    }
}
