package darkshadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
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

            // the second panel comes in from above and leaves downwards
            view(main, "bttt").performClick();
            assertTrue(pkg, dy(ln33, 0) < 0 && dy(ln33, 1) == 0);
            assertEquals(View.VISIBLE, ln33.getVisibility());
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            view(main, "bttt").performClick();
            assertTrue(pkg, dy(ln33, 0) == 0 && dy(ln33, 1) > 0);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            assertEquals(View.GONE, ln33.getVisibility());
        }
    }

    /** How far down the view's animation has moved it at the start (0) or the end (1) of its run. */
    private static float dy(View view, int end) {
        Animation animation = view.getAnimation();
        animation.initialize(100, 100, 100, 100);
        animation.setStartTime(0);
        Transformation transformation = new Transformation();
        animation.getTransformation(end * animation.getDuration(), transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        return values[Matrix.MTRANS_Y];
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
