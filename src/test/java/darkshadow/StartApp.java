package darkshadow;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the three launchers against the web service stand-in and saves
 * a picture of each screen under target/screens/. Left out of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        File dir = new File("target/screens");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        for (String pkg : TWINS)
            save(open(screen(pkg, "MainActivity")), new File(dir, pkg + ".png"));

        Activity sales = open(screen("Jbakhti", "es_bime_sales"));
        waitForPrices(sales);
        ((Spinner) view(sales, "spinner_usage")).setSelection(2);
        waitUntil(() -> view(sales, "spinner_subusage").isEnabled());
        ((Spinner) view(sales, "spinner_subusage")).setSelection(5);
        waitUntil(() -> false == "0".equals(((android.widget.TextView) view(sales, "txt_pr")).getText().toString()));
        save(sales, new File(dir, "Jbakhti.png"));
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
