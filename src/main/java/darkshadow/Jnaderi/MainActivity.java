package darkshadow.Jnaderi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Launcher of this package's screens: the home tiles, and an options menu that opens the messages,
 * the employment form and the info pages that no tile opens.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container, home()).commit();
    }

    /** The home fragment; the Jfalah launcher shows its own. */
    protected Fragment home() {
        return FirstFragment.newInstance();
    }

    /** The screens that the menu opens: messages, employment, and the info page. */
    protected Class<?>[] menuScreens() {
        return new Class<?>[]{Messages.class, Estekhdam.class, Moarefi_form.class};
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?>[] screens = menuScreens();
        Intent intent;
        if (item.getItemId() == R.id.menu_messages)
            intent = new Intent(this, screens[0]);
        else if (item.getItemId() == R.id.menu_estekhdam)
            intent = new Intent(this, screens[1]);
        else
            intent = new Intent(this, screens[2]).putExtra("txt", item.getTitle().toString());
        startActivity(intent);
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
