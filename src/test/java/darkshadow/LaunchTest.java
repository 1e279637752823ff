package darkshadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Each launcher opens with its home. */
public class LaunchTest extends AppTest {

    @Test
    public void homeShowsItsTilesAndTheTogglesHideAndShowThePanels() throws Exception {
        for (String pkg : TWINS) {
            Activity main = open(screen(pkg, "MainActivity"));
            for (String tile : new String[]{"img1", "img3", "ln_burn", "ln_mas", "img11", "img22", "img33", "img4", "ln_bash", "ln_ozv"})
                assertNotNull(pkg + " " + tile, view(main, tile));
            View ln3 = view(main, "ln3"), ln33 = view(main, "ln33");
            assertEquals(View.VISIBLE, ln3.getVisibility());
            assertEquals(View.GONE, ln33.getVisibility());

            click(main, "btt");
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            assertEquals(View.GONE, ln3.getVisibility());
            click(main, "btt");
            assertEquals(View.VISIBLE, ln3.getVisibility());

            click(main, "bttt");
            assertEquals(View.VISIBLE, ln33.getVisibility());
            click(main, "bttt");
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            assertEquals(View.GONE, ln33.getVisibility());
        }
    }

    @Test
    public void calculatorLauncherShowsItsTwoSpinners() throws Exception {
        Activity sales = open(screen("Jbakhti", "es_bime_sales"));
        Spinner cars = (Spinner) view(sales, "spinner_usage"), years = (Spinner) view(sales, "spinner_subusage");
        assertEquals(14, cars.getCount());
        assertEquals(12, years.getCount());
        assertFalse(years.isEnabled());
        assertTrue(cars.isEnabled());
    }
}
